package hu.jalbetec.acumap;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Egy olyan térkép, melyhez pontok rendelhetők. 
 * Megőrzi a mérettel kapcsolatos információkat és a pontokat.
 */
public final class MapView {

    // -----------------------------
    // Statikus mezők.
    // -----------------------------

    /**
     * Az elérhető térképméretek.
     */
    private static String size120Key = "120";
    /**
     * The key is also part of the image file name: imageName + '_' + key + ".jpg".
     */
    private static String size204Key = "204";
    private static String size320Key = "320";
    private static String size480Key = "480";

    private static String sizeFullKey = "FULL";

    // -----------------------------
    // Példányváltozók.
    // -----------------------------

    /**
     * A térkép méreteit azonosító szöveges kulcsok.
     */
    private String[] sizeNames = new String[] { size120Key, size204Key,
            size320Key, size480Key, sizeFullKey };

    /**
     * A méretekhez tartozó szélesség, pixelben kifejezve.
     * Az utolsó a teljes szélesség.
     */
    private int[] sizeWidths = new int[] { 120, 204, 320, 480, 0 };

    /**
     * A méretekhez tartozó magasság, pixelben kifejezve.
     */
    private int[] sizeHeights;

    /**
     * A jelenleg érvényes méret indexe.
     */
    private int sizeIndex = -1;

    /**
     * A teljes méretű térképkép szélessége.
     */
    private int fullWidth;

    /**
     * A teljes méretű térképkép magassága.
     */
    private int fullHeight;

    /**
     * A térkép szöveges neve.
     */
    private String name;

    /**
     * A térkép képállományainak névrésze.
     */
    private String imageName;

    /**
     * A térképhez rendelt pontok, azonosítójuk szerint.
     */
    private Hashtable points = new Hashtable( 20 );

    /**
     * A kiválasztott pont.
     */
    private MapPlace selectedPoint = null;

    /**
     * Az aktuális méret és a teljes méret aránya.
     */
    private double scale = 1.0;

    /**
     * A térkép középpontja, a teljes méretű kép koordinátáiban.
     */
    private int centerX, centerY;

    /**
     * A megjelenített térkép vízszintes eltolása a teljes méretű kép
     * koordinátáiban.
     */
    private int offsetX = 0;

    /**
     * A megjelenített térkép függőleges eltolása a teljes méretű kép
     * koordinátáiban.
     */
    private int offsetY = 0;

    /**
     * A térkép kiválasztott pont alatti része.
     */
    private Image selectedImage = null;

    /**
     * A kiválasztott pont jelölőjének képernyő-koordinátája az X-tengelyen.
     */
    private int markerX = -1;

    /**
     * A kiválasztott pont jelölőjének képernyő-koordinátája az Y-tengelyen.
     */
    private int markerY = -1;

    /**
     * A jelölő oldalhossza; -1, ha még nem jelent meg.
     */
    private int markerSize = -1;

    // ---------------------------------------------------------------------
    // Villogás.

    /**
     * A villogás aktuális színének indexe.
     */
    private static int pulseIndex = 0;

    /**
     * A kiválasztott pont villogásának színei.
     */
    private static final int pulseColors[] = new int[] { 0x600001, 0x700009,
            0x800007, 0x900003, 0xa00000, 0xc00005, 0xe00000, 0xf00005, 0xff0000,
            0xff0000, 0xf00000, 0xe00000, 0xc00000, 0xa00000, 0x900000, 0x800000,
            0x700000, 0x600000 };

    /**
     * Előkészít egy térképet a megadott tulajdonságok alapján.
     */
    public MapView( Hashtable elements ) {
        this.name = ConfigLine.lookup( elements, "NAME" ).getValue();
        this.imageName = ConfigLine.lookup( elements, "IMAG" )
                .getValue();

        this.fullWidth = ConfigLine.lookup( elements, "IWID" )
                .getIntValue();
        this.fullHeight = ConfigLine.lookup( elements, "IHEI" )
                .getIntValue();

        // The view starts centred on the full-size image.
        this.centerX = this.fullWidth / 2;
        this.centerY = this.fullHeight / 2;
        this.sizeWidths[this.sizeWidths.length - 1] = this.fullWidth;

        // A magasságok a szélességekből, arányos skálázással.
        this.sizeHeights = new int[this.sizeWidths.length];
        this.sizeHeights[this.sizeHeights.length - 1] = this.fullHeight; 
        
        for ( int index = 0; index < this.sizeWidths.length - 1; index++ ) {
            // Heights keep the image's aspect ratio, rounded down. For a 960×720 image, width 120
            // gets height 90 and width 204 gets height 153. A zero IWID value causes a division by
            // zero.
            this.sizeHeights[index] = this.sizeWidths[index] * this.fullHeight
                    / this.fullWidth;
        }
    }

