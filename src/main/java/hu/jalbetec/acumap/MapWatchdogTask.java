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
    private final SplashCanvas mapView;
    
    /**
     * A térképnézetet figyelő feladat konstruktora.
     * @param  mapView   Az általunk kezelt térkép objektum.
     */
    MapWatchdogTask(SplashCanvas mapView) {
        this.mapView = mapView;
        tickCount = 0;
    }
    
    /**
     * A feladat végrehajtása.
     */
    public final void run() {
        if (SplashCanvas.isPainted(mapView)) { // A képernyőt már kirajzoltuk...
            tickCount++; // és eggyel többször csináltuk.
        }
        if (tickCount > 60 && (SplashCanvas.getMessage(mapView).length() == 0
        || SplashCanvas.getScrollOffset(mapView) > // MEGÁLLÍTJUK
            SplashCanvas.getMessageWidth(mapView) + 4 * SplashCanvas.getScrollStep(mapView)
        ||  SplashCanvas.getInputCount(mapView) >= 2
        ||  SplashCanvas.getMessageWidth(mapView) <= mapView.getWidth())) {
            SplashCanvas.getTimer(mapView).cancel();
            Vector tempItems;
            if ((tempItems = MapRegistry.getTempItems()).size() > 0) {
                // Display the list.
                AcuMapMIDlet.getInstance().getDisplay().setCurrent(
                        new TempMapsForm(mapView, tempItems));
            } else {
                mapView.continueOrExit();
            }
        } else if (tickCount > 30 && SplashCanvas.getMessageWidth(mapView) > mapView.getWidth()) {
            SplashCanvas.advanceScroll(mapView, SplashCanvas.getScrollStep(mapView)); // GÖRGET
            mapView.repaint();
        }
    }
}
