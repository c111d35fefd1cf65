/*
 * A full-screen splash canvas that shows a first image and then a second screen, each for a set
 * time, and then tells the MIDlet to start the game. run polls isFinished once a second.
 * isFinished uses the elapsed time to reset firstStage or secondStage to 0, and paint draws
 * whichever stage is at 0 and then increments it. Both durations are added to millisecond
 * timestamps, so they are treated as milliseconds.
 */
package com.fenvidex.sudoku;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashCanvas extends FullCanvas implements Runnable  {
  
  boolean ready = false;
  protected Image splashImage = null;

  private long firstStageMillis = -1;
  private long secondStageMillis = -1;

  private int x;
  private int y;
  public long startTime = -1;
  public int backgroundColor = 0x00ffffff;
  
  private int firstStage = -1;
  private int secondStage = -1;

  private String vendorName = "Puzzlecraft_Games";

  private SudokuMidlet midlet = null;
  
  public SplashCanvas(SudokuMidlet midlet, Display disp, long displaySecondsPerSlide,
                      long delayStage) {
    
    String vend_prop = midlet.getAppProperty("MIDlet-Vendor");
    // When the MIDlet-Vendor property differs from vendorName, the MIDlet is asked to be
    // destroyed. The constructor still finishes.
    if (!vendorName.equals(vend_prop)) {
      ((MIDlet)midlet).notifyDestroyed();
    }
    
    this.firstStageMillis = displaySecondsPerSlide;
    this.secondStageMillis = delayStage;
    this.midlet = midlet;
    
    // If the image cannot be loaded, splashImage stays null and paint shows only the background.
    try {
      splashImage = Image.createImage("/splash.png");
      
      // Calculate Position
      x = (getWidth() - splashImage.getWidth()) / 2;
      y = (getHeight() - splashImage.getHeight()) / 2;
    
    } catch (Exception e) {
      
    }
  
    // The stage timers are measured from the moment of construction.
    startTime = System.currentTimeMillis();
  }

  public final void paint(Graphics g) {

    // Paint the background
    g.setColor(backgroundColor);
    // Each paint starts by clearing to the background color, so when neither stage counter is 0
    // only the background shows.
    g.fillRect(0, 0, getWidth(), getHeight());

    if (firstStage == 0) {
      // Draw splash image
      if (splashImage != null) {
        g.drawImage(splashImage, x, y, 20);
      }
      
      firstStage++;
    } else if (secondStage == 0) {
      // When ready is set, two centered bold system-font lines are drawn above and at the vertical
      // center instead of the second image.
      if (ready) {
        g.setColor(0xffffff);
        g.fillRect(0,0,getWidth(), getHeight());
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);
        
        int ty = font.getHeight();
        int y = getHeight() / 2;
        g.setColor(0x000000);
        String text;
        
        g.drawString(text = "by", (getWidth() - font.stringWidth(text)) / 2, y - ty, 20);
        g.drawString(text = "Puzzlecraft", (getWidth() - font.stringWidth(text)) / 2, y, 20);
      } else {
        Image splashImage = null;
        try {
          // The second image is loaded again on each paint of this stage, and the shared x and y
          // fields are recentered for it.
          splashImage = Image.createImage("/splash2.png");
          
          // Calculate Position
          x = (getWidth() - splashImage.getWidth()) / 2;
          y = (getHeight() - splashImage.getHeight()) / 2;
        
        } catch (Exception e) {
          
        }
        // Draw splash image
        if (splashImage != null) {
          g.drawImage(splashImage, x, y, 20);
        }
      }
      secondStage++;
    }
  }

  public final boolean isFinished() {
    // For example, with 3000 and 2000 ms: at 1000 ms it is the first stage, at 4000 ms the second
    // stage, and from 5000 ms on it is finished.
    if ((startTime != -1) &&
        ((startTime + firstStageMillis) > System.currentTimeMillis())) {
      firstStage = 0;
    } else if ((startTime != -1) &&
                (startTime + firstStageMillis + secondStageMillis) > System.currentTimeMillis()) {
      secondStage = 0;
    } else if ((startTime != -1) &&
                  ((startTime + firstStageMillis + secondStageMillis)) <=System.currentTimeMillis()) {
      return true;
    }
    
    return false;
  }
  
  protected final void showNotify() {
  }
 
  public final void run() {
    // Each pass sets a stage counter through isFinished, then asks for a repaint and waits one
    // second.
    while (!isFinished()) {
      try {
        repaint();
        Thread.sleep(1000);
      } catch (Exception e) {
        
      }
    }
    
    // Runs on the splash thread once both stages have elapsed.
    midlet.initGame();
    
  }
}
