/*
 * Builds a position-sorted list of hyperlink StringItems, one per map place, for a Form, and maps
 * a selected item back to its place. Labels are pooled in items and reused after clear(), so a
 * rebuild only creates labels beyond the largest count used so far. entries holds the current
 * pairs of place and label in position order. The intended order of calls is clear, then addEntry
 * once per place, then appendTo; getPlaceForItem resolves the item that a command callback
 * reports.
 */
package hu.jalbetec.acumap;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class ItemListBuilder {

    private ItemCommandListener listener;
    private Command selectCommand = new Command("Kiválaszt", Command.ITEM, 2);
    /**
     * Pool of every label created so far; clear() keeps it so later rebuilds can reuse the labels.
     */
    private Vector items = new Vector(10);
    /**
     * Number of pooled labels handed out since the last clear; the next addEntry reuses
     * items[itemCount] when the pool already has one.
     */
    private int itemCount = 0;
    /**
     * Current entries, kept sorted by position so appendTo adds labels in that order.
     */
    private Vector entries = new Vector(10);

    public ItemListBuilder(ItemCommandListener listener) {
        this.listener = listener;
    }

    public final void clear() {
        itemCount = 0;
        entries.removeAllElements();
    }

    public final void addEntry(MapPlace mapPlace, int position) {
        StringItem label;
        MapEntry entry = new MapEntry(mapPlace, position);
        // A pooled label already carries the select command, listener and layout, so only its text
        // needs replacing.
        if (itemCount < items.size()) {
            label = (StringItem) items.elementAt(itemCount);
            label.setText(mapPlace.getPlace().getName());
        } else {
            String text = mapPlace.getPlace().getName();
            label = new StringItem(null, text, Item.HYPERLINK);
            label.setDefaultCommand(selectCommand);
            label.setItemCommandListener(listener);
            label.setLayout(Item.LAYOUT_2
                    | Item.LAYOUT_EXPAND
                    | Item.LAYOUT_NEWLINE_BEFORE);
            items.addElement(label);
        }
        itemCount++;
        entry.label = label;
        int i = 0;
        // Scans for the first entry with a strictly greater position, so equal positions keep
        // their insertion order: adding positions 5, 2, 5 gives 2, 5 (first), 5 (second).
        for (; i < entries.size(); i++) {
            MapEntry e = (MapEntry) entries.elementAt(i);
            if (e.position > entry.position) {
                // insert before
                entries.insertElementAt(entry, i);
                break;
            }
        }
        // If no greater position was found, i equals the size and the entry goes at the end; after
        // an insert the size exceeds i, so this is skipped.
        if (entries.size() <= i) {
            entries.addElement(entry);
        }
    }

    public final void appendTo(Form form) {
        MapEntry entry;
        for (int i = 0; i < entries.size(); i++) {
            entry = (MapEntry) entries.elementAt(i);
            form.append(entry.label);
        }
    }

    public final MapPlace getPlaceForItem(Item item) {
        MapPlace result = null;
        for (int i = 0; i < entries.size(); i++) {
            MapEntry mapEntry = (MapEntry) entries.elementAt(i);
            // Compares by identity, so only the exact label object matches; an item not in the
            // current entries yields null.
            if (mapEntry.label == item) {
                result = mapEntry.place;
                break;
            }
        }
        return result;
    }
}
