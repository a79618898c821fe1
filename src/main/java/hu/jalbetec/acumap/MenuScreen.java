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
    implements MenuListener, CommandListener {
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
    private MenuListener listener;
    /**
     * A konstruktor a menüpontok felsorolását leíró tömb és az azzal
     * harmonizáló objektum felhasználásával összeállítja az ablakot.
     * @param  names       A menüpontok nevét tartalmazó tömb.
     * @param  listener    A kezelőobjektum.
     */
    public MenuScreen(String[] names, MenuListener listener) {
        backCommand = new Command("Vissza", Command.BACK, 1);
        // Because the list is IMPLICIT, picking an item sends List.SELECT_COMMAND to
        // commandAction.
        list = new List("Menü", List.IMPLICIT);
        for (int i = 0; i < names.length; i++) {
            // Item positions follow the names array, so the index sent to the listener is the
            // index into names.
            list.append(names[i], null);
        }
        list.addCommand(backCommand);
        list.setCommandListener(this);
        this.listener = listener;
        // Building the menu puts it on the display at once.
        show();
    }
    /**
     * A felhasználói interakciót kezelő eljárás.
     */
    public final void commandAction(Command c, Displayable d) {
        // The selection goes to the listener together with this menu, so one listener can tell
        // several menus apart.
        if (d.equals(list) && c == List.SELECT_COMMAND) {
            listener.menuSelected(this, list.getSelectedIndex());
        } else {
            if (c == backCommand) {
                // Back asks the listener to show itself again. Any other command is ignored.
                listener.show();
            }
        }
    }
    /**
     * A választást továbbítja a kezelőobjektumnak.
     */
    public final void menuSelected(MenuScreen menu, int index) {
        // Forwarding lets a nested MenuScreen act as the listener of another, passing selections
        // up the chain.
        listener.menuSelected(menu, index);
    }
    /**
     * A menülistát teszi a kijelzőre.
     */
    public final void show() {
        Display.getDisplay(AcuMapMIDlet.getInstance()).setCurrent(list);
    }
}
