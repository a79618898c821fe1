package hu.jalbetec.acumap;

import static hu.jalbetec.acumap.Phone.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 3, 12 and 14: the agreement, the saved state, pause and resume. */
public class SessionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void afterPauseAndResumeTheMapIsShownAndRefreshedAgain() throws Exception {
        openMap(folder.getRoot());
        keys(RIGHT);
        waitFor("Béta pont");
        access().pauseApp();
        access().startApp();
        waitFor("Elöl");
        waitFor("Béta pont");
    }
}
