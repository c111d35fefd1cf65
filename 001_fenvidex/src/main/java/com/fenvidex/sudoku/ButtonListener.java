/*
 * One-method callback through which a MenuItem reports a press; MenuScreen implements it.
 */
package com.fenvidex.sudoku;

/**
 * Button clicked.
 */
public interface ButtonListener
{
    void onButtonPressed(MenuItem button);
}
