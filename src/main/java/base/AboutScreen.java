package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static about page, where any key press returns to the menu.
 */
public final class AboutScreen extends Canvas {
    /**
     * Reference to main midlet class.
     */
    private Quick2DPlot plot;

    /**
     * Background image.
     */
    private Image background;

    /**
     * Screen dimensions.
     */
    private int screenWidth, screenHeight;

    /**
     * Class constructor.
     * 
     * @param _plot
     *            Main class.
     */
    public AboutScreen(final Quick2DPlot _plot) {
        // initialize fullscreen mode
        this.setFullScreenMode(true);

        this.plot = _plot;

        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        // try to load BaseText image
        try {
            // load background image
            this.background = Image.createImage("/images/BaseText.png");

            // recolor image
            this.background = ImageUtils.recolor(this.background, 0xED000000);

            // scale the image
            this.background = ImageUtils.scale(this.background, this.screenWidth, this.screenHeight, true);
        } catch (final IOException ex) // print stack trace if image can't be loaded
        {
            ex.printStackTrace();
        }
    }

    /**
     * Paints the about screen.
     * 
     * @param g
     *            Graphics object.
     */
    public final void paint(final Graphics g) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);

        // fill background with blue color
        g.setColor(120, 160, 214);
        // The whole screen is filled first so any area the image leaves uncovered shows the blue
        // color.
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        // draw background image
        g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, this.screenWidth, this.screenHeight);

        String sTitle = "Acme Soft's";
        // Each line is centred horizontally and placed at a fixed fraction of the height. On a 240
        // by 320 screen a 100-pixel-wide title starts at x 70, and this first line sits at y 20.
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.0625D));

        sTitle = "Scientific Calculator";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.1125D));

        sTitle = "About Screen";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.1625D));

        sTitle = "Brought to you by";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.2656D));

        sTitle = "www.acmesoft.example";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.3156D));

        sTitle = "Uses henson.midp.Float(C)";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.4056D));

        sTitle = "lib by Alex Sample";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.4556D));

        sTitle = "and MathEval library by";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.5056D));

        sTitle = "Chris Example";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.5556D));

        sTitle = "Copyright";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.655625D));

        sTitle = "\u00A9 www.acmesoft.example";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.705625D));

        sTitle = "All rights reserved.";
        this.plot.font.drawText(g, sTitle, (this.screenWidth - this.plot.font.stringWidth(sTitle)) / 2,
                (int) Math.floor(this.screenHeight * 0.755625D));
    }

    /**
     * Handles key down event.
     * 
     * @param keyCode
     *            The keycode for the key pressed.
     */
    protected final void keyPressed(final int keyCode) {
        // Every key, whatever its code or game action, returns to the menu.
        this.getGameAction(keyCode);

        // return to menu on any key
        this.plot.gotoMenu();
    }

    /**
     * Handles key up event.
     * 
     * @param keyCode
     *            The keycode for the released key.
     */
    protected final void keyReleased(final int keyCode) {
        // repaint screen when a key is released
        this.repaint();
    }
}
