/*
 * Shows an eight-page, full-screen help text. The constructor captures the screen size, derives
 * the margins from it, and loads the banner and font once. paint draws the sky-blue background,
 * the banner and the text of the page held in the shared page field. keyPressed only moves page
 * forward or back, or hands control back through plot.gotoMenu() when stepping past either end.
 * The new page appears on screen only after keyReleased calls repaint().
 */
package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * This is a simple Canvas (as opposed to an Alert or Form), that implements
 * the help screen for the program.
 * It instructs the user on how to use the program. Navigation is
 * done using the Left/Right (or Up/Down) keys.
 */

public final class HelpCanvas extends Canvas {
	/**
	 * Owner of this screen; its gotoMenu() is called when the user steps before page 1 or past
	 * lastPage.
	 */
	private Quick2DPlot plot;
	private Font smallFont;

	/**
	 * Drawn at the origin on every paint after the background fill; it is scaled to exactly
	 * screenWidth x screenHeight, so it spans the whole screen.
	 */
	private Image banner;
	/**
	 * Read once in the constructor; every x, y, margin and the banner size are derived from these
	 * two values, so later size changes are not picked up.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Current page, kept between 1 and lastPage by keyPressed; paint draws text only for values 1
	 * to 8, and any other value would show just the background and banner.
	 */
	private int page;
	private int lastPage;
    private int leftMargin;
    private int indentMargin;

	public HelpCanvas(Quick2DPlot plot) {
		// Set full screen mode
		setFullScreenMode(true);
		this.plot = plot;

		// Store screen resolution
		screenWidth = getWidth();
		screenHeight = getHeight();
        // Margins are fractions of the width, floored: on a 240-pixel-wide screen leftMargin =
        // floor(15.72) = 15 and indentMargin = floor(32.000256) = 32. Numbered lines start at
        // leftMargin and continuation lines at indentMargin.
        leftMargin = (int)Math.floor( 0.0655 * screenWidth );
        indentMargin = (int)Math.floor( 0.1333344 * screenWidth );

		// Page setup
		page = 1;
		// Must equal the number of page branches in paint (eight); keyPressed compares against it
		// to decide when Right/Down leaves for the menu.
		lastPage = 8;

		// Load files
        try {
            // Load, recolour, then scale. recolor sets the alpha byte to 0xED on every pixel whose
            // red component is non-zero and leaves other pixels untouched. scale then resizes the
            // result nearest-neighbour to the full screen with alpha kept.
            banner = Image.createImage( "/images/BaseText.png" );
            banner = ImageUtils.recolor( banner, 0xED000000 );
            banner = ImageUtils.scale( banner, screenWidth, screenHeight, true );
        }
        catch (IOException e) {
            // Only the image load throws IOException here. The trace is printed and construction
            // goes on to load the font, and banner stays null if createImage failed.
            e.printStackTrace();
        }

		// Load font
		smallFont = new Font( screenWidth, screenHeight, 0 );
		// The same font instance is used both to measure text with stringWidth and to draw it, so
		// the centring in paint depends on it being loaded before the first paint.
		smallFont.loadFont( "/images/Font_small.png", 0, true );
	}

