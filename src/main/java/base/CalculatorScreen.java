package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen keypad canvas. Keys sit in a grid addressed by selectedRow and selectedColumn. Row 0
 * holds only the x range key, and column 5 of rows 3 and 4 is one tall equals key. Three strings
 * track the entry: expression is what gets evaluated, fullExpression is the same text with each
 * root name shown as one symbol, and display is the visible tail of fullExpression.
 */
public final class CalculatorScreen extends Canvas implements RangeBounds {
    /**
     * Image references.
     */
    private Image inputImage;
    private Image selectedImage;
    private Image checkedImage;
    private Image checkedSelectedImage;

    /**
     * Radians indicator.
     */
    private static boolean radMode;

    /**
     * Display expression.
     */
    private String display;

    /**
     * Real expression.
     */
    private String expression;

    /**
     * Full expression.
     */
    private String fullExpression;

    /**
     * Variables.
     */
    private unnamed.VariableStore variables;

    /**
     * Reference to main midlet class.
     */
    private Quick2DPlot plot;

    /**
     * Showing result indicator.
     */
    private boolean showingResult;

    /**
     * Screen dimensions.
     */
    private int screenWidth, screenHeight;

    /**
     * Maximum string width.
     */
    private int maxTextX;

    /**
     * Maximum text left value.
     */
    private int leftMargin;

    /**
     * Text position.
     */
    private int textX, textY;

    /**
     * Scroll offset.
     */
    private int scrollOffset;

    /**
     * Decimal point is used indicator.
     */
    private boolean decimalEntered;

    /**
     * Number is used indicator.
     */
    private boolean numberEntered;

    /**
     * Selected coordinates.
     */
    private int selectedRow;
    private int selectedColumn;

    /**
     * Row Y coordinates.
     */
    private int rowY[];

    /**
     * Column X coordinates.
     */
    private int columnX[];

    /**
     * Checkbox widths.
     */
    private int checkWidths[];

    /**
     * Pushbox heights.
     */
    private int checkHeights[];

    /**
     * Equals highlight indicator.
     */
    private int equalsHighlight;

    /**
     * Range highlight indicator.
     */
    private int rangeHighlight;

    /** Minimum x range value. */
    private double rangeMin;

    /** Maximum x range value. */
    private double rangeMax;

