/*
 * Shows one point's name and description in a single shared form. Previous and next buttons step
 * through the selected map's points in file order, a search button opens MapSearchForm, and Back
 * returns to the map canvas. currentPoint follows the stepping. currentViewPoint keeps the place
 * the form was opened from, so showViewPoint has to run before Back is used. Stepping off either
 * end of the list makes the device vibrate instead.
 */
package hu.jalbetec.acumap;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class PointDetailForm extends Form implements CommandListener, ItemCommandListener {
   /**
    * Created on first use by getInstance and reused after that, so its state carries over between
    * openings.
    */
   private static PointDetailForm instance = null;
   private Command previousCommand = new Command("Előző pont", Command.ITEM, 2);
   private Command nextCommand = new Command("Következő pont", Command.ITEM, 2);
   private Command backCommand = new Command("Vissza", Command.BACK, 1);
   private Command searchCommand = new Command("Keresés", Command.SCREEN, 1);
   private MapPlace currentViewPoint = null;
   private PointId currentPoint = null;
   private StringItem nextItem;
   private StringItem searchItem;
   private StringItem previousItem;
   private StringItem detailText;

   /**
    * The three buttons are appended first, in the order previous, search, next, and the detail
    * text follows on a new line. Each button's default command goes to the item listener below.
    */
   private PointDetailForm() {
      super("Részletek");
      this.addCommand(this.backCommand);
      this.detailText = new StringItem(null, null, Item.PLAIN);
      this.detailText.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_VCENTER);
      this.previousItem = new StringItem(null, "<<", Item.BUTTON);
      this.previousItem.setDefaultCommand(this.previousCommand);
      this.previousItem.setItemCommandListener(this);
      this.searchItem = new StringItem(null, "keresés", Item.BUTTON);
      this.searchItem.setLayout(Item.LAYOUT_VSHRINK | Item.LAYOUT_EXPAND);
      this.searchItem.setDefaultCommand(this.searchCommand);
      this.searchItem.setItemCommandListener(this);
      this.nextItem = new StringItem(null, ">>", Item.BUTTON);
      this.nextItem.setDefaultCommand(this.nextCommand);
      this.nextItem.setItemCommandListener(this);
      this.append(this.previousItem);
      this.append(this.searchItem);
      this.append(this.nextItem);
      this.append(this.detailText);
      this.setCommandListener(this);
   }

   public final void showViewPoint(MapPlace viewPoint) {
      this.currentPoint = viewPoint.getPlace();
      this.showPoint(this.currentPoint);
      // This place is the anchor that Back uses to pick a view on the canvas.
      this.currentViewPoint = viewPoint;
   }

   private void showPoint(PointId pointId) {
      this.currentPoint = pointId;
      String placeName = this.currentPoint.getName();
      this.setTitle(placeName);
      // The title and the body text both come from the PointId, and the body starts with a line
      // break.
      this.detailText.setText("\n" + placeName + "\n" + this.currentPoint.getDescription());
   }

   public static PointDetailForm getInstance() {
      if (instance == null) {
         instance = new PointDetailForm();
      }

      return instance;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Back first looks for the shown point in the view the form was opened from. If the user
      // stepped to a point outside that view, findPoint searches every view. If no view has it,
      // the canvas returns to the original place.
      if (displayable.equals(this) && command == this.backCommand) {
         MapCanvas mc = AcuMapMIDlet.getInstance().getCurrentCanvas();
         PointId pointId = this.currentPoint;
         MapView view = this.currentViewPoint.getMap();
         MapPlace place = view.getPoint(pointId);
         if (place == null) {
            AcuMap map = MapRegistry.getInstance().getSelectedMap();
            place = map.findPoint(pointId);
         }

         if (place != null) {
            this.currentViewPoint = place;
         }

         // The canvas is positioned first and only then made the current screen.
         mc.showLocation(this.currentViewPoint);
         AcuMapMIDlet.getInstance().getDisplay().setCurrent(mc);
      }

   }

   public final void commandAction(Command command, Item item) {
      if (item == this.previousItem) {
         AcuMap map = MapRegistry.getInstance().getSelectedMap();
         Vector points = map.getPoints();
         PointId point = null;
         // i is 0 for the first point and -1 if the point is not in the list. In both cases
         // nothing is shown and the device vibrates.
         int i = points.indexOf(this.currentPoint);
         if (i > 0) {
            --i;
            point = (PointId)points.elementAt(i);
            if (point != null) {
               this.showPoint(point);
            }
         }

         if (point == null) {
            AcuMapMIDlet.getInstance().vibrate();
         }
      } else if (item == this.nextItem) {
         AcuMap map = MapRegistry.getInstance().getSelectedMap();
         Vector points = map.getPoints();
         PointId point = null;
         // A point missing from a non-empty list gives -1, which is below size-1, so the first
         // point is shown. An empty list gives -1 < -1, which is false, and only a vibration
         // follows.
         int i = points.indexOf(this.currentPoint);
         if (i < points.size() - 1) {
            ++i;
            point = (PointId)points.elementAt(i);
            if (point != null) {
               this.showPoint(point);
            }
         }

         if (point == null) {
            AcuMapMIDlet.getInstance().vibrate();
         }
      } else if (item == this.searchItem) {
         // This form is passed to MapSearchForm.show.
         MapSearchForm.show(this);
      }

   }
}