	/**
	 * All vertical positions are fractions of screenHeight, floored. For a 320-pixel-high screen,
	 * 0.0625 gives y = 20 and 0.1125 gives y = 36, so the layout stretches with the screen height.
	 */
	public final void paint(Graphics g) {
		// Fill the screen with sky blue and draw banner
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xB9DCFF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage( banner, 0, 0, (Graphics.LEFT | Graphics.TOP) );

		// Clip text area and display text
		g.setClip(0, 0, screenWidth, screenHeight);
		String temp;
		if (page == 1) {
			temp = "Welcome To The";
			// Centring uses integer division: on a 240-wide screen a text 100 pixels wide starts
			// at x = (240 - 100) / 2 = 70.
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight) );
			temp = "Quick2D Plot Help Screen";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.1125 * screenHeight) );
			temp = "Use your Left/Right arrows";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.315625 * screenHeight) );
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth("Use you")) / 2)
					, (int) Math.floor(0.315625 * screenHeight) + 14
					, ((screenWidth - smallFont.stringWidth("Use you")) / 2) + smallFont
							.stringWidth(" Left/Right"), (int) Math
							.floor(0.315625 * screenHeight) + 14);
			temp = "to navigate through it";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.365625 * screenHeight) );
		} else if (page == 2) {
			temp = "Plot a function";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight) );
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight) + 16
					, ((screenWidth - smallFont.stringWidth(temp)) / 2) + smallFont
							.stringWidth(temp), (int) Math.floor(0.0625 * screenHeight) + 16);
			// Rows step down by about 0.05 of the screen height. Numbered steps use leftMargin and
			// their wrapped continuation rows use indentMargin.
			smallFont.drawText(g, "1) Select '2D Plot' from the main menu"
					, leftMargin, (int) Math.floor(0.15625 * screenHeight) );
			smallFont.drawText(g, "2) Input the function you wish to plot"
					, leftMargin, (int) Math.floor(0.203125 * screenHeight) );
				smallFont.drawText(g, "   using the onscreen buttons"
					, indentMargin, (int) Math.floor(0.253125 * screenHeight) );
			smallFont.drawText(g, "   - note that the function is drawn"
					, indentMargin, (int) Math.floor(0.303125 * screenHeight) );
			smallFont.drawText(g, "   in respect to the variable 'x'"
					, indentMargin, (int) Math.floor(0.353125 * screenHeight) );
			smallFont.drawText(g, "3) Select 'Range' from the top left"
					, leftMargin, (int) Math.floor(0.403125 * screenHeight) );
			smallFont.drawText(g, "   of the main input screen to input the"
					, indentMargin, (int) Math.floor(0.453125 * screenHeight) );
			smallFont
					.drawText(g, "   plot domain", indentMargin
							, (int) Math.floor(0.5 * screenHeight) );
			smallFont.drawText(g, "4) Press the 'Plot' button to see the plot"
					, leftMargin, (int) Math.floor(0.55 * screenHeight) );
			smallFont.drawText(g, "   The PlotWindow will appear allowing",
					indentMargin, (int) Math.floor(0.6 * screenHeight) );
			smallFont.drawText(g, "   you to zoom in/out and pan left/right"
					, indentMargin, (int) Math.floor(0.65 * screenHeight) );
			smallFont.drawText(g, "5) You can press the 'New' button in order"
					, leftMargin, (int) Math.floor(0.7 * screenHeight) );
			smallFont.drawText(g, "   to input a new function"
					, indentMargin, (int) Math.floor(0.75 * screenHeight) );
			smallFont.drawText(g, "   or the 'Exit' button in order to"
					, indentMargin, (int) Math.floor(0.8 * screenHeight) );
			smallFont.drawText(g, "   return to the main menu"
					, indentMargin, (int) Math.floor(0.86 * screenHeight) );
		} else if (page == 3) {
			temp = "Special Buttons:";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight));
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight) + 16
					, ((screenWidth - smallFont.stringWidth(temp)) / 2) + smallFont
					.stringWidth(temp), (int) Math.floor(0.0625 * screenHeight) + 16);
			smallFont.drawText(g, "'e' = 2.7182818.."
					, leftMargin, (int) Math.floor(0.15625 * screenHeight));
			smallFont.drawText(g, "'pi' = 3.141592.."
					, leftMargin, (int) Math.floor(0.203125 * screenHeight));
			smallFont.drawText(g, "'C' : Clears the Display"
					, leftMargin, (int) Math.floor(0.253125 * screenHeight));
			smallFont.drawText(g, "'del' : Delete the last character"
					, leftMargin, (int) Math.floor(0.303125 * screenHeight));
			smallFont.drawText(g, "'.' : Decimal point"
					, leftMargin, (int) Math.floor(0.353125 * screenHeight));
			smallFont.drawText(g, "rad/deg: For trigonometric functions"
					, leftMargin, (int) Math.floor(0.403125 * screenHeight));
			smallFont.drawText(g, "Indicates that the argument"
					,indentMargin, (int) Math.floor(0.453125 * screenHeight));
			smallFont.drawText(g, "is in radians or degrees"
					,indentMargin, (int) Math.floor(0.5 * screenHeight));
		} else if (page == 4) {
			temp = "Basic Operations and Brackets:";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight));
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight) + 16
					, ((screenWidth - smallFont.stringWidth(temp)) / 2) + smallFont
					.stringWidth(temp), (int) Math.floor(0.0625 * screenHeight) + 16);
			smallFont.drawText(g, " '+' : 5+7 ;"
					, leftMargin, (int) Math.floor(0.15625 * screenHeight));
			smallFont.drawText(g, " '-' : 6-2 ;"
					, leftMargin, (int) Math.floor(0.209375 * screenHeight));
			smallFont.drawText(g, " '*' : 2*7 ;"
					, leftMargin, (int) Math.floor(0.2625 * screenHeight));
			smallFont.drawText(g, " '/' : (4.4)/3 ;"
					, leftMargin, (int) Math.floor(0.3125 * screenHeight));
			smallFont.drawText(g, " '( )' : (3.5+2)/3 ;"
					, leftMargin, (int) Math.floor(0.3625 * screenHeight));
			smallFont.drawText(g, " All: (12+3)-(3*(4.3/2));"
					, leftMargin, (int) Math.floor(0.4125 * screenHeight));
		} else if (page == 5) {
			temp = "Arithmetic Functions";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight));
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight) + 16
					, ((screenWidth - smallFont.stringWidth(temp)) / 2) + smallFont
					.stringWidth(temp), (int) Math.floor(0.0625 * screenHeight) + 16);
			smallFont.drawText(g, "\u007f : Square Root"
					, leftMargin, (int) Math.floor(0.15625 * screenHeight));
			smallFont.drawText(g, "\u0081 : cube Root"
					, leftMargin, (int) Math.floor(0.209375 * screenHeight));
			smallFont.drawText(g, "'a^2': A squared"
					, leftMargin, (int) Math.floor(0.2625 * screenHeight));
			smallFont.drawText(g, "'a^b': A to the Bth power"
					, leftMargin, (int) Math.floor(0.3125 * screenHeight));
			smallFont.drawText(g, "'n!': Factorial of a number"
					, leftMargin, (int) Math.floor(0.3625 * screenHeight));
		} else if (page == 6) {
			temp = "Trigonometric Functions I";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.046875 * screenHeight));
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.046875 * screenHeight) + 16
					, ((screenWidth - smallFont.stringWidth(temp)) / 2) + smallFont
					.stringWidth(temp), (int) Math.floor(0.046875 * screenHeight) + 16);
			temp = "When using trigonometric functions";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.125 * screenHeight));
			temp = "be sure to set the rad/deg";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.178125 * screenHeight));
			temp = "button accordingly";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.23125 * screenHeight));
			temp = "For example:";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.296875 * screenHeight));
			temp = "sin(pi/2) in radians is 1.0";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.346875 * screenHeight));
			temp = "and sin(pi/2) in degrees";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.396875 * screenHeight));
			temp = "is the sine of 1.57 degrees";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.446875 * screenHeight));
			temp = "which is 0.027";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.496875 * screenHeight));
		} else if (page == 7) {
			temp = "Trigonometric Functions II";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.046875 * screenHeight));
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.046875 * screenHeight) + 16
					, ((screenWidth - smallFont.stringWidth(temp)) / 2) + smallFont
					.stringWidth(temp), (int) Math.floor(0.046875 * screenHeight) + 16);
			smallFont.drawText(g, "'sin' : Sine of a number"
					, leftMargin, (int) Math.floor(0.125 * screenHeight));
			smallFont.drawText(g, "'cos' : Cosine of a number"
					, leftMargin, (int) Math.floor(0.178125 * screenHeight));
			smallFont.drawText(g, "'tan': Tangent of a number"
					, leftMargin, (int) Math.floor(0.23125 * screenHeight));
			smallFont.drawText(g, "'asin': ArcSine of a number"
					, leftMargin, (int) Math.floor(0.28125 * screenHeight));
			smallFont.drawText(g, "'acos': ArcCosine of a number"
					, leftMargin, (int) Math.floor(0.33125 * screenHeight));
			smallFont.drawText(g, "'atan': ArcTangent of a number"
					, leftMargin, (int) Math.floor(0.38125 * screenHeight));
			smallFont.drawText(g, "Attention: The 'asin' and 'acos'"
					, leftMargin, (int) Math.floor(0.453125 * screenHeight));
			smallFont.drawText(g, "functions should take an argument"
					, leftMargin, (int) Math.floor(0.503125 * screenHeight));
			smallFont.drawText(g, "between -1 and 1"
					, leftMargin, (int) Math.floor(0.553125 * screenHeight));
		} else if (page == 8) {
			temp = "Exp and Log Functions";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight));
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawLine(((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.0625 * screenHeight) + 16
					, ((screenWidth - smallFont.stringWidth(temp)) / 2) + smallFont
					.stringWidth(temp), (int) Math.floor(0.0625 * screenHeight) + 16);
			smallFont.drawText(g, "'exp' Means e^(number)"
					, leftMargin, (int) Math.floor(0.125 * screenHeight));
			smallFont.drawText(g, "'ln' : Natural logarithm"
					, leftMargin, (int) Math.floor(0.178125 * screenHeight));
			smallFont.drawText(g, "'log10': Decimal log"
					, leftMargin, (int) Math.floor(0.23125 * screenHeight));
			// This hint matches keyPressed: on the last page, Right/Down calls gotoMenu instead of
			// advancing.
			temp = "Press RIGHT arrow to";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.33625 * screenHeight));
			temp = "return to the Main Menu";
			smallFont.drawText(g, temp, ((screenWidth - smallFont.stringWidth(temp)) / 2)
					, (int) Math.floor(0.38625 * screenHeight));
			g.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	// When Right/Down is pressed select the next help screen, when Left/Up is
	// pressed select the previous one. Going past the first or last screen
	// returns to the menu.
	protected final void keyPressed(int keyCode) {
		// Get game action
		int k = getGameAction(keyCode);

		// Process game actions
		switch (k) {
		// Left/Up action
		case Canvas.LEFT:
		// LEFT and UP fall through to the same branch, so both step backwards.
		case Canvas.UP:
			// On the first page, going back leaves for the menu and does not change page, so page
			// is still 1 afterwards.
			if (page == 1)
				plot.gotoMenu();
			else
				page--;
			break;
		// Right/Down action
		case Canvas.RIGHT:
		case Canvas.DOWN:
			// Going forward from lastPage leaves for the menu with page left at lastPage; page is
			// not reset on either exit.
			if (page == lastPage)
				plot.gotoMenu();
			else
				page++;
			// Keys whose game action is neither LEFT, UP, RIGHT nor DOWN match no case and change
			// nothing.
			break;
		}
	}

	// Repaint after keyReleased
	protected final void keyReleased(int keyCode) {
		// Redraw is requested on release, not on press, so the page change made in keyPressed
		// becomes visible only once the key is released. The repaint is also requested after
		// gotoMenu has been called.
		repaint();
	}
}
