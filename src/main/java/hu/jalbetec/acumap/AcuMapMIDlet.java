package hu.jalbetec.acumap;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A fő alkalmazás, 
 * mely a katalógus betöltéséért és a térképnézetek megjelenítéséért felelős.
 */
public class AcuMapMIDlet extends MIDlet {

    // ---------------------------------------------------------------------//
    // Osztályparaméterek.
    // ---------------------------------------------------------------------//

    /**
     * Az osztály egyetlen példánya.
     */
    private static AcuMapMIDlet instance = null;

    // ---------------------------------------------------------------------//
    // Példányparaméterek.
    // ---------------------------------------------------------------------//

    /**
     * A rekordtár, melybe a térkép engedélyezettsége, a dátum, a kiválasztott
     * katalógusindex és a Bluetooth-cím kerül.
     */
    private RecordStore record;

    /**
     * Azt jelzi, hogy az alkalmazás még nem fut-e.
     */
    private boolean firstStart;

    /**
     * Azt jelzi, hogy a térképmegjelenítés szabadon használható-e.
     */
    private boolean mapEnabled;

    /**
     * A rekordtárban tárolt dátum.
     */
    private Calendar date = null;

    /**
     * A helyi Bluetooth-eszköz címe.
     */
    private String btAddress = null;

    /**
     * A megjelenített térképnézet.
     */
    private MapCanvas currentCanvas;

    /**
     * Az az időzítő, melyet a kijelző frissítésének ütemezéséhez használ.
     */
    private Timer canvasRefresher;

    /**
     * A katalógusban kiválasztott index értéke.
     */
    private int selectedIndex = -1;

    /**
     * A képernyőt megjelenítő MIDP objektum.
     */
    private Display midpDisplay;

    /**
     * Létrehozza az alkalmazást kezdeti állapotban, és beolvassa a rekordtárat.
     */
    public AcuMapMIDlet() {
        // The single instance is set here, so getInstance returns null until the platform has
        // constructed the MIDlet.
        AcuMapMIDlet.instance = this;
        this.firstStart = true;
        this.mapEnabled = false;
        this.midpDisplay = Display.getDisplay(this);
        this.currentCanvas = null;
        this.canvasRefresher = null;

        try {
            // With createIfNecessary false, a missing store throws a RecordStoreException on first
            // run; it is caught below and the defaults stay.
            this.record = RecordStore.openRecordStore("AcuMap", false);

            byte tmp[] = this.record.getRecord(1);
            // Record 1 holds one flag byte: any positive value means the map is enabled;
            // destroyApp writes 1 or 0.
            this.mapEnabled = tmp[0] > 0;

            tmp = new byte[8];
            // Record 2 is the 8-byte little-endian millisecond value written by toBytes in
            // destroyApp.
            this.record.getRecord(2, tmp, 0);
            long seconds;

            // Only a non-negative time not later than now is accepted. Anything else throws
            // IllegalArgumentException, which the RecordStoreException handler below does not
            // catch.
            if ((seconds = toLong(tmp)) >= 0 && seconds <= System.currentTimeMillis()) {
                this.date = Calendar.getInstance();
                this.date.setTime(new Date(seconds));
            } else {
                throw new IllegalArgumentException(
                        "Invalid date found in record store.");
            }
            
            // A kiválasztott katalógusindex beolvasása.
            tmp = this.record.getRecord(3);
            // Record 3 is a single signed byte where -1 means nothing selected, so only indexes 0
            // to 127 are restored.
            if (tmp.length == 1 && tmp[0] > -1) {
                this.selectedIndex = tmp[0];
            }

            // A Bluetooth-cím csak akkor van meg, ha a kilépéskor volt mit menteni.
            tmp = this.record.getNumRecords() > 3 ? this.record.getRecord(4) : new byte[0];
            // Record 4 exists only if an address was saved; a record of one byte or less is
            // ignored.
            if (tmp.length > 1) {
                this.btAddress = new String(tmp);
            }
            
            this.record.closeRecordStore();
        }
        catch (RecordStoreException e) {
            // Ha nincs még rekordtár, az alapértékek maradnak.
        }

        // With no stored date, the current time is used.
        if (this.date == null) {
            this.date = Calendar.getInstance();
            this.date.setTime(new Date());
        }
    }

