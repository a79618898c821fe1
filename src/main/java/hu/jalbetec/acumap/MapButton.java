package hu.jalbetec.acumap;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Képpel megjelenített gomb, melyhez parancs rendelhető.
 * Megnyomott állapotban a gomb fölé egy kiemelő kép kerül.
 */
public final class MapButton {

    /**
     * A megnyomott gombra rajzolt kiemelő kép, minden gombnak közös.
     */
    private static Image glowImage = null;

    /**
     * A gomb képe.
     */
    private Image buttonImage = null;

    /**
     * A gomb y-koordinátája.
     */
    private int y = 0;

    /**
     * A gomb x-koordinátája.
     */
    private int x = 0;
    
    /**
     * A gomb szélessége.
     */
    private int width = 64;

    /**
     * A gomb magassága.
     */
    private int height = 64;

    /**
     * Azt jelzi, hogy a gomb meg van-e nyomva.
     */
    private boolean pressed = false;
    
    /**
     * A gombhoz rendelt parancs.
     */
    private Command command = null;
    
    /**
     * Létrehozza a gombot a megadott képből.
     * 
     * @param picFile A gomb képállományának neve.
     */
    public MapButton( String picFile ) {

        try {
            this.buttonImage = Image.createImage( picFile );
            this.width = this.buttonImage.getWidth();
            this.height = this.buttonImage.getHeight();
        
            // The glow image is shared by all buttons and chosen by the width of the first button
            // that loads. A 48-pixel first button selects ButtonGlow_48, and later buttons reuse
            // that choice whatever their width.
            if (MapButton.glowImage == null) {
                // 48 pixel széles gombokhoz külön kiemelő kép tartozik.
                if ( this.width != 48 ) {
                    MapButton.glowImage = Image.createImage( "/hu/jalbetec/acumap/ButtonGlow.png" );
                } else {
                    MapButton.glowImage = Image.createImage( "/hu/jalbetec/acumap/ButtonGlow_48.png" );
                }
            }
        }
        catch ( IOException e ) {
            // Ha a kép nem tölthető be, üres kép a helyén.
            this.buttonImage = Image.createImage( Image.createImage( this.width, this.height ) );
            e.printStackTrace();
        }
    }
    
    /**
     * Kirajzolja a gombot.
     * 
     * @param graphics A grafikus objektum, melyre a gomb kerül.
     */
    public final void draw( Graphics graphics ) {
        graphics.drawImage(
                this.buttonImage, 
                this.x,
                this.y,
                Graphics.TOP | Graphics.LEFT );
        
        // The glow image is drawn over the button at the same top-left corner.
        if (this.pressed)
            graphics.drawImage(
                    MapButton.glowImage, 
                    this.x,
                    this.y,
                    Graphics.TOP | Graphics.LEFT );
    }
    
    /**
     * Megnézi, hogy a megadott pont a gombra esik-e,
     * és ennek megfelelően állítja a megnyomott állapotot.
     * 
     * @return True, ha a pont a gombra esik.
     */
    public final boolean hitTest( int x, int y ) {
        // Both edges count as a hit, so the hit area is width + 1 pixels wide and height + 1
        // pixels tall.
        boolean result = true;

        if ( this.y > y )
            result = false;

        if ( this.x > x )
            result = false;

        if ( this.y + this.height < y )
            result = false;
        
        if ( this.x + this.width < x )
            result = false;

        // A miss also clears the pressed state, so each test replaces the previous one.
        this.pressed = result;
        
        return result;
    }

    // --------------------------------------------------------------------
    // Standard metódusok.
    // --------------------------------------------------------------------
    
    /**
     * @return Az x-koordináta, ahonnét a gomb rajzolódik.
     */
    public final int getX() {
        return this.x;
    }

    public final void setX( int x ) {
        this.x = x;
    }

    /**
     * @param y Az y-koordináta, ahonnét a gomb rajzolódik.
     */
    public final void setY( int y ) {
        this.y = y;
    }

    /**
     * @return A gomb magassága.
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * @return A gomb szélessége.
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * @return A gombhoz rendelt parancs, vagy null.
     */
    public final Command getCommand() {
        return this.command;
    }

    /**
     * @param command A gombhoz rendelendő parancs.
     */
    public final void setCommand( Command command ) {
        this.command = command;
    }
    
}