    /**
     * A kijelzőhöz leginkább illő méret indexe.
     * 
     * @return A kijelző szélességéhez választott méretindex, csökkentve, 
     * amíg a hozzá tartozó magasság nagyobb a kijelzőnél.
     */
    private int getFitSizeIndex() {
        int index;
        int width = AcuMapMIDlet.getInstance().getCurrentCanvas().getWidth();

        // The thresholds differ from the stored widths: screens 208 to 319 pixels wide get the 204
        // size. The FULL size is never chosen here.
        if ( width < 208 )
            index = 0;
        else if ( width < 320 )
            index = 1;
        else if ( width < 480 )
            index = 2;
        else
            index = 3;
        
        // Megnézi, hogy nem kell-e visszavenni a magasság miatt.
        int height = AcuMapMIDlet.getInstance().getCurrentCanvas().getHeight();
        // Steps down while the size is taller than the screen. Index 0 is kept even if it is still
        // too tall.
        while ( index > 0 && height < this.sizeHeights[index] )
            index--;
        
        return index;
    }

    /**
     * @return A térkép neve.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * @return A pontokhoz rajzolt kör átmérője, legalább 4.
     */
    private int getPointDiameter() {
        int diameter = 4;
        if ( this.sizeIndex > -1 && this.sizeIndex < this.sizeWidths.length ) {
            Canvas canvas = AcuMapMIDlet.getInstance().getCurrentCanvas();
            int screenValue;
            
            // A kijelző méretéből és a térkép méretéből adódó érték.
            screenValue = (canvas.getHeight() + canvas.getWidth()) / 100;
            // The diameter is the largest of sizeWidth / 40, (width + height) / 100 and 4. For
            // size 480 on a 240×320 screen: max(12, 5, 4) = 12. Before any size is chosen it is 4.
            diameter = this.sizeWidths[this.sizeIndex] / 40;
            
            if (diameter < screenValue)
                diameter = screenValue;

            // Ennél kisebb nem lehet.
            if (diameter < 4)
                diameter = 4;
        }
        return diameter;
    }

    /**
     * Szemétgyűjtést kér, ha kevés a szabad memória.
     */
    private static void collectGarbage() {
        Runtime runtime = Runtime.getRuntime();

        // Collection is requested only when less than 512 KB is free and the heap is larger than
        // 512 KB.
        if ( runtime.freeMemory() < 512 * 1024 &&
                runtime.totalMemory() > 512 * 1024 ) {
            runtime.gc();
        }
    }

    /**
     * Elkészíti a térkép aktuális méretű képét, a pontokkal együtt.
     * 
     * @return A térkép képe, rajta a pontokkal.
     */
    public final Image createMapImage() {
        String sizeName;
        int maxWidth, maxHeight;

        Image backgroundImage = null;
        Image mapImage;
        Graphics graphics;

        // Ha még nincs kiszámítva, most számítja ki.
        if ( this.sizeIndex < 0 )
            this.sizeIndex = getFitSizeIndex();

        if ( this.sizeIndex >= this.sizeWidths.length )
            this.sizeIndex = this.sizeWidths.length - 1;

        sizeName = this.sizeNames[this.sizeIndex];
        maxWidth = this.sizeWidths[this.sizeIndex];
        maxHeight = this.sizeHeights[this.sizeIndex];

        // Full-size coordinates are multiplied by this ratio; for example, size 320 of a
        // 960-pixel-wide image gives 1/3.
        this.scale = (double) maxWidth / this.fullWidth;

        MapView.collectGarbage();

        try {
            backgroundImage = Image.createImage( "/hu/jalbetec/acumap/maps/" +
                    this.imageName + '_' + sizeName + ".jpg" );
        }
        catch ( IOException exc ) {
            System.out.println( "Image could not be loaded." );
            exc.printStackTrace();
        }
        // Az eredmény kép, melyre a háttér és a pontok kerülnek.
        mapImage = Image.createImage( maxWidth, maxHeight );
        graphics = mapImage.getGraphics();
        if ( backgroundImage != null ) {
            graphics.drawImage( backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );
        }

        graphics.setColor( 0 );
        
        int pointDiameter;
        int pointRadius = ( pointDiameter = getPointDiameter() ) / 2;
        for ( Enumeration allPoints = this.points.elements(); allPoints
                .hasMoreElements(); ) {
            MapPlace oneMapPlace = (MapPlace)allPoints.nextElement();

            // Each point becomes a black disc centred on its scaled position.
            graphics.fillArc(
                    (int) (oneMapPlace.getPosX() * this.scale - pointRadius),
                    (int) (oneMapPlace.getPosY() * this.scale - pointRadius),
                    pointDiameter,
                    pointDiameter,
                    0,
                    360 );
        }

        MapView.collectGarbage();

        return mapImage;
    }

