package base;

import javax.microedition.lcdui.Image;

/*
 * Image helpers: nearest-neighbour scaling and recolouring.
 */

public final class ImageUtils {

    /*
     Scale the given image to app_width x app_height (nearest neighbour).
     hasAlpha tells whether the resulting image keeps its alpha channel.
    */
    public static Image scale(Image image, int app_width, int app_height, boolean hasAlpha) {
        // Storage for source and destination images
        int[] sourceImage = new int[image.getHeight() * image.getWidth()];
        // Both target sizes must be positive. A zero size makes the divisions below throw
        // ArithmeticException.
        int[] destImage = new int[app_width * app_height];
        image.getRGB(sourceImage, 0, image.getWidth(), 0, 0
                , image.getWidth(), image.getHeight());

        // Scale each RGB pixel
        int sy, sx, xwrap, ywrap, xrem, yrem, xacc, yacc;
        // sx is never reset, and each row advances it by exactly the source width, so ywrap
        // subtracts that width. For 320 source rows into 240 it is 0, and yrem 80 adds an extra
        // row 80 times. When upscaling it is minus the width, so rows repeat.
        ywrap = image.getHeight() / app_height * image.getWidth() - image.getWidth();
        yrem = image.getHeight() % app_height;
        xwrap = image.getWidth() / app_width;
        xrem = image.getWidth() % app_width;
        sx = sy = 0;
        yacc = 0;
        int i=0;
        for (int y = app_height; y > 0; y--) {
            xacc = 0;
            // Fixed-point stepping: 240 source columns into 176 gives xwrap 1 and xrem 64, so 64
            // of the 176 samples skip one extra column.
            for (int x = app_width; x > 0; x--) {
                destImage[i++] = sourceImage[sy + sx];
                sx += xwrap;
                xacc += xrem;
                if (xacc >= app_width) {
                    xacc -= app_width;
                    sx++;
                }
            }
            sy += ywrap;
            yacc += yrem;
            if (yacc >= app_height) {
                yacc -= app_height;
                sy += image.getWidth();
            }
        }

        // Create a new image from the scaled RGB data
        return Image.createRGBImage( destImage, app_width, app_height
                , hasAlpha);
    }

    /* Recolour the image to the given colour: every pixel with a non-zero
     * red component gets its alpha byte replaced by the given value's bits.
     */
    public static Image recolor( Image image, int colour ) {
        int splitRGB[] = new int[image.getWidth() * image.getHeight()];

        // Gets the RGB value from the original image
        image.getRGB( splitRGB, 0, image.getWidth(), 0, 0, image.getWidth()
                , image.getHeight() );

        // Use the RGB values
        for (int i = 0; i < image.getWidth() * image.getHeight(); i++) {
            // Write on top of the splitRGB array, just changing the color
            if (( splitRGB[i] & 0xFF0000 ) != 0) {
                // Only pixels with a non-zero red byte change. colour is ORed in, so its RGB bits
                // mix with the pixel's own unless colour holds only alpha bits.
                splitRGB[i] &= 0x00FFFFFF; // Clear alpha
                splitRGB[i] |= colour; // Add selected color
            }
        }
        return Image.createRGBImage( splitRGB, image.getWidth(),
                image.getHeight(), true );
    }
}// End of ImageUtils Class
