/*
 * Tests the point details form and the search form by driving the running program through Phone's
 * helpers. Each test opens the one-map fixture and reaches the details with FIRE or the search
 * with key '3'. It then acts on items by their text and waits for the screen that should follow.
 * Details forms are matched by title, and search results by the whole described screen. The << and
 * >> steps follow the fixture's point order: Alfa, Béta, Gamma, Delta.
 */
package hu.jalbetec.acumap;

import static hu.jalbetec.acumap.Phone.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A point's details and the search. */
public class DetailsSearchTest {

    /**
     * Gives each test a fresh directory for the maps, which Phone puts on the program's class
     * path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Displayable details(String title) {
        return waitFor(d -> d instanceof Form && title.equals(d.getTitle()));
    }

    /** Types the text into the search field, as the phone tells the form of each change. */
    private static Displayable search(String text, String results) {
        // The text field must be the form's first item, or the cast fails.
        TextField field = (TextField) ((Form) waitFor("Keresés")).get(0);
        field.setString(text);
        // setString alone does not reach the form's ItemStateListener, so without this call the
        // result list would not refresh.
        field.notifyStateChanged();
        // Each listed name adds a "|" and the name to results, so "alfa" expects
        // "Keresés|Keresendő|Alfa pont|Béta pont".
        return waitFor(d -> describe(d).equals("Keresés|Keresendő" + results));
    }

    @Test
    public void detailsShowThePointAndVisszaShowsTheSteppedToPointInAViewThatHoldsIt() throws Exception {
        openMap(folder.getRoot());
        keys(FIRE);
        // The form is described as its title, then its items: the two step buttons around
        // "keresés", then one text holding the name and description.
        assertEquals("Alfa pont|<<|keresés|>>|\nAlfa pont\nElső leírás, a béta felett", describe(details("Alfa pont")));
        activate(">>");
        activate(">>");
        activate(">>");
        details("Delta");
        command("Vissza");
        // Vissza switches to Hátul, the view that holds Delta, and only then shows the point's
        // name as the title.
        waitFor("Hátul");
        waitFor("Delta");
    }

    @Test
    public void stepsFollowThePointOrderAndStopAtItsEnds() throws Exception {
        openMap(folder.getRoot());
        keys(FIRE);
        activate("<<");
        // Gives a wrong step time to show before checking that the details stayed on the first
        // point.
        pause(300);
        details("Alfa pont");
        activate(">>");
        details("Béta pont");
        activate(">>");
        details("Gamma");
        activate(">>");
        details("Delta");
        activate(">>");
        pause(300);
        details("Delta");
        activate("<<");
        details("Gamma");
    }

    @Test
    public void searchListsTheMatchingPointsAndChoosingOneSelectsIt() throws Exception {
        openMap(folder.getRoot());
        keys('3');
        // Béta is matched through its description "Az alfa mellett" and listed after the name
        // match.
        search("alfa", "|Alfa pont|Béta pont");
        activate("Béta pont");
        waitFor(d -> d instanceof Canvas && "Béta pont".equals(d.getTitle()));
    }

    @Test
    public void searchIgnoresCaseAndAccentsAndOrdersByWhereTheTextStands() throws Exception {
        openMap(folder.getRoot());
        keys('3');
        search("BÉTA", "|Béta pont|Alfa pont");
        // "izulet" matches Gamma's description "Ízület alatt" only once case and accents are
        // ignored.
        search("izulet", "|Gamma");
    }

    @Test
    public void aSearchFromTheDetailsReturnsToThemWithTheChosenPointSelected() throws Exception {
        openMap(folder.getRoot());
        keys(FIRE);
        activate("keresés");
        search("gamma", "|Gamma");
        activate("Gamma");
        details("Gamma");
        command("Vissza");
        // Requiring a Canvas tells the map apart from the details form, which carries the same
        // title.
        waitFor(d -> d instanceof Canvas && "Gamma".equals(d.getTitle()));
    }
}
