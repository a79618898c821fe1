/*
 * Shows the collected temporary-map entries as a titled form and, when the user presses Ok, hands
 * control back to the splash screen by calling its continueOrExit.
 */
package hu.jalbetec.acumap;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class TempMapsForm extends Form implements CommandListener {
    private Command okCommand;
    private SplashCanvas owner;
    
    TempMapsForm(SplashCanvas owner, Vector items) {
        super("Ideiglenes ponttérképek");
        okCommand = new Command("Ok", Command.OK, 1);
        this.owner = owner;
        // Every element must be a StringItem, or the cast throws ClassCastException.
        for (int i = 0; i < items.size(); i++) {
            append((StringItem) items.elementAt(i));
        }
        addCommand(okCommand);
        this.setCommandListener(this);
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (d.equals(this)) {
            // Only the form's own Ok command acts; anything else is ignored.
            if (c == okCommand) {
                owner.continueOrExit();
            }
        }
    }
}
