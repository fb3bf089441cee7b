/*
 * MIDlet that owns every screen and switches between them when screens call its goto methods. The
 * splash and the menu are built up front. Building the menu also sets the shared font before any
 * other screen exists. The calculator, range, plot, help and about screens are created on first
 * use and reused after that, with a flag recording each creation. The plot screen reports syntax
 * errors back through gotoCalculatorAfterError, which reloads the calculator with the inputs that
 * failed.
 */
package base;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Top-level MIDlet.
 */
public class Quick2DPlot extends MIDlet {

    private SplashCanvas splashCanvas;
    private MainMenuCanvas mainMenu;
    private RangeInputCanvas rangeScreen;
    private CalculatorScreen calculatorScreen;
    private PlotCanvas plotScreen;
    private HelpCanvas helpScreen;
    private AboutScreen aboutScreen;
    private boolean aboutCreated;
    private boolean helpCreated;
    private boolean calculatorCreated;
    private boolean plotCreated;
    /**
     * Splash duration in milliseconds, also passed to the splash screen.
     */
    private long splashDelay = 1000L;
    /**
     * Shared text renderer, assigned by the MainMenuCanvas constructor.
     */
    public Font font;

    public Quick2DPlot() {
        this.splashCanvas = new SplashCanvas(this, this.splashDelay);
        this.mainMenu = new MainMenuCanvas(this);
        this.aboutCreated = false;
        this.helpCreated = false;
        this.calculatorCreated = false;
        this.plotCreated = false;
    }

    public void startApp() {
        // On the first start the splash is shown, then startApp blocks for splashDelay before
        // switching to the main menu. The menu is built in the constructor, so it is ready when the
        // sleep ends. A resume after pauseApp keeps the screen that was shown.
        if (Display.getDisplay(this).getCurrent() != null) {
            return;
        }
        Display.getDisplay(this).setCurrent(this.splashCanvas);
        try {
            Thread.sleep(this.splashDelay);
        } catch (InterruptedException interruptedException) {
        }

        Display.getDisplay(this).setCurrent(this.mainMenu);
    }

    public void pauseApp() {
    }

    /**
     * The force flag is ignored. The menu's exit item calls this directly to end the MIDlet.
     */
    public void destroyApp(boolean force) {
        notifyDestroyed();
    }

    public void gotoMenu() {
        this.mainMenu.resetSelection();
        Display.getDisplay(this).setCurrent(this.mainMenu);
    }

    public void gotoCalculator() {
        // The range screen is built alongside the calculator because it takes the calculator as an
        // argument.
        if (!calculatorCreated) {
            calculatorScreen = new CalculatorScreen(this);
            rangeScreen = new RangeInputCanvas(this, calculatorScreen);
            calculatorCreated = true;
        }
        // Reset runs on every entry from the menu or plot buttons. returnToCalculator skips it and
        // keeps the current input.
        calculatorScreen.reset();
        Display.getDisplay(this).setCurrent(calculatorScreen);
    }

    public void returnToCalculator() {
        Display.getDisplay(this).setCurrent(calculatorScreen);
    }

    public void gotoCalculatorAfterError(String expression, double rangeMin, double rangeMax, boolean degreeMode) {
        if (!calculatorCreated) {
            calculatorScreen = new CalculatorScreen(this);
            calculatorCreated = true;
        }
        // Loads the inputs that failed instead of resetting, so they can be edited.
        calculatorScreen.load(expression, rangeMin, rangeMax, degreeMode);
        Display.getDisplay(this).setCurrent(calculatorScreen);
    }

    public void gotoRange() {
        // rangeScreen is assigned only in gotoCalculator, so this relies on that having run first.
        Display.getDisplay(this).setCurrent(this.rangeScreen);
    }

    public void gotoShowPlot(String expression, double rangeMin, double rangeMax, boolean degreeMode) {
        if (!plotCreated) {
            plotScreen = new PlotCanvas(this);
            plotCreated = true;
        }
        // Called on every entry, so each plot starts at the outermost zoom level.
        plotScreen.setExpression(expression, rangeMin, rangeMax, degreeMode);
        Display.getDisplay(this).setCurrent(plotScreen);
    }

    public void gotoHelp() {
        if (!helpCreated) {
            helpScreen = new HelpCanvas(this);
            helpCreated = true;
        }
        Display.getDisplay(this).setCurrent(helpScreen);
    }

    public void gotoAbout() {
        if (!aboutCreated) {
            aboutScreen = new AboutScreen(this);
            aboutCreated = true;
        }
        Display.getDisplay(this).setCurrent(aboutScreen);
    }
}
