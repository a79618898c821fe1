package hu.jalbetec.acumap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Egyszerű üzenetűrlap. Az Ok parancs a térképnézetre,
 * a Vissza parancs a megadott képernyőre tér vissza.
 */
class MessageForm extends Form implements CommandListener {

    /**
     * A térképnézetre visszatérő parancs.
     */
    private Command okCommand = new Command( "Ok", Command.OK, 1 );
    
    /**
     * A megadott képernyőre visszatérő parancs.
     */
    private Command backCommand = new Command( "Vissza", Command.BACK, 1 );
    
    /**
     * A képernyő, melyre a Vissza parancs visszatér; ha null, nincs Vissza parancs.
     */
    private Displayable returnTo = null;
    
    
    
    /**
     * Létrehozza az űrlapot.
     * 
     * @param returnTo A képernyő, melyre a Vissza parancs visszatér, vagy null.
     * @param header Az űrlap címe.
     */
    MessageForm( Displayable returnTo, String header ) {
        super( header );
        
        this.returnTo = returnTo;
        
        this.addCommand( this.okCommand );
        // The Back command exists only when there is a screen to return to.
        if (this.returnTo != null)
            this.addCommand( this.backCommand );
        
        this.setCommandListener( this );
    }

    /**
     * Létrehozza az űrlapot a megadott üzenettel.
     * 
     * @param returnTo A képernyő, melyre a Vissza parancs visszatér, vagy null.
     * @param header Az űrlap címe.
     * @param inMessage Az üzenet szövege.
     */
    MessageForm( Displayable returnTo, String header, String inMessage ) {
        this( returnTo, header );
        // The message is appended after the chained constructor has added the commands.
        this.append( inMessage );
    }

    /**
     * 
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public void commandAction( Command command, Displayable displayable ) {
        // Only commands fired on this form are handled.
        if ( displayable.equals( this ) ) {

            // Ok always returns to the current map canvas, whatever screen opened the form.
            if ( command == this.okCommand ) { 
                AcuMapMIDlet.getInstance()
                    .getDisplay().setCurrent(
                            AcuMapMIDlet.getInstance().getCurrentCanvas() );
            }
            else if ( command == this.backCommand ) { 
                AcuMapMIDlet.getInstance()
                    .getDisplay().setCurrent( this.returnTo );
            }
        }
    }
}