    /**
     * Első indításkor a nyitóképernyőt, később a térképnézetet vagy
     * az engedélyezési űrlapot jeleníti meg.
     */
    protected void startApp() throws MIDletStateChangeException {
        // startApp runs again after every resume from pauseApp, so the splash screen and catalogue
        // loading happen only on the first call.
        if (this.firstStart) {
            this.firstStart = false;
            SplashCanvas splashScreen = new SplashCanvas();
            this.midpDisplay.setCurrent(splashScreen);
            
            // Betölti a katalógust és kijelzi ennek a tényét.
            MapRegistry catalogue = MapRegistry.getInstance();
            catalogue.selectIndex(this.selectedIndex);
            splashScreen.showCatalogStatus(catalogue);
        } else {
            if (this.mapEnabled) {
                this.currentCanvas = new MapCanvas();
                this.midpDisplay.setCurrent(this.currentCanvas);
                // pauseApp cancels and clears the timer, so a resume creates a new one; a
                // cancelled Timer cannot be scheduled again.
                if (this.canvasRefresher == null) {
                    // A kijelző frissítésének ütemezése.
                    this.canvasRefresher = new Timer();
                    // 100 ms initial delay and 100 ms period, so the canvas refreshes about ten
                    // times per second.
                    this.canvasRefresher.schedule(this.currentCanvas
                            .getRefreshTask(), 100, 100);
                }
            } else {
                this.midpDisplay.setCurrent(new LicenseForm());
            }
        }
    }

    /**
     * Leállítja a kijelző frissítését.
     */
    protected void pauseApp() {
        if (this.canvasRefresher != null) {
            this.canvasRefresher.cancel();
        }
        this.canvasRefresher = null;
    }

    /**
     * Elmenti az állapotot a rekordtárba, és leállítja az alkalmazást.
     * 
     * @param unconditional
     *            Arról tájékoztat, hogy a kilépés milyen célzattal zajlik. Ezt
     *            az alkalmazásnak nem kell figyelembe vennie.
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // The first byte is only a placeholder for record 1; its real value is set further down.
        byte tmp[] = new byte[] { 0, 1 };

        try {
            // Creates the store if needed, with authmode 0 (private) and writable false, so other
            // suites cannot write to it.
            this.record = RecordStore.openRecordStore("AcuMap", true, 0, false);

            // Records are added in order so that, in a new store, their IDs become 1 to 4 and
            // match the constructor's reads. Records 1 and 3 must exist before setRecord runs
            // below.
            if (this.record.getNumRecords() < 1) {
                this.record.addRecord(tmp, 0, 1);
            }

            if (this.record.getNumRecords() < 2) {
                if (this.date == null) {
                    this.date = Calendar.getInstance();
                    this.date.setTime(new Date(0));
                }

                tmp = toBytes(this.date.getTime().getTime());
                this.record.addRecord(tmp, 0, tmp.length);
            }

            if (this.record.getNumRecords() < 3) {
                tmp = new byte[1];
                tmp[0] = (byte) -1;
                this.record.addRecord(tmp, 0, tmp.length);
            }

            // The address record is written only when it is non-empty. An empty address therefore
            // leaves three records, and the constructor treats that as no address.
            if (this.record.getNumRecords() < 4 && this.btAddress != null
                    && this.btAddress.length() > 0) {
                tmp = this.btAddress.getBytes();
                this.record.addRecord(tmp, 0, tmp.length);
            }

            tmp = new byte[1];

            tmp[0] = (byte) (this.mapEnabled ? 1 : 0);
            this.record.setRecord(1, tmp, 0, tmp.length);

            tmp = new byte[1];

            // The index is truncated to a byte. -1 survives, but indexes above 127 come back
            // negative and are dropped on the next start.
            tmp[0] = (byte) MapRegistry.getInstance().getSelectedIndex();
            this.record.setRecord(3, tmp, 0, tmp.length);

            this.record.closeRecordStore();

        }
        catch (Exception e) {
            // Every failure is swallowed, so the timer is still cancelled and notifyDestroyed is
            // still called.
            e.printStackTrace();
        }

        if (this.canvasRefresher != null) {
            this.canvasRefresher.cancel();
        }
        this.canvasRefresher = null;
        this.notifyDestroyed();
    }

    /**
     * Az osztály egyedüli példányát szolgáltató statikus metódus.
     * 
     * @return Az alkalmazás egyetlen példánya.
     */
    static AcuMapMIDlet getInstance() {
        return AcuMapMIDlet.instance;
    }

    /**
     * @return A jelenleg aktuális térképnézet.
     */
    final MapCanvas getCurrentCanvas() {
        return this.currentCanvas;
    }

    /**
     * Beállítja és megjeleníti az aktuális térképnézetet, és elindítja a
     * frissítését, ha az még nem fut. Az első beállításkor a térképet
     * engedélyezettnek jelöli.
     * 
     * @param oneCanvas Az új aktuális térképnézet.
     */
    final void setCurrentCanvas(MapCanvas oneCanvas) {
        // The first canvas set here marks the map as enabled, and destroyApp persists that flag.
        if (this.currentCanvas == null) {
            this.mapEnabled = true;
        }

        this.currentCanvas = oneCanvas;
        this.midpDisplay.setCurrent(this.currentCanvas);

        // A canvas's refresh task is scheduled only when no timer is running. A later canvas does
        // not get its own task scheduled while the first timer is still active.
        if (this.canvasRefresher == null) {
            // A kijelző frissítésének ütemezése.
            this.canvasRefresher = new Timer();
            this.canvasRefresher
                    .schedule(oneCanvas.getRefreshTask(), 100, 100);
        }
    }