    /**
     * A következő nagyobb méretre vált, ha van ilyen.
     * 
     * @return Igaz, ha a méret változott.
     */
    public final boolean zoomIn() {
        boolean result = false;
        // Can grow up to the FULL size. The caller must rebuild the map image afterwards.
        if ( this.sizeIndex < this.sizeNames.length - 1 ) {
            this.sizeIndex++;             
            result = true;
        }

        return result;
    }

    /**
     * A következő kisebb méretre vált, de a kijelzőhöz illő méretnél
     * kisebbre nem.
     * 
     * @return Igaz, ha a méret változott.
     */
    public final boolean zoomOut() {
        boolean result = false;

        // Never goes below the size that fits the screen.
        if ( this.sizeIndex > getFitSizeIndex() ) {
            this.sizeIndex--;
            result = true;
        }

        return result;
    }

    /**
     * A térképhez rendel egy pontot. Az elsőként hozzáadott pont
     * lesz a kiválasztott.
     * 
     * @param newPoint A térképhez rendelendő pont.
     */
    final void addPoint( MapPlace newPoint ) {
        if ( this.selectedPoint == null )
            this.selectedPoint = newPoint;

        // The key is the PointId object, which does not override equals or hashCode. Lookups
        // therefore need the same instance, and a repeated key replaces the earlier point while
        // selectedPoint keeps the first one.
        this.points.put( newPoint.getPlace(), newPoint );
    }

    /**
     * @param id A keresett pont azonosítója.
     * @return A térképhez rendelt pont, vagy null.
     */
    public final MapPlace getPoint( PointId id ) {
        MapPlace result = null;
        if ( id != null )
            result = (MapPlace)this.points.get( id );

        return result;
    }

    /**
     * @return A kiválasztott pont, vagy null.
     */
    public final MapPlace getSelectedPoint() {
        return this.selectedPoint;
    }

    /**
     * Kiválasztja a megadott pontot.
     * 
     * @param newPoint A kiválasztandó, ehhez a térképhez tartozó pont.
     */
    public final void setSelectedPoint( MapPlace newPoint ) {
        // Only points whose getMap() is this view are accepted; a null argument throws
        // NullPointerException.
        if ( newPoint.getMap() == this ) {
            this.selectedPoint = newPoint;
        } else
            throw new java.lang.IllegalArgumentException( "Point " +
                    newPoint.getPlace().getName() + " does not belong to view " +
                    this.name + "." );
    }

    /**
     * @param cordValue A skálázandó érték.
     * @return Az érték az aktuális méretre skálázva.
     */
    private int scaleValue( int cordValue ) {
        return (int) (cordValue * this.scale);
    }

    /**
     * A középpontot képernyőpixelben megadott értékkel tolja el.
     *
     * @param xDiff Eltolás x irányba.
     * @param yDiff Eltolás y irányba.
     */
    public final void panByScreen( int xDiff, int yDiff ) {
        // Screen pixels are converted to full-size pixels: at scale 0.5, 10 screen pixels move the
        // centre by 20. The centre is then clamped to 0 to full size - 1.
        this.centerX += (int) ( xDiff / this.scale );
        this.centerY += (int) ( yDiff / this.scale );

        if ( this.centerX >= this.fullWidth ) {
            this.centerX = this.fullWidth - 1;
        } else if ( this.centerX < 0 ) {
            this.centerX = 0;
        }

        if ( this.centerY >= this.fullHeight ) {
            this.centerY = this.fullHeight - 1;
        } else if ( this.centerY < 0 ) {
            this.centerY = 0;
        }

    }

