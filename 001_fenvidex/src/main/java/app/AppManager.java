package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The program's glue to the phone: shows screens and ends the MIDlet. Status 4 ends it through its
 * notifyDestroyed().
 */
public final class AppManager
{
    public static MIDlet midlet = null;

    public static AppManager instance = new AppManager();

    public static void showScreen(Display display, Displayable screen)
    {
        display.setCurrent(screen);
    }

    /**
     * exit and quit behave the same: each only hands the status on, so any status other than 4
     * leaves the MIDlet running.
     */
    public static void exit(int status)
    {
        instance.setStatus(status);
    }

    public static void quit(int status)
    {
        instance.setStatus(status);
    }

    /**
     * Only status 4 ends the MIDlet, so midlet must be set before 4 arrives or notifyDestroyed is
     * called on null.
     */
    public final void setStatus(int status)
    {
        if (status == 4)
        {
            midlet.notifyDestroyed();
        }
    }
}
