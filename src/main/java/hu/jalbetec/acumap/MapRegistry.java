/*
 * Keeps one lazily created registry of the maps listed in an index resource, tracks which one is
 * selected, and shows a map's details on screen. The private constructor reads the index once and
 * turns each line into an AcuMap, dropping lines that fail. getMapNames, selectIndex and
 * getSelectedMap all address maps by the same vector position. A separate static vector holds
 * StringItem entries about temporary maps for other screens to read.
 */
package hu.jalbetec.acumap;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.StringItem;

public final class MapRegistry {
    private static MapRegistry instance;
    private Vector maps;
    /**
     * Stays -1 only when the index yielded no map; otherwise the constructor sets it to 0 and
     * selectIndex keeps it in range.
     */
    private int selectedIndex = -1; 
    
    // Beolvassa a térképek listáját az indexfájlból.
    private MapRegistry() {
        maps = new Vector();
        tempItems = new Vector();
        LineReader indexFile = new LineReader("/hu/jalbetec/acumap/maps/index.lst");
        try {
            String indexLine;
            // Reading stops at the first empty line or when an EOFException ends the file, so
            // entries after a blank line are not loaded.
            while ((indexLine = indexFile.readLine()).length() > 0) {
                try {
                    AcuMap newMap = new AcuMap(indexLine);
                    maps.addElement(newMap);
                } catch (InstantiationException ex) {
                    System.out.println(ex.getMessage());
                }
            }
        } catch (EOFException ex) {
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            indexFile.close();
        }
        if (maps.size() > 0) {
            selectedIndex = 0;
        }
    }
    // Az ideiglenes ponttérképekről szóló bejegyzések.
    private static Vector tempItems = new Vector();
    
    
    public static synchronized MapRegistry getInstance() {
        if (instance == null) {
            instance = new MapRegistry();
        }
        return instance;
    }
    
    
    public final AcuMap getSelectedMap() {
        AcuMap selectedMap = null;
        if (maps.size() > 0) {
            // selectedIndex is valid here because it is 0 or a value selectIndex checked; with no
            // maps the method returns null.
            selectedMap = (AcuMap) maps.elementAt(selectedIndex);
        }
        return selectedMap;
    }
    
    
    public final int getSelectedIndex() {
        return selectedIndex;
    }
    
    
    public final boolean selectIndex(int index) {
        boolean selectOk = false;
        // With three maps, 2 is accepted, while 3 or -1 return false and keep the previous
        // selection.
        if (index > -1 && index < maps.size()) {
            selectedIndex = index;
            selectOk = true;
        }
        return selectOk;
    }
    
    
    public final String[] getMapNames() {
        String[] mapNames = new String[maps.size()];
        // Names follow vector order, so a position picked from this array can be passed straight
        // to selectIndex or showMapInfo.
        for (int i = 0; i < maps.size(); i++) {
            mapNames[i] = ((AcuMap)maps.elementAt(i)).getMapName();
        }
        return mapNames;
    }
    
    
    public final void showMapInfo(int index) {
        if (index > -1 && index < maps.size()) {
            AcuMap selectedMap = (AcuMap) maps.elementAt(index);
            String title = selectedMap.getMapName();
            String info = title + "\n\n";
            info = info + selectedMap.getDescription() + "\n";
            info = info + "\nKészítette: " + selectedMap.getAuthor() + "\n";
            info = info + "Verzió: " + selectedMap.getVersion() + "\n";
            info = info + "Készült: " + selectedMap.getDate() + "\n";
            info = info + "Honlap: " + selectedMap.getAuthorUrl() + "\n";
            info = info + "\nJogosult felhasználó:\n  " + selectedMap.getLicensee() + "\n";
            info = info + "  " + selectedMap.getPhone() + "\n";
            info = info + "  " + selectedMap.getEmail() + "\n";
            info = info + "  Licenc kiadásának napja: " + selectedMap.getLicenseDate() + "\n";
            String expirationDate = selectedMap.describeExpiry();
            if (expirationDate != null) {
                info = info + "  Jogosultság lejáratának napja: " + expirationDate + "\n";
            }
            Display display;
            (display = AcuMapMIDlet.getInstance().getDisplay()).setCurrent(
                    new MessageForm(display.getCurrent(), title, info));
        }
    }
    
    static void addTempItem(StringItem item) {
        tempItems.addElement(item);
    }
    
    static Vector getTempItems() {
        return tempItems;
    }
}
