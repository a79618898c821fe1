package hu.jalbetec.acumap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// -----------------------------------------------
//  Egyszerű menüt megjelenítő képernyő.
// -----------------------------------------------
public final class MenuScreen
    implements MapPointListener, CommandListener {
    /** 
     * Az ablak jelzője. 
     */
    private List list;
    /** 
     * Az előző szint jelzője. 
     */
    private Command backCommand;
    /** 
     * A menüválasztásokat kezelő objektum. 
     */
    private MapPointListener listener;
    /**
     * A konstruktor a menüpontok felsorolását leíró tömb és az azzal
     * harmonizáló objektum felhasználásával összeállítja az ablakot.
     * @param  names       A menüpontok nevét tartalmazó tömb.
     * @param  listener    A kezelőobjektum.
     */
    public MenuScreen(String[] names, MapPointListener listener) {
        backCommand = new Command("Vissza", Command.BACK, 1);
        list = new List("Menü", List.IMPLICIT);
        for (int i = 0; i < names.length; i++) {
            list.append(names[i], null);
        }
        list.addCommand(backCommand);
        list.setCommandListener(this);
        this.listener = listener;
        onChange();
    }
    /**
     * A felhasználói interakciót kezelő eljárás.
     */
    public final void commandAction(Command c, Displayable d) {
        if (d.equals(list) && c == List.SELECT_COMMAND) {
            listener.onPointTapped(this, list.getSelectedIndex());
        } else {
            if (c == backCommand) {
                listener.onChange();
            }
        }
    }
    /**
     * A választást továbbítja a kezelőobjektumnak.
     */
    public final void onPointTapped(MenuScreen menu, int index) {
        listener.onPointTapped(menu, index);
    }
    /**
     * A menülistát teszi a kijelzőre.
     */
    public final void onChange() {
        Display.getDisplay(AcuMapMIDlet.getInstance()).setCurrent(list);
    }
}
