/*
 * Holds a MapPlace together with an int position and a StringItem label.
 */
package hu.jalbetec.acumap;

import javax.microedition.lcdui.StringItem;

final class MapEntry {

	int position;
	MapPlace place;
	StringItem label;

	MapEntry(MapPlace place, int pos) {
		position = pos;
		this.place = place;
	}

}