    /**
     * A középpontot a teljes méretű kép pixeleiben megadott értékkel tolja el.
     *
     * @param bigXDiff Eltolás x irányba.
     * @param bigYDiff Eltolás y irányba.
     */
    public final void panBy( int bigXDiff, int bigYDiff ) {
        this.centerX += bigXDiff;
        this.centerY += bigYDiff;

        if ( this.centerX >= this.fullWidth ) {
            this.centerX = this.fullWidth - 1;
        } else if ( this.centerX < 0 ) {
            this.centerX = 0;
        }

        if ( this.centerY >= this.fullHeight ) {
            this.centerY = this.fullHeight - 1;
        } else if ( this.centerY < 0 ) {
            this.centerY = 0;
        }

    }

    /**
     * Megkeresi a megadott képernyőponthoz legközelebbi pontot.
     *
     * @param x Képernyő x-koordináta.
     * @param y Képernyő y-koordináta.
     * 
     * @return A megtalált pont, 
     *         vagy null, ha nincs pont.
     */
    public final MapPlace findPointAt( int x, int y ) {

        int mappedX, mappedY;
        MapPlace result = null;
        int shortDist = Integer.MAX_VALUE;
        Enumeration mapElements = this.points.elements();
        // The offsets come from the last full paint and are 0 before it.
        mappedX = (int) (x / this.scale) + this.offsetX;
        mappedY = (int) (y / this.scale) + this.offsetY;

        while ( mapElements.hasMoreElements() ) {
            MapPlace testPoint = (MapPlace)mapElements.nextElement();
            int xDiff = mappedX - testPoint.getPosX();
            int yDiff = mappedY - testPoint.getPosY();
            int distance;
            // Squared distance with no upper limit, so the nearest point anywhere is returned, and
            // null only when there are no points. On a tie, the first point in Hashtable order
            // wins.
            if ( ( distance = xDiff * xDiff + yDiff * yDiff ) < shortDist ) {
                result = testPoint;
                shortDist = distance;
            }
        }
        return result;
    }

    /**
     * A villogás következő színére lép, és újrarajzoltatja a jelölőt.
     */
    public final void refresh() {
        if ( this.selectedPoint != null ) {
            Canvas canvas = AcuMapMIDlet.getInstance().getCurrentCanvas();
            if ( canvas != null ) {

                // The pulse index is static, so all views share one colour sequence.
                MapView.pulseIndex = ( MapView.pulseIndex + 1 ) % MapView.pulseColors.length;
                // Repaints only the marker square; paint recognises this clip and redraws just the
                // marker.
                canvas.repaint( this.markerX,
                        this.markerY,
                        this.markerSize,
                        this.markerSize );
            }
        }
    }

