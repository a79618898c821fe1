/*
 * Exercises the map canvas: keypad numbers and arrows, taps, drags and the on-screen buttons.
 * Results are checked by the canvas title (the view name, then the selected point) and by the
 * marker that Phone.marker reads from the last filled circle. A marker string is "centre x,centre
 * y diameter". In the fixture, Alfa lies at 200,300 of the 400 x 600 Elöl image, Béta at 300,300
 * and Gamma at 200,400, and Delta is alone on Hátul. Pauses before asserting that nothing changed
 * give the program time to react to a key.
 */
package hu.jalbetec.acumap;

import static hu.jalbetec.acumap.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The map view, the keypad and touch. The screen is 176 x 176; the view fits it at 120 wide. */
public class MapScreenTest {

    private static final int ONE = '1', TWO = '2', THREE = '3', FOUR = '4', FIVE = '5', SIX = '6', SEVEN = '7',
            EIGHT = '8', NINE = '9', ZERO = '0', STAR = '*';

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theViewShowsItsNameThenTheSelectedPointMarkedInTheMiddle() throws Exception {
        new Phone(folder.getRoot()).maps("test.map", map("Teszt", licence("Kiss Péter"))).start();
        command("Elfogadom");
        waitFor("Elöl");
        long shown = System.currentTimeMillis();
        waitFor("Alfa pont");
        // The view's name stays as the title for more than 1.5 s before the point's name replaces
        // it.
        assertTrue(System.currentTimeMillis() - shown > 1500);
        // The selected point is marked at the screen's centre, 88,88 of 176 x 176, with diameter 4
        // at the fitting size.
        marker("88,88 4");
    }

    @Test
    public void aPointOnTheMapsEdgeIsMarkedToo() throws Exception {
        new Phone(folder.getRoot()).maps("test.map",
                map("Teszt", licence("Kiss Péter")).replace("P=P1\nX=200", "P=P1\nX=0")).start();
        command("Elfogadom");
        waitFor("Alfa pont");
        // At the fitting width of 120, 200 image units are 200 × 120 / 400 = 60 pixels, so the
        // marker stands at 88 − 60 = 28.
        marker("28,88 4");
    }

    @Test
    public void keysMoveZoomSwitchViewsAndOpenDetailsAndSearch() throws Exception {
        openMap(folder.getRoot());
        keys(ONE);
        marker("88,88 5");
        keys(SEVEN);
        marker("88,88 4");
        keys(SIX);
        waitFor("Béta pont");
        keys(NINE);
        waitFor("Hátul");
        waitFor("Delta");
        // STAR shows the view's name as the title again.
        keys(STAR);
        waitFor("Hátul");
        keys(FIVE);
        // FIVE opens the details: a screen titled Delta that is not the canvas.
        waitFor(d -> "Delta".equals(d.getTitle()) && !(d instanceof Canvas));
        command("Vissza");
        waitFor(d -> d instanceof Canvas);
        keys(THREE);
        waitFor("Keresés");
    }

    @Test
    public void numberKeysAndArrowsGoToTheNamedNeighbourOrStay() throws Exception {
        openMap(folder.getRoot());
        keys(EIGHT);
        waitFor("Gamma");
        // Gamma has only an up neighbour, so 4, 6, left and down leave it selected.
        keys(FOUR, SIX, LEFT, DOWN);
        pause(500);
        assertEquals("Gamma", current().getTitle());
        keys(UP, RIGHT);
        waitFor("Béta pont");
        // From Béta, FOUR goes to its left neighbour Alfa; Alfa has only right and down
        // neighbours, so TWO keeps it.
        keys(FOUR, TWO);
        pause(500);
        assertEquals("Alfa pont", current().getTitle());
    }

    @Test
    public void inManualModeTheKeysAndDraggingPanAndBackInAutomaticTheViewReturnsToThePoint() throws Exception {
        openMap(folder.getRoot());
        keys(ONE, ONE);
        marker("88,88 8");
        // ZERO switches to manual mode; SIX then pans the view, and the marker moves 44 pixels
        // left.
        keys(ZERO, SIX);
        marker("44,88 8");
        assertEquals("Alfa pont", current().getTitle());
        // A 40-pixel upward drag, paused between events so each is handled, moves the marker from
        // y 88 to 48.
        display().pointerPressed(100, 120);
        pause(100);
        display().pointerDragged(100, 80);
        pause(100);
        display().pointerReleased(100, 80);
        marker("44,48 8");
        // Back in automatic mode, the view centres on the selected point again.
        keys(ZERO);
        marker("88,88 8");
    }

    @Test
    public void nineGoesRoundTheViews() throws Exception {
        openMap(folder.getRoot());
        keys(NINE);
        waitFor("Delta");
        keys(NINE);
        waitFor("Elöl");
        waitFor("Alfa pont");
    }

    @Test
    public void zoomStopsAtTheFittingSizeAndAtTheFullSize() throws Exception {
        openMap(folder.getRoot());
        keys(SEVEN);
        marker("88,88 4");
        // Three zoom-ins from the fitting size give a 12-wide marker; the fourth reaches full
        // size, with a 10-wide marker, and a fifth changes nothing.
        keys(ONE, ONE, ONE);
        marker("88,88 12");
        keys(ONE);
        marker("88,88 10");
        keys(ONE);
        marker("88,88 10");
    }

    @Test
    public void aTapSelectsTheNearestPointAndATapOnItOpensItsDetails() throws Exception {
        openMap(folder.getRoot());
        // Béta is drawn near 118,88, so this tap is nearest to it.
        tap(115, 92);
        waitFor("Béta pont");
        // Keeps this tap apart from the first; a quick second tap is tested on its own below.
        pause(400);
        tap(118, 88);
        waitFor(d -> "Béta pont".equals(d.getTitle()) && !(d instanceof Canvas));
    }

    @Test
    public void aQuickSecondTapOpensTheSelectedPointsDetails() throws Exception {
        openMap(folder.getRoot());
        tap(100, 108);
        // This tap lies nearer Alfa (12,10 off) than Gamma (12,20 off), yet as a quick follow-up
        // it opens Gamma's details, the point the first tap selected.
        tap(100, 98);
        waitFor(d -> "Gamma".equals(d.getTitle()) && !(d instanceof Canvas));
    }

    @Test
    public void theScreenButtonsZoomSearchAndSwitchTheView() throws Exception {
        openMap(folder.getRoot());
        // The buttons sit at 20,20 for zoom in, 20,70 for zoom out, 150,70 for view switching and
        // 150,20 for search.
        tap(20, 20);
        marker("88,88 5");
        tap(20, 70);
        marker("88,88 4");
        display().pointerPressed(150, 70);
        display().pointerReleased(100, 150);
        waitFor("Elöl");
        waitFor("Alfa pont");
        tap(150, 70);
        waitFor("Delta");
        tap(150, 20);
        waitFor("Keresés");
    }
}
