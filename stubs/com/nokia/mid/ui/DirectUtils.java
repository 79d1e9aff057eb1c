/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: only the members that
 * the game uses, built on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Gives the DirectGraphics of a Graphics.
 *
 */
public final class DirectUtils
{
    /** Returns a DirectGraphics that draws through the given Graphics */
    public static DirectGraphics getDirectGraphics(Graphics g)
    {
        return new DirectGraphics(g);
    }
}
