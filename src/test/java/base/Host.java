/*
 * Starts Quick2DPlot in MicroEmulator's Headless host on a daemon thread, once per JVM, and gives
 * every test class one way to drive and inspect it. app() waits for the main menu and stores the
 * MIDlet. menu, and through it CalculatorTest.open, call app() first, so the app field that press
 * uses is set by then. waitFor polls a condition every 10 ms for up to 20 s, and shows builds on
 * it to wait for a screen class. field and set reach private fields by reflection.
 */
package base;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Quick2DPlot once per test JVM the way the host does, presses keys through the host, and
 * reads what the screens hold.
 */
final class Host {

    /** Key codes of MicroEmulator's default device. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    /**
     * Set while app() waits if any poll sees the splash; a splash shown only between two polls
     * goes unrecorded.
     */
    static boolean sawSplash;
    private static Quick2DPlot app;

    private Host() {
    }

    static synchronized Quick2DPlot app() throws Exception {
        if (app == null) {
            // The host runs on its own thread so the test thread can keep polling. Being a daemon,
            // the thread does not keep the JVM open.
            Thread host = new Thread(new Runnable() {
                public void run() {
                    // An in-memory record store, and the MIDlet loaded by the system class loader,
                    // the one the tests' classes come from, so the cast to Quick2DPlot below
                    // holds.
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "base.Quick2DPlot"});
                }
            });
            host.setDaemon(true);
            host.start();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    sawSplash |= current() instanceof SplashCanvas;
                    return current() instanceof MainMenuCanvas;
                }
            });
            // Read only once the main menu shows, when the MIDlet access is in place.
            app = (Quick2DPlot) MIDletBridge.getMIDletAccess().midlet;
        }
        return app;
    }

    /** Returns to the main menu through the program's own gotoMenu. */
    static Quick2DPlot menu() throws Exception {
        app().gotoMenu();
        shows(MainMenuCanvas.class);
        return app;
    }

    static Displayable current() {
        try {
            return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        } catch (NullPointerException notYetStarted) {
            return null;
        }
    }

    /** Presses and releases each key, then waits until the host's event thread has handled them. */
    static void press(int... keys) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
        }
        // callSerially runs the latch's runnable on the event thread after the key events queued
        // before it, so a released latch means the keys were handled. The wait gives up after 10
        // s.
        final CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(app).callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        if (!handled.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the host did not handle the keys");
        }
    }

    static <T> T shows(final Class<T> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isInstance(current());
            }
        });
        return screen.cast(current());
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // The message names the screen showing at the timeout.
                throw new AssertionError("timed out; the host shows " + current());
            }
            Thread.sleep(10);
        }
    }

    /** Paints a screen into an off-screen image of the screen's size, as the host would. */
    static Image paint(javax.microedition.lcdui.Canvas screen) throws Exception {
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        // Called directly on the test thread rather than through the host's repaint.
        screen.getClass().getMethod("paint", javax.microedition.lcdui.Graphics.class).invoke(screen, image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    static Object field(Object owner, String name) throws Exception {
        return declared(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    private static Field declared(Object owner, String name) throws Exception {
        // Looks only at the runtime class's own fields; a field declared in a superclass throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
