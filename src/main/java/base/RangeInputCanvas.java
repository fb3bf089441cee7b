/*
 * A full-screen MIDP canvas lets the user edit the lower and upper bound held in a RangeBounds
 * object by typing digits, a decimal point and a sign on the keypad. Key presses change the two
 * value texts and a selection index: 0 is the lower value, 1 the upper value and 2 the OK item.
 * paint draws a background image and overlays the highlighted image only inside the selected
 * item's rectangle. It then draws both values and any error popup. FIRE validates and parses both
 * texts; on success it stores them in the range, sets returnPending and calls
 * plot.returnToCalculator(), and the next paint reloads the fields from the range. Every layout
 * value is computed once in the constructor from the screen size, scaled from a 240x320 reference.
 */
package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * keyPressed and paint share state only through fields: key handling changes them and calls
 * repaint, and paint only reads them, apart from consuming returnPending.
 */
final public class RangeInputCanvas extends Canvas {

    /**
     * Read once, after full-screen mode is on; every proportional layout value below is derived
     * from these two numbers.
     */
    private int width;
    private int height;

    /**
     * Both images are drawn at the origin over the whole screen; the selected variant only ever
     * shows inside the clip of the focused item.
     */
    private Image popupImage;
    private Image popupSelectedImage;
    /**
     * Supplies the font used for the value texts and receives control back through
     * returnToCalculator() after a successful commit.
     */
    private Quick2DPlot plot;
    /**
     * Source of the initial texts in reset() and target of setRangeMin and setRangeMax on commit.
     */
    private RangeBounds range;
    /**
     * Index of the focused item: 0 lower value, 1 upper value, 2 the OK item. It indexes fieldX
     * and fieldY directly, and appendText edits only for 0 and 1.
     */
    private int selection;

    /**
     * Highlight rectangles indexed by selection. fieldWidth has only two entries: index 0 is
     * shared by both value fields, index 1 is used for the OK item, and all three share one
     * height.
     */
    private int fieldX[];
    private int fieldY[];
    private int fieldWidth[];
    private int fieldHeight;
    /**
     * Each value keeps two strings. The Text string is the full typed value that FIRE parses. The
     * Display string is the tail of it that fits, starting at the matching Scroll index.
     */
    private String minDisplay;
    private String minText;
    private String maxDisplay;
    private String maxText;
    /**
     * valueX - valueReserve is the pixel width a value may occupy, 154 - 101 = 53 on a 240-wide
     * screen, and appendText keeps each displayed tail within it. valueX plus valueOffsetX also
     * places the sign marker.
     */
    private int valueX;
    private int minY;
    private int maxY;
    /**
     * Index in the full text of the first displayed character; 0 means the whole text is shown.
     */
    private int minScroll;
    private int maxScroll;
    private int valueReserve;
    /**
     * Left edge at which both display strings are drawn.
     */
    private int textX;

    /**
     * When set, the next digit or point key empties the focused value before appending, so typing
     * replaces the value instead of extending it. It is set by reset, by UP and DOWN moves and
     * after every rejected commit.
     */
    private boolean freshInput;
    /**
     * Set after a successful commit; paint consumes it to reload both fields from range before
     * drawing.
     */
    private boolean returnPending;

    /**
     * Popup flags. While either is set, text keys are ignored and a game-action key only dismisses
     * the popup.
     */
    private boolean rangeErrorShown;
    private boolean inputErrorShown;

    /**
     * Separate font for the popup messages; the values are drawn with plot.font instead.
     */
    private Font font;

    // Параметры корректного расположения заголовков
    private int popupTitleY;        // Y-координата первой строки заголовка
    private int popupLine2Y;        // Y-координата второй строки заголовка
    private int popupHintY;         // Y-координата строки с подсказкой

    // Смещение знака минус относительно правого края поля ввода
    private int valueOffsetX;

    // Параметры внешнего прямоугольника окна с сообщением об ошибке
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    /**
     * innerMargin serves both as the arc width of both rounded rectangles and as the x of the
     * inner one.
     */
    private int innerMargin;
    private int cornerRadius;

