/*
 * Drives CalculatorScreen through the emulated host as a user would, using Host's key presses, and
 * reads its private fields by reflection to check the result. open fires the main menu's first
 * item. tap walks the highlight across the KEYPAD grid to a named key. enter mixes phone-key
 * digits with keypad taps, and evaluate runs a whole entry in a fresh calculator, presses STAR and
 * returns the display. RangeAndPlotTest reuses open and tap.
 */
package base;

import static base.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class CalculatorTest {

    /**
     * tap depends on this grid matching the screen's layout: a key's row and column here must
     * equal the selectedRow and selectedColumn the screen reports on it. Row 0 holds only x_range,
     * and row 4 has five keys where the others have six.
     */
    private static final String[][] KEYPAD = {
            {"x_range"},
            {"rad", "deg", "bksp", "pi", "e", "C"},
            {"(", ")", "/", "*", "-", "+"},
            {"sin", "cos", "tan", "cbrt", "sqrt", "="},
            {"arcs", "arcc", "arct", "^", "^2"},
            {"exp", "log", "lg", ".", "x", "menu"}};

    private CalculatorScreen calculator;

    /** Opens a cleared calculator from the main menu. */
    static CalculatorScreen open() throws Exception {
        menu();
        press(FIRE);
        return shows(CalculatorScreen.class);
    }

    /** Moves the highlight to a keypad key with the arrows and presses FIRE on it. */
    static void tap(CalculatorScreen calculator, String key) throws Exception {
        int row = 0;
        // Finds the first row that holds the key; a key missing from KEYPAD runs row past the end
        // and throws ArrayIndexOutOfBoundsException.
        while (KEYPAD[row].length == 1 ? !KEYPAD[row][0].equals(key) : indexOf(KEYPAD[row], key) < 0) {
            row++;
        }
        int column = indexOf(KEYPAD[row], key);
        // On the one-key row the highlight first goes down. The column is then settled on the
        // current row and the row after it. For "pi" that is DOWN, then RIGHT or LEFT to column 3,
        // then UP or DOWN to row 1.
        if ((Integer) field(calculator, "selectedRow") == 0) {
            press(DOWN);
        }
        while ((Integer) field(calculator, "selectedColumn") != column) {
            press((Integer) field(calculator, "selectedColumn") < column ? RIGHT : LEFT);
        }
        while ((Integer) field(calculator, "selectedRow") != row) {
            press((Integer) field(calculator, "selectedRow") < row ? DOWN : UP);
        }
        press(FIRE);
    }

    private static int indexOf(String[] keys, String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** Types digits with the phone keys and other tokens on the keypad. */
    private void enter(String... tokens) throws Exception {
        for (String token : tokens) {
            // A token that starts with a digit is typed one char at a time, each char being its
            // own key code, so "90" presses '9' then '0'.
            if (Character.isDigit(token.charAt(0))) {
                for (char digit : token.toCharArray()) {
                    press(digit);
                }
            } else {
                tap(calculator, token);
            }
        }
    }

    private String display() throws Exception {
        return (String) field(calculator, "display");
    }

    private String expression() throws Exception {
        return (String) field(calculator, "expression");
    }

    private String evaluate(String... tokens) throws Exception {
        calculator = open();
        enter(tokens);
        press(STAR);
        return display();
    }

    @Test
    public void keypadEntersTokensAndMenuResets() throws Exception {
        calculator = open();
        // POUND types the point; the expected "1.5" shows that the second POUND adds nothing.
        press('1', POUND, POUND, '5');
        enter("+", "pi", "*", "e", "-", "x", "^2", "/", "cbrt", "(", "8", ")", "^", "3", "+", "sin", "cos", "tan",
                "arcs", "arcc", "arct", "sqrt", "exp", "log", "lg", "2", ".", "5");
        assertEquals("1.5+pi*e-x^2/cbrt(8)^3+sincostanarcsarccarctsqrtexploglg2.5", expression());
        // fullExpression holds what is drawn: cbrt and sqrt each become one character, while
        // expression keeps their letters.
        assertEquals("1.5+pi*e-x^2/\u0081(8)^3+sincostanarcsarccarct\u007Fexploglg2.5", field(calculator, "fullExpression"));
        enter("C");
        assertEquals("", expression());
        assertEquals("", display());
        // Leaving through the menu key clears the expression and puts the highlight back on row 1,
        // column 5, the C key.
        enter("deg", "7", "menu");
        shows(MainMenuCanvas.class);
        assertEquals("", expression());
        assertEquals(1, field(calculator, "selectedRow"));
        assertEquals(5, field(calculator, "selectedColumn"));
    }

    @Test
    public void bkspTakesARootSignWithItsFourLetters() throws Exception {
        calculator = open();
        enter("2", "*", "sqrt", "9");
        assertEquals("2*sqrt9", expression());
        // The first bksp takes only the 9 and leaves the root sign; the second removes all four
        // letters of sqrt from the expression at once.
        enter("bksp");
        assertEquals("2*\u007F", display());
        enter("bksp");
        assertEquals("2*", expression());
        assertEquals("2*", display());
    }

    @Test
    public void longEntryScrollsToKeepItsEndInView() throws Exception {
        calculator = open();
        // room is the pixel width the entry may use. The display keeps only a tail of
        // fullExpression, and everything after its first character must fit in room.
        int room = (Integer) field(calculator, "maxTextX") - (Integer) field(calculator, "leftMargin");
        enter("1234567890123456789012345678901234567890");
        String full = (String) field(calculator, "fullExpression");
        assertTrue(full.endsWith(display()));
        assertTrue(display().length() < full.length());
        assertTrue(app().font.stringWidth(display().substring(1)) < room);
        enter("bksp");
        assertEquals(full.substring(0, full.length() - 1), field(calculator, "fullExpression"));
        assertTrue(full.substring(0, full.length() - 1).endsWith(display()));
    }

    @Test
    public void starEvaluatesAndTheNextKeyStartsOrContinues() throws Exception {
        // After a result, an operator key continues the previous expression inside parentheses,
        // and sqrt wraps it whole. A digit starts a new entry, as '9' shows.
        assertEquals("5.0", evaluate("2", "+", "3"));
        enter("*");
        assertEquals("(2+3)*", display());
        enter("4");
        press(STAR);
        assertEquals("20.0", display());
        enter("sqrt");
        assertEquals("\u007F((2+3)*4)", display());
        press(STAR);
        assertEquals("4.4721359", display());
        press('9');
        assertEquals("9", display());
        assertEquals("9", expression());
    }

    @Test
    public void largeResultsTakeTheScientificForm() throws Exception {
        // 2^40 is 1099511627776, shown as 1.09951162 with exponent 12. Small results take the same
        // form: 12/10^6 gives 1.2 with exponent -5.
        assertEquals("1.09951162 * (10^(12))", evaluate("2", "^", "40"));
        assertEquals("1.0 * (10^(20))", evaluate("10", "^", "20"));
        assertEquals("1.2 * (10^(-5))", evaluate("12", "/", "10", "^", "6"));
    }

    @Test
    public void fractionsRoundToSevenDigitsOrToTheNearWholeNumber() throws Exception {
        // 2.999999999 shows as 3.0 and 4.000000001 as 4.0. 10^-9 shows as 0.0, and log(0) comes
        // back as the text -Infinity.
        assertEquals("3.0", evaluate("2", ".", "999999999"));
        // The new number after a result takes its own point.
        press('7', POUND, '5');
        assertEquals("7.5", display());
        assertEquals("-3.0", evaluate("0", "-", "2", ".", "999999999"));
        assertEquals("4.0", evaluate("4", ".", "000000001"));
        assertEquals("0.0", evaluate("1", "/", "10", "^", "9"));
        assertEquals("-Infinity", evaluate("log", "(", "0", ")"));
    }

    @Test
    public void angleModeDecidesHowTrigonometryReadsItsArgument() throws Exception {
        // The mode key goes first in each entry because evaluate opens a new calculator each time.
        // sin(90) in degrees and sin(pi/2) in radians both give 1.0.
        assertEquals("1.0", evaluate("deg", "sin", "(", "90", ")"));
        assertEquals("1.0", evaluate("rad", "sin", "(", "pi", "/", "2", ")"));
        assertEquals("90.0", evaluate("deg", "arcs", "(", "1", ")"));
    }
}
