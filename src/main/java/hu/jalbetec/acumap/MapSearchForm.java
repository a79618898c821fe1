/*
 * Search screen that lists map points whose name or description contains the typed text, ignoring
 * case and accents. show creates one shared form, records the screen to return to and displays it.
 * Each change to the text field rebuilds the results: the form is cut back to the field, every
 * point of the selected map is matched, and the matches are handed to the list builder, which
 * appends its items. Choosing a result moves the current canvas to that place, opens its detail
 * view and then goes back to the stored screen.
 */
package hu.jalbetec.acumap;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class MapSearchForm extends Form implements CommandListener,
		ItemCommandListener, ItemStateListener {

	/**
	 * One form is reused, so the typed text is still there when the screen is shown again.
	 */
	private static MapSearchForm instance = null;
	private Displayable returnScreen = null;

	private TextField searchField;
	private ItemListBuilder resultList = new ItemListBuilder(this);

	private Command backCommand = new Command("Vissza", Command.BACK, 1);
	
	/**
	 * Parallel to plainChars: entry i is replaced by plainChars[i], so both arrays must stay the
	 * same length (20).
	 */
	private static final char[] accentedChars = {'\u00c1','\u00c9','\u00cd','\u00d3','\u00d6','\u0150','\u00d4','\u00da','\u00dc','\u0170',
		'\u00e1','\u00e9','\u00ed','\u00f3','\u00f6','\u0151','\u00f4','\u00fa','\u00fc','\u0171'};
	private static final char[] plainChars = {'A','E','I','O','O','O','O','U','U','U',
		'a','e','i','o','o','o','o','u','u','u'};
	
	// ----------------------------------------------------------------------------------------------------
	private MapSearchForm() {
		super("Keres\u00e9s");

		addCommand(backCommand);

		searchField = new TextField("Keresend\u0151", null, 80, TextField.ANY);
		searchField.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_TOP);
		append(searchField);

		setCommandListener(this);
		setItemStateListener(this);
	}
	
	// ----------------------------------------------------------------------------------------------------
	public static MapSearchForm show(Displayable returnTo) {
		if (instance == null)
			instance = new MapSearchForm();

		instance.returnScreen = returnTo;
		AcuMapMIDlet.getInstance().getDisplay().setCurrent(instance);

		return instance;
	}

	// ----------------------------------------------------------------------------------------------------
	public final void commandAction(Command c, Displayable s) {
		// Commands coming from any other displayable are ignored.
		if (! s.equals(this))
			return;

		if (c == backCommand) {
			AcuMapMIDlet.getInstance().getDisplay().setCurrent(returnScreen);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	public final void commandAction(Command c, Item it) {
		MapPlace p;
		
		if ((p = resultList.getPlaceForItem(it)) != null) {
			AcuMapMIDlet.getInstance().getCurrentCanvas().showLocation(p);
			PointDetailForm.getInstance().showViewPoint(p);
			// Goes back through the same path as the Back command, returning to the screen given
			// to show.
			commandAction(backCommand, this);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	public final void itemStateChanged(Item i) {
		if (i == searchField) {
			// Index 0 is the search field; everything after it is the previous result list.
			while (this.size() > 1)
				this.delete(1);
			
			resultList.clear();
			
			AcuMap map;
			final Vector points = (map = MapRegistry.getInstance().getSelectedMap()).getPoints();
			final MapView view = map.getCurrentView();
			final Enumeration pt = points.elements();
			// Key and names go through the same normalization, so typing "árpád" matches "ARPAD".
			// An empty key matches every point at position 0, since indexOf of "" is 0.
			final String key = normalize(searchField.getString());
			int found;
			String name;
			PointId point;
			
			// while there are points; search for the string, and list them.
			while (pt.hasMoreElements()) {
				point = (PointId) pt.nextElement();
				// Name and description are joined by a space, so found is an index into this
				// combined text.
				name = new StringBuffer()
					.append(point.getName()).append(" ")
					.append(point.getDescription()).toString();
				name = normalize(name);
				found = name.indexOf(key);
				if (found <= -1)	// not found.
					continue;

				
				MapPlace place;
				// The place held by the current view is preferred, then the map's own lookup; a
				// point that neither returns is left out of the list.
				if ((place = view.getPoint(point)) != null)
					resultList.addEntry(place, found);
				else if ((place = map.findPoint(point)) != null)
					resultList.addEntry(place, found);
			}
			
			resultList.appendTo(this);
		}
	}
	
	// ----------------------------------------------------------------------------------------------------
	private static String normalize(String name) {
		// Accents are removed first and the case is raised afterwards, so 'ő' becomes 'o' and then
		// 'O'.
		for (int i = 0; i < accentedChars.length; i++)
			name = name.replace(accentedChars[i], plainChars[i]);
		
		return name.toUpperCase();
	}
}