    /**
     * @return A MIDP felületet megjelenítő Display példánya.
     */
    final Display getDisplay() {
        return this.midpDisplay;
    }

    /**
     * ÉÉÉÉ-HH-NN formátumú szövegből a nap utolsó pillanatára állított
     * Calendar példányt állít elő.
     * 
     * @param dateString String formátumú dátum a paraméter.
     * @return A paraméterként megadott dátum Calendar típusú példánya.
     */
    static Calendar parseDate(String dateString) {
        // Only the length is checked: the year is read from positions 0-3, the month from 5-6 and
        // the day from 8-9. The separators are not checked, and non-digits make parseInt throw
        // NumberFormatException.
        if (dateString.length() == 10) {
            int year = Integer.parseInt(dateString.substring(0, 4));
            int month = Integer.parseInt(dateString.substring(5, 7));
            int day = Integer.parseInt(dateString.substring(8));

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so month 1 becomes 0.
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DATE, day);
            // Setting the time to 23:59:59.999 makes the whole given day fall before the returned
            // instant.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);

            return cal;
        }
        throw new NumberFormatException("Invalid date format.");
    }

    /**
     * Formázza a paraméterként kapott időpontot ÉÉÉÉ-HH-NN formátumban.
     * 
     * @param cal A naptári példány, melyet a függvény formáz.
     * @return Az időpont ÉÉÉÉ-HH-NN formátumban.
     */
    static String formatDate(Calendar cal) {
        // Each field is padded by prepending "0" and keeping the last two characters: month 3
        // gives "03" and month 12 gives "012", which becomes "12". A year with fewer than four
        // digits makes substring throw.
        return Integer.toString(cal.get(Calendar.YEAR)).substring(0, 4) + "-" +
                ("0" + Integer.toString(cal.get(Calendar.MONTH) + 1).trim())
                        .substring(("0" + Integer.toString(
                                cal.get(Calendar.MONTH) + 1).trim()).length() -
                                2) +
                "-" +
                ("0" +
                        Integer.toString(cal.get(Calendar.DATE)).trim())
                        .substring(("0" +
                                Integer.toString(cal.get(Calendar.DATE)).trim())
                                .length() - 2);
    }

    /**
     * A dátum ezredmásodpercben, 1970. január 1. óta számolva.
     * 
     * @return A dátum ezredmásodpercben.
     */
    final long getDateMillis() {
        return this.date.getTime().getTime();
    }

    /**
     * Byte[]-é alakítja a long számot, a legalacsonyabb helyiértékű bájttal
     * kezdve.
     * 
     * @param in A konvertálandó szám.
     * @return A long értéket reprezentáló 8 bájtos tömb.
     */
    private static byte[] toBytes(long in) {
        byte[] input = new byte[8];

        for (int i = 0; i < 8; i++) {
            // i << 3 gives shifts of 0, 8, ..., 56, so the lowest byte comes first: 0x0102 becomes
            // {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
            input[i] = (byte) (((in >> (i << 3)) & 0xFF));
        }

        return input;
    }

    /**
     * Egy 8 bájtos tömbből long számot állít elő.
     * 
     * @param in A konvertálandó tömb.
     * @return A tömb által reprezentált szám, vagy 0, ha a tömb nem 8 bájtos.
     */
    private static long toLong(byte[] in) {
        long result = 0;

        if (in.length == 8) {
            // Reads from index 7 down, so the last byte becomes the most significant, mirroring
            // toBytes.
            for (int index = 7; index >= 0; --index) {
                result <<= 8;
                // (256 + b) % 256 turns a signed byte back into 0-255; for example, -1 becomes
                // 255.
                result += (256 + in[index]) % 256;
            }
        }

        return result;
    }

    /**
     * @return A helyi Bluetooth-eszköz címe, vagy üres szöveg, ha nem
     *         kérdezhető le.
     */
    final String getBluetoothAddress2() {
        if (this.btAddress == null) {
            // The empty string is set before the lookup, so a failed lookup is cached as "" and
            // never retried.
            this.btAddress = "";
            try {
                this.btAddress = LocalDevice.getLocalDevice()
                        .getBluetoothAddress();
            }
            catch (Exception e) {
            }
        }

        return this.btAddress;
    }

    /**
     * Rezegteti a készüléket.
     */
    final void vibrate() {
        // Vibration lasts 200 ms.
        this.midpDisplay.vibrate(200);
    }
}
