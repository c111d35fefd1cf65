package com.fenvidex.sudoku;

import app.AppManager;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The main MIDlet, that launches the application.
 */
public class SudokuMidlet extends MIDlet {

    /** The one and only game controller. */
    public GameController game;
    public SplashScreen2 splash;
    public Thread splashThread;

    public String version;

    /**
     * Guards init() so the fields are reset only on the first launch; later launches keep the
     * existing game controller.
     */
    private boolean initialized = false;

    /** Initialise. */
    public void init()
    {
        game = null;
        splash = null;
        splashThread = null;
        version="1.0";
    }

    /** Launches the application. */
    public void launch()
    {
        if (!initialized)
        {
            initialized = true;
            init();
        }

        // exit if the installed version differs from the expected one
        if( (!version.equals(getAppProperty("MIDlet-Version"))))
        {
            AppManager.exit(4);
        }

        // A null game means the splash has not yet handed over to newGame(), so the splash runs
        // again on its own thread.
        if (game==null)  // never initialised
        {
              splash = new SplashScreen2(this,
                                        Display.getDisplay(this),
                                        2000L,
                                        1000L);
              AppManager.showScreen(Display.getDisplay(this),splash);
              // The splash runs on a separate thread so launch() returns without waiting out its
              // timings.
              splashThread = new Thread(splash);
              splashThread.start();
        }
        else
        {
              // Dropping the splash reference before System.gc() lets its memory be reclaimed
              // before the game screen is shown again.
              splash = null;
              System.gc();
              game.showCurrentScreen();
        }
    }

    /** Drops the splash screen and creates the game controller. */
    public final void newGame() {
        splash = null;
        System.gc();
        game = new GameController(this, Display.getDisplay(this));
    }

    /** Saves progress when the application is paused. */
    public void pauseApp() {
        // Pausing before the splash has created a game saves nothing.
        if (game != null) {
            game.saveProgress();
            game.showCurrentScreen();
        }
    }

    /** Saves progress and exits. */
    public void destroyApp(boolean unconditional) {
        if (game != null)
            game.saveProgress();
        AppManager.exit(4);
    }

    /** Called when the application is started. */
    public void startApp() {
        launch();
    }

    /** The constructor. */
    public SudokuMidlet ()
    {
        AppManager.midlet = this;
    }
}
