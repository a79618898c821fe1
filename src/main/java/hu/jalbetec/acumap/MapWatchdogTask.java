package hu.jalbetec.acumap;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Az üzenet görgetését és a képernyő továbbléptetését vezérlő időzített feladat.
 */
final class MapWatchdogTask extends TimerTask {
    
    /**
     * A kirajzolás óta eltelt ütemek száma.
     */
    private int tickCount;
    
    /**
     * A rajzolt képernyő, melyet vezérel az objektum.
     */
    private final SplashCanvas splash;
    
    /**
     * A nyitóképernyőt vezérlő feladat konstruktora.
     * @param  splash   Az általunk kezelt nyitóképernyő.
     */
    MapWatchdogTask(SplashCanvas splash) {
        this.splash = splash;
        tickCount = 0;
    }
    
    /**
     * A feladat végrehajtása.
     */
    public final void run() {
        // Ticks are only counted after the splash has been painted, so all timing starts from the
        // first paint.
        if (SplashCanvas.isPainted(splash)) { // A képernyőt már kirajzoltuk...
            tickCount++; // és eggyel többször csináltuk.
        }
        // After more than 60 painted ticks, the splash ends when any of these hold: there is no
        // message, the message has scrolled past its width plus four steps (width 300 and step 5
        // stops at offset 321), there were at least two inputs, or the message fits on screen.
        if (tickCount > 60 && (SplashCanvas.getMessage(splash).length() == 0
        || SplashCanvas.getScrollOffset(splash) > // MEGÁLLÍTJUK
            SplashCanvas.getMessageWidth(splash) + 4 * SplashCanvas.getScrollStep(splash)
        ||  SplashCanvas.getInputCount(splash) >= 2
        ||  SplashCanvas.getMessageWidth(splash) <= splash.getWidth())) {
            // Cancelling the timer stops further runs before the screen changes.
            SplashCanvas.getTimer(splash).cancel();
            Vector tempItems;
            // When there are temporary items, they are shown first. Their OK command then calls
            // continueOrExit.
            if ((tempItems = MapRegistry.getTempItems()).size() > 0) {
                // Display the list.
                AcuMapMIDlet.getInstance().getDisplay().setCurrent(
                        new TempMapsForm(splash, tempItems));
            } else {
                splash.continueOrExit();
            }
        } else if (tickCount > 30 && SplashCanvas.getMessageWidth(splash) > splash.getWidth()) {
            SplashCanvas.advanceScroll(splash, SplashCanvas.getScrollStep(splash)); // GÖRGET
            splash.repaint();
        }
    }
}