    /**
     * Class constructor.
     * 
     * @param _plot
     *            Main class.
     */
    public CalculatorScreen(final Quick2DPlot _plot) {
        // update reference
        this.plot = _plot;

        // initialize fullscreen mode
        this.setFullScreenMode(true);

        // read screen dimensions
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        // try to load InputScreen image
        try {
            // If any load or scale throws, every later assignment in this block is skipped. Those
            // images stay null and earlier ones stay unscaled.
            this.inputImage = Image.createImage("/images/InputScreen2D.png"); // load image
            this.selectedImage = Image.createImage("/images/InputScreenSelected2D.png"); // load
            this.checkedImage = Image.createImage("/images/InputScreenChecked2D.png"); // checked
            this.checkedSelectedImage = Image.createImage("/images/InputScreenCheckedSelected2D.png");
            // Each image is stretched to the full screen, so one clip rectangle picks out the same
            // key cell in every image.
            this.inputImage = ImageUtils.scale(this.inputImage, this.screenWidth, this.screenHeight, false);
            this.selectedImage = ImageUtils.scale(this.selectedImage, this.screenWidth, this.screenHeight, false);

            this.checkedImage = ImageUtils.scale(this.checkedImage, this.screenWidth, this.screenHeight, false);

            this.checkedSelectedImage = ImageUtils.scale(this.checkedSelectedImage, this.screenWidth, this.screenHeight,
                    false);
        } catch (final IOException ex) {
            // print stack trace if image can't be loaded
            ex.printStackTrace();
        }

        // initialize string drawing positions
        this.leftMargin = (int) Math.floor(this.screenWidth * 27 / 240);
        // Layout values are given on a 240 by 320 grid and scaled by integer division, which
        // already truncates, so the floor call changes nothing. On a 176-pixel-wide screen the
        // left margin is 176*27/240 = 19.
        this.textX = (int) Math.floor(this.screenWidth * 25 / 240);
        this.textY = (int) Math.floor(this.screenHeight * 26 / 320);
        // maxTextX - leftMargin is the text area width used by appendToken. On a 240-wide screen
        // that is 214 - 27 = 187 pixels.
        this.maxTextX = (int) Math.floor(this.screenWidth * 214 / 240);

        // initialize expression strings
        this.display = "";
        this.fullExpression = "";
        this.expression = "";
        this.variables = new unnamed.VariableStore();

        // initialize key flags and scroll offset
        this.showingResult = false;
        // radMode is static, so every instance shares one angle mode, and constructing a screen
        // switches it back to radians.
        CalculatorScreen.radMode = true;
        this.scrollOffset = 0;
        this.numberEntered = false;
        this.decimalEntered = false;

        // initialize selection
        this.selectedRow = 1;
        // The selection starts on the C key (row 1, column 5).
        this.selectedColumn = 5;

        // initialize selected item coordinates
        this.rowY = new int[6];
        // Top edge of each key row. Row 0 is the x range key and rows 1 to 5 are the keypad.
        this.rowY[0] = (int) Math.floor(this.screenHeight * 60 / 320);
        this.rowY[1] = (int) Math.floor(this.screenHeight * 98 / 320);
        this.rowY[2] = (int) Math.floor(this.screenHeight * 136 / 320);
        this.rowY[3] = (int) Math.floor(this.screenHeight * 176 / 320);
        this.rowY[4] = (int) Math.floor(this.screenHeight * 214 / 320);
        this.rowY[5] = (int) Math.floor(this.screenHeight * 252 / 320);

        // initialize selected item coordinates
        this.columnX = new int[6];
        // Shifting left by two multiplies by four, so column 0 starts at 4 pixels on a 240-wide
        // screen.
        this.columnX[0] = (int) Math.floor((this.screenWidth << 2) / 240);
        this.columnX[1] = (int) Math.floor(this.screenWidth * 40 / 240);
        this.columnX[2] = (int) Math.floor(this.screenWidth * 80 / 240);
        this.columnX[3] = (int) Math.floor(this.screenWidth * 118 / 240);
        this.columnX[4] = (int) Math.floor(this.screenWidth * 158 / 240);
        this.columnX[5] = (int) Math.floor(this.screenWidth * 196 / 240);

        // initialize checkbox widths and pushbox heights
        this.checkWidths = new int[2];
        // Index 0 is one key wide. Index 1, twice as wide, is chosen only for the x range key
        // through rangeHighlight.
        this.checkWidths[0] = (int) Math.floor(this.screenWidth * 40 / 240);
        this.checkWidths[1] = (int) Math.floor(this.screenWidth * 80 / 240);

        // initialize checkbox widths and pushbox heights
        this.checkHeights = new int[2];
        // Index 1 spans two rows and is chosen only for the equals key, which covers rows 3 and 4
        // of column 5.
        this.checkHeights[0] = (int) Math.floor(this.screenHeight * 40 / 320);
        this.checkHeights[1] = (int) Math.floor(this.screenHeight * 78 / 320);

        // initialize highlight indicators
        this.equalsHighlight = 0;
        // Both start at 0, the single-cell size, and serve as indexes into checkWidths and
        // checkHeights.
        this.rangeHighlight = 0;
        // Default plot range is 0 to 1, and reset restores the same values.
        this.rangeMin = 0;
        this.rangeMax = 1;
    }

    /**
     * Gets minimum range value.
     * 
     * @return Minimum range value.
     */
    public final double getRangeMin() {
        return this.rangeMin;
    }

    /**
     * Gets maximum range value.
     * 
     * @return Maximum range value.
     */
    public final double getRangeMax() {
        return this.rangeMax;
    }

    /**
     * Sets minimum range value.
     * 
     * @param _rangeMin
     *            Minimum range value.
     */

    public final void setRangeMin(final double _rangeMin) {
        this.rangeMin = _rangeMin;
    }

