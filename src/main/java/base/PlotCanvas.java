/*
 * Plots an expression in x over a range and draws a grid, both axes, the curve as 195 joined
 * points and min/max/range labels. A column of six buttons on the right is chosen with up and
 * down: zoom in, zoom out, shift right, shift left, back to the calculator, and back to the menu.
 * Samples are computed lazily in paint while plotted is false, and every view change clears that
 * flag. setExpression must run before the canvas is shown, because it also builds the zoom levels.
 * A failed evaluation switches to an error box, and the next key returns to the calculator with
 * the same inputs.
 */
package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.VariableStore;

/**
 * 2D graph viewer.
 */
public final class PlotCanvas extends Canvas {

    private int width;
    private int height;
    private VariableStore evaluator;
    private Quick2DPlot app;
    private Image plotBackground;
    private Image plotSelectedBackground;
    /**
     * Holds the raw samples first. Normalization then overwrites them in place with pixel heights
     * from 0 to plotHeight.
     */
    private double[] values;
    /**
     * True once values match the current range, so later repaints skip resampling.
     */
    private boolean plotted;
    private int yAxisX;
    /**
     * Row of the x axis. It is recomputed only while the view is at the outermost range.
     */
    private int xAxisY;
    /**
     * Number of samples, which is also the plot's width in pixels, one column per sample.
     */
    private int pointCount;
    private int plotHeight;
    private int baseIndex;
    /**
     * Selected button, 0 to 5, top to bottom.
     */
    private int selectedRow;
    private String expression;
    private double xStart;
    private double xEnd;
    private boolean degreeMode;
    private int clipX;
    private int clipY0;
    private int clipY1;
    private int clipY2;
    private int clipY3;
    private int clipWidth;
    private int clipHeight;
    /**
     * Current zoom level, 1 to 6, which reads lowerBounds and upperBounds at index depth - 1.
     */
    private int depth;
    private double[] lowerBounds;
    private double[] upperBounds;
    /**
     * Extremes of the last plotted samples, shown as the top and bottom labels.
     */
    private double minValue;
    private double maxValue;
    private boolean syntaxError;
    private String resultText;
    private Font smallFont;
    private int errorLine1Y;
    private int errorLine2Y;
    private int errorLine3Y;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int boxPad;
    private int boxArc;
    private int innerWidth;
    private int innerY;
    private int innerHeight;
    private int clipY4;
    private int clipY5;

