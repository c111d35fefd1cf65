/*
 * Entry point of the MIDlet. The first start shows a splash canvas running on its own thread, a
 * later start shows the controller's current screen again, and destroyApp saves the game once a
 * controller exists. initGame creates that controller.
 */
package com.fenvidex.sudoku;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SudokuMidlet extends MIDlet {
    SudokuController controller;

    SplashCanvas splash = null;

    Thread splashThread = null;

    String version = "1.3";

    public SudokuMidlet() {
        controller = null;

    }

    public final void startApp() {
        // Calls notifyDestroyed when the MIDlet-Version application property differs from the
        // version string held here.
        if(!version.equals(getAppProperty("MIDlet-Version"))){
            notifyDestroyed();
        }
        if(controller== null){
            splash = new SplashCanvas(this,Display.getDisplay(this), 4000L, 2000L);
            Display.getDisplay(this).setCurrent(splash);
            splashThread = new Thread(splash);
            splashThread.start();
        }else{
            controller.showCurrent();
        }
    }


    public final void initGame() {

        controller = new SudokuController(this, Display.getDisplay(this));
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
      if(controller!=null){
          controller.saveGame();
      }
    }
}
