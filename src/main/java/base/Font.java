/*
 * Draws text from one font image, a strip in which glyph n starts cellHeight times n pixels from
 * the left, using a per-character table of advance widths. loadFont chooses 16-pixel or 12-pixel
 * cells and loads the image. drawText clips to each glyph's cell and shifts the strip so that
 * glyph lands at the pen position. stringWidth adds up the same advances without drawing. If the
 * image failed to load, drawText falls back to the device font.
 */
package base;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Simple bitmap font renderer.
 */
public final class Font {

    private boolean loadFailed = false;
    private int charSpacing;
    private int width;
    private int height;
    private int cellHeight;
    private int[] charWidths = new int[128];
    private boolean smallMode;
    /**
     * Advance widths in pixels, indexed by character code minus 32. The 224 entries cover codes 32
     * to 255, so callers must pass only characters in that range; any other character indexes
     * outside the table and throws.
     */
    private int[] defaultCharWidths = new int[]{
            4, 6, 7, 11, 9, 17, 11, 4, 7, 7, 9, 11, 5, 7, 5, 9,
            9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 5, 5, 11, 11, 11, 8,
            13, 10, 10, 10, 10, 9, 9, 10, 11, 6, 7, 9, 8, 12, 10, 11,
            9, 11, 9, 9, 8, 10, 10, 14, 10, 10, 9, 6, 9, 6, 10, 9,
            9, 9, 9, 8, 9, 9, 5, 9, 9, 4, 5, 8, 4, 14, 9, 9,
            9, 9, 6, 8, 6, 9, 9, 12, 9, 9, 8, 9, 8, 9, 11, 13,
            10, 13, 4, 9, 8, 15, 10, 10, 9, 24, 9, 7, 15, 13, 9, 13,
            13, 4, 4, 8, 8, 10, 9, 13, 9, 13, 8, 7, 14, 13, 8, 10,
            4, 6, 9, 9, 9, 9, 8, 9, 9, 12, 8, 11, 11, 7, 12, 9,
            7, 11, 8, 8, 9, 9, 9, 5, 9, 8, 8, 11, 15, 15, 15, 8,
            10, 10, 10, 10, 10, 10, 14, 10, 9, 9, 9, 9, 6, 6, 6, 6,
            10, 10, 11, 11, 11, 11, 11, 11, 11, 10, 10, 10, 10, 10, 9, 9,
            9, 9, 9, 9, 9, 9, 14, 8, 9, 9, 9, 9, 4, 4, 4, 4,
            9, 9, 9, 9, 9, 9, 9, 11, 9, 9, 9, 9, 9, 9, 9, 9
    };
    private Image fontImage;

    /**
     * The screen size is kept as the full clip that drawText restores before each glyph. Spacing
     * starts at zero and the built-in width table is used.
     */
    public Font(int screenWidth, int screenHeight, int paddingOrSpacing) {
        this.width = screenWidth;
        this.height = screenHeight;
        this.charSpacing = 0;
        this.charWidths = this.defaultCharWidths;
        this.cellHeight = 16;
        this.smallMode = false;
    }

    /**
     * Clears the failure flag on every call. A small font uses 12-pixel cells and advances scaled
     * by 0.75. Returns true when the image loaded.
     */
    public final boolean loadFont(String path, int unusedCode, boolean small) {
        this.loadFailed = false;
        if (small) {
            this.smallMode = true;
            this.cellHeight = 12;
        } else {
            this.smallMode = false;
            this.cellHeight = 16;
        }
        try {
            this.fontImage = Image.createImage(path);
        } catch (Exception loadException) {
            this.loadFailed = true;
        }
        return !this.loadFailed;
    }

    public final void drawText(Graphics g, String text, int startX, int startY) {
        int textLength = text.length();
        if (textLength == 0) {
            return;
        }

        int x = startX;

        if (this.loadFailed) {
            g.drawString(text, startX, startY, Graphics.TOP | Graphics.LEFT);
            return;
        }

        for (int i = 0; i < textLength; i++) {
            // For example, 'A' (65) gives index 33 and a width of 10; in small mode floor(7.5)
            // gives 7.
            int charIndex = text.charAt(i) - 32;
            int width = this.charWidths[charIndex];

            if (this.smallMode) {
                width = (int) Math.floor(width * 0.75);
            }

            // With 16-pixel cells, index 33 starts at 528 in the strip, so the image is drawn at x
            // - 528 and that cell lines up with x.
            int offsetX = charIndex * this.cellHeight;
            // The clip is reset first because clipRect only intersects with the current clip, and
            // the previous glyph's cell would otherwise hide this one. After the loop the clip is
            // left narrowed to the last glyph's cell.
            g.setClip(0, 0, this.width, this.height);
            g.clipRect(x, startY, width, this.cellHeight);
            g.drawImage(this.fontImage, x - offsetX, startY, Graphics.TOP | Graphics.LEFT);
            x += width + this.charSpacing;
        }
    }

    /**
     * Uses the same advances as drawText, including the spacing after the last character, so the
     * result matches how far drawText moves the pen.
     */
    public final int stringWidth(String text) {
        int textLength = text.length();
        if (textLength == 0) {
            return 0;
        }

        int totalWidth = 0;

        for (int i = 0; i < textLength; i++) {
            int charIndex = text.charAt(i) - 32;
            int width = this.charWidths[charIndex];

            if (this.smallMode) {
                width = (int) Math.floor(width * 0.75);
            }

            totalWidth += width + this.charSpacing;
        }

        return totalWidth;
    }
}
