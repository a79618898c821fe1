/*
 * Runs on a timer for one MapCanvas and does work only while that canvas is on screen. It restores
 * the stored title once the temporary title's deadline has passed. Unless the canvas is in pan
 * mode, it moves the view centre toward the selected place in eased, clamped steps and repaints.
 * The canvas fixes the deadline when it paints, and this task clears it after use.
 */
package hu.jalbetec.acumap;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public final class MapRefreshTask extends TimerTask {

    private final MapCanvas canvas;

    public MapRefreshTask(MapCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        Display display = AcuMapMIDlet.getInstance().getDisplay();
        // Skips all work while another screen, such as a form or alert, is shown.
        if (canvas != null && display.getCurrent() == canvas) {
            // A deadline of zero or less means none is pending; negative values wait for the
            // canvas to turn them into a time during paint.
            if (MapCanvas.getTitleRestoreTime(canvas) > 0
                    && MapCanvas.getTitleRestoreTime(canvas) < System.currentTimeMillis()) {
                canvas.setTitle(MapCanvas.getMapTitle(canvas));
                MapCanvas.resetTitleRestoreTime(canvas, 0);
            }

            AcuMap selectedMap;
            MapView view;
            MapPlace selectedPoint;
            if ((selectedMap = MapRegistry.getInstance().getSelectedMap()) != null) {
                if ((view = selectedMap.getCurrentView()) != null) {
                    if ((selectedPoint = view.getSelectedPoint()) != null) {
                        view.refresh();
                        // Re-centres only when the selection is off-centre and the user is not
                        // panning by hand, so the view does not fight a drag.
                        if (!canvas.isPanMode()
                        && ((view.getCenterX() - selectedPoint.getPosX()) != 0
                        || (view.getCenterY() - selectedPoint.getPosY()) != 0)) {
                            // Offsets larger than 2 in either direction are halved, so each tick
                            // covers half the remaining distance; offsets of 1 or 2 are moved in
                            // full.
                            int panX = selectedPoint.getPosX() - view.getCenterX();
                            int panY = selectedPoint.getPosY() - view.getCenterY();
                            if (panX > 2) {
                                panX /= 2;
                            }
                            if (panX < -2) {
                                panX /= 2;
                            }
                            if (panY > 2) {
                                panY /= 2;
                            }
                            if (panY < -2) {
                                panY /= 2;
                            }
                            // Caps each step at a sixth of width plus height. On 240x320 that is
                            // 93: an offset of 100 first halves to 50, while 300 halves to 150 and
                            // is then cut to 93.
                            int maxStep = (canvas.getHeight() + canvas.getWidth()) / 6;
                            if (panX > maxStep) {
                                panX = maxStep;
                            }
                            if (panX < -maxStep) {
                                panX = -maxStep;
                            }
                            if (panY > maxStep) {
                                panY = maxStep;
                            }
                            if (panY < -maxStep) {
                                panY = -maxStep;
                            }
                            view.panBy(panX, panY);
                            canvas.repaint();
                        }
                    }
                }
            }
        }
    }
}
