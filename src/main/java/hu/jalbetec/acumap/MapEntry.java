package hu.jalbetec.acumap;

import javax.microedition.lcdui.StringItem;

final class MapEntry {

	int position;
	MapPlace mapInfo;
	StringItem label;

	MapEntry(ItemListBuilder holder, MapPlace info, int pos) {
		position = pos;
		mapInfo = info;
	}

}
