/*
 * Stand-in for the expression library that the About screen credits, which cannot be had. It
 * keeps only what CalculatorScreen and PlotCanvas call and hands the parsing and evaluation to
 * exp4j.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;

public class VariableStore {

    private String expression = "";
    private final Map<String, Double> variables = new HashMap<String, Double>();

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void parse(String expression) {
        setExpression(expression);
    }

    public void setVariable(String name, double value) {
        variables.put(name, value);
    }

    public void clear() {
        expression = "";
        variables.clear();
    }

    /**
     * Evaluates the expression with the variables set so far. Angles of sin, cos and tan, and
     * results of arcs, arcc and arct, are in degrees unless radians is true. Returns null when
     * the expression is malformed or names an unknown function or an unset variable.
     */
    public Double evaluate(final boolean radians) {
        try {
            Expression built = new ExpressionBuilder(expression)
                    .variables(variables.keySet())
                    .functions(new Angle("sin", radians, false), new Angle("cos", radians, false),
                            new Angle("tan", radians, false), new Angle("arcs", radians, true),
                            new Angle("arcc", radians, true), new Angle("arct", radians, true),
                            new Function("lg") {
                                public double apply(double... args) {
                                    return Math.log10(args[0]);
                                }
                            })
                    .build();
            built.setVariables(variables);
            return built.evaluate();
        } catch (RuntimeException invalid) {
            return null;
        }
    }

    /** A trigonometric function or its inverse, in radians or in degrees. */
    private static final class Angle extends Function {
        private final boolean radians;
        private final boolean inverse;

        Angle(String name, boolean radians, boolean inverse) {
            super(name);
            this.radians = radians;
            this.inverse = inverse;
        }

        public double apply(double... args) {
            double value = args[0];
            if (inverse) {
                double angle = getName().equals("arcs") ? Math.asin(value)
                        : getName().equals("arcc") ? Math.acos(value) : Math.atan(value);
                return radians ? angle : Math.toDegrees(angle);
            }
            double angle = radians ? value : Math.toRadians(value);
            return getName().equals("sin") ? Math.sin(angle)
                    : getName().equals("cos") ? Math.cos(angle) : Math.tan(angle);
        }
    }
}
