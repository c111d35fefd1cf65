package com.fenvidex.sudoku;

/**
 * Receives selection events from MenuButton.
 */
public interface MenuListener {
  // This is fired when a menu button is selected, either by a key
  // press or by a pointer press on the button.
  public void onSelect(MenuButton item);
}
