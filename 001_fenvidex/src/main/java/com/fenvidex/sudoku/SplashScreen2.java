/*
 * Full-screen splash canvas driven by its own thread. run repaints once a second while updateStage
 * uses the time since construction to choose a splash frame for displayTime, then a logo or
 * credits frame for fadeTime, and finally returns true so run calls midlet.newGame. The
 * constructor checks the MIDlet-Vendor attribute, loads the splash image and records the start
 * time. paint increments the stage counters after drawing, so a frame is drawn only after
 * updateStage resets its counter to 0.
 */
package com.fenvidex.sudoku;

import app.AppManager;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Custom splash screen that shows the splash image and checks the vendor property.
 */
public final class SplashScreen2 extends FullCanvas implements Runnable
{

    /**
     * When true, the logo frame shows centred text credits on white instead of the splash image
     * with the logo.
     */
    public boolean showCredits = false;

    public Image splashImage = null;

    private long displayTime = -1;

    private long fadeTime = -1;

    private int imageX;

    private int imageY;

    public long startTime = -1;

    public int backgroundColor = 0xd6d6d6;

    /**
     * Both counters stay at -1 until updateStage sets them to 0.
     */
    private int stage = -1;

    private int logoStage = -1;

    private String vendor = "Bramblewick";

    private SudokuMidlet midlet = null;

    public SplashScreen2(SudokuMidlet midlet, Display display, long displayTime, long fadeTime)
    {
        // A vendor attribute that differs from the field, or is absent (equals(null) is false),
        // sets AppManager status 4.
        if (!vendor.equals(midlet.getAppProperty("MIDlet-Vendor")))
        {
            AppManager.instance.setStatus(4);
        }

        this.displayTime = displayTime;
        this.fadeTime = fadeTime;
        this.midlet = midlet;

        // A failed load leaves splashImage null, so both frames then draw only the background
        // colour.
        try
        {
            splashImage = Image.createImage("/splash.png");
        }
        catch (Exception e)
        {
        }

        // The timing is measured from construction, not from when run starts.
        startTime = System.currentTimeMillis();
    }

    public final void paint(Graphics g)
    {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (stage == 0)
        {
            if (splashImage != null)
            {
                // The centred position is stored for reuse by the logo frame. For example, a
                // 240x320 screen with a 200x300 image gives 20,10; if stage 0 never painted, the
                // logo frame uses 0,0.
                imageX = (getWidth() - splashImage.getWidth()) / 2;
                imageY = (getHeight() - splashImage.getHeight()) / 2;
                g.drawImage(splashImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
            }
            stage++;
            return;

        }
        else if (logoStage == 0)
        {
            if (showCredits)
            {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());

                Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                g.setFont(f);

                int fontHeight = f.getHeight();

                // "by" is drawn one font height above the vertical centre and the maker name at
                // the centre, each centred horizontally.
                int yOffset = (getHeight() / 2);

                g.setColor(0);
                String by = "by";
                g.drawString(by, (getWidth() - f.stringWidth(by)) / 2, yOffset - fontHeight,
                        Graphics.TOP | Graphics.LEFT);

                String maker = "Bramblewick";
                g.drawString(maker, (getWidth() - f.stringWidth(maker)) / 2, yOffset, Graphics.TOP | Graphics.LEFT);
            }
            // Without a splash image the logo frame, like stage 0, draws only the background colour.
            else if (splashImage != null)
            {

                Image logo = null;

                try
                {
                    logo = Image.createImage("/logo.png");
                }
                catch (Exception e)
                {
                }

                // Images that are not 128 px tall get a band starting 32 px above the image bottom
                // and the logo 3 px above that bottom. For example, imageY 10, image height 300
                // and a 20 px logo give a band at y=278, 23 px high, and the logo at y=287. Images
                // 128 px tall use 28 px and no gap.
                if (splashImage.getHeight() != 128)
                {
                    g.drawImage(splashImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
                    g.setColor(backgroundColor);
                    g.fillRect(0, imageY + splashImage.getHeight() - 32, getWidth(), logo.getHeight() + 3);
                    g.drawImage(logo, (getWidth() - logo.getWidth()) / 2, imageY + splashImage.getHeight() - (logo.getHeight() + 3), Graphics.TOP
                            | Graphics.LEFT);
                }
                else
                {
                    g.drawImage(splashImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
                    g.setColor(backgroundColor);
                    g.fillRect(0, imageY + splashImage.getHeight() - 28, getWidth(), logo.getHeight());
                    g.drawImage(logo, (getWidth() - logo.getWidth()) / 2, imageY + splashImage.getHeight() - logo.getHeight() , Graphics.TOP
                            | Graphics.LEFT);
                }
            }
            logoStage++;
        }

    }

    private boolean updateStage()
    {
        // With displayTime 3000 and fadeTime 2000, the splash shows for the first 3000 ms, the
        // logo until 4999 ms, and from 5000 ms the method returns true.
        if (startTime != -1 && (startTime + displayTime) > System.currentTimeMillis())
        {
            stage = 0;
        }
        else if (startTime != -1 && (startTime + displayTime + fadeTime) > System.currentTimeMillis())
        {
            logoStage = 0;
        }
        else if (startTime != -1 && (startTime + displayTime + fadeTime) <= System.currentTimeMillis())
        {
            return true;
        }
        return false;
    }

    public final void showNotify()
    {

    }

    public final void run()
    {
        // The time is checked only once a second, so each frame can stay up to a second longer
        // than configured. Exceptions from repaint or sleep are ignored and the loop continues.
        while (!updateStage())
        {
            try
            {
                repaint();

                Thread.sleep(1000L);
            }
            catch (Exception e)
            {
            }

        }
        // newGame is called on this splash thread once the fade time has passed.
        midlet.newGame();
    }
}
