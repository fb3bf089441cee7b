/*
 * Checks RangeInputCanvas, opened from the x_range key, writing min and max into the calculator
 * through RangeBounds, and PlotCanvas drawing, zooming, panning and reporting syntax errors. The
 * plot helper sets the range directly, taps the keys and "=", and waits because sampling happens
 * inside the host's paint. Each plot test then steps through the plot's menu with UP, DOWN and
 * FIRE.
 */
package base;

import static base.CalculatorTest.open;
import static base.CalculatorTest.tap;
import static base.Host.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RangeAndPlotTest {

    private static RangeInputCanvas openRange(CalculatorScreen calculator) throws Exception {
        tap(calculator, "x_range");
        return shows(RangeInputCanvas.class);
    }

    @Test
    public void rangeEditorWritesMinAndMaxIntoTheCalculator() throws Exception {
        CalculatorScreen calculator = open();
        openRange(calculator);
        // STAR negates the min, giving -2. DOWN moves to the max field, where '5' POUND '5' types
        // 5.5, and DOWN then FIRE confirms.
        press('2', STAR, DOWN, '5', POUND, '5', DOWN, FIRE);
        shows(CalculatorScreen.class);
        assertEquals(-2.0, calculator.getRangeMin(), 0.0);
        assertEquals(5.5, calculator.getRangeMax(), 0.0);

        openRange(calculator);
        // FIRE confirms straight from the min field: min becomes 1 and max keeps 5.5.
        press('1', FIRE);
        shows(CalculatorScreen.class);
        assertEquals(1.0, calculator.getRangeMin(), 0.0);
        assertEquals(5.5, calculator.getRangeMax(), 0.0);

        // A long entry stored as a shorter number that still overflows its field.
        RangeInputCanvas range = openRange(calculator);
        // POUND, fifteen zeros and a 1 give 1.0E-16. Its seven characters still overflow the
        // field, so after a paint minDisplay holds a tail of them.
        press(POUND, '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '1', FIRE);
        shows(CalculatorScreen.class);
        assertEquals(1.0E-16, calculator.getRangeMin(), 0.0);
        openRange(calculator);
        paint(range);
        assertTrue("1.0E-16".endsWith((String) field(range, "minDisplay")));
    }

    @Test
    public void rangeEditorRejectsADotAndMinNotBelowMax() throws Exception {
        CalculatorScreen calculator = open();
        RangeInputCanvas range = openRange(calculator);
        // A lone point is an input error, and any key, here LEFT, clears it. Then min 9 and max 3
        // give a range error that keeps the editor open and leaves the calculator at 0 and 1.
        press(POUND, FIRE);
        assertEquals(true, field(range, "inputErrorShown"));
        press(LEFT);
        assertEquals(false, field(range, "inputErrorShown"));
        press('9', DOWN, '3', FIRE);
        assertEquals(true, field(range, "rangeErrorShown"));
        assertSame(range, current());
        press('0');
        assertEquals(false, field(range, "rangeErrorShown"));
        assertEquals(0.0, calculator.getRangeMin(), 0.0);
        assertEquals(1.0, calculator.getRangeMax(), 0.0);
    }

    private static PlotCanvas plot(double min, double max, String... keys) throws Exception {
        CalculatorScreen calculator = open();
        // The range is set through the RangeBounds setters, skipping the editor.
        calculator.setRangeMin(min);
        calculator.setRangeMax(max);
        for (String key : keys) {
            tap(calculator, key);
        }
        tap(calculator, "=");
        final PlotCanvas plot = shows(PlotCanvas.class);
        // The host's paint samples the expression.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Boolean) field(plot, "plotted") || (Boolean) field(plot, "syntaxError");
            }
        });
        return plot;
    }

    @Test
    public void equalsPlotsTheExpressionOverTheRange() throws Exception {
        PlotCanvas plot = plot(-1, 3, "x", "^2");
        double[] values = (double[]) field(plot, "values");
        // The 195 samples hold heights. The largest value, 9 at x = 3, maps to the full height,
        // and 1 at x = -1 maps to a ninth of it. The minimum is close to 0 within 1e-3, since the
        // samples need not land on x = 0. x = 0 lies a quarter of the way from -1 to 3, and yAxisX
        // is 48.
        assertEquals(195, values.length);
        assertEquals(9.0, (Double) field(plot, "maxValue"), 1e-9);
        assertEquals(0.0, (Double) field(plot, "minValue"), 1e-3);
        assertEquals(plot.getHeight(), values[194], 1e-9);
        assertEquals(plot.getHeight() / 9.0, values[0], 0.01);
        assertEquals(48, field(plot, "yAxisX"));

        // The lowest value lies on the bottom edge, and the x axis at zero's height above it.
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        press(FIRE);
        plot = plot(2, 6, "x");
        // Over 2 to 6 the lowest value, 2, sits at height 0. Over -2 to 6, zero is a quarter of
        // the way up, so the x axis is at height minus a quarter.
        assertEquals(0.0, ((double[]) field(plot, "values"))[0], 0.0);
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        press(FIRE);
        plot = plot(-2, 6, "x");
        assertEquals(plot.getHeight() - plot.getHeight() / 4, field(plot, "xAxisY"));
    }

    @Test
    public void zoomHalvesSixLevelsAndPanStaysInsideTheFirstRange() throws Exception {
        PlotCanvas plot = plot(0, 64, "x");
        // Item 0 zooms to the middle half: 0 to 64 becomes 16 to 48. Five more presses give widths
        // 16, 8, 4 and 2, and the last press leaves the width at 2.
        press(FIRE);
        assertEquals(16.0, (Double) field(plot, "xStart"), 0.0);
        assertEquals(48.0, (Double) field(plot, "xEnd"), 0.0);
        press(FIRE, FIRE, FIRE, FIRE, FIRE);
        assertEquals(31.0, (Double) field(plot, "xStart"), 0.0);
        assertEquals(33.0, (Double) field(plot, "xEnd"), 0.0);
        // Item 1 doubles the width about the centre: 31 to 33 becomes 30 to 34. Four more presses
        // bring back 0 to 64.
        press(DOWN, FIRE);
        assertEquals(30.0, (Double) field(plot, "xStart"), 0.0);
        press(FIRE, FIRE, FIRE, FIRE);
        assertEquals(0.0, (Double) field(plot, "xStart"), 0.0);
        assertEquals(64.0, (Double) field(plot, "xEnd"), 0.0);
        // At the first range neither pan moves.
        press(DOWN, FIRE, DOWN, FIRE);
        assertEquals(0.0, (Double) field(plot, "xStart"), 0.0);
        assertEquals(64.0, (Double) field(plot, "xEnd"), 0.0);
        // After zooming back to 16 to 48, item 2 moves right by a tenth of the width, 3.2, and
        // item 3 moves back left by the same step.
        press(UP, UP, UP, FIRE, DOWN, DOWN, FIRE);
        assertEquals(19.2, (Double) field(plot, "xStart"), 1e-9);
        assertEquals(51.2, (Double) field(plot, "xEnd"), 1e-9);
        press(DOWN, FIRE);
        assertEquals(16.0, (Double) field(plot, "xStart"), 1e-9);
        // Item 4 returns to the calculator with its expression cleared.
        press(DOWN, FIRE);
        CalculatorScreen calculator = shows(CalculatorScreen.class);
        assertEquals("", field(calculator, "expression"));
        tap(calculator, "x");
        tap(calculator, "=");
        shows(PlotCanvas.class);
        press(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        shows(MainMenuCanvas.class);
    }

    @Test
    public void syntaxErrorShowsItsBoxThenReturnsWithTheInputKept() throws Exception {
        // A trailing + fails to parse, and the deg key sets degree mode.
        PlotCanvas plot = plot(2, 7, "deg", "x", "+");
        // paint itself meets the error: it stops sampling and leaves the box to the next paint.
        set(plot, "syntaxError", false);
        paint(plot);
        assertEquals(true, field(plot, "syntaxError"));
        // The second paint draws the error box, whose fill shows at boxX halfway down the screen.
        // Any key, here '5', then returns to the calculator with the entry "x+", the range 2 to 7
        // and degree mode all kept.
        Image box = paint(plot);
        assertEquals(0x529AC8, pixel(box, (Integer) field(plot, "boxX"), plot.getHeight() / 2));
        press('5');
        CalculatorScreen calculator = shows(CalculatorScreen.class);
        assertEquals("x+", field(calculator, "expression"));
        assertEquals(2.0, calculator.getRangeMin(), 0.0);
        assertEquals(7.0, calculator.getRangeMax(), 0.0);
        assertEquals(false, field(calculator, "radMode"));
    }
}
