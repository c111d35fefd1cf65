/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas, the phone's own class, which no
 * registry serves. It is a Canvas that puts itself in full-screen mode; every member the MIDlets
 * call on it is Canvas's.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