    /**
     * Sets maximum range value.
     * 
     * @param _rangeMax
     *            Maximum range value.
     */
    public final void setRangeMax(final double _rangeMax) {
        this.rangeMax = _rangeMax;
    }

    /**
     * Loads stored function data.
     * 
     * @param _expression
     *            Function expression.
     * @param _rangeMin
     *            Minimum range value.
     * @param _rangeMax
     *            Maximum range value.
     * @param _radians
     *            Use radians or degrees.
     */
    public final void load(final String _expression, final double _rangeMin, final double _rangeMax,
            final boolean _radians) {
        // update main members
        this.expression = _expression;
        // The angle mode is static, so loading a stored function changes it for every instance.
        this.rangeMin = _rangeMin;
        this.rangeMax = _rangeMax;
        CalculatorScreen.radMode = _radians;
    }

    /**
     * Resets all stored data.
     */
    public final void reset() {
        // initialize expression strings
        this.display = "";
        // Unlike clearEntry, this also restores radians, the 0 to 1 range, the C key selection and
        // the number flags. The variable store is kept.
        this.fullExpression = "";
        this.expression = "";

        // initialize flags, radians indicator and scroll offset
        this.showingResult = false;
        CalculatorScreen.radMode = true;
        this.scrollOffset = 0;
        this.numberEntered = false;
        this.decimalEntered = false;

        // initialize range
        this.rangeMin = 0;
        this.rangeMax = 1;

        // initialize selection
        this.selectedRow = 1;
        this.selectedColumn = 5;
    }

    /**
     * Paints the calculator screen.
     * 
     * @param g
     *            Graphics object.
     */

