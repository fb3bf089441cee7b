package base;

import static base.Host.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit destroys the MIDlet, so it runs in a JVM of its own (see pom.xml). */
public class ExitTest {

    @Test
    public void exitOnTheMainMenuDestroysTheMidlet() throws Exception {
        final Quick2DPlot app = menu();
        press(UP);
        // The MIDlet's display stops with it, so FIRE goes in without waiting on that display.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != app;
            }
        });
        assertFalse(current() instanceof MainMenuCanvas);
    }
}