    /**
     * Kirajzolja a térképet és a kiválasztott pont jelölőjét.
     * Ha csak a jelölő területét kell frissíteni, csak a jelölőt rajzolja.
     * 
     * @param graphics Grafikus objektum, melyre rajzolni kell.
     * @param mapImage A térkép képe.
     */
    public final void paint(
            Graphics graphics,
            Image mapImage ) {
        Canvas canvas;

        // Any clip other than exactly the marker square causes a full redraw.
        if ( graphics.getClipX() != this.markerX ||
                graphics.getClipY() != this.markerY ||
                graphics.getClipWidth() != this.markerSize ||
                graphics.getClipHeight() !=
                        this.markerSize ) {
            int canwidth = ( canvas = AcuMapMIDlet.getInstance()
                    .getCurrentCanvas() ).getWidth();
            int canheight = canvas.getHeight();
            // The visible part is the smaller of the canvas and the current map size.
            int wdiff = canwidth;
            int hdiff = canheight;

            if ( wdiff > this.sizeWidths[this.sizeIndex] )
                wdiff = this.sizeWidths[this.sizeIndex];

            if ( hdiff > this.sizeHeights[this.sizeIndex] )
                hdiff = this.sizeHeights[this.sizeIndex];

            // The top-left corner in scaled pixels that keeps the centre in the middle, clamped so
            // the window stays inside the map.
            int startX = scaleValue( this.centerX ) - wdiff / 2;
            int endX = scaleValue( this.fullWidth ) - wdiff;
            int startY = scaleValue( this.centerY ) - hdiff / 2;
            int endY = scaleValue( this.fullHeight ) - hdiff;

            if ( endX < 0 )
                endX = 0;
            if ( endY < 0 )
                endY = 0;

            if ( startX + wdiff > this.sizeWidths[this.sizeIndex] )
                startX = this.sizeWidths[this.sizeIndex] - wdiff;

            if ( startX < 0 )
                startX = 0;
            else if ( startX > endX )
                startX = endX;

            if ( startY + hdiff > this.sizeHeights[this.sizeIndex] )
                startY = this.sizeHeights[this.sizeIndex] - hdiff;

            if ( startY < 0 )
                startY = 0;
            else if ( startY > endY )
                startY = endY;

            // Ha a térkép kisebb a kijelzőnél, fehér háttér.
            if ( wdiff < canwidth || hdiff < canheight ) {
                graphics.setColor( 0x00FFFFFF );
                graphics.fillRect( 0, 0,
                        canwidth, canheight );
            }

            try {
                // The region must fit inside mapImage, so mapImage has to be the one
                // createMapImage built for the current size.
                graphics.drawRegion( mapImage, startX, startY,
                        wdiff, hdiff, Sprite.TRANS_NONE,
                        ( canwidth - wdiff ) / 2, ( canheight - hdiff ) / 2,
                        Graphics.TOP | Graphics.LEFT );
            }
            catch ( IllegalArgumentException exc ) {
                exc.printStackTrace();
            }

            // A látható rész bal felső sarka a teljes méretű kép koordinátáiban.
            this.offsetX = (int) ( ( startX - ( canwidth - wdiff ) / 2 ) / this.scale );
            this.offsetY = (int) ( ( startY - ( canheight - hdiff ) / 2 ) / this.scale );

            // A kiválasztott pont jelölése.
            if ( this.selectedPoint != null ) {
                int tmpX, tmpY;
                MapPlace onePoint = this.selectedPoint;

                int pointDiameter;
                int pointRadius = ( pointDiameter = getPointDiameter() ) / 2;
                tmpX = (int) (onePoint.getPosX() * this.scale -
                        pointRadius);
                tmpY = (int) (onePoint.getPosY() * this.scale -
                        pointRadius);

                this.markerX = tmpX - startX + ( canwidth - wdiff ) / 2;
                this.markerY = tmpY - startY +
                        ( canheight - hdiff ) / 2;

                this.markerSize = pointDiameter;

                // Szálkereszt a pont köré.
                int centerX, centerY, size = pointDiameter * 3;
                centerX = this.markerX + pointDiameter / 2;
                centerY = this.markerY + pointDiameter / 2;

                graphics.setColor( 0x00000 );
                graphics.fillRect( centerX - size / 2, centerY - 1, size, 2 );
                graphics.fillRect( centerX - 1, centerY - size / 2, 2, size );

                // A kivágás a térképképen belül marad, a térkép szélén is.
                this.selectedImage = Image.createImage( mapImage,
                        Math.max( 0, Math.min( tmpX, mapImage.getWidth() - pointDiameter ) ),
                        Math.max( 0, Math.min( tmpY, mapImage.getHeight() - pointDiameter ) ),
                        pointDiameter, pointDiameter, 0 );
            }
        }

        if ( this.selectedPoint != null ) {
            // The saved map pixels restore the square under the marker before the disc is drawn in
            // the current pulse colour.
            graphics.drawImage( this.selectedImage,
                    this.markerX,
                    this.markerY,
                    Graphics.TOP | Graphics.LEFT );

            graphics.setColor( MapView.pulseColors[MapView.pulseIndex] );
            graphics.fillArc( this.markerX,
                    this.markerY,
                    this.markerSize,
                    this.markerSize,
                    0,
                    360 );
        }
    }

    public final int getCenterX() {
        return this.centerX;
    }

    public final int getCenterY() {
        return this.centerY;
    }


}