    public PlotCanvas(Quick2DPlot app) {
        setFullScreenMode(true);
        this.app = app;

        this.width = getWidth();
        this.height = getHeight();

        try {
            this.plotBackground = Image.createImage("/images/InputShowplot2D.png");
            this.plotBackground = ImageUtils.scale(this.plotBackground, this.width, this.height, false);
            this.plotSelectedBackground = Image.createImage("/images/InputShowplotSelected2D.png");
            // Selected-row clip boxes come from a 240x320 layout. On that screen, clipX is 200,
            // the box is 40x40, and the rows start at 8, 46, 84, 122, 160 and 198.
            this.plotSelectedBackground = ImageUtils.scale(this.plotSelectedBackground, this.width, this.height, true);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        this.evaluator = new VariableStore();
        this.pointCount = 195;
        this.plotHeight = this.height;
        this.values = new double[this.pointCount];
        this.plotted = false;
        this.yAxisX = 1;
        // Placeholder row that the first plot at the outermost range replaces.
        this.xAxisY = 300;
        this.selectedRow = 0;
        this.baseIndex = 0;

        this.clipX = (int) Math.floor(this.width * 200 / 240);
        this.clipWidth = (int) Math.floor(this.width * 40 / 240);
        this.clipHeight = (int) Math.floor(this.height * 40 / 320);
        this.clipY0 = (int) Math.floor(this.height * 0.025);
        this.clipY1 = (int) Math.floor(this.height * 0.14375);
        this.clipY2 = (int) Math.floor(this.height * 0.2625);
        this.clipY3 = (int) Math.floor(this.height * 0.38125);
        this.clipY4 = (int) Math.floor(this.height * 160 / 320);
        this.clipY5 = (int) Math.floor(this.height * 198 / 320);

        this.depth = 1;
        this.lowerBounds = new double[6];
        this.upperBounds = new double[6];

        this.minValue = 0.0;
        this.maxValue = 0.0;
        this.syntaxError = false;
        this.resultText = "";

        // Uses 12-pixel cells and 0.75-scaled advances, so the error text fits inside the box.
        this.smallFont = new Font(this.width, this.height, 0);
        this.smallFont.loadFont("/images/Font_small.png", 0, true);

        // Error box geometry, also scaled from the 240x320 layout.
        this.errorLine1Y = (int) Math.floor(this.height * 120 / 320);
        this.errorLine2Y = (int) Math.floor(this.height * 140 / 320);
        this.errorLine3Y = (int) Math.floor(this.height * 180 / 320);
        this.boxX = (int) Math.floor(this.width * 18 / 240);
        this.boxWidth = (int) Math.floor(this.width * 204 / 240);
        this.boxY = (int) Math.floor(this.height * 118 / 320);
        this.boxHeight = (int) Math.floor(this.height * 84 / 320);
        this.boxPad = (int) Math.floor(this.width * 20 / 240);
        this.boxArc = (int) Math.floor(this.height * 20 / 320);
        this.innerWidth = (int) Math.floor(this.width * 200 / 240);
        this.innerY = (int) Math.floor(this.height * 120 / 320);
        this.innerHeight = (int) Math.floor(this.height * 80 / 320);
    }

    /**
     * Restores the defaults when leaving the canvas, so the next entry starts at the outer range
     * and resamples. It leaves syntaxError and the sample values untouched.
     */
    private void resetState() {
        this.expression = "";
        this.xStart = 0.0;
        this.xEnd = 1.0;
        this.degreeMode = true;
        this.selectedRow = 0;
        this.plotted = false;
        this.depth = 1;
    }

    public final void setExpression(String expression, double xStart, double xEnd, boolean degreeMode) {
        this.expression = expression;
        this.xStart = xStart;
        this.xEnd = xEnd;
        this.degreeMode = degreeMode;

        // Build a zoom pyramid.
        this.lowerBounds[0] = xStart;
        this.upperBounds[0] = xEnd;

        // Each level is the middle half of the one before it. For 0 to 8, the levels are 2 to 6,
        // then 3 to 5, then 3.5 to 4.5.
        for (int i = 1; i < 6; i++) {
            double span = this.upperBounds[i - 1] - this.lowerBounds[i - 1];
            double offset = span / 4.0;
            double mid = (this.upperBounds[i - 1] + this.lowerBounds[i - 1]) / 2.0;
            this.lowerBounds[i] = mid - offset;
            this.upperBounds[i] = mid + offset;
        }

        // Any new expression starts at the outermost level.
        this.depth = 1;
    }

    /**
     * Light-blue lines every 15 pixels. Horizontal lines reach 200, and vertical lines stop below
     * x = 200, which covers the 195-column plot.
     */
    private void drawGrid(Graphics g) {
        g.setColor(205, 225, 255);

        for (int y = 0; y < this.plotHeight; y += 15) {
            g.drawLine(0, y, this.pointCount + 5, y);
        }

        for (int x = 0; x < 200; x += 15) {
            g.drawLine(x, 0, x, this.plotHeight);
        }

        g.setColor(0, 0, 0);
    }

    public final void paint(Graphics g) {
        g.setColor(30, 140, 255);
        g.fillRect(0, 0, this.width, this.height);

        g.drawImage(this.plotBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Lights the chosen button by drawing the highlighted background only inside that row's
        // box.
        switch (this.selectedRow) {
            case 0:
                g.setClip(this.clipX, this.clipY0, this.clipWidth, this.clipHeight);
                break;
            case 1:
                g.setClip(this.clipX, this.clipY1, this.clipWidth, this.clipHeight);
                break;
            case 2:
                g.setClip(this.clipX, this.clipY2, this.clipWidth, this.clipHeight);
                break;
            case 3:
                g.setClip(this.clipX, this.clipY3, this.clipWidth, this.clipHeight);
                break;
            case 4:
                g.setClip(this.clipX, this.clipY4, this.clipWidth, this.clipHeight);
                break;
            case 5:
                g.setClip(this.clipX, this.clipY5, this.clipWidth, this.clipHeight);
                break;
        }

        g.drawImage(this.plotSelectedBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, this.width, this.height);

        g.setColor(255, 255, 255);
        // White plot area, two pixels wider and taller than the samples.
        g.fillRect(0, 0, this.pointCount + 2, this.plotHeight + 2);

        g.setColor(0, 0, 0);

        // Resamples only when the range changed and no error is pending.
        if (!this.plotted && !this.syntaxError) {
            double localMin = Double.MAX_VALUE;
            double localMax = -Double.MAX_VALUE;
            // For the range 0 to 1 the step is 1/194, about 0.005155. The first 194 samples
            // advance by that step, and the last one uses xEnd directly, so it lands exactly on
            // the end.
            double step = Math.abs(this.xEnd - this.xStart) / (this.pointCount - 1);
            double x = this.xStart;

            for (int i = 0; i < this.pointCount - 1; i++) {
                // The expression is parsed again for each point because clear() runs after every
                // evaluation. Variables must be set after parse and before evaluate.
                this.evaluator.parse(this.expression);
                this.evaluator.setVariable("x", x);
                this.evaluator.setVariable("pi", 3.141592653589);
                this.evaluator.setVariable("e", 2.718281828459);
                this.resultText = "= " + this.evaluator.evaluate(this.degreeMode);

                // If evaluate's result prints as null, the text reads "= null", which is treated
                // as a syntax error that stops sampling.
                if (this.resultText.equals("= null")) {
                    this.syntaxError = true;
                    repaint();
                    break;
                }

                this.values[i] = this.evaluator.evaluate(this.degreeMode);
                this.evaluator.clear();
                x += step;

                if (this.values[i] < localMin) {
                    localMin = this.values[i];
                }

                if (this.values[i] > localMax) {
                    localMax = this.values[i];
                }
            }

            // The repaint asked for above draws the error box.
            if (this.syntaxError) {
                return;
            }

            // Final sample, taken exactly at xEnd.
            this.evaluator.parse(this.expression);
            this.evaluator.setVariable("x", this.xEnd);
            this.evaluator.setVariable("pi", 3.141592653589);
            this.evaluator.setVariable("e", 2.718281828459);
            this.values[this.pointCount - 1] = this.evaluator.evaluate(this.degreeMode);
            this.evaluator.clear();

            if (this.values[this.pointCount - 1] < localMin) {
                localMin = this.values[this.pointCount - 1];
            }

            if (this.values[this.pointCount - 1] > localMax) {
                localMax = this.values[this.pointCount - 1];
            }

            for (int i = 0; i < this.pointCount; i++) {
                // Scales each sample to 0..1 and then to pixels. With min -2, max 6 and a height
                // of 320, a value of 0 becomes 0.25 and then 80. When every sample is equal the
                // division is 0/0, so the values become NaN, the later int cast turns them into 0,
                // and the curve lies on the bottom edge.
                double normalized = (this.values[i] - localMin) / (localMax - localMin);
                this.values[i] = normalized * this.plotHeight;
            }

            // The axis row is updated only at the outer range, so zoomed views keep the full
            // range's row. With min -2 and max 6, 2/8 of 320 is 80, which gives row 240. If the
            // range does not cross zero, the axis sits at the bottom.
            if (this.xStart == this.lowerBounds[0] && this.xEnd == this.upperBounds[0]) {
                if (localMin < 0.0 && localMax > 0.0) {
                    this.xAxisY = this.plotHeight - (int) Math.floor(Math.abs(localMin) / (localMax + Math.abs(localMin)) * this.plotHeight);
                } else {
                    this.xAxisY = this.plotHeight;
                }
            }

            // For xStart -1 and xEnd 3, 1/4 of 195 is 48.75, which gives column 48. A range that
            // does not cross zero puts the axis at column 0.
            if (this.xStart < 0.0 && this.xEnd > 0.0) {
                this.yAxisX = (int) Math.floor(Math.abs(this.xStart) / (this.xEnd + Math.abs(this.xStart)) * this.pointCount);
            } else {
                this.yAxisX = 0;
            }

            this.minValue = localMin;
            this.maxValue = localMax;
            this.plotted = true;
        }

        drawGrid(g);

        g.setColor(255, 0, 0);
        // Red x axis with ticks every 10 pixels.
        g.drawLine(0, this.xAxisY, this.pointCount, this.xAxisY);

        for (int x = 0; x < this.pointCount; x += 10) {
            g.drawLine(x, this.xAxisY + 2, x, this.xAxisY - 2);
        }

        // Green y axis with ticks every 10 pixels, working up from the bottom.
        g.setColor(0, 255, 0);
        g.drawLine(this.yAxisX, 0, this.yAxisX, this.plotHeight);

        for (int y = this.plotHeight; y > 0; y -= 10) {
            g.drawLine(this.yAxisX - 2, y, this.yAxisX + 2, y);
        }

        g.setColor(0, 0, 0);

        // Pixel heights are subtracted from plotHeight because screen y grows downward. Each pair
        // of neighbouring samples is joined by a one-pixel-wide segment.
        for (int i = 0; i < this.pointCount - 1; i++) {
            int y1 = this.plotHeight - (int) Math.floor(this.values[i]);
            int y2 = this.plotHeight - (int) Math.floor(this.values[i + 1]);
            g.drawLine(i, y1, i + 1, y2);
        }

        // Max goes at the top by the y axis, and min goes 16 pixels, one app.font cell, above the
        // bottom. xStart goes at the left of the x axis, and xEnd is right-aligned to the plot's
        // width.
        this.app.font.drawText(g, "" + this.maxValue, this.yAxisX, 0);
        this.app.font.drawText(g, "" + this.minValue, this.yAxisX, this.plotHeight - 16);
        this.app.font.drawText(g, "" + this.xStart, 0, this.xAxisY);
        this.app.font.drawText(g, "" + this.xEnd,
                this.pointCount - this.app.font.stringWidth("" + this.xEnd), this.xAxisY);

        if (this.syntaxError) {
            // The clip is reset because drawText leaves it narrowed to its last glyph.
            g.setClip(0, 0, this.width, this.height);
            g.setColor(82, 154, 200);
            g.fillRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, this.boxPad, this.boxArc);
            g.setColor(255, 255, 255);
            g.fillRoundRect(this.boxPad, this.innerY, this.innerWidth, this.innerHeight, this.boxPad, this.boxArc);
            // Each line is centered as half the screen width minus half its drawn width.
            this.smallFont.drawText(g, "There was a syntax error", this.width / 2 - this.smallFont.stringWidth("There was a syntax error") / 2, this.errorLine1Y);
            this.smallFont.drawText(g, "in your expression", this.width / 2 - this.smallFont.stringWidth("in your expression") / 2, this.errorLine2Y);
            this.smallFont.drawText(g, "Press any key to close", this.width / 2 - this.smallFont.stringWidth("Press any key to close") / 2, this.errorLine3Y);
        }
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);

        // Any key closes the error box and reopens the calculator with the same inputs. The key's
        // action is still applied to this canvas afterwards.
        if (this.syntaxError) {
            this.syntaxError = false;
            this.app.gotoCalculatorAfterError(this.expression, this.xStart, this.xEnd, this.degreeMode);
        }

        switch (action) {
            case UP:
                // Up and down stop at the ends instead of wrapping.
                if (this.selectedRow > 0) {
                    this.selectedRow--;
                    repaint();
                }
                break;
            case DOWN:
                if (this.selectedRow < 5) {
                    this.selectedRow++;
                    repaint();
                }
                break;
            case FIRE:
                switch (this.selectedRow) {
                    case 0:
                        // Zooming in moves to the next precomputed middle half, down to level 6.
                        if (this.depth < 6) {
                            this.depth++;
                            this.xStart = this.lowerBounds[this.depth - 1];
                            this.xEnd = this.upperBounds[this.depth - 1];
                            this.plotted = false;
                            repaint();
                        }
                        break;
                    case 1:
                        // Zooming out goes back one level, up to the outermost range.
                        if (this.depth > 1) {
                            this.depth--;
                            this.xStart = this.lowerBounds[this.depth - 1];
                            this.xEnd = this.upperBounds[this.depth - 1];
                            this.plotted = false;
                            repaint();
                        }
                        break;
                    case 2:
                        // Shifts right by a tenth of the span while the right end is below the
                        // outer end, so it can pass that end by at most one step. For example, 2
                        // to 6 becomes 2.4 to 6.4.
                        if (this.xEnd < this.upperBounds[0]) {
                            double offset = (this.xEnd - this.xStart) / 10.0;
                            this.xEnd += offset;
                            this.xStart += offset;
                            this.plotted = false;
                            repaint();
                        }
                        break;
                    case 3:
                        // Same shift to the left, allowed while the left end is above the outer
                        // start.
                        if (this.xStart > this.lowerBounds[0]) {
                            double offset = (this.xEnd - this.xStart) / 10.0;
                            this.xEnd -= offset;
                            this.xStart -= offset;
                            this.plotted = false;
                            repaint();
                        }
                        break;
                    case 4:
                        // Resetting here means the next entry starts fresh at level 1.
                        resetState();
                        this.app.gotoCalculator();
                        break;
                    case 5:
                        resetState();
                        this.app.gotoMenu();
                        break;
                }
                break;
        }
    }
}
