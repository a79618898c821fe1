package hu.jalbetec.acumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs AcuMapMIDlet in MicroEmulator, headless, on maps that a test writes, and drives it as the
 * phone does.
 */
final class Phone {

    /**
     * The negative key codes the emulator sends for the arrows and fire.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** The folder on the MIDlet's class path that holds the test's maps. */
    final File dir;

    Phone(File dir) {
        this.dir = dir;
    }

    /** A map file: header, the licence's KEY=value lines, two views with four points. */
    static String map(String name, String... licence) {
        // In Elöl, P1 stands at 200,300 with Béta to its right and Gamma below. Béta at 300,300
        // and Gamma at 200,400 each link back to P1. Hátul holds only Delta.
        return "MAP 1\n; " + name + "\nNAME=" + name + "\nAUTH=Szerző Béla\nVERS=1.2\nDATE=2025-03-01\n"
                + "AURL=http://maps.example\nDESC=Próba térkép\n=második sor\nLICENSE\n"
                + String.join("\n", licence) + "\n"
                + "POINT\nIDEN=P1\nNAME=Alfa pont\nDESC=Első leírás, a béta felett\n"
                + "POINT\nIDEN=P2\nNAME=Béta pont\nDESC=Az alfa mellett\n"
                + "POINT\nIDEN=P3\nNAME=Gamma\nDESC=Ízület alatt\n"
                + "POINT\nIDEN=P4\nNAME=Delta\nDESC=Csak hátul\n"
                + "VIEW\nNAME=Elöl\nIMAG=front\nIWID=400\nIHEI=600\n"
                + "VIPT\nP=P1\nX=200\nY=300\nR=P2\nD=P3\n"
                + "VIPT\nP=P2\nX=300\nY=300\nL=P1\n"
                + "VIPT\nP=P3\nX=200\nY=400\nU=P1\n"
                + "VIEW\nNAME=Hátul\nIMAG=back\nIWID=400\nIHEI=600\n"
                + "VIPT\nP=P4\nX=200\nY=300\n";
    }

    /** The licence lines of a map that every device may use for good. */
    static String[] licence(String licensee) {
        // An empty HWID binds the map to no device and an empty EXPI sets no expiry. The licensee
        // must not be empty, since its first char makes the email.
        return new String[] {"NAME=" + licensee, "PHON=+36 1 234 5678", "EMAL=" + licensee.charAt(0)
                + "@example.com", "DATE=2025-04-01", "HWID=", "EXPI="};
    }

