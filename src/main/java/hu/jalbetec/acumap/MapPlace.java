package hu.jalbetec.acumap;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Represent a specific place on a map.
 *
 */
public final class MapPlace {

    private MapView map;
    private PointId place;
    private int posX, posY;
    private PointId left, right, up, down;

    /**
     * Creates this place object from the specified map, map view and config.
     *
     * @param map      the AcuMap object holding the points by name
     * @param mapView  the MapView object containing this object
     * @param config   config line that describes this object
     */
    public MapPlace(AcuMap map, MapView mapView, Hashtable config) {
        // This field holds the MapView that contains the place, not the AcuMap.
        this.map = mapView;

        // Config keys: P is this place's id, X and Y its pixel position, and L, R, U, D the
        // neighbour ids. All are resolved through the AcuMap id table when the place is built.
        String value = ConfigLine.lookup(config, "P").getValue();
        place = (PointId) map.getPointsById().get(value);

        posX = ConfigLine.lookup(config, "X").getIntValue();
        posY = ConfigLine.lookup(config, "Y").getIntValue();
        value = ConfigLine.lookup(config, "L").getValue();
        left = (PointId) map.getPointsById().get(value);
        value = ConfigLine.lookup(config, "R").getValue();
        right = (PointId) map.getPointsById().get(value);
        value = ConfigLine.lookup(config, "U").getValue();
        up = (PointId) map.getPointsById().get(value);
        value = ConfigLine.lookup(config, "D").getValue();
        down = (PointId) map.getPointsById().get(value);
    }

    /**
     * Gets the point identificator of this place.
     *
     * @return        PointID of this place
     */
    public final PointId getPlace() {
        return place;
    }

    /**
     * Gets the pixel X-coordinate of this place.
     *
     * @return        the pixel X-coordinate of this place
     */
    public final int getPosX() {
        return posX;
    }

    /**
     * Gets the pixel Y-coordinate of this place.
     *
     * @return        the pixel Y-coordinate of this place
     */
    public final int getPosY() {
        return posY;
    }

    /**
     * Gets the MapView object that contains this place
     *
     * @return        the MapView object that contains this place
     */
    public final MapView getMap() {
        return map;
    }

    /**
     * Gets the neighbour place of this place in the specified compass point.
     *
     * @param compassPoint  the direction as a GameCanvas key state bit
     * @return        the MapPlace object located in the specified place
     *                (<code>null</code> if it doesn't exist or cannot be found on
     *                this map)
     */
    public final MapPlace getNeighbour(int compassPoint) {
        PointId neighbour = null;
        // Any value other than the four direction bits leaves neighbour null.
        switch (compassPoint) {
            case GameCanvas.UP_PRESSED:
                neighbour = up;
                break;
            case GameCanvas.DOWN_PRESSED:
                neighbour = down;
                break;
            case GameCanvas.LEFT_PRESSED:
                neighbour = left;
                break;
            case GameCanvas.RIGHT_PRESSED:
                neighbour = right;
                break;
        }
        // The neighbour is looked up in this place's own view, so a neighbour that is only on
        // another view is not returned.
        return map.getPoint(neighbour);
    }

    /**
     * Gets the next place which is the next item of this place in the
     * place vector.
     *
     * @return        the MapPlace located in the next place (<code>null</code>
     *                if it doesnot exist or cannot be found on this map)
     */
    public final MapPlace nextPlace() {
        MapPlace result = null;
        AcuMap mapInfo = MapRegistry.getInstance().getSelectedMap();
        Vector allPoints = mapInfo.getPoints();
        PointId placeId = null;
        // Walks forward through the selected map's point order and skips points that have no place
        // on this view. If this place is not in the list, indexOf gives -1 and the search starts
        // at the first point.
        int i = allPoints.indexOf(place);
        while (result == null && i < allPoints.size() - 1) {
            placeId = (PointId) allPoints.elementAt(++i);
            result = map.getPoint(placeId);
        }

        return result;
    }

    /**
     * Gets the previous place which is the previous item of this place in the
     * place vector.
     *
     * @return        the MapPlace located in the previous place (<code>null</code>
     *                if it doesnot exist or cannot be found on this map)
     */
    public final MapPlace previousPlace() {
        MapPlace result = null;
        AcuMap mapInfo = MapRegistry.getInstance().getSelectedMap();
        Vector allPoints = mapInfo.getPoints();
        PointId placeId = null;
        int i = allPoints.indexOf(place);
        // Mirror of nextPlace: it stops after index 0, so a place missing from the list (-1) finds
        // nothing.
        while (result == null && i > 0) {
            placeId = (PointId) allPoints.elementAt(--i);
            result = map.getPoint(placeId);
        }

        return result;
    }
}