    public final void paint(Graphics g) {

        // draw input screen background
        g.drawImage(inputImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The selected-state image is drawn whole but clipped to the selected cell, so only that
        // key appears highlighted. The highlight indexes widen the cell for x range or lengthen it
        // for equals.
        g.setClip(this.columnX[this.selectedColumn], this.rowY[this.selectedRow], this.checkWidths[this.rangeHighlight],
                this.checkHeights[this.equalsHighlight]);
        g.drawImage(selectedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // clip the rad image
        if (CalculatorScreen.radMode) {
            // The checked image marks the active angle mode at its checkbox. The
            // checked-and-selected variant is used when the cursor also rests on that box.
            g.setClip(this.columnX[0], this.rowY[1], this.checkWidths[0], this.checkHeights[0]);

            if (this.getSelectedKey().equals("rad")) {
                g.drawImage(this.checkedSelectedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.checkedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

        } else {
            g.setClip(this.columnX[1], this.rowY[1], this.checkWidths[0], this.checkHeights[0]);
            if (this.getSelectedKey().equals("deg")) {
                g.drawImage(this.checkedSelectedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.checkedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

        }
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.plot.font.drawText(g, display, this.textX, this.textY);
    }

    /**
     * Resets calculator state.
     */
    private void clearEntry() {
        // initialize string and scroll offset
        this.showingResult = false;
        // The number flags are left untouched, so callers that need them reset do so themselves.
        this.display = "";
        this.fullExpression = "";
        this.expression = "";
        this.scrollOffset = 0;
    }

    /**
     * Appends token to current expression.
     * 
     * @param strToInput
     *            String to add.
     */
    private void appendToken(final String strToInput) {
        // if full expression is wider than the text area
        if (this.plot.font.stringWidth(this.fullExpression) > this.maxTextX - this.leftMargin) {
            // if there is new input
            if (strToInput.length() > 0) {
                // if new input is sqrt or cbrt
                if (strToInput.equals("sqrt")) { // lengthen scroll offset
                    // When the text already overflows, the scroll offset advances by the number of
                    // characters added. Root names count as one because they are stored as one
                    // symbol. Empty input means the caller just removed a character, so the offset
                    // steps back by one.
                    this.scrollOffset++;
                } else if (strToInput.equals("cbrt")) { // lengthen scroll offset
                    this.scrollOffset++;
                } else { // lengthen scroll by input length
                    this.scrollOffset += strToInput.length();
                }
            } else
            // decrement scroll offset
            {
                this.scrollOffset--;
            }

            // if input is sqrt or cbrt
            if (strToInput.equals("sqrt")) // use short representation
            {
                // Only fullExpression gets the symbol, while the caller appends the four-letter
                // name to expression.
                this.fullExpression = this.fullExpression + '\u007F';
            } else if (strToInput.equals("cbrt")) // use short representation
            {
                this.fullExpression = this.fullExpression + '\u0081';
            } else { // otherwise add input to full expression
                this.fullExpression += strToInput;
            }

            // get shortened display
            this.display = this.fullExpression.substring(this.scrollOffset);
        } else { // no scroll offset necessary
            // Text that fits is shown whole from the first character.
            this.scrollOffset = 0;

            // if input is sqrt or cbrt
            if (strToInput.equals("sqrt")) // use short representation
            {
                this.fullExpression = this.fullExpression + '\u007F';
            } else if (strToInput.equals("cbrt")) // use short representation
            {
                this.fullExpression = this.fullExpression + '\u0081';
            } else { // add input to full expression
                this.fullExpression += strToInput;
            }

            // get shortened display
            this.display = this.fullExpression;
        }

        // Characters are dropped from the left one at a time until the display fits the text area,
        // so the newest input stays visible.
        int pixelsToGo = this.plot.font.stringWidth(this.display) - (this.maxTextX - this.leftMargin);

        // if too much is going to be added
        while (pixelsToGo > 0) {
            // increase offset
            this.scrollOffset++;

            // take that bit out
            this.display = this.fullExpression.substring(this.scrollOffset);

            // recalculate pixelsToGo
            pixelsToGo = this.plot.font.stringWidth(this.display) - (this.maxTextX - this.leftMargin);
        }

        // When the full text overflows, the offset steps back while spare room remains, showing as
        // much of the text as the area allows.
        pixelsToGo = this.maxTextX - this.leftMargin - this.plot.font.stringWidth(this.display);

        // if text can fit and is scrolling
        if (this.plot.font.stringWidth(this.fullExpression) > this.maxTextX - this.leftMargin) {
            // while there is room
            while (pixelsToGo > 0) {
                // reduce scroll offset
                this.scrollOffset--;

                // get shortened display
                this.display = this.fullExpression.substring(this.scrollOffset);

                // recalculate pixelsToGo
                pixelsToGo = this.maxTextX - this.leftMargin - this.plot.font.stringWidth(this.display);
            }

            // the last step back may overshoot by one character
            if (pixelsToGo < 0) {
                this.scrollOffset++;
                this.display = this.fullExpression.substring(this.scrollOffset);
            }
        }
    }

    /**
     * Handles key down event.
     * 
     * @param keyCode
     *            The keycode for the key pressed.
     */
    protected final void keyPressed(final int keyCode) {
        // Keypad keys are handled first by key code. Indicator 1 marks one as handled, so
        // navigation and FIRE handling below are skipped. Each digit key clears a shown result
        // before appending, so typing after a result starts a new entry.
        String key;
        // flag to indicate that we dont need
        // to fall through after key handled
        int indicator;
        indicator = 0;
        final int gameAction = this.getGameAction(keyCode);

        switch (keyCode)
        // determine which key was pressed
        {
            case Canvas.KEY_POUND: // decimal point
                // A point is accepted only after a digit and only once per number, and operator
                // keys reset both flags.
                if (this.showingResult) // if showing the result should clear
                    // expression
                {
                    this.clearEntry();
                }

                // if a number was entered and a decimal point wasn't
                if (this.numberEntered && !this.decimalEntered) {
                    // add point to expression
                    this.expression += ".";
                    this.appendToken(".");

                    // set decimal point flag
                    this.decimalEntered = true;
                }

                indicator = 1;
                break;

            case Canvas.KEY_STAR: // enter
                // if there is an expression to calculate
                if (this.expression.length() > 0) {
                    // send expression to calculator
                    variables.setExpression(this.expression);

                    // pi and e are set before every evaluation so both names can be used in any
                    // expression.
                    variables.setVariable("pi", 3.141592653589);
                    variables.setVariable("e", 2.718281828459);

                    // get result
                    String result =
                            "" + this.variables.evaluate(radMode);
                    String temporary = result; // initialize temporary string

                    // check for scientific notation
                    if (result.indexOf("E") != -1) { // determine exponent and
                        // mantissa

                        final int exponent =
                                Integer.parseInt(result.substring(result.indexOf("E") + 1, result.length()));

                        // Results with an exponent of -8 or lower become "0.0". For example,
                        // "1.5E-9" shows as zero.
                        if (Math.abs(exponent) >= 8 && exponent < 0)
                        {
                            temporary = "0.0"; // very small values are shown as zero
                        } else {
                            final double value = Double.parseDouble(result);

                            // scale the value by ten to minus the exponent to get the mantissa
                            unnamed.LargeNumber exponentNumber, ten, power, valueNumber, product;
                            exponentNumber = unnamed.LargeNumber.parse(Integer.toString(-exponent), 10);
                            ten = unnamed.LargeNumber.parse("10", 10);
                            power = unnamed.LargeNumber.pow(ten, exponentNumber);

                            valueNumber = unnamed.LargeNumber.parse(Double.toString(value), 10);
                            product = valueNumber.multiply(power);

                            final double mantissa = Double.parseDouble(product.toString());

                            temporary = Double.toString(mantissa);
                            // append the power of ten in the "m * (10^(n))" form
                            temporary =
                                    temporary.concat(" * (10^(" + exponent + "))");
                        }
                    }

                    // Results with eight or more fraction digits are rounded. Scientific results
                    // keep the " * (10^(n))" suffix after the digits.
                    if (temporary.indexOf(" *") != -1) {
                        if (temporary.substring(temporary.indexOf(".") + 1, temporary.indexOf(" *")).length() >= 8) {
                            final int n =
                                    Integer.parseInt(temporary.substring(0, temporary.indexOf(".")));
                            final double tempFracPart =
                                    Double.parseDouble("0"
                                            + temporary.substring(temporary.indexOf("."), temporary.indexOf(".") + 8));
                            // Only seven fraction digits are parsed, so tempFracPart lies in [0,
                            // 1).
                            final double tolerance = 1.0E-5; // .00001

                            // Near a whole number the fraction is dropped, so "4.00000012 *
                            // (10^(3))" becomes "4.0 * (10^(3))".
                            if (tempFracPart - Math.floor(tempFracPart) <= tolerance) {
                                temporary =
                                        temporary.substring(0, temporary.indexOf(".")) + ".0"
                                                + temporary.substring(temporary.indexOf(" *"), temporary.length());
                            } else if (1 - tempFracPart <= tolerance) {
                                // Rounding up moves the integer part away from zero, so a minus
                                // sign selects n - 1.
                                if (temporary.indexOf("-") == -1) {
                                    temporary =
                                            Integer.toString(n + 1) + ".0"
                                                    + temporary.substring(temporary.indexOf(" *"), temporary.length());
                                } else if (temporary.indexOf("-") != -1) {
                                    temporary =
                                            Integer.toString(n - 1) + ".0"
                                                    + temporary.substring(temporary.indexOf(" *"), temporary.length());
                                }
                            } else {
                                // Otherwise eight fraction digits are kept in front of the suffix.
                                temporary = temporary.substring(0, temporary.indexOf(".") + 8 + 1)
                                        + temporary.substring(temporary.indexOf(" *"), temporary.length());
                            }
                        }
                    } else if (temporary.indexOf(".") != -1
                            && temporary.substring(temporary.indexOf(".") + 1, temporary.length()).length() >= 8) {
                        // "2.99999991" becomes "3.0" and "3.14159265" becomes "3.1415926".
                        // Negatives round to n - 1, so "-2.99999991" gives "-3.0".
                        final int n = Integer.parseInt(temporary.substring(0, temporary.indexOf(".")));
                        final double tempFracPart =
                                Double.parseDouble("0"
                                        + temporary.substring(temporary.indexOf("."), temporary.indexOf(".") + 8));
                        final double tolerance = 1.0E-5; // .00001

                        if (tempFracPart - Math.floor(tempFracPart) <= tolerance) {
                            temporary = temporary.substring(0, temporary.indexOf(".")) + ".0";
                        } else if (1 - tempFracPart <= tolerance) {
                            if (temporary.indexOf("-") == -1) {
                                temporary = Integer.toString(n + 1) + ".0";
                            }
                            if (temporary.indexOf("-") != -1) {
                                temporary = Integer.toString(n - 1) + ".0";
                            }
                        } else {
                            temporary = temporary.substring(0, temporary.indexOf(".") + 8);
                        }

                    }

                    this.display = temporary;

                    // While set, the next digit starts a new entry and the next operator or
                    // function wraps the old one in parentheses.
                    this.showingResult = true;
                    // A point is not accepted again until a new digit is typed.
                    this.numberEntered = false;
                    this.decimalEntered = false;
                }

                indicator = 1;
                break;

            case Canvas.KEY_NUM0: // 0
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                // Adding an int to a String appends its decimal digit.
                this.expression += 0;
                this.appendToken("0");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM1: // 1
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 1;
                this.appendToken("1");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM2: // 2
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 2;
                this.appendToken("2");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM3: // 3
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 3;
                this.appendToken("3");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM4: // 4
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 4;
                this.appendToken("4");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM5: // 5
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 5;
                this.appendToken("5");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM6: // 6
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 6;
                this.appendToken("6");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM7: // 7
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 7;
                this.appendToken("7");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM8: // 8
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 8;
                this.appendToken("8");

                indicator = 1;
                this.numberEntered = true;
                break;

            case Canvas.KEY_NUM9: // 9
                if (this.showingResult) // if already showing result
                    // should clear expression
                {
                    this.clearEntry();
                }

                this.expression += 9;
                this.appendToken("9");

                indicator = 1;
                this.numberEntered = true;
                break;
        }

        // Handled keypad keys repaint and return here, before the highlight update below.
        if (indicator == 1) // if one of the keys above was pressed
        // repaint and return
        {
            this.repaint();
            return;
        } else if (gameAction == Canvas.DOWN) // if down key pressed must
        // determine whether to cycle
        // or increment selection
        {
            // Down from the x range row lands on the rad checkbox at column 0.
            if (this.selectedRow == 0) {
                this.selectedRow = 1;
                this.selectedColumn = 0;
            }

            else if (this.selectedRow == 3 && this.selectedColumn == 5) {
                // Column 5 skips row 4 in both directions because rows 3 and 4 there form the
                // single equals key.
                this.selectedRow = 5;
            } else if (this.selectedRow < 5) {
                this.selectedRow++;
            }
        } else if (gameAction == Canvas.UP) // if up key pressed must
        // determine whether to cycle
        // or increment selection
        {
            // Up from row 1 enters row 0 at column 0, the only position on that row.
            if (this.selectedRow == 1) {
                this.selectedRow = 0;
                this.selectedColumn = 0;
            } else if (this.selectedRow == 5 && this.selectedColumn == 5) {
                this.selectedRow = 3;
            } else if (this.selectedRow > 0) {
                this.selectedRow--;
            }
        } else if (gameAction == Canvas.RIGHT) {
            // Row 0 has one key, so left and right do nothing there. The early return also skips
            // the highlight update.
            if (this.selectedRow == 0) {
                return;
            }

            // Moving right from column 4 of row 4 lands on the equals key in row 3 rather than the
            // empty row 4 cell.
            if (this.selectedRow == 4 && this.selectedColumn == 4) {
                this.selectedRow = 3;
            }

            if (this.selectedColumn < 5) {
                this.selectedColumn++;
            }
            this.repaint();
        } else if (gameAction == Canvas.LEFT) {
            if (this.selectedRow == 0) {
                return;
            }

            if (this.selectedColumn > 0) {
                this.selectedColumn--;
            }
        } else if (gameAction == Canvas.FIRE) { // if enter pressed
            // determine which key is selected
            key = this.getSelectedKey();

            // if menu selected
            if (key.equals("menu")) { // reset application
                // reset runs before leaving, so coming back starts with an empty entry.
                this.reset();

                // and return to menu
                this.plot.gotoMenu();
                return;
            } else if (key.equals("x_range")) { // go to range screen
                this.plot.gotoRange();
                return;
            } else if (key.equals("deg")) { // set degrees mode
                // These returns skip the repaint here. keyReleased repaints on FIRE, which shows
                // the new checkbox state.
                CalculatorScreen.radMode = false;
                return;
            } else if (key.equals("rad")) { // set radians mode
                CalculatorScreen.radMode = true;
                return;
            } else if (key.equals("bksp")) {
                if (this.expression.length() > 0) {
                    // Removing a point lets a new one be entered for the same number.
                    if (this.fullExpression.charAt(this.fullExpression.length() - 1) == '.') {
                        this.decimalEntered = false;
                    }
                    // a root symbol stands for four characters of the real expression
                    if (this.fullExpression.charAt(this.fullExpression.length() - 1) == '\u007F'
                            || this.fullExpression.charAt(this.fullExpression.length() - 1) == '\u0081') {
                        this.expression = this.expression.substring(0, this.expression.length() - 4);
                        this.fullExpression = this.fullExpression.substring(0, this.fullExpression.length() - 1);
                        // An empty token makes appendToken recompute scroll and display after the
                        // removal.
                        this.appendToken("");
                        return;
                    }
                    this.expression = this.expression.substring(0, this.expression.length() - 1); // decrement length by 1 character
                    this.fullExpression = this.fullExpression.substring(0, this.fullExpression.length() - 1); // decrement full expression
                    this.appendToken("");
                    return;
                }
            } else if (key.equals("=")) { // if equals is selected send expression to plot screen
                // if there is an expression to calculate
                if (this.expression.length() > 0) {
                    // send expression with range to plot screen
                    this.plot.gotoShowPlot(this.expression, this.rangeMin, this.rangeMax, CalculatorScreen.radMode);

                    // set flags
                    this.showingResult = true;
                    // A point is not accepted again until a new digit is typed.
                    this.numberEntered = false;
                    this.decimalEntered = false;
                }
            } else if (key.equals("C")) {
                // clearEntry leaves the number flags, so they are reset here.
                this.clearEntry();
                this.numberEntered = false;
                this.decimalEntered = false;
            } else {
                if (this.showingResult) {
                    // After a result the old expression becomes one operand, so "2+3" turns into
                    // "(2+3)".
                    this.expression = "(" + this.expression + ")"; // put parentheses around expression

                    if (this.display.equals("The expression")) {
                        this.clearEntry();
                    }

                    if (this.showingResult) {
                        // A function key prefixes its name, so "(2+3)" becomes "sin(2+3)", shown
                        // with the root symbol for sqrt and cbrt. Any other key is appended, as in
                        // "(2+3)*".
                        if (key.equals("sin") || key.equals("cos") || key.equals("tan") || key.equals("arcs")
                                || key.equals("arcc") || key.equals("arct") || key.equals("exp") || key.equals("sqrt")
                                || key.equals("cbrt") || key.equals("log") || key.equals("lg")) {
                            fullExpression = "";
                            display = "";
                            scrollOffset = 0;

                            if (key.equals("sqrt")) { // use short representation
                                fullExpression = "\u007F" + expression;
                            } else if (key.equals("cbrt")) { /// use short representation
                                fullExpression = "\u0081" + expression;
                            } else { // add name to expression
                                fullExpression = key + expression;
                            }

                            display = fullExpression;
                            expression = key + expression;
                            showingResult = false;
                            repaint();
                            return;
                        } else {
                            expression = expression + key; // add to expression
                            this.appendToken(key);
                        }
                    }

                    this.showingResult = false;
                    // The display is set from the real expression, so root names appear in full
                    // here.
                    this.display = expression;
                    this.fullExpression = expression;
                    this.repaint();
                    return;
                } else {
                    if (key.equals(".")) {
                        if (this.numberEntered && !this.decimalEntered) {
                            this.decimalEntered = true;
                            this.expression += key;
                            this.appendToken(key);
                        }
                    } else {
                        // Any other key ends the current number, so the next digit may take its
                        // own point.
                        this.numberEntered = false;
                        this.decimalEntered = false;

                        this.expression += key;
                        this.appendToken(key);
                    }
                }
            }
            this.repaint();
        }

        // enlarge the highlight for the equals and x range keys
        if ((this.selectedRow == 3) && (this.selectedColumn == 5)) {
            // Selecting the equals key picks the two-row height in paint.
            this.equalsHighlight = 1;
        } else {
            this.equalsHighlight = 0;
        }

        if ((this.selectedRow == 0) && (this.selectedColumn == 0)) {
            // Selecting the x range key picks the double width in paint.
            rangeHighlight = 1;
        } else {
            rangeHighlight = 0;
        }

        // repaint screen
        this.repaint();
    }

    /**
     * Handles key up event.
     * 
     * @param keyCode
     *            The keycode for the key released.
     */
    protected final void keyReleased(final int keyCode) {
        final int gameAction = this.getGameAction(keyCode);

        // Repainting on release also covers FIRE actions that returned from keyPressed without
        // repainting.
        if (gameAction == Canvas.FIRE) { // repaint
            this.repaint();
        }
    }

    /**
     * Gets key that is currently selected.
     * 
     * @returns Selected key.
     */
    private String getSelectedKey() {
        // initialize key variable
        String key = "";

        // for each row
        switch (this.selectedRow) {
        // Maps the selection to the token it enters or the command it names. Row 4, column 5 maps
        // to no key and gives the empty string, because that cell belongs to the equals key above.
        case 0: // X Range
            key = "x_range";
            break;
        case 1: // First row of buttons

            // based on selected column
            switch (this.selectedColumn) {
            case 0: // Rad checkbox

                key = "rad";
                break;
            case 1: // Deg checkbox

                key = "deg";
                break;
            case 2: // Delete character
                key = "bksp";
                break;
            case 3: // Pi key
                key = "pi";
                break;
            case 4: // e key
                key = "e";
                break;
            case 5: // Clear row key
                key = "C";
                break;
            }

            break;
        case 2: // Second row of buttons

            // based on selected column
            switch (this.selectedColumn) {
            case 0: // Left parenthesis key
                key = "(";
                break;
            case 1: // Right parenthesis key
                key = ")";
                break;
            case 2: // Divide key
                key = "/";
                break;
            case 3: // Multiply key
                key = "*";
                break;
            case 4: // Subtract key
                key = "-";
                break;
            case 5: // Add key
                key = "+";
                break;
            }

            break;
        case 3: // Third row of buttons

            // based on selected column
            switch (this.selectedColumn) {
            case 0: // Sine key
                key = "sin";
                break;
            case 1: // Cosine key
                key = "cos";
                break;
            case 2: // Tangent key
                key = "tan";
                break;
            case 3: // Cube root key
                key = "cbrt";
                break;
            case 4: // Square root key
                key = "sqrt";
                break;
            case 5: // Equals key
                key = "=";
                break;
            }

            break;
        case 4: // Fourth row of buttons

            // based on selected column
            switch (this.selectedColumn) {
            case 0: // Arc sine key
                key = "arcs";
                break;
            case 1: // Arc cosine key
                key = "arcc";
                break;
            case 2: // Arc tangent key
                key = "arct";
                break;
            case 3: // X to the power key
                key = "^";
                break;
            case 4: // X squared key
                key = "^2";
                break;
            default: // case 5: no selected key in this row
                break;
            }

            break;
        case 5: // Fifth row of buttons

            // based on selected column
            switch (this.selectedColumn) {
            case 0: // Exponential key
                key = "exp";
                break;
            case 1: // Logarithmic natural key
                key = "log";
                break;
            case 2: // Logarithmic basic key
                key = "lg";
                break;
            case 3: // Decimal point key
                key = ".";
                break;
            case 4: // Variable x key
                key = "x";
                break;
            case 5: // Menu key
                key = "menu";
                break;
            }

            break;
        }

        return key; // return selected key
    }
}
