/*
 * Reads a map resource into header text, optional license fields, a list of points and a list of
 * views, and keeps a cursor over the views. The constructor pulls the file one block at a time
 * through readBlock. Each block ends with a bare keyword that names the next block, so the file
 * must run: header, at most one LICENSE block, POINT blocks, then VIEW blocks, each followed by
 * its VIPT blocks. After parsing, the expiry, minimal-license and device checks either fail
 * construction or select the first view. Callers then move between views through currentIndex and
 * find points by identifier or by file order.
 */
package hu.jalbetec.acumap;

import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class AcuMap {
   /**
    * Views in file order; currentIndex points into this Vector and is -1 while no view is
    * selected.
    */
   private Vector views = new Vector();
   private int currentIndex = -1;
   /**
    * Keyed by PointId identifier; a duplicate identifier replaces the earlier entry here, while
    * points below keeps both.
    */
   private Hashtable pointsById = new Hashtable();
   private Vector points = new Vector();
   private String date;
   private String description;
   private String authorUrl;
   private String version;
   private String author;
   private String mapName;
   /**
    * The license fields stay null when the file has no LICENSE block, which makes the
    * minimal-license check after parsing fail.
    */
   private String phone = null;
   private String hardwareId = null;
   private String expiry = null;
   private String licensee = null;
   private String email = "";
   private String licenseDate = null;

   public AcuMap(String fileName) throws InstantiationException {
      try {
         LineReader reader = new LineReader("/hu/jalbetec/acumap/maps/" + fileName);

         try {
            // Only the first line is checked for the MAP prefix; every later line is read as
            // ConfigLine records by readBlock.
            String versionText = reader.readLine();
            if (!versionText.startsWith("MAP")) {
               throw new InstantiationException("The given configuration file (" + fileName + ") is not an acupunture map file.");
            }

            // A header key that is absent comes back from ConfigLine.lookup as the shared empty
            // line, so these fields hold "" rather than null.
            Hashtable header = readBlock(reader);
            this.mapName = ConfigLine.lookup(header, "NAME").getValue();
            this.author = ConfigLine.lookup(header, "AUTH").getValue();
            this.version = ConfigLine.lookup(header, "VERS").getValue();
            this.date = ConfigLine.lookup(header, "DATE").getValue();
            this.authorUrl = ConfigLine.lookup(header, "AURL").getValue();
            this.description = ConfigLine.lookup(header, "DESC").getValue();
            Hashtable lastRead = header;
            // If the file ends before a bare keyword line, NEXT_BLOCK is absent and lookup returns
            // a line with key "", so none of the block loops below run.
            ConfigLine configLine = ConfigLine.lookup(header, "NEXT_BLOCK");
            if (configLine.getKey().equals("LICENSE")) {
               lastRead = readBlock(reader);
               this.phone = ConfigLine.lookup(lastRead, "PHON").getValue();
               this.hardwareId = ConfigLine.lookup(lastRead, "HWID").getValue();
               this.expiry = ConfigLine.lookup(lastRead, "EXPI").getValue();
               // An empty expiry means no time limit. Otherwise the value is either a 10-character
               // date or a day count.
               if (this.expiry != null && this.expiry.length() > 0) {
                  StringItem expiryItem = new StringItem(this.mapName, "Lejárat: " + this.describeExpiry());
                  expiryItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_AFTER);
                  // The expiry notice is registered with MapRegistry before the validity checks
                  // below run.
                  MapRegistry.addTempItem(expiryItem);

                  try {
                     if (this.expiry.length() == 10) {
                        Calendar expiryDate = AcuMapMIDlet.parseDate(this.expiry);
                        Calendar current = Calendar.getInstance();
                        current.setTime(new Date());
                        // The 10-character form is turned into a Calendar by
                        // AcuMapMIDlet.parseDate, and the license fails as soon as the current
                        // time is past that moment.
                        if (current.after(expiryDate)) {
                           throw new InstantiationException("Temporary map license for '" + this.mapName + "' map has been expired by " + this.expiry);
                        }
                     } else {
                        int expiryDays = Integer.parseInt(this.expiry);
                        // A day count must lie in 1..32. It is measured from the first-access time
                        // that getDateMillis supplies.
                        if (expiryDays > 32 || expiryDays < 1) {
                           throw new InstantiationException("Map expiration period is invalid.");
                        }

                        long firstAccess = AcuMapMIDlet.getInstance().getDateMillis();
                        // Integer division counts whole elapsed days, and one day beyond
                        // expiryDays is allowed. With expiryDays 7, a gap of 8 days and 23 hours
                        // gives 8, which is not above 8 and passes, while 9 full days gives 9 and
                        // fails.
                        if ((System.currentTimeMillis() - firstAccess) / 86400000L > (long)(expiryDays + 1)) {
                           throw new InstantiationException("Temporary license expired.");
                        }
                     }
                  } catch (NumberFormatException e) {
                     // Reached when a non-10-character expiry is not an integer, for example "7d".
                     throw new InstantiationException("Map expiration format is invalid.");
                  }
               }

               // Each block has its own table, so NAME and DATE here come from the license block
               // and not from the header.
               this.licensee = ConfigLine.lookup(lastRead, "NAME").getValue();
               this.email = ConfigLine.lookup(lastRead, "EMAL").getValue();
               this.licenseDate = ConfigLine.lookup(lastRead, "DATE").getValue();
               configLine = ConfigLine.lookup(lastRead, "NEXT_BLOCK");
            }

            // Each POINT block's own NEXT_BLOCK keyword decides whether another point follows.
            while(configLine.getKey().equals("POINT")) {
               lastRead = readBlock(reader);
               PointId place = new PointId(lastRead);
               this.pointsById.put(place.getIdentifier(), place);
               this.points.addElement(place);
               configLine = ConfigLine.lookup(lastRead, "NEXT_BLOCK");
            }

            // The inner loop attaches every VIPT block to the view just read. Once views start, a
            // later POINT keyword ends both loops and the rest of the file is ignored.
            while(configLine.getKey().equals("VIEW")) {
               lastRead = readBlock(reader);
               MapView view = new MapView(lastRead);
               this.views.addElement(view);

               for(configLine = ConfigLine.lookup(lastRead, "NEXT_BLOCK"); configLine.getKey().equals("VIPT"); configLine = ConfigLine.lookup(lastRead, "NEXT_BLOCK")) {
                  lastRead = readBlock(reader);
                  view.addPoint(new MapPlace(this, view, lastRead));
               }
            }
         } catch (EOFException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
            throw new InstantiationException("Configuration file /hu/jalbetec/acumap/maps/" + fileName + " not found or could not be read.");
         } finally {
            // Runs on every path out of the parsing block, including the InstantiationExceptions
            // thrown during the expiry checks.
            reader.close();
         }

         // The minimal license needs a licensee of 3 or more characters, a phone of 4 or more and
         // a license date of 10 or more.
         if (this.licensee != null && this.licensee.length() >= 3 && this.phone != null && this.phone.length() >= 4 && this.licenseDate != null && this.licenseDate.length() >= 10) {
            // An empty hardware ID accepts any device. Otherwise it must match
            // getBluetoothAddress2, ignoring case.
            if (this.hardwareId != null && this.hardwareId.length() > 0 && !this.hardwareId.equalsIgnoreCase(AcuMapMIDlet.getInstance().getBluetoothAddress2())) {
               throw new InstantiationException("This map license does not belong to this device.");
            } else {
               if (this.views.size() > 0) {
                  // The first view is selected only after every check has passed, and only if
                  // there is at least one view.
                  this.currentIndex = 0;
               }

            }
         } else {
            throw new InstantiationException("Minimal licensing information is missing from the map file of map " + this.mapName + ".");
         }
      } catch (Throwable t) {
         // Rethrows whatever was caught with its type unchanged, checked exceptions included,
         // instead of wrapping it.
         throw sneakyThrow(t);
      }
   }

   /**
    * Collects records until a keyword line, i.e. a key with no '=', which is stored under
    * NEXT_BLOCK and ends the block. A line with an empty key continues the last keyed line:
    * "DESC=first" then "=second" give DESC the value "first\nsecond". A repeated key replaces the
    * earlier one.
    */
   private static Hashtable readBlock(LineReader reader) throws IOException {
      Hashtable fields = new Hashtable();
      ConfigLine lastConfigLine = null;

      while(!reader.isEof()) {
         ConfigLine line = reader.readRecord();
         if (line.getKey().length() > 0) {
            lastConfigLine = line;
            // A "KEY=" line with nothing after the sign is not stored, but it still becomes the
            // target for any continuation lines that follow.
            if (line.getValue().length() > 0) {
               fields.put(line.getKey(), line);
            } else if (!line.hasEquals()) {
               fields.put("NEXT_BLOCK", line);
               break;
            }
         } else if (line.getValue().length() > 0 && lastConfigLine != null) {
            lastConfigLine.appendValue("\n" + line.getValue());
         }
      }

      return fields;
   }

   public final String getDate() {
      return this.date;
   }

   public final String getDescription() {
      return this.description;
   }

   public final String getAuthorUrl() {
      return this.authorUrl;
   }

   public final String getVersion() {
      return this.version;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final String getMapName() {
      return this.mapName;
   }

   public final String getPhone() {
      return this.phone;
   }

   public final String getLicensee() {
      return this.licensee;
   }

   public final String getLicenseDate() {
      return this.licenseDate;
   }

   public final String getEmail() {
      return this.email;
   }

   /**
    * Returns null when there is no expiry. The 10-character form is returned as written. A valid
    * day count becomes the formatted end date, and an out-of-range or non-numeric value becomes
    * fixed error text.
    */
   public final String describeExpiry() {
      String ret = null;
      if (this.expiry != null && this.expiry.length() > 0) {
         try {
            if (this.expiry.length() == 10) {
               Calendar expiryDate = AcuMapMIDlet.parseDate(this.expiry);
               ret = this.expiry;
            } else {
               int expiryDays = Integer.parseInt(this.expiry);
               if (expiryDays <= 32 && expiryDays >= 1) {
                  long firstAccess = AcuMapMIDlet.getInstance().getDateMillis();
                  // The cast to long comes before the multiplication, because 32 days is
                  // 2,764,800,000 ms, above the int maximum of 2,147,483,647. This date is
                  // firstAccess plus expiryDays days, which does not add the extra day that the
                  // constructor allows.
                  long expires = firstAccess + (long)expiryDays * 24L * 60L * 60L * 1000L;
                  Calendar c = Calendar.getInstance();
                  c.setTime(new Date(expires));
                  ret = AcuMapMIDlet.formatDate(c);
               } else {
                  ret = "érvénytelen periódushossz";
               }
            }
         } catch (NumberFormatException e) {
            ret = "érvénytelen";
         }
      }

      return ret;
   }

   /**
    * Returns null when no view exists or currentIndex is out of range.
    */
   public final MapView getCurrentView() {
      MapView view = null;
      if (this.currentIndex >= 0 && this.currentIndex < this.views.size()) {
         view = (MapView)this.views.elementAt(this.currentIndex);
      }

      return view;
   }

   public final MapView nextView() {
      if (this.views.size() > 0) {
         // Wraps around: with 3 views, index 2 goes to 0. With no views, the modulo is skipped,
         // which avoids division by zero, and the result is null.
         this.currentIndex = (this.currentIndex + 1) % this.views.size();
      }

      return this.getCurrentView();
   }

   /**
    * Accepts 0 to size-1. Any other number leaves the selection unchanged and returns false.
    */
   public final boolean selectView(int viewNo) {
      if (viewNo > -1 && viewNo < this.views.size()) {
         this.currentIndex = viewNo;
         return true;
      } else {
         return false;
      }
   }

   public final boolean selectView(MapView view) {
      // Vector.indexOf matches with equals. If no view matches, the selection is left as it was.
      int index = this.views.indexOf(view);
      if (index > -1) {
         this.currentIndex = index;
      }

      return index > -1;
   }

   /**
    * Names come in view order, so an array index can be passed straight to selectView(int).
    */
   public final String[] getViewNames() {
      String[] names = new String[this.views.size()];

      for(int i = 0; i < this.views.size(); ++i) {
         MapView v = (MapView)this.views.elementAt(i);
         names[i] = v.getName();
      }

      return names;
   }

   /**
    * Views are searched in order, and the point's place in the first view that has it is returned.
    * The result is null when no view has it.
    */
   public final MapPlace findPoint(PointId pointId) {
      MapPlace ret = null;

      for(int i = 0; ret == null && i < this.views.size(); ++i) {
         MapView view = (MapView)this.views.elementAt(i);
         ret = view.getPoint(pointId);
      }

      return ret;
   }

   /**
    * These are the collections this map holds itself, so changes made by a caller affect the map.
    */
   public final Hashtable getPointsById() {
      return this.pointsById;
   }

   public final Vector getPoints() {
      return this.points;
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
