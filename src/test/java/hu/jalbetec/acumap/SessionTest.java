/*
 * Covers the start agreement, the state kept across starts, and pause and resume. The exit test
 * runs MicroEmulator with file record stores under a temporary user.home. The second start of the
 * same Phone therefore reads what the first one saved.
 */
package hu.jalbetec.acumap;

import static hu.jalbetec.acumap.Phone.*;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The agreement, the saved state, pause and resume. */
public class SessionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decliningTheAgreementEndsTheProgram() throws Exception {
        new Phone(folder.getRoot()).maps("test.map", map("Teszt", licence("Kiss Péter"))).start();
        command("Visszautasítom");
        waitFor(d -> ended());
    }

    @Test
    public void exitSavesTheAgreementAndTheChosenMapForTheNextStart() throws Exception {
        // The file record stores are written under this folder, in .microemulator, which the test
        // checks at the end.
        System.setProperty("user.home", folder.getRoot().getPath());
        Phone phone = new Phone(folder.getRoot()).maps("a.map", map("Első", licence("Kiss Péter")),
                "b.map", map("Második", licence("Nagy Éva")).replace("Elöl", "Oldal")).start("--rms", "file");
        command("Elfogadom");
        command("Menü");
        choose("Térkép");
        choose("Második");
        command("Ok");
        command("Kilépés");
        waitFor(d -> ended());
        // No Elfogadom follows: the saved acceptance must skip the agreement, or waiting for Oldal
        // fails.
        phone.start("--rms", "file");
        waitFor("Oldal");
        // With no Bluetooth address saved, the start still closed the record store.
        RecordStore.deleteRecordStore("AcuMap");
        assertTrue(new File(folder.getRoot(), ".microemulator").isDirectory());
    }

    @Test
    public void afterPauseAndResumeTheMapIsShownAndRefreshedAgain() throws Exception {
        openMap(folder.getRoot());
        keys(RIGHT);
        waitFor("Béta pont");
        // Pauses and resumes through MIDletAccess, as the phone does.
        access().pauseApp();
        access().startApp();
        waitFor("Elöl");
        // After resuming, the view name shows first, then the point selected before the pause.
        waitFor("Béta pont");
    }
}