    /** Writes the map files (name, text, name, text...) and index.lst that lists them in order. */
    Phone maps(String... namesAndTexts) throws IOException {
        // start puts dir on the class path, so the MIDlet finds these files as resources of its
        // own package.
        File maps = new File(dir, "hu/jalbetec/acumap/maps");
        maps.mkdirs();
        StringBuilder index = new StringBuilder();
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            // index.lst lines end with CR LF and are written one byte per char.
            index.append(namesAndTexts[i]).append("\r\n");
            // Names and texts come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
            Files.write(new File(maps, namesAndTexts[i]).toPath(), encode(namesAndTexts[i + 1], true));
        }
        Files.write(new File(maps, "index.lst").toPath(), encode(index.toString(), false));
        return this;
    }

    /** Encodes text as LineReader reads it: UTF-16LE behind the 0x80 0x0E header, or a byte a char. */
    static byte[] encode(String text, boolean utf16) throws IOException {
        // The key is 1285 bytes at a fixed offset in the built splash image, so the classes must
        // be built first. Any change to that image changes every encoding.
        byte[] key = Arrays.copyOfRange(Files.readAllBytes(
                new File("target/classes/hu/jalbetec/acumap/AcuMap_SplashScreen_480.jpg").toPath()),
                1673, 1673 + 1285);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        // The running sum starts at 0x5a and adds each plain byte, wrapping as a byte.
        byte sum = 0x5a;
        byte[] plain = text.getBytes(utf16 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
        // A reader byte decodes as (c ^ key[pos]) - sum, the inverse of the loop below.
        if (utf16) {
            // The header's two bytes decode to two bytes that the reader throws away.
            byte b = (byte) (((byte) 0x80 ^ key[0]) - sum);
            sum += b;
            pos = 1285 - 3;
            out.write(0x80);
            // When the first decoded byte is even, 0x0E stands where the zero after an even byte
            // would go. A leading 1 is then encoded as the second byte to throw away.
            if ((b & 1) == 0) {
                out.write(0x0E);
                plain = concat(new byte[] {1}, plain);
            } else {
                b = (byte) ((0x0E ^ key[pos]) - sum);
                sum += b;
                pos -= 3;
                out.write(0x0E);
                if ((b & 1) == 0) {
                    out.write(0);
                }
            }
        }
        for (byte b : plain) {
            // Encodes as (b + sum) ^ key[pos], which the reader reverses before adding b to its
            // own sum.
            out.write((byte) (b + sum) ^ key[pos]);
            sum += b;
            // The key index steps back by 3 and wraps within 1285: from 1282 to 1279, from 2 to
            // 1284, from 0 to 1282.
            pos = pos < 3 ? pos - 3 + 1285 : pos - 3;
            // Every even plain byte is followed by a zero, so the output is as long as the input
            // plus its even bytes.
            if ((b & 1) == 0) {
                out.write(0);
            }
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** Starts AcuMapMIDlet as the phone does, with the built classes and the test's maps. */
    Phone start(String... options) throws Exception {
        // A MIDlet left running by an earlier test is ended first, and its launcher is awaited, so
        // each start begins fresh.
        if (MIDletBridge.getCurrentMIDlet() != null && !ended()) {
            access().destroyApp(true);
            waitFor(d -> ended());
        }
        java.util.List<String> args = new java.util.ArrayList<>(Arrays.asList(options));
        args.addAll(Arrays.asList("--appclasspath", "target/classes" + File.pathSeparator + dir,
                "hu.jalbetec.acumap.AcuMapMIDlet"));
        Headless.main(args.toArray(new String[0]));
        return this;
    }

    /** The running program as the phone sees it. */
    static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
    }

    /** Starts the program on one map that every device may use, accepts the agreement, waits for the map. */
    static Displayable openMap(File dir) throws Exception {
        new Phone(dir).maps("test.map", map("Teszt", licence("Kiss Péter"))).start();
        command("Elfogadom");
        return waitFor("Alfa pont");
    }

    static DisplayAccess display() {
        return access().getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    /** Waits up to ten seconds for a screen that the test accepts, and hands it back. */
    static Displayable waitFor(Predicate<Displayable> wanted) {
        // Polls every 50 ms. On timeout the message names the screen shown at that moment.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Displayable shown = current();
            if (shown != null && wanted.test(shown)) {
                return shown;
            }
            pause(50);
        }
        fail("not shown; the screen is " + describe(current()));
        // fail throws, so this line only satisfies the compiler.
        return null;
    }

    /** Waits for a screen with the title. */
    static Displayable waitFor(String title) {
        return waitFor(d -> title.equals(d.getTitle()));
    }

    /** Whether the program has ended and the phone shows its launcher. */
    static boolean ended() {
        // Once the program ends, MicroEmulator makes its Launcher the current MIDlet.
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    /** What a screen draws: its strings, and the last filled circle (the selected point's marker). */
    static final class Drawing extends Graphics {
        final StringBuilder text = new StringBuilder();
        int arcX, arcY, arcSize;

        public void drawString(String s, int x, int y, int anchor) {
            // Each string drawn is followed by "|", so a test can look for a whole string in the
            // text.
            text.append(s).append('|');
        }

        public void fillArc(int x, int y, int width, int height, int start, int angle) {
            // Only the last filled circle is kept, so this relies on the marker being filled last.
            arcX = x;
            arcY = y;
            arcSize = width;
        }

        /** The whole screen is painted. */
        public int getClipX() {
            // A clip far larger than the 176 x 176 screen, so painting skips nothing.
            return 0;
        }

        public int getClipY() {
            return 0;
        }

        public int getClipWidth() {
            return 1000;
        }

        public int getClipHeight() {
            return 1000;
        }
    }

    /** Paints the current screen as the phone does, and hands back what it drew. */
    static Drawing draw() {
        Drawing drawing = new Drawing();
        display().paint(drawing);
        return drawing;
    }

    /** Waits for the selected point's marker to stand as the test expects: "centre x,centre y size". */
    static void marker(String expected) {
        String marker = null;
        // Polls every 100 ms for up to five seconds, since the view redraws after the key or tap.
        // The assertion reports the last marker seen.
        for (long end = System.currentTimeMillis() + 5000; !expected.equals(marker) && System.currentTimeMillis() < end; ) {
            pause(100);
            Drawing drawing = draw();
            // The centre is corner plus half the size: an arc at 86,86 of size 4 gives "88,88 4".
            marker = (drawing.arcX + drawing.arcSize / 2) + "," + (drawing.arcY + drawing.arcSize / 2) + " " + drawing.arcSize;
        }
        assertEquals(expected, marker);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses and releases the keys one by one, as a hand does. */
    static void keys(int... codes) {
        for (int code : codes) {
            display().keyPressed(code);
            display().keyReleased(code);
            // 150 ms between keys, so each press is handled before the next.
            pause(150);
        }
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Invokes the command with the label, once a screen that has it is shown. */
    static void command(String label) {
        // The command is looked up again on the screen that was found, so the action goes to that
        // screen.
        Displayable shown = waitFor(d -> find(d, label) != null);
        display().commandAction(find(shown, label), shown);
    }

    private static Command find(Displayable d, String label) {
        // Displayable has no public way to list its commands, so this calls its own getCommands.
        for (Object c : (Vector<?>) call(d, Displayable.class, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    /** Chooses the entry, once a list that has it is shown. */
    static void choose(String entry) {
        List list = (List) waitFor(d -> d instanceof List && describe(d).contains("|" + entry));
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                // Selects the entry, then sends the select command as the phone's select key does.
                display().commandAction(List.SELECT_COMMAND, list);
            }
        }
    }

    /** Activates the item with the text, once a form that has it is shown, as the phone does with its default command. */
    static void activate(String text) {
        Form form = (Form) waitFor(d -> d instanceof Form && describe(d).contains("|" + text));
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            // Items keep their listener and default command in private fields of Item, read here
            // by reflection.
            if (item instanceof StringItem && text.equals(((StringItem) item).getText())) {
                ((ItemCommandListener) field(item, "commandListener")).commandAction(
                        (Command) field(item, "defaultCommand"), item);
                return;
            }
        }
    }

    /** The texts of a screen: title, then a Form's items, a List's entries or an Alert's text. */
    static String describe(Displayable d) {
        // null gives "none", so a failure message still has text.
        if (d == null) {
            return "none";
        }
        StringBuilder s = new StringBuilder(String.valueOf(d.getTitle()));
        if (d instanceof Form) {
            for (int i = 0; i < ((Form) d).size(); i++) {
                Item item = ((Form) d).get(i);
                // Items other than StringItem show their label, as the search field shows
                // "Keresendő".
                s.append('|').append(item instanceof StringItem ? ((StringItem) item).getText() : item.getLabel());
            }
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                s.append('|').append(((List) d).getString(i));
            }
        } else if (d instanceof Alert) {
            s.append('|').append(((Alert) d).getString());
        }
        return s.toString();
    }

    private static Object field(Object o, String name) {
        try {
            // Looks only at fields that Item itself declares.
            Field f = Item.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object o, Class<?> type, String name) {
        try {
            Method m = type.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
