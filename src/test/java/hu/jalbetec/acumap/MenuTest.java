/*
 * Walks the menu opened by the Menü command: its entries, the details and licence screens, and the
 * Nézet, Nagyítás and Navigálás sub-lists. It also covers the map info page and the help. Entries
 * and commands are chosen through Phone helpers that wait for a screen offering them. mapShown
 * confirms the return to the canvas with the expected point as its title. Sub-lists keep the
 * "Menü" title, so every expected list string starts with it.
 */
package hu.jalbetec.acumap;

import static hu.jalbetec.acumap.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The menu, the map info and the help. */
public class MenuTest {

    /**
     * The title followed by the seven entries in their shown order.
     */
    private static final String MENU = "Menü|Részletek|Licenc|Térkép|Nézet|Nagyítás|Navigálás|Súgó";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Requiring a Canvas tells the map apart from the details form, which has the same title.
     */
    private static Displayable mapShown(String title) {
        return waitFor(d -> d instanceof Canvas && title.equals(d.getTitle()));
    }

    @Test
    public void theMenuListsItsEntriesAndVisszaReturnsToTheMap() throws Exception {
        openMap(folder.getRoot());
        command("Menü");
        waitFor(d -> describe(d).equals(MENU));
        command("Vissza");
        mapShown("Alfa pont");
    }

    @Test
    public void detailsAndTheAcceptedLicenceOpenFromTheMenu() throws Exception {
        openMap(folder.getRoot());
        command("Menü");
        choose("Részletek");
        waitFor(d -> d instanceof Form && "Alfa pont".equals(d.getTitle()));
        command("Vissza");
        command("Menü");
        choose("Licenc");
        assertTrue(describe(waitFor("Licenc")).startsWith("Licenc|Az AcuMap alkalmazás első indításakor Ön"));
        command("Vissza");
        mapShown("Alfa pont");
    }

    @Test
    public void viewZoomAndNavigationSubListsActOnTheMap() throws Exception {
        openMap(folder.getRoot());
        command("Menü");
        choose("Nézet");
        waitFor(d -> describe(d).equals("Menü|Elöl|Hátul"));
        choose("Hátul");
        // The Hátul view's name is shown first, then its only point, Delta.
        mapShown("Hátul");
        mapShown("Delta");
        command("Menü");
        choose("Nézet");
        choose("Elöl");
        mapShown("Alfa pont");
        command("Menü");
        choose("Nagyítás");
        waitFor(d -> describe(d).equals("Menü|Nagyítás|Kicsinyítés"));
        choose("Nagyítás");
        // One zoom step from the fitting size widens the marker from 4 to 5.
        marker("88,88 5");
        command("Menü");
        choose("Navigálás");
        waitFor(d -> describe(d).equals("Menü|Keresés|Következő pont|Előző pont"));
        choose("Következő pont");
        mapShown("Béta pont");
        command("Menü");
        choose("Navigálás");
        choose("Előző pont");
        mapShown("Alfa pont");
        command("Menü");
        choose("Navigálás");
        // Vissza from the Navigálás sub-list returns to the menu, where the same entry is chosen
        // again.
        command("Vissza");
        choose("Navigálás");
        choose("Keresés");
        waitFor("Keresés");
        command("Vissza");
        mapShown("Alfa pont");
    }

    @Test
    public void mapInfoShowsTheHeaderAndTheLicence() throws Exception {
        // A licence with a future EXPI shows the expiry alert, so Ok comes before Elfogadom.
        new Phone(folder.getRoot()).maps("test.map", map("Teszt", "NAME=Kiss Péter", "PHON=+36 1 234 5678",
                "EMAL=kiss@example.com", "DATE=2025-04-01", "HWID=", "EXPI=2099-12-31")).start();
        command("Ok");
        command("Elfogadom");
        command("Menü");
        choose("Térkép");
        choose("Teszt");
        // The second description line comes from the "=" continuation line, and the licence block
        // is indented by two spaces under "Jogosult felhasználó:".
        assertEquals("Teszt|Teszt\n\nPróba térkép\nmásodik sor\n\nKészítette: Szerző Béla\nVerzió: 1.2\n"
                + "Készült: 2025-03-01\nHonlap: http://maps.example\n\nJogosult felhasználó:\n  Kiss Péter\n"
                + "  +36 1 234 5678\n  kiss@example.com\n  Licenc kiadásának napja: 2025-04-01\n"
                + "  Jogosultság lejáratának napja: 2099-12-31\n", describe(waitFor("Teszt")));
        // Vissza returns to the map list; choosing the map again and confirming with Ok goes back
        // to the map.
        command("Vissza");
        choose("Teszt");
        command("Ok");
        mapShown("Alfa pont");
    }

    @Test
    public void helpShowsTheTouchPartOnATouchScreen() throws Exception {
        openMap(folder.getRoot());
        command("Menü");
        choose("Súgó");
        // On the emulator's screen, the help includes the section on touch functions.
        assertTrue(describe(waitFor("AcuMap Súgó")).contains(" Érintőképernyőn elérhető funkciók:\n"));
        command("Ok");
        mapShown("Alfa pont");
    }
}
