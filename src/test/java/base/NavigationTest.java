/*
 * Checks the moves between screens: splash then main menu at start, pause and resume, the menu's
 * wrapping highlight, help paging, and About. It also checks two helpers, ImageUtils.scale and
 * Font.stringWidth. Every test works on the one MIDlet that Host starts, reaching it through app()
 * or menu().
 */
package base;

import static base.Host.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class NavigationTest {

    @Test
    public void startShowsTheSplashThenTheMainMenu() throws Exception {
        Quick2DPlot app = app();
        // The flag survives from the first app() call, so it holds whichever test started the
        // host.
        assertTrue(sawSplash);
        assertTrue(current() instanceof MainMenuCanvas);
        assertNotNull(app.font);
        // A pause and resume, as for a call, leaves the user on the screen they were on.
        press(FIRE);
        CalculatorScreen calculator = shows(CalculatorScreen.class);
        // Pause and resume are called straight through the MIDlet access, not by the host.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(calculator, current());
    }

    @Test
    public void anyKeyOnTheSplashOpensTheMainMenu() throws Exception {
        Quick2DPlot app = menu();
        // The splash kept in the MIDlet's field is shown again by hand.
        Display.getDisplay(app).setCurrent((SplashCanvas) field(app, "splashCanvas"));
        shows(SplashCanvas.class);
        press('7');
        shows(MainMenuCanvas.class);
    }

    @Test
    public void menuHighlightWrapsAndFireOpensEachItem() throws Exception {
        MainMenuCanvas menu = (MainMenuCanvas) field(menu(), "mainMenu");
        // There are four items: UP from item 0 wraps to 3, and DOWN from 3 wraps back to 0.
        press(UP);
        assertEquals(3, field(menu, "selectedIndex"));
        press(DOWN);
        assertEquals(0, field(menu, "selectedIndex"));
        press(FIRE);
        shows(CalculatorScreen.class);
        menu();
        press(DOWN, FIRE);
        shows(HelpCanvas.class);
        menu();
        press(DOWN, DOWN, FIRE);
        shows(AboutScreen.class);
    }

    @Test
    public void helpPagesThroughEightPagesAndLeavesAtEitherEnd() throws Exception {
        menu();
        press(DOWN, FIRE);
        HelpCanvas help = shows(HelpCanvas.class);
        // LEFT on the first page leaves help, so pressing LEFT until help goes works from any
        // page. Reopening starts again on page 1.
        while (current() == help) {
            press(LEFT);
        }
        shows(MainMenuCanvas.class);
        press(DOWN, FIRE);
        shows(HelpCanvas.class);
        assertEquals(1, field(help, "page"));
        // DOWN turns pages forward like RIGHT: 1, then six forward moves, gives page 8. UP goes
        // back to 7, and RIGHT past 8 leaves help.
        press(RIGHT, DOWN, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(8, field(help, "page"));
        assertSame(help, current());
        press(UP);
        assertEquals(7, field(help, "page"));
        press(RIGHT, RIGHT);
        shows(MainMenuCanvas.class);
    }

    @Test
    public void anyKeyOnAboutReturnsToTheMainMenu() throws Exception {
        menu();
        press(DOWN, DOWN, FIRE);
        AboutScreen about = shows(AboutScreen.class);
        // The page's text is drawn over the blue fill in the bitmap font's dark glyphs.
        Image page = paint(about);
        boolean textDrawn = false;
        for (int x = 0; x < about.getWidth() && !textDrawn; x++) {
            // Row 28 is scanned for a pixel whose blue byte is under 100; the blue fill is above
            // that, so only a dark glyph passes.
            textDrawn = (pixel(page, x, 28) & 0xFF) < 100;
        }
        assertTrue(textDrawn);
        press(STAR);
        shows(MainMenuCanvas.class);
    }

    @Test
    public void scaleShrinksAndStretchesByNearestNeighbour() throws Exception {
        app();
        // Pixel values 1 to 16 in row order, made opaque. Halving keeps the top-left pixel of each
        // 2x2 block, indices 0, 2, 8 and 10, which hold 1, 3, 9 and 11. Doubling copies each pixel
        // into a 2x2 block.
        int[] source = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        for (int i = 0; i < source.length; i++) {
            source[i] |= 0xFF000000;
        }
        Image square = Image.createRGBImage(source, 4, 4, true);
        Image half = ImageUtils.scale(square, 2, 2, true);
        assertArrayEquals(new int[] {1, 3, 9, 11}, rgb(half));
        Image twice = ImageUtils.scale(half, 4, 4, true);
        assertArrayEquals(new int[] {1, 1, 3, 3, 1, 1, 3, 3, 9, 9, 11, 11, 9, 9, 11, 11}, rgb(twice));
    }

    @Test
    public void smallFontTakesThreeQuartersOfEachWidthRoundedDown() throws Exception {
        Quick2DPlot app = app();
        Font small = new Font(240, 320, 0);
        assertTrue(small.loadFont("/images/Font_small.png", 0, true));
        // 'A' is 10 wide and 'i' 4, so 7 and 3 in the small font.
        assertEquals(14, app.font.stringWidth("Ai"));
        assertEquals(10, small.stringWidth("Ai"));
        // An empty string measures 0.
        assertEquals(0, small.stringWidth(""));
    }

    private static int[] rgb(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off so the arrays compare with plain RGB values.
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }
}
