/*
 * Full-screen start screen that paints a black background, a splash image picked by screen width
 * (or fallback text), a static status line in the top-left corner and a message that scrolls along
 * the bottom. showCatalogStatus picks the message depending on whether a map is selected, resets
 * the scroll, starts a timer task repeating every 50 ms on the first call only, and repaints. Key
 * and pointer events only increase a counter, and the static accessors let other package code read
 * this state and move the scroll. continueOrExit starts the app when a map was found and otherwise
 * ends it.
 */
package hu.jalbetec.acumap;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class SplashCanvas extends Canvas {

	private Timer timer = null;
	private Image splashImage;
	private String message = "";
	private int scrollOffset = 0;
	private int scrollStep = 1;
	private int messageWidth = 0;
	/**
	 * Raised on every press and release, so one tap or key stroke adds 2.
	 */
	private int inputCount = 0;
	private boolean hasMap = false;
	/**
	 * Set to true at the end of each paint.
	 */
	private boolean painted = false;
	/**
	 * Shared by all instances; drawn only when non-null and non-empty.
	 */
	private static String statusText = "";

	// --------------------------------------------------------------------------------
	public SplashCanvas() {
		setFullScreenMode(true);
		splashImage = null;
	}

	// --------------------------------------------------------------------------------
	protected final void keyPressed(int code) {
		inputCount ++;
	}

	// --------------------------------------------------------------------------------
	protected final void keyReleased(int code) {
		inputCount ++;
	}

	// --------------------------------------------------------------------------------
	protected final void pointerPressed(int x, int y) {
		inputCount ++;
	}

	// --------------------------------------------------------------------------------
	protected final void pointerReleased(int x, int y) {
		inputCount ++;
	}

	// --------------------------------------------------------------------------------
	private Image loadSplashImage() {

		Image temp = null;
		int w = getWidth();

		try {
			// The largest image narrower than the screen is picked, e.g. a 240-pixel screen gets
			// the 208 variant.
			if (w < 208)
				temp = Image.createImage("/hu/jalbetec/acumap/AcuMap_SplashScreen_120.jpg");
			else if (w < 320)
				temp = Image.createImage("/hu/jalbetec/acumap/AcuMap_SplashScreen_208.jpg");
			else if (w < 480)
				temp = Image.createImage("/hu/jalbetec/acumap/AcuMap_SplashScreen_320.jpg");
			else
				temp = Image.createImage("/hu/jalbetec/acumap/AcuMap_SplashScreen_480.jpg");
		} catch (IOException e) {
			// With no image, paint draws the fallback text and tries to load again on each paint.
			temp = null;
		}

		return temp;
	}

	// --------------------------------------------------------------------------------
	protected final void sizeChanged(int w, int h) { splashImage = null; }
	
	// --------------------------------------------------------------------------------
	public final void showCatalogStatus(MapRegistry registry) {
		final AcuMap map = registry.getSelectedMap();
		
		if (map == null) {
			message = "Nincs haszn\u00e1lhat\u00f3 pontt\u00e9rk\u00e9p. A t\u00e9rk\u00e9pek vagy lej\u00e1rtak, vagy nem voltak aktiv\u00e1lhat\u00f3ak. ";
			message = message + "Bizonyos t\u00e9rk\u00e9p licenszek eset\u00e9ben a t\u00e9rk\u00e9p aktiv\u00e1l\u00e1s\u00e1ra lehet sz\u00fcks\u00e9g, melyhez a program k\u00e9rheti a Bluetooth egys\u00e9g bekapcsol\u00e1s\u00e1t. ";
			message = message + "Ennek enged\u00e9lyez\u00e9se nem j\u00e1r k\u00f6lts\u00e9ggel viszont az enged\u00e9ly megtagad\u00e1sa eset\u00e9n a program a k\u00e9rd\u00e9ses t\u00e9rk\u00e9pet nem fogja megjelen\u00edteni. ";
			message = message + "A Bluetooth modult az alkalmaz\u00e1s nem kapcsolja ki.";
		} else {
			// hasMap decides later in continueOrExit whether the app starts or quits.
			hasMap = true;
			message = map.getLicensee() + " p\u00e9ld\u00e1nya.";
		}

		messageWidth = Font.getDefaultFont().stringWidth(message);
		// Starting at the screen width places the message at x = 0 on the first paint.
		scrollOffset = getWidth();
		// Step is a quarter of the average character width in integer math: 600 pixels over 100
		// chars gives 6 / 4 = 1, and an average under 4 pixels gives 0.
		scrollStep = (messageWidth / message.length()) / 4;
		
		// Only the first call creates the timer; later calls just replace the message and scroll
		// values.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MapWatchdogTask(this), 50, 50);
		}

		repaint();
	}

	// --------------------------------------------------------------------------------
	protected final void paint(Graphics g) {
		int w = getWidth(), h = getHeight();

		// clear background
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);

		g.setColor(0x119822);

		// paint splash image.
		if (splashImage == null)
			splashImage = loadSplashImage();

		if (splashImage == null)
			g.drawString("MAPS.EXAMPLE", w / 2, 0, g.TOP | g.HCENTER);
		else
			g.drawImage(splashImage, w / 2, 0, g.TOP | g.HCENTER);

		if (statusText != null && statusText.length() > 0)
			g.drawString(statusText, 0, 0, g.TOP | g.LEFT);

		// paint message board.
		if (message.length() > 0) {
			g.setColor(0xFFFFFF);
			// The offset wraps over message width plus screen width: with w = 240 and a 600-pixel
			// message, x goes from 240 down to -599 and then back to 240, so the text slides in
			// from the right.
			int scr = scrollOffset % (this.messageWidth + w);
			g.drawString(message, w - scr, h - 10, g.BOTTOM | g.LEFT);
		}

		// The flag is set only after a full paint, including the message.
		painted = true;
	}
	
	// --------------------------------------------------------------------------------
	final void continueOrExit() {
		if (hasMap) {
			try {
				// Any MIDletStateChangeException from startApp is only printed; the splash stays
				// in place.
				AcuMapMIDlet.getInstance().startApp();
			} catch (MIDletStateChangeException e) { e.printStackTrace(); }
		} else {
			try {
				AcuMapMIDlet.getInstance().destroyApp(true);
			} catch (MIDletStateChangeException e) {
				// If destroyApp refuses, the VM is stopped directly.
				System.exit(0);
			}
		}
	}

	/**
	 * These static accessors read fields of the given canvas rather than this one.
	 */
	static boolean isPainted(SplashCanvas c) {
		return c.painted;
	}

	static String getMessage(SplashCanvas c) {
		return c.message;
	}

	static int getScrollOffset(SplashCanvas c) {
		return c.scrollOffset;
	}
	
	static int getMessageWidth(SplashCanvas c) {
		return c.messageWidth;
	}
	
	static int getScrollStep(SplashCanvas c) {
		return c.scrollStep;
	}
	
	static int getInputCount(SplashCanvas c) {
		return c.inputCount;
	}
	
	static Timer getTimer(SplashCanvas c) {
		return c.timer;
	}
	
	/**
	 * Adds the step to the given canvas's offset and returns the new value; the wrap is applied
	 * only when painting.
	 */
	static int advanceScroll(SplashCanvas c, int offset) {
		c.scrollOffset += offset;
		return c.scrollOffset;
	}
	
}