    // Параметры внутреннего прямоугольника окна с сообщением об ошибке
    private int innerWidth;
    /**
     * At 240x320 the outer box spans x 18..222 and y 118..202, and the inner one spans x 20..220
     * and y 120..200. This leaves a two-pixel frame of the outer colour on every side.
     */
    private int innerY;
    private int innerHeight;

    /**
     * Full-screen mode is switched on before the size is read, so width and height cover the whole
     * display. The constructor then loads the images and computes every layout value. It ends with
     * reset() so the texts mirror range. If the images fail to load, the IOException is printed
     * and construction continues.
     */
    public RangeInputCanvas(Quick2DPlot plot, RangeBounds range) {

        this.setFullScreenMode(true);
        this.plot = plot;
        this.range = range;
        width = this.getWidth();
        height = this.getHeight();
        selection = 0;

        // Each image is loaded once and passed through ImageUtils.scale with the canvas size, the
        // same size the layout values below are scaled to.
        try {
            // Загруженные изображения будут масштабироваться
            // Для оригинального разрешения 240x320 коэффициенты будут равны 1

            // Однократная загрузка изображений для окна для редактирования границ
            popupImage = Image.createImage("/images/InputRangePopup2D.png");
            popupSelectedImage =
                    Image.createImage("/images/InputRangePopupSelected2D.png");

            // Масштабирование изображений
            popupImage = ImageUtils.scale(popupImage, width, height, false);
            popupSelectedImage = ImageUtils.scale(popupSelectedImage,
                                                   width,
                                                   height,
                                                   false);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Параметры для изображения окна для редактирования границ

        fieldX      = new int[3];
        // Each coordinate is the reference value times the screen size divided by the reference
        // size, in integer arithmetic, so the division truncates before Math.floor is applied. On
        // a 480x640 screen, for example, fieldX[0] = 90*480/240 = 180 and fieldY[1] = 123*640/320
        // = 246.
        fieldX[0]   = (int) Math.floor((90 * width / 240));
        fieldX[1]   = (int) Math.floor((90 * width / 240));
        fieldX[2]   = (int) Math.floor((75 * width / 240));

        fieldY      = new int[3];
        fieldY[0]   = (int) Math.floor((93 * height / 320));
        fieldY[1]   = (int) Math.floor((123 * height / 320));
        fieldY[2]   = (int) Math.floor((258 * height / 320));

        // fieldWidth[1] belongs to the OK item and is picked through the selection == 2 test in
        // paint.
        fieldWidth      = new int[2];
        fieldWidth[0]   = (int) Math.floor((75 * width / 240));
        fieldWidth[1]   = (int) Math.floor((87 * width / 240));
        fieldHeight     = (int) Math.floor((28 * height / 320));

        // При помощи font отрисовываются сообщения об ошибках
        font    = new Font(width, height, 0);
        // The width and height passed to the Font constructor are the same screen size used for
        // every other value here.
        font.loadFont("/images/Font_small.png", 0, true);

        // Vertical positions of the two value rows, each a little below the top of its field
        // rectangle: 103 against 93 and 129 against 123 on a 320-high screen.
        minY    = (int) Math.floor((height * 103 / 320));
        maxY    = (int) Math.floor((height * 129 / 320));
        valueX  = (int) Math.floor((width * 154 / 240));

        minScroll = 0;
        maxScroll = 0;
        valueReserve    = (int) Math.floor((width * 101 / 240));
        textX           = (int) Math.floor((width * 99 / 240));

        freshInput          = false;
        returnPending       = false;

        rangeErrorShown     = false;
        inputErrorShown     = false;

        // Rows of the three popup lines at 120, 140 and 180 on a 320-high screen; popupTitleY
        // equals innerY, the top of the white box.
        popupTitleY = (int) Math.floor(height * 120 / 320);
        popupLine2Y = (int) Math.floor(height * 140 / 320);
        popupHintY  = (int) Math.floor(height * 180 / 320);

        valueOffsetX = (int) Math.floor(width * 10 / 240);

        // boxX plus boxWidth puts the right edge at 222 on a 240-wide screen, leaving 18 pixels on
        // each side, so the box is centred horizontally.
        boxX            = (int) Math.floor(width * 18 / 240);
        boxWidth        = (int) Math.floor(width * 204 / 240);
        innerMargin     = (int) Math.floor(width * 20 / 240);

        boxHeight   = (int) Math.floor(height * 84 / 320);
        boxY        = (int) Math.floor(height * 118 / 320);
        cornerRadius = (int) Math.floor(height * 20 / 320);

        innerWidth  = (int) Math.floor(width * 200 / 240);

        // The inner box sits two reference pixels inside the outer one vertically: top 120 against
        // 118, and height 80 against 84.
        innerHeight = (int) Math.floor(height * 80 / 320);
        innerY      = (int) Math.floor(height * 120 / 320);

        // reset() runs appendText, which reads valueX, valueReserve and plot.font, so it has to
        // come after those values are set.
        reset();
    }

    /**
     * Drawing follows a fixed order: pending reload, background, highlighted item, values, sign
     * markers, then any popup. Because popups come last, they cover everything else.
     */
    public final void paint(Graphics g) {

        // A commit leaves returnPending set. Reloading here, on the next paint, makes the canvas
        // show the values now stored in range, with the lower field focused.
        if (returnPending) {
            reset();
            selection       = 0;
            returnPending   = false;
        }

        // The highlighted image is drawn at full size but clipped to the focused item, so only
        // that rectangle looks selected. With selection 2 at 240x320, for example, the clip is x
        // 75, y 258, 87 wide and 28 high.
        g.drawImage(popupImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(fieldX[selection],
                  fieldY[selection],
                  fieldWidth[(selection == 2) ? 1: 0],
                  fieldHeight);
        g.drawImage(popupSelectedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The clip goes back to the whole screen before any text is drawn; otherwise the values
        // would be cut to the focused rectangle.
        g.setClip(0, 0, width, height);

        // Only the visible tails are drawn here; the full strings in minText and maxText are what
        // FIRE parses.
        plot.font.drawText(g, minDisplay, textX, minY);
        plot.font.drawText(g, maxDisplay, textX, maxY);

        // The sign marker follows the full text, so it stays visible even after scrolling has
        // pushed the leading minus out of the display string.
        if (minText.startsWith("-")) {
            plot.font.drawText(g, "'-'", valueX + valueOffsetX, minY);
        }

        if (maxText.startsWith("-")) {
            plot.font.drawText(g, "'-'", valueX + valueOffsetX, maxY);
        }

        // Both popups draw the same framed box and three centred lines; only the wording differs.
        if (rangeErrorShown) {

            g.setClip(0, 0, width, height);

            g.setColor(0x529AC8);
            // fillRoundRect takes the arc width and then the arc height, so innerMargin and
            // cornerRadius shape the corners of both boxes. The white box drawn second leaves only
            // a thin frame of the first colour.
            g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, innerMargin, cornerRadius);
            g.setColor(255,255,255);
            g.fillRoundRect(innerMargin, innerY, innerWidth, innerHeight, innerMargin, cornerRadius);
            String message1 = "The range for x is incorrect!";
            String message2 = "X min should be lower than X max";
            String message3 = "Press any key to close";

            // Each line is centred by starting at half the screen width minus half its measured
            // width. A 100-pixel line on a 240-wide screen, for example, starts at 120 - 50 = 70.
            font.drawText(g, message1, (width / 2) - (font.stringWidth(message1) / 2), popupTitleY);
            font.drawText(g, message2, (width / 2) - (font.stringWidth(message2) / 2), popupLine2Y);
            font.drawText(g, message3, (width / 2) - (font.stringWidth(message3) / 2), popupHintY);
        }

        // Only one of the two flags can be set at a time. FIRE sets one only after checking that
        // neither is shown, and any shown popup is dismissed before another can appear.
        if (inputErrorShown) {

            g.setClip(0, 0, width, height);

            g.setColor(0x529AC8);
            g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, innerMargin, cornerRadius);
            g.setColor(255,255,255);
            g.fillRoundRect(innerMargin, innerY, innerWidth, innerHeight, innerMargin, cornerRadius);
            String message1 = "Input error!";
            String message2 = "Maybe only \".\"?";
            String message3 = "Press any key to close";

            font.drawText(g, message1, (width / 2) - (font.stringWidth(message1) / 2), popupTitleY);
            font.drawText(g, message2, (width / 2) - (font.stringWidth(message2) / 2), popupLine2Y);
            font.drawText(g, message3, (width / 2) - (font.stringWidth(message3) / 2), popupHintY);
        }
    }
    /**
     * Сброс значений полей ввода до значений, содержащихся в range
     */
    private void reset() {

        // Text and display start out identical; the appendText calls below then trim each display
        // to the visible width.
        minDisplay  = range.getRangeMin() + "";
        minText     = range.getRangeMin() + "";
        maxDisplay  = range.getRangeMax() + "";
        maxText     = range.getRangeMax() + "";
        minScroll   = 0;
        maxScroll   = 0;
        // appendText works on the field named by selection. Selection is pointed at each field in
        // turn, and an empty append with no sign change only recomputes that field's scroll and
        // display. Selection ends back at 0.
        selection   = 0;
        // freshInput is left set, so the first digit typed after a reset replaces the loaded
        // value.
        freshInput  = true;
        appendText("", false);
        selection   = 1;
        freshInput  = true;
        appendText("", false);
        selection   = 0;

        // Only the range popup is cleared here; inputErrorShown keeps its value.
        rangeErrorShown = false;
    }

    /**
     * Empties the lower value completely. keyPressed calls it only while freshInput is set, just
     * before appending the first typed character.
     */
    private void clearMin() {
        minDisplay  = "";
        minText     = "";
        minScroll   = 0;
    }

    /**
     * Counterpart of clearMin for the upper value, under the same freshInput condition.
     */
    private void clearMax() {
        maxDisplay  = "";
        maxText     = "";
        maxScroll   = 0;
    }

    /**
     * Добавление к текущим строкам текста, который передается в аргументе text;
     * при turnFlag меняется знак текущего значения
     */
    private void appendText(String text, boolean turnFlag) {

        // The sign is toggled before any measuring, so adding or removing the minus is counted in
        // the scroll computed below; an empty text becomes just "-". For selection 2, neither the
        // toggle nor the append changes anything. Afterwards the Scroll index marks the longest
        // tail that fits in valueX - valueReserve pixels, or stays 0 when the whole text fits.
        if (turnFlag) {
            if (selection == 0) {
                if (minText.startsWith("-")) {
                    minText     = minText.substring(1);
                } else {
                    minText = "-" + minText;
                }

            } else if (selection == 1) {
                if (maxText.startsWith("-")) {
                    maxText     = maxText.substring(1);
                } else {
                    maxText     = "-" + maxText;
                }
            }

        }

        if (selection == 0) {

            // The width is checked before the new text is added. A field that already overflows
            // shifts its start one character right for each non-empty append, while a field that
            // fits shows everything from index 0.
            if (plot.font.stringWidth(minText) > valueX - valueReserve) {
                if (text.length() > 0) {
                    minScroll++;
                }
                minText     = minText + text;
                minDisplay  = minText.substring(minScroll);
            } else {
                minScroll   = 0;
                minText     = minText + text;
                minDisplay  = minText;
            }

            // Advances the start until the tail is no wider than the limit.
            while (plot.font.stringWidth(minDisplay) - (valueX - valueReserve) > 0) {
                minScroll++;
                minDisplay  = minText.substring(minScroll);
            }

            // While the whole text is wider than the field, leading characters are added back one
            // at a time as long as the suffix is narrower than that width, and the last one is
            // dropped again if it no longer fits.
            if (plot.font.stringWidth(minText) > valueX - valueReserve) {

                // Worked example with a 53-pixel limit and characters 7 pixels wide: "12345678"
                // (56 px) is shown from index 1 as "2345678" (49 px). Appending "9" moves the
                // start to 2, and "3456789" fits. The loop then steps back to 1, where "23456789"
                // measures 56, and the check below returns the start to 2.
                while (valueX - valueReserve - plot.font.stringWidth(minDisplay) > 0) {

                    // minScroll cannot go below 0. At 0 the tail is the whole text, which in this
                    // branch is wider than the limit, so the loop stops there.
                    minScroll--;
                    minDisplay  = minText.substring(minScroll);
                }

                // The back-off loop stops on the first tail at least as wide as the limit. If that
                // tail is strictly wider, one step forward restores a fitting tail; an exact fit
                // is kept.
                if (plot.font.stringWidth(minDisplay) > valueX - valueReserve) {
                    minScroll++;
                    minDisplay  = minText.substring(minScroll);
                }
            }

        } else if (selection == 1) {

            // Same steps as for the lower value, applied to maxText, maxDisplay and maxScroll;
            // both branches have to change together to keep the two fields behaving alike.
            if (plot.font.stringWidth(maxText) > valueX - valueReserve) {
                if (text.length() > 0) {
                    maxScroll++;
                }
                maxText     = maxText + text;
                maxDisplay  = maxText.substring(maxScroll);
            } else {
                maxScroll   = 0;
                maxText     = maxText + text;
                maxDisplay  = maxText;
            }

            while (plot.font.stringWidth(maxDisplay) - (valueX - valueReserve) > 0) {

                maxScroll++;
                maxDisplay  = maxText.substring(maxScroll);
            }

            if (plot.font.stringWidth(maxText) > valueX - valueReserve) {

                while (valueX - valueReserve - plot.font.stringWidth(maxDisplay) > 0) {

                    maxScroll--;
                    maxDisplay  = maxText.substring(maxScroll);
                }

                if (plot.font.stringWidth(maxDisplay) > valueX - valueReserve) {
                    maxScroll++;
                    maxDisplay  = maxText.substring(maxScroll);
                }
            }
        }
    }

    /**
     * Keypad keys are matched by key code first and return once handled, so they never reach the
     * game-action switch. On a device where a digit also maps to a game action, it types the digit
     * instead of moving focus. Digits and # append, * toggles the sign, UP and DOWN move focus
     * with wraparound, and FIRE validates and commits from any focused item.
     */
    protected final void keyPressed(int keyCode) {

        boolean keyHandled = false;
        // Computed for every key, but only consulted when the key code is none of the keypad keys
        // below.
        int action      = this.getGameAction(keyCode);

        switch(keyCode){
            // Each digit case follows one pattern. The key is ignored while a popup is shown;
            // otherwise the focused value is emptied if freshInput is still set, and the digit is
            // appended. On the OK item neither clear applies and appendText changes nothing.
            case KEY_NUM0:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("0", false);
                }
                break;
            case KEY_NUM1:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("1", false);
                }
                break;
            case KEY_NUM2:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("2", false);
                }
                break;
            case KEY_NUM3:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("3", false);
                }
                break;
            case KEY_NUM4:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("4", false);
                }
                break;
            case KEY_NUM5:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("5", false);
                }
                break;
            case KEY_NUM6:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("6", false);
                }
                break;
            case KEY_NUM7:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("7", false);
                }
                break;
            case KEY_NUM8:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("8", false);
                }
                break;
            case KEY_NUM9:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {
                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText("9", false);
                }
                break;
            // Star toggles the sign without checking or clearing freshInput. On a value not yet
            // typed into, it therefore flips the sign of the loaded value, and the next digit
            // still empties the field, sign included.
            case KEY_STAR:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {

                    appendText("", true);
                }
                break;
            // Pound enters the decimal point through the same clear-then-append path as the
            // digits. Repeated points are accepted here and are caught only by the checks and
            // parsing on FIRE.
            case KEY_POUND:
                keyHandled = true;
                if (!rangeErrorShown && !inputErrorShown) {

                    if (selection == 0) {
                        if (freshInput) {
                            freshInput = false;
                            clearMin();
                        }
                    } else if (selection == 1) {
                        if (freshInput) {
                            freshInput = false;
                            clearMax();
                        }
                    }
                    appendText(".", false);
                }
                break;
            default:
                break;
        }

        // Any handled keypad key dismisses the range popup, even though the key itself was ignored
        // while the popup was up. inputErrorShown stays set, so that popup closes only through the
        // game-action keys below.
        if (keyHandled) {
            rangeErrorShown = false;
            repaint();
            return;
        }

        // Every game action first dismisses a shown popup and returns, so the key that closes a
        // popup has no other effect.
        switch(action){
            case UP:
                if (rangeErrorShown) {
                    rangeErrorShown = false;
                    repaint();
                    return;
                }
                if (inputErrorShown) {
                    inputErrorShown = false;
                    repaint();
                    return;
                }
                // Moving focus sets freshInput, so typing into the newly focused value replaces
                // it. Going up from 0 wraps to the OK item: 0 to 2 to 1 to 0.
                freshInput = true;
                if (selection == 0) {
                    selection = 2;
                    repaint();
                    return;
                } else if (selection > 0) {
                    selection--;
                    repaint();
                    return;
                }
                break;
            // Left and right play no part in editing and only close popups; with no popup shown
            // they do nothing and trigger no repaint.
            case LEFT:
                if (rangeErrorShown) {
                    rangeErrorShown = false;
                    repaint();
                    return;
                }
                if (inputErrorShown) {
                    inputErrorShown = false;
                    repaint();
                    return;
                }
                break;
            case RIGHT:
                if (rangeErrorShown) {
                    rangeErrorShown = false;
                    repaint();
                    return;
                }
                if (inputErrorShown) {
                    inputErrorShown = false;
                    repaint();
                    return;
                }
                break;
            case DOWN:
                if (rangeErrorShown) {
                    rangeErrorShown = false;
                    repaint();
                    return;
                }
                if (inputErrorShown) {
                    inputErrorShown = false;
                    repaint();
                    return;
                }
                // Down cycles the other way, 0 to 1 to 2 to 0, and also sets freshInput.
                freshInput = true;
                if (selection == 2) {
                    selection = 0;
                    repaint();
                    return;
                } else if (selection < 2) {
                    selection++;
                    repaint();
                    return;
                }
                break;
            // FIRE commits from any focused item, not only OK. Cases 2, 1 and 0 run identical
            // validation and commit steps, so a change to one has to be copied to the other two.
            case FIRE:
                if (rangeErrorShown) {
                    rangeErrorShown = false;
                    repaint();
                    return;
                }
                if (inputErrorShown) {
                    inputErrorShown = false;
                    repaint();
                    return;
                }
                switch (selection) {
                    // Кнопка OK
                    case 2:
                        // Checks run in order: the lower text needs a non-dot character and at
                        // most one leading point, and the upper text needs a non-dot character.
                        // Neither may be a lone point, both must parse, and lower must be strictly
                        // below upper. The first failure shows the matching popup and sets
                        // freshInput.
                        boolean correctInputFound;

                        correctInputFound = false;
                        // Проверка строки для ввода минимального значения
                        // Пока во всей строке все символы являются точками,
                        // она не считается корректной, как следствие, не пропускается
                        int dotCounter = 0;
                        // The scan stops at the first non-dot character, so dotCounter counts only
                        // leading points. "..5" gives 2 and is rejected, ".5" gives 1 and passes,
                        // and an empty lower text fails because no character is found.
                        for (int i = 0; i < minText.length(); i++) {
                            if (minText.charAt(i) != '.') {
                                correctInputFound = true;
                                break;
                            }
                            else dotCounter++;
                        }
                        if (dotCounter > 1) correctInputFound = false;

                        // Если все символы - точки
                        if (!correctInputFound) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }

                        // The upper text gets no leading-point count, so "..5" passes this scan
                        // and is rejected only when parsing fails; an empty upper text is rejected
                        // here.
                        correctInputFound = false;
                        // Проверка строки для ввода максимального значения
                        for (int i = 0; i < maxText.length(); i++) {
                            if (maxText.charAt(i) != '.') {
                                correctInputFound = true;
                                break;
                            }
                        }
                        // Если все символы - точки
                        if (!correctInputFound) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }

                        // Слабая проверка на неправильный ввод,
                        // даже если ввод формально является корректным,
                        // он также считается неправильным
                        if (minText.equals(".")) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        if (maxText.equals(".")) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        double newMin;
                        double newMax;
                        try {
                            // parseDouble accepts keypad forms such as "-.5" or "5.", but a lone
                            // "-" or a text with two points like "1.2.3" lands in the catch. Both
                            // values are parsed before either is stored, so a bad upper value
                            // leaves range untouched.
                            newMin = Double.parseDouble(minText);
                            newMax = Double.parseDouble(maxText);
                        } catch (NumberFormatException e) {
                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        // Если min >= max, показывается сообщение об ошибке диапазона
                        if (newMin >= newMax) {

                            // Equal bounds are rejected as well as reversed ones; 5 and 5, for
                            // example, shows the range popup.
                            freshInput          = true;
                            rangeErrorShown     = true;
                            repaint();
                            return;
                        }

                        // Both bounds are written only after every check has passed, so a rejected
                        // entry never changes range.
                        range.setRangeMin(newMin);
                        range.setRangeMax(newMax);

                        // The fields are not reset here; returnPending defers that to the next
                        // paint, after control has passed back through plot.returnToCalculator().
                        returnPending   = true;
                        plot.returnToCalculator();
                        return;

                    // Same steps as the OK case, reached by FIRE while the upper value is focused.
                    case 1:
                        boolean correctInputFound1;

                        correctInputFound1 = false;
                        // Проверка строки для ввода минимального значения
                        // Пока во всей строке все символы являются точками,
                        // она не считается корректной, как следствие, не пропускается
                        int dotCounter1 = 0;
                        for (int i = 0; i < minText.length(); i++) {
                            if (minText.charAt(i) != '.') {
                                correctInputFound1 = true;
                                break;
                            }
                            else dotCounter1++;
                        }
                        if (dotCounter1 > 1) correctInputFound1 = false;

                        // Если все символы - точки
                        if (!correctInputFound1) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }

                        correctInputFound1 = false;
                        // Проверка строки для ввода максимального значения
                        for (int i = 0; i < maxText.length(); i++) {
                            if (maxText.charAt(i) != '.') {
                                correctInputFound1 = true;
                                break;
                            }
                        }
                        // Если все символы - точки
                        if (!correctInputFound1) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }

                        // Слабая проверка на неправильный ввод,
                        // даже если ввод формально является корректным,
                        // он также считается неправильным
                        if (minText.equals(".")) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        if (maxText.equals(".")) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        double newMin1;
                        double newMax1;
                        try {
                            newMin1 = Double.parseDouble(minText);
                            newMax1 = Double.parseDouble(maxText);
                        } catch (NumberFormatException e) {
                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        // Если min >= max, показывается сообщение об ошибке диапазона
                        if (newMin1 >= newMax1) {

                            freshInput          = true;
                            rangeErrorShown     = true;
                            repaint();
                            return;
                        }

                        range.setRangeMin(newMin1);
                        range.setRangeMax(newMax1);

                        returnPending   = true;
                        plot.returnToCalculator();
                        return;

                    // Same steps again, reached by FIRE while the lower value is focused.
                    case 0:
                        boolean correctInputFound2;

                        correctInputFound2 = false;
                        // Проверка строки для ввода минимального значения
                        // Пока во всей строке все символы являются точками,
                        // она не считается корректной, как следствие, не пропускается
                        int dotCounter2 = 0;
                        for (int i = 0; i < minText.length(); i++) {
                            if (minText.charAt(i) != '.') {
                                correctInputFound2 = true;
                                break;
                            }
                            else dotCounter2++;
                        }
                        if (dotCounter2 > 1) correctInputFound2 = false;

                        // Если все символы - точки
                        if (!correctInputFound2) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }

                        correctInputFound2 = false;
                        // Проверка строки для ввода максимального значения
                        for (int i = 0; i < maxText.length(); i++) {
                            if (maxText.charAt(i) != '.') {
                                correctInputFound2 = true;
                                break;
                            }
                        }
                        // Если все символы - точки
                        if (!correctInputFound2) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }

                        // Слабая проверка на неправильный ввод,
                        // даже если ввод формально является корректным,
                        // он также считается неправильным
                        if (minText.equals(".")) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        if (maxText.equals(".")) {

                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        double newMin2;
                        double newMax2;
                        try {
                            newMin2 = Double.parseDouble(minText);
                            newMax2 = Double.parseDouble(maxText);
                        } catch (NumberFormatException e) {
                            freshInput          = true;
                            inputErrorShown     = true;
                            repaint();
                            return;
                        }
                        // Если min >= max, показывается сообщение об ошибке диапазона
                        if (newMin2 >= newMax2) {

                            freshInput          = true;
                            rangeErrorShown     = true;
                            repaint();
                            return;
                        }

                        range.setRangeMin(newMin2);
                        range.setRangeMax(newMax2);

                        returnPending   = true;
                        plot.returnToCalculator();
                        return;
                    default:
                        return;
                }

            // Keys that map to no handled game action are ignored, without a repaint.
            default:
                return;
        }
    }
}
