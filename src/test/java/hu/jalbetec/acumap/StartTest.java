/*
 * Checks the splash canvas. With a usable map, it names the licensee and after more than 2.5 s
 * gives way to the licence agreement. With no usable map, it says so and waits for key input.
 */
package hu.jalbetec.acumap;

import static hu.jalbetec.acumap.Phone.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The splash screen loads the catalogue and goes on, or ends with no usable map. */
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void splashShowsTheLicenseeThenTheAgreement() throws Exception {
        new Phone(folder.getRoot()).maps("test.map", map("Teszt", licence("Kiss Péter"))).start();
        waitFor(d -> d instanceof Canvas);
        long shown = System.currentTimeMillis();
        // draw collects every string the canvas paints, including the licensee's name followed by
        // "példánya.".
        assertTrue(draw().text.toString().contains("Kiss Péter példánya."));
        waitFor("Licenc");
        assertTrue(System.currentTimeMillis() - shown > 2500);
    }

    @Test
    public void withNoUsableMapTheSplashSaysSoAndTheProgramEndsAfterTwoKeyEvents() throws Exception {
        // A licence with only a NAME line lacks the phone and date, so the only map is refused.
        new Phone(folder.getRoot()).maps("test.map", map("Teszt", "NAME=Kiss Péter")).start();
        waitFor(d -> d instanceof Canvas);
        assertTrue(draw().text.toString().contains("Nincs használható ponttérkép."));
        // Even after 3.5 s with no input, the program keeps running.
        pause(3500);
        assertFalse(ended());
        // keys sends a press and a release, the two key events that end the program.
        keys(FIRE);
        waitFor(d -> ended());
    }
}
