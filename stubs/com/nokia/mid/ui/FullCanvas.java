/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: only the members that
 * the game uses, built on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that takes the whole screen.
 *
 */
public abstract class FullCanvas extends Canvas
{
    /** Key code of the right soft key */
    public static final int KEY_SOFTKEY2 = -7;

    /** Constructor */
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
