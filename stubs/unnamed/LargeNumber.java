/*
 * Stand-in for the number class that the About screen credits, which cannot be had. It keeps only
 * what CalculatorScreen calls and hands the arithmetic to java.math.BigDecimal.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

public class LargeNumber {

    private final BigDecimal value;

    private LargeNumber(BigDecimal value) {
        this.value = value;
    }

    /** Reads text such as "-12" or "1.5E20"; a radix other than 10 takes whole numbers only. */
    public static LargeNumber parse(String text, int radix) {
        return new LargeNumber(radix == 10 ? new BigDecimal(text) : new BigDecimal(new BigInteger(text, radix)));
    }

    /** base to a whole exponent, which may be negative. */
    public static LargeNumber pow(LargeNumber base, LargeNumber exponent) {
        return new LargeNumber(base.value.pow(exponent.value.intValueExact(), MathContext.DECIMAL128));
    }

    public LargeNumber multiply(LargeNumber other) {
        return new LargeNumber(value.multiply(other.value));
    }

    public String toString() {
        return value.toString();
    }
}
