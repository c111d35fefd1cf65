package com.fenvidex;

/**
 * Widget listener interface. Whenever the underlying widget is modified, this
 * method is fired off so listeners can react.
 */
public interface WidgetListener {
    /**
     * Called after a widget is modified.
     */
    public void onWidgetChanged(Widget w);
}
