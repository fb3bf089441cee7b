/*
 * Shows a four-item main menu built from two full-screen images, one plain and one highlighted.
 * paint draws the plain image, then draws the highlighted image clipped to the selected row, so
 * only that row looks lit. Up and down wrap around, and fire passes the choice to the app. The
 * constructor also creates the shared app.font, which other screens draw with, so this canvas must
 * be built before them.
 */
package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu.
 */
public final class MainMenuCanvas extends Canvas {

    private int width;
    private int height;
    private Image menuImage;
    private Image menuSelectedImage;
    private Quick2DPlot app;
    private int selectedIndex;
    private int highlightX;
    private int highlightWidth;
    private int highlightHeight;
    private int[] itemYs;

    public MainMenuCanvas(Quick2DPlot app) {
        setFullScreenMode(true);
        this.app = app;

        this.width = getWidth();
        this.height = getHeight();

        // app.font is shared by every screen that calls app.font, so it is created here, once,
        // with 16-pixel cells.
        app.font = new Font(this.width, this.height, 0);
        app.font.loadFont("/images/Font.png", 0, false);

        this.selectedIndex = 0;

        try {
            this.menuImage = Image.createImage("/images/MainMenu2D.png");
            this.menuSelectedImage = Image.createImage("/images/MainMenuSelected2D.png");
            this.menuImage = ImageUtils.scale(this.menuImage, this.width, this.height, false);
            this.menuSelectedImage = ImageUtils.scale(this.menuSelectedImage, this.width, this.height, false);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        // Positions are taken from a 240x320 layout and scaled to the real screen with integer
        // math. For example, a 176-pixel-wide screen gives 14*176/240 = 10.
        this.highlightX = (int) Math.floor(14 * this.width / 240);
        this.itemYs = new int[4];
        // Row tops for the four items. On a 320-pixel-high screen they stay 116, 152, 187 and 223.
        this.itemYs[0] = (int) Math.floor(116 * this.height / 320);
        this.itemYs[1] = (int) Math.floor(152 * this.height / 320);
        this.itemYs[2] = (int) Math.floor(187 * this.height / 320);
        this.itemYs[3] = (int) Math.floor(223 * this.height / 320);

        this.highlightWidth = (int) Math.floor(210 * this.width / 240);
        this.highlightHeight = (int) Math.floor(34 * this.height / 320);
    }

    public final void paint(Graphics g) {
        g.drawImage(this.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The clip limits the highlighted image to the selected row's box. It is reset afterwards
        // so later drawing is not clipped.
        g.setClip(this.highlightX, this.itemYs[this.selectedIndex], this.highlightWidth, this.highlightHeight);
        g.drawImage(this.menuSelectedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, this.width, this.height);
    }

    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                // Up from the first item wraps to the last one, index 3.
                if (this.selectedIndex == 0) {
                    this.selectedIndex = 3;
                    repaint();
                } else if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                    repaint();
                }
                break;

            case DOWN:
                // Down from the last item wraps back to index 0.
                if (this.selectedIndex == 3) {
                    this.selectedIndex = 0;
                    repaint();
                } else if (this.selectedIndex < 3) {
                    this.selectedIndex++;
                    repaint();
                }
                break;

            // The index chooses the screen: 0 is the calculator, 1 is help, 2 is about and 3 exits
            // the app.
            case FIRE:
                switch (this.selectedIndex) {
                    case 0:
                        app.gotoCalculator();
                        break;
                    case 1:
                        app.gotoHelp();
                        break;
                    case 2:
                        app.gotoAbout();
                        break;
                    case 3:
                        app.destroyApp(true);
                        break;
                }
                break;
        }
    }

    /**
     * gotoMenu calls this so the menu always reopens on the first item. It does not repaint,
     * because showing the canvas paints it.
     */
    public final void resetSelection() {
        this.selectedIndex = 0;
    }
}
