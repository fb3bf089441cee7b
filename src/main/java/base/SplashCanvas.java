/*
 * Full-screen splash that centers the splash image, scaled to the screen, on a white background. A
 * key press goes straight to the main menu before the timed switch in startApp.
 */
package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen.
 */
public final class SplashCanvas extends Canvas {

    private Image splashImage;
    private Quick2DPlot app;

    public SplashCanvas(Quick2DPlot app, long delay) {
        this.app = app;
        setFullScreenMode(true);
        try {
            this.splashImage = Image.createImage("/images/SplashScreen.png");
            this.splashImage = ImageUtils.scale(this.splashImage, getWidth(), getHeight(), false);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Centering offsets; they are zero when the scaled image matches the screen size.
        int x = (getWidth() - this.splashImage.getWidth()) / 2;
        int y = (getHeight() - this.splashImage.getHeight()) / 2;
        g.drawImage(this.splashImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        // Every key, whatever its game action, opens the menu.
        switch (getGameAction(keyCode)) {
            default:
                this.app.gotoMenu();
                break;
        }
    }
}
