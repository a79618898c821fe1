/*
 * Checks which maps the licence check keeps, using catalogues whose licence lines differ one field
 * at a time, and checks the about notice. A BlueCove emulator server, started once for the class,
 * supplies the device address that HWID lines are compared with and that the notice ends with.
 * usableMaps accepts the agreement and reads the map list from the menu. Each expected string is
 * therefore the menu title followed by the names that passed. Maps with an EXPI line also appear
 * in an "Ideiglenes ponttérképek" alert, which has to be dismissed first.
 */
package hu.jalbetec.acumap;

import static hu.jalbetec.acumap.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.intel.bluetooth.emu.EmuServer;

/** Which maps the licence checks accept, and the about notice, which shows this device's address. */
public class LicenceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set once by startRadio and read by every test that needs this device's address.
     */
    private static String address;

    /** BlueCove's emulator server stands in for the phone's Bluetooth radio. */
    @BeforeClass
    public static void startRadio() throws Exception {
        // Must be set before the first LocalDevice call, so that BlueCove picks its emulator
        // stack.
        System.setProperty("bluecove.stack", "emulator");
        Thread server = new Thread(() -> {
            try {
                EmuServer.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // A daemon thread does not keep the JVM running after the tests end.
        server.setDaemon(true);
        server.start();
        // Retries every 100 ms until the server answers; the 102nd failure rethrows its exception,
        // after roughly ten seconds.
        for (int i = 0; address == null; i++) {
            try {
                address = LocalDevice.getLocalDevice().getBluetoothAddress();
            } catch (Exception e) {
                if (i > 100) {
                    throw e;
                }
                pause(100);
            }
        }
    }

    private static String[] licence(String licensee, String phone, String date, String device, String expiry) {
        // Empty HWID and EXPI values leave a map open to any device and with no expiry.
        return new String[] {"NAME=" + licensee, "PHON=" + phone, "DATE=" + date, "HWID=" + device, "EXPI=" + expiry};
    }

    /** Accepts the agreement and lists the usable maps, as Menü, Térkép does. */
    private static String usableMaps() {
        command("Elfogadom");
        command("Menü");
        choose("Térkép");
        // A List without the Térkép entry is the map list, not the menu it was opened from.
        return describe(waitFor(d -> d instanceof List && !describe(d).contains("|Térkép")));
    }

    @Test
    public void mapsWithoutLicenseePhoneOrDateAreRefused() throws Exception {
        new Phone(folder.getRoot()).maps(
                "a.map", map("Rövid név", licence("Ab", "12345", "2025-04-01", "", "")),
                "b.map", map("Rövid szám", licence("Kiss Péter", "123", "2025-04-01", "", "")),
                "c.map", map("Rövid dátum", licence("Kiss Péter", "12345", "2025-4-1", "", "")),
                "d.map", map("Teljes", licence("Abc", "1234", "2025-04-01", "", ""))).start();
        // Only d.map passes; each of the others has one weaker field: a two-letter name, a
        // three-digit phone number or a date without zero padding.
        assertEquals("Menü|Teljes", usableMaps());
    }

    @Test
    public void mapsBoundToAnotherDeviceAreRefused() throws Exception {
        new Phone(folder.getRoot()).maps(
                "a.map", map("Másik", licence("Kiss Péter", "12345", "2025-04-01", "001122334455", "")),
                "b.map", map("Ez", licence("Kiss Péter", "12345", "2025-04-01", address.toLowerCase(), ""))).start();
        assertEquals("Menü|Ez", usableMaps());
    }

    @Test
    public void mapsWithAnExpiryAreListedAndRefusedWhenItIsPastOrInvalid() throws Exception {
        new Phone(folder.getRoot()).maps(
                "a.map", map("Lejárt", licence("Kiss Péter", "12345", "2025-04-01", "", "2020-01-31")),
                "b.map", map("Érvényes", licence("Kiss Péter", "12345", "2025-04-01", "", "2099-12-31")),
                "c.map", map("Öt nap", licence("Kiss Péter", "12345", "2025-04-01", "", "5")),
                "d.map", map("Negyven nap", licence("Kiss Péter", "12345", "2025-04-01", "", "40")),
                "e.map", map("Hibás", licence("Kiss Péter", "12345", "2025-04-01", "", "holnap"))).start();
        // An EXPI given as a number of days counts from now, so "5" expects today plus 5 ×
        // 86400000 ms, formatted yyyy-MM-dd.
        String inFiveDays = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 5 * 86400000L));
        // Expiries are listed in catalogue order; "40" is reported as an invalid period length and
        // "holnap" as invalid.
        assertEquals("Ideiglenes ponttérképek|Lejárat: 2020-01-31|Lejárat: 2099-12-31|Lejárat: " + inFiveDays
                + "|Lejárat: érvénytelen periódushossz|Lejárat: érvénytelen", describe(waitFor("Ideiglenes ponttérképek")));
        command("Ok");
        // The past, too-long and unparsable expiries are refused; the future date and the five-day
        // period remain.
        assertEquals("Menü|Érvényes|Öt nap", usableMaps());
    }

    @Test
    public void theKeySequenceShowsTheNoticeWithTheHardwareId() throws Exception {
        openMap(folder.getRoot());
        // The pattern down, down, up, up, left, left, right, right, pressed on the map, opens the
        // notice.
        keys(DOWN, DOWN, UP, UP, LEFT, LEFT, RIGHT, RIGHT);
        Alert notice = (Alert) waitFor(d -> d instanceof Alert);
        assertTrue(notice.getString(), notice.getString().contains("Ez az alkalmazás a EXAMPLE Kft. kizárólagos"));
        assertTrue(notice.getString(), notice.getString().endsWith("Hardver azonosító: " + address));
    }
}
