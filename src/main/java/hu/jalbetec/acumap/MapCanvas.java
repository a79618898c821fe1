/*
 * Shows the selected map view on a GameCanvas and turns key presses, touch gestures, on-screen
 * buttons and menu choices into zooming, panning, stepping between places and opening detail,
 * search, license and help screens. Map state is read through the MapRegistry singleton on each
 * use. The rendered map image is cached in mapImage and set to null whenever the view or zoom
 * changes, so the next paint rebuilds it. In pan mode, directions scroll the map; otherwise they
 * move the selection to a neighbour place, which MapRefreshTask then eases into the centre.
 * Temporary titles come from setMapTitle, and the refresh task restores the stored title once the
 * deadline fixed in paint has passed.
 */
package hu.jalbetec.acumap;

import java.util.Date;
import java.util.Enumeration;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MapCanvas extends GameCanvas implements MenuListener,
        CommandListener {

    private MapRefreshTask refreshTask = null;

    /**
     * Key-state bits that must be pressed in this order, each within 500 ms of the previous match,
     * to show the information alert in keyPressed.
     */
    private static int[] cheatKeys = {
        GameCanvas.DOWN_PRESSED, GameCanvas.DOWN_PRESSED,
        GameCanvas.UP_PRESSED, GameCanvas.UP_PRESSED,
        GameCanvas.LEFT_PRESSED, GameCanvas.LEFT_PRESSED,
        GameCanvas.RIGHT_PRESSED, GameCanvas.RIGHT_PRESSED};
    private long lastKeyTime = 0;
    private int keySequenceIndex = 0;

    private MapRegistry appModel = MapRegistry.getInstance();
    /**
     * When true, directions scroll the map by a quarter screen; when false, they jump to the
     * neighbouring place. A touch drag switches it on, and selecting a place switches it off.
     */
    private boolean panMode = false;
    private Command exitCommand = new Command("Kilépés", Command.EXIT, 1), 
            menuCommand = new Command("Menü", Command.SCREEN, 2);
    private boolean pointerSupported = false;
    private MapButton focusedButton = null, pressedButton = null;
    /**
     * True when the shorter screen side is under 350 pixels, which selects the smaller button
     * images.
     */
    private boolean smallButtons = true;
    /**
     * Time and position of the previous pointer release, used to detect a quick second tap.
     */
    private long lastReleaseTime = 0;
    private Command zoomInCommand = new Command("Nagyítás", Command.SCREEN, 1), 
            zoomOutCommand = new Command("Kicsinyítés", Command.SCREEN, 1);
    private Command searchCommand = new Command("Keresés", Command.SCREEN, 1), 
            viewCommand = new Command("Nézet", Command.SCREEN, 1);
    /**
     * The press start is used to tell a tap from a drag; lastX and lastY hold the previous drag
     * point, so each drag event pans only by the change since the last one.
     */
    private int pressStartX = 0, pressStartY = 0, lastX = 0, lastY = 0, 
            releaseX = 0, releaseY = 0;
    /**
     * Row 0 is the main menu, whose indices menuSelected maps to actions; rows 1 and 2 are the
     * zoom and navigation submenus.
     */
    private String[][] menuItems = {
        {"Részletek", "Licenc", "Térkép", "Nézet", "Nagyítás", "Navigálás",
            "Súgó"},
        {"Nagyítás", "Kicsinyítés"},
        {"Keresés", "Következő pont", "Előző pont"}
    };
    private MenuScreen mainMenu, subMenu;
    /**
     * Which submenu is open: 1 zoom, 2 navigation, 3 the view list of the selected map, 4 the map
     * list; 0 is the main menu.
     */
    private int menuState;
    private Vector buttons = new Vector();

    /**
     * Creates the map canvas.
     * It also sets the title and adds the commands.
     */
    public MapCanvas() {
        // Passing false keeps normal key events, so keyPressed is still called alongside
        // getKeyStates.
        super(false);
        setFullScreenMode(false);
        MapView mv = appModel.getSelectedMap().getCurrentView();
        setMapTitle(mv.getName(), 2000);
        // Stores the selected place's name as the title to restore after the temporary map-name
        // title expires.
        title = mv.getSelectedPoint().getPlace().getName();

        pointerSupported = hasPointerEvents();
        addCommand(exitCommand);
        addCommand(menuCommand);
        setCommandListener(this);
        if (pointerSupported) {
            // For example, a 240x320 screen gives 240, which is under 350, so the images with the
            // _48 suffix are loaded.
            smallButtons = Math.min(getHeight(), getWidth()) < 350;
            String buttonExt = smallButtons ? "_48.png" : ".png";

            // Zoom buttons are stacked in the left column at x = 0; each button's y is the
            // previous button's height plus a 4-pixel gap.
            MapButton mb = new MapButton("/hu/jalbetec/acumap/ButtonZoomIn" + buttonExt);
            int buttonY = 0;
            mb.setX(0);
            mb.setY(buttonY);
            mb.setCommand(zoomInCommand);
            buttons.addElement(mb);

            mb = new MapButton("/hu/jalbetec/acumap/ButtonZoomOut" + buttonExt);
            buttonY += mb.getHeight() + 4;
            mb.setX(0);
            mb.setY(buttonY);
            mb.setCommand(zoomOutCommand);
            buttons.addElement(mb);

            // Search and view buttons form a right-aligned column; sizeChanged relies on their x
            // being above zero to move them when the width changes.
            mb = new MapButton("/hu/jalbetec/acumap/ButtonSearch" + buttonExt);
            buttonY = 0;
            mb.setX(getWidth() - mb.getWidth());
            mb.setY(buttonY);
            mb.setCommand(searchCommand);
            buttons.addElement(mb);

            mb = new MapButton("/hu/jalbetec/acumap/ButtonView" + buttonExt);
            buttonY += mb.getHeight() + 4;
            mb.setX(getWidth() - mb.getWidth());
            mb.setY(buttonY);
            mb.setCommand(viewCommand);
            buttons.addElement(mb);
        }
    }

    /**
     * Advances to the next view of the selected map, then selects that view's stored point and
     * drops the cached image so paint redraws it at the new view.
     */
    private void showNextView() {
        MapView current = appModel.getSelectedMap().nextView();
        showLocation(current.getSelectedPoint());
        setMapTitle(current.getName(), 2000);
        mapImage = null;
        repaint();
    }

    /**
     * Selects the given place, switches to its map view if needed and repaints this view.
     *
     * @param place    the place to be displayed
     * @return    <code>true</code> if the place exists, <code> false</code> otherwise
     */
    public final boolean showLocation(MapPlace place) {
        boolean result = place != null;
        if (result) {
            AcuMap selected = appModel.getSelectedMap();
            MapView targetMap = place.getMap();
            // Switching views needs the map-name title shown briefly and a fresh image. In the
            // same view, only the selection and the title change, and the refresh task pans
            // smoothly toward the new point.
            if (targetMap != selected.getCurrentView()) {
                selected.selectView(targetMap);
                setMapTitle(targetMap.getName(), 2000);
                mapImage = null;
                targetMap.setSelectedPoint(place);
                title = place.getPlace().getName();
                panMode = false;
            } else {
                targetMap.setSelectedPoint(place);
                title = place.getPlace().getName();
                setTitle(title);
                panMode = false;
            }
            repaint();
        } else {
            // A missing place, such as no neighbour in that direction, is signalled by vibration
            // instead of a change.
            AcuMapMIDlet.getInstance().vibrate();
        }
        return result;
    }

    private static void showDetails(MapPlace place) {
        PointDetailForm form = PointDetailForm.getInstance();
        form.showViewPoint(place);
        AcuMapMIDlet.getInstance().getDisplay().setCurrent(form);
    }

    private void zoomIn(MapView mv) {
        // zoomIn reports false at the zoom limit; the image is only invalidated when the zoom
        // actually changed.
        if (mv.zoomIn()) {
            mapImage = null;
            repaint();
        } else {
            AcuMapMIDlet.getInstance().vibrate();
        }
    }

    private void zoomOut(MapView mv) {
        if (mv.zoomOut()) {
            mapImage = null;
            repaint();
        } else {
            AcuMapMIDlet.getInstance().vibrate();
        }
    }

    private void panUp(MapView mv, MapPlace mapPlace) {
        if (panMode) {
            // A quarter of the screen per press, for example 80 pixels on a 320-pixel-high canvas;
            // negative y scrolls up.
            mv.panByScreen(0, -getHeight() / 4);
            repaint();
        } else if (mapPlace != null) {
            // Moves the selection to the neighbour stored for this direction; showLocation
            // vibrates when there is none.
            showLocation(mapPlace.getNeighbour(UP_PRESSED));
        }
    }

    private void panDown(MapView mv, MapPlace mapPlace) {
        if (panMode) {
            mv.panByScreen(0, getHeight() / 4);
            repaint();
        } else if (mapPlace != null) {
            showLocation(mapPlace.getNeighbour(DOWN_PRESSED));
        }
    }

    private void panLeft(MapView mv, MapPlace mapPlace) {
        if (panMode) {
            mv.panByScreen(-getWidth() / 4, 0);
            repaint();
        } else if (mapPlace != null) {
            showLocation(mapPlace.getNeighbour(LEFT_PRESSED));
        }
    }

    private void panRight(MapView mv, MapPlace mapPlace) {
        if (panMode) {
            mv.panByScreen(getWidth() / 4, 0);
            repaint();
        } else if (mapPlace != null) {
            showLocation(mapPlace.getNeighbour(RIGHT_PRESSED));
        }
    }

    protected final void keyPressed(int keyCode) {
        int keyStates = getKeyStates();
        long now = System.currentTimeMillis();

        // cheat code check
        boolean cheatSuccess = false;
        // A pause of more than 500 ms in a started sequence resets it, and that key is not counted
        // as the first of a new one. Otherwise the key matches when its expected bit is set in the
        // latched key states. The index is reset when it reaches the end, so it never runs past
        // the array.
        if ((now - lastKeyTime > 500) && (keySequenceIndex != 0)) {
            keySequenceIndex = 0;
        } else if ((cheatKeys[keySequenceIndex] & keyStates) == cheatKeys[keySequenceIndex]) {
            keySequenceIndex++;
            lastKeyTime = now;
        } else {
            keySequenceIndex = 0;
        }
        if (keySequenceIndex == cheatKeys.length) {
            keySequenceIndex = 0;
            cheatSuccess = true;
            // Shows an alert with memory figures, install time and a hardware id until it is
            // dismissed, then returns to this canvas; the key that completed the sequence is not
            // handled further.
            AcuMapMIDlet midlet = AcuMapMIDlet.getInstance();
            String company = "EXAM" + "PLE";
            Alert alert = new Alert(company);
            alert.setString("Ez az alkalmazás a " + company
                    + " Kft. kizárólagos szellemi tulajdonát képezi.\n"
                    + "Az alkalmazás jogosulatlan felhasználása, módosítása büntetőjogi következményekkel jár.\n"
                    + "\nÖsszes memória: " + Runtime.getRuntime().totalMemory()
                    + "\n" + "Szabad memória: " + Runtime.getRuntime().freeMemory()
                    + "\n" + "Telepítés időpontja: "
                    + new Date(midlet.getDateMillis()).toString() + "\n"
                    + "Hardver azonosító: " + midlet.getBluetoothAddress2());
            alert.setTimeout(Alert.FOREVER);
            midlet.getDisplay().setCurrent(alert, this);
        }

        if (cheatSuccess) return;

        // numeric keys
        try {
            // A null anywhere in the chain from registry to selected point ends handling of this
            // key; the exception is only printed.
            MapView mv = appModel.getSelectedMap().getCurrentView();
            MapPlace mapPlace = mv.getSelectedPoint();

            switch (keyCode) {
                case KEY_NUM1:  //Numeric ONE
                    zoomIn(mv); break;
                case KEY_NUM7:  //Numeric SEVEN
                    zoomOut(mv); break;
                case KEY_NUM2:  //Numeric TWO
                    panUp(mv, mapPlace); break;
                case KEY_NUM8:  //Numeric EIGHT
                    panDown(mv, mapPlace); break;
                case KEY_NUM4:  //Numeric FOUR
                    panLeft(mv, mapPlace); break;
                case KEY_NUM6:  //Numeric SIX
                    panRight(mv, mapPlace); break;
                case KEY_NUM9:  //Numeric NINE
                    showNextView(); break;
                case KEY_NUM5:  //Numeric FIVE
                    showDetails(mapPlace); break;
                case KEY_NUM0:  //Numeric ZERO
                    // Toggles between scrolling the map and stepping between places for the
                    // direction keys.
                    panMode = !panMode; break;
                case KEY_NUM3:  //Numeric THREE
                    MapSearchForm.show(this); break;
                case KEY_STAR:  //asterisk, STAR
                    setMapTitle(mv.getName(), 2000); break;
                // Keys without a numeric binding fall back to their game action, so devices
                // without a keypad get the same functions.
                default: {
                    int action = getGameAction(keyCode);
                    switch (action) {
                        case UP:  //UP
                            panUp(mv, mapPlace); break;
                        case DOWN:  //DOWN
                            panDown(mv, mapPlace); break;
                        case FIRE:  //FIRE
                            showDetails(mapPlace); break;
                        case LEFT:  //LEFT
                            panLeft(mv, mapPlace); break;
                        case RIGHT:  //RIGHT
                            panRight(mv, mapPlace); break;
                        case GAME_B:  //GAME_B
                            zoomOut(mv); break;
                        case GAME_A:  //GAME_A
                            zoomIn(mv); break;
                        case GAME_D:  //GAME_D
                            showNextView(); break;
                        case GAME_C:  //GAME_C
                            MapSearchForm.show(this); break;
                        default:
                            System.out.println("Key: " + getKeyName(keyCode) + " (" + keyCode + ") Action: " + action);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the system to indicate that a command has been invoked on a
     * particular displayable.
     *
     * @param command the <code>Command</code> that was invoked
     * @param displayable the <code>Displayable</code> on which the command was
     *  invoked
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Only commands on this canvas are handled; MenuScreen reports choices through
        // menuSelected.
        if (displayable.equals(this)) {
            if (command == exitCommand) {
                try {
                    AcuMapMIDlet.getInstance().destroyApp(true);
                } catch (MIDletStateChangeException exception) {
                    // Just exit without message
                   System.exit(0);
                }
            } else if (command == menuCommand) {
                menuState = 0;
                // The main menu always starts from row 0, with this canvas as its listener.
                mainMenu = new MenuScreen(menuItems[menuState], this);
            }
        }
    }

    private void updateFocusedButton(int x, int y) {
        Enumeration en = buttons.elements();
        MapButton hit = null;
        while (en.hasMoreElements()) {
            // Checks every button with no early exit, so when buttons overlap the last one in the
            // list wins.
            MapButton mb = (MapButton) en.nextElement();
            if (mb.hitTest(x, y)) {
                hit = mb;
            }
        }
        // Repaints only when the focus changes, so drags that stay over the same area do not
        // redraw.
        if (hit != focusedButton) {
            focusedButton = hit;
            repaint();
        }
    }

    /**
     * Squared Euclidean distance, compared with squared thresholds to avoid a square root.
     */
    private static int squaredDistance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return dx * dx + dy * dy;
    }

    protected final void pointerPressed(int x, int y) {
        updateFocusedButton(x, y);
        pressedButton = focusedButton;
        lastX = x; pressStartX = x; lastY = y; pressStartY = y;
        MapView mv;
        if (focusedButton != null) {
            // Pressing the view button shows the current view's name at once, before release
            // switches views.
            if (focusedButton.getCommand() == viewCommand) {
                mv = appModel.getSelectedMap().getCurrentView();
                if (mv != null) {
                    setMapTitle(mv.getName(), 2000);
                }
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
        // Records whether the drag started over a button; panning happens only if both the start
        // and the current point are off buttons.
        int onButton = focusedButton == null ? 0 : 1;
        updateFocusedButton(x, y);
        if (onButton == 0 && focusedButton == null) {
            try {
                MapView mv = appModel.getSelectedMap().getCurrentView();
                if (mv != null) {
                    panMode = true;
                    // Pans by the movement since the previous drag event, in the opposite
                    // direction, so the map follows the finger, and it enters pan mode so the
                    // refresh task stops re-centring.
                    mv.panByScreen(lastX - x, lastY - y);
                    repaint();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        lastX = x; lastY = y;
    }

    protected final void pointerReleased(int x, int y) {
        long now = System.currentTimeMillis();
        // A button command runs only when the same button was pressed and released, and the
        // release point is still on it.
        if (focusedButton != null && focusedButton == pressedButton) {
            if (focusedButton.hitTest(x, y)) {
                try {
                    MapView mv = appModel.getSelectedMap().getCurrentView();
                    Command command = focusedButton.getCommand();
                    if (command == zoomInCommand) {
                        zoomIn(mv);
                    } else if (command == zoomOutCommand) {
                        zoomOut(mv);
                    } else if (command == searchCommand) {
                        MapSearchForm.show(this);
                    } else if (command == viewCommand) {
                        showNextView();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A release counts as a tap when it lies within a tenth of the shorter side from the
            // press point; on 240x320 that is 24 pixels, compared as 576 squared.
            int canvasWidth = getWidth(), canvasHeight = getHeight();
            int closeDistance = Math.min(canvasWidth, canvasHeight) / 10;
            int closeDistanceSq = closeDistance * closeDistance;

            // a tap selects the place under it; a quick second tap opens its details
            if (squaredDistance(pressStartX, pressStartY, x, y)
                    < closeDistanceSq) {
                MapView mv = appModel.getSelectedMap().getCurrentView();
                MapPlace mp;
                // A second tap within 300 ms near the previous release opens the selected place's
                // details. Otherwise, a tap on another place selects it, and a tap on the already
                // selected place opens its details.
                if (((now - lastReleaseTime) < 300)
                        && (squaredDistance(releaseX, releaseY, x, y) < closeDistanceSq)) {
                    mp = mv.getSelectedPoint();
                    showDetails(mp);
                } else {
                    mp = mv.findPointAt(x, y);
                    if (mp != mv.getSelectedPoint()) {
                        showLocation(mp);
                    } else {
                        showDetails(mp);
                    }
                }
            }
        }
        // Passes a point outside the canvas to drop button focus once the gesture ends.
        updateFocusedButton(-1, -1);
        // Stored after handling so the next release can compare against this one for a double tap.
        releaseX = x;
        releaseY = y;
        lastReleaseTime = now;
    }

    protected final void sizeChanged(int width, int height) {
        if (pointerSupported) {
            Enumeration en = buttons.elements();
            while (en.hasMoreElements()) {
                MapButton mb = (MapButton) en.nextElement();
                // Only the right-hand column has x above zero; those buttons are re-anchored to
                // the new width, while the left column stays at 0.
                if (mb.getX() > 0) {
                    mb.setX(width - mb.getWidth());
                }
            }
        }
    }

    private Image mapImage = null;
    public final void paint(Graphics g) {
        MapView mv = appModel.getSelectedMap().getCurrentView();
        // The image is rebuilt only after something set mapImage to null. On running out of
        // memory, it vibrates, zooms out one step and retries once; a second failure is not
        // caught.
        if (mapImage == null) {
            try {
                mapImage = mv.createMapImage();
            } catch (OutOfMemoryError e) {
                AcuMapMIDlet.getInstance().vibrate();
                mv.zoomOut();
                mapImage = mv.createMapImage();
            }
        }
        mv.paint(g, mapImage);
        if (pointerSupported) {
            Enumeration en = buttons.elements();
            while (en.hasMoreElements()) {
                MapButton mb = (MapButton) en.nextElement();
                mb.draw(g);
            }
        }

        // setMapTitle stores a negative duration; the first paint afterwards turns it into an
        // absolute deadline. For example, -2000 becomes now + 2000, after which MapRefreshTask
        // restores the title.
        if (titleRestoreTime < 0) {
            titleRestoreTime = System.currentTimeMillis() - titleRestoreTime;
        }
    }

    private String title = "AcuMap";
    private long titleRestoreTime = 0;

    /**
     * Shows a temporary title and arms the restore timer.
     */
    private void setMapTitle(String title, long duration) {
        String oldTitle = getTitle();
        if (oldTitle != null && !oldTitle.equals(title)) {
            this.title = oldTitle;
        }
        if ((oldTitle == null) && (title != null)) {
            this.title = oldTitle;
        }
        setTitle(title);
        titleRestoreTime = -duration;
    }

    public final boolean isPanMode() {
        return panMode;
    }

    /**
     * Creates one task per canvas on first use and returns the same instance afterwards.
     */
    public final TimerTask getRefreshTask() {
        if (refreshTask == null) {
            refreshTask = new MapRefreshTask(this);
        }
        return refreshTask;
    }

    public final void menuSelected(MenuScreen menu, int index) {
        MapPlace mp = null;
        MapView mv;
        mv = appModel.getSelectedMap().getCurrentView();
        if (mv != null) {
            mp = mv.getSelectedPoint();
        }

        // Choices are routed by which menu sent them: main-menu indices follow row 0 of menuItems,
        // and submenu indices are read according to menuState.
        if (menu.equals(mainMenu)) {
            switch (index) {
                case 0:
                    if (mv != null && mp != null) {
                        showDetails(mp);
                    }
                    break;
                case 1:
                    AcuMapMIDlet.getInstance().getDisplay().setCurrent(new LicenseForm(this));
                    break;
                case 2:
                    menuState = 4;
                    // The map list sets menuState to 4 and the view list to 3; the same subMenu
                    // field is reused for every submenu.
                    subMenu = new MenuScreen(appModel.getMapNames(), mainMenu);
                    break;
                case 3:
                    menuState = 3;
                    subMenu = new MenuScreen(appModel.getSelectedMap().getViewNames(), mainMenu);
                    break;
                case 4:
                    menuState = 1;
                    subMenu = new MenuScreen(menuItems[menuState], mainMenu);
                    break;
                case 5:
                    menuState = 2;
                    subMenu = new MenuScreen(menuItems[menuState], mainMenu);
                    break;
                case 6:
                    AcuMapMIDlet.getInstance().getDisplay().setCurrent(new HelpScreen());
                    break;
                default:
            }
        } else if (menu.equals(subMenu)) {
            switch (menuState) {
                case 1:
                    switch (index) {
                        case 0:
                            // Shows the canvas again before zooming so the map is visible when the
                            // change is made.
                            show();
                            zoomIn(mv);
                            break;
                        case 1:
                            show();
                            zoomOut(mv);
                            break;
                        default:
                    }
                    break;
                case 2:
                    switch (index) {
                        case 0:
                            MapSearchForm.show(this);
                            break;
                        case 1:
                            show();
                            mp = mv.getSelectedPoint();
                            // Steps to the next or previous place in the map's point order that
                            // exists in this view; showLocation vibrates when none is found.
                            showLocation(mp.nextPlace());
                            break;
                        case 2:
                            show();
                            mp = mv.getSelectedPoint();
                            showLocation(mp.previousPlace());
                            break;
                        default:
                    }
                    break;
                case 3:
                    // Here the index is a position in the view-name list, so it selects the view
                    // directly.
                    appModel.getSelectedMap().selectView(index);
                    mv = appModel.getSelectedMap().getCurrentView();
                    if (mv != null) {
                        setMapTitle(mv.getName(), 2000);
                        mp = mv.getSelectedPoint();
                        if (mp != null) {
                            // Resets the restore title and pan mode so the new view starts centred
                            // on its stored point.
                            title = mp.getPlace().getName();
                            panMode = false;
                            mapImage = null;
                            repaint();
                        }
                    }
                    show();
                    break;
                case 4:
                    // Selects the map by its list index, drops the cached image when a selected
                    // point exists, and then passes control to the map info display.
                    appModel.selectIndex(index);
                    mv = appModel.getSelectedMap().getCurrentView();
                    if (mv != null) {
                        mp = mv.getSelectedPoint();
                    }
                    if (mv != null && mp != null) {
                        mapImage = null;
                    }
                    appModel.showMapInfo(index);
                    break;
                default:
            }
        }
    }

    public final void show() {
        Display.getDisplay(AcuMapMIDlet.getInstance()).setCurrent(this);
    }

    /**
     * Static accessors that let MapRefreshTask read and reset the title state.
     */
    static long getTitleRestoreTime(MapCanvas canvas) {
        return canvas.titleRestoreTime;
    }

    static String getMapTitle(MapCanvas canvas) {
        return canvas.title;
    }

    static long resetTitleRestoreTime(MapCanvas canvas, long i) {
        canvas.titleRestoreTime = 0;
        return 0;
    }
}
