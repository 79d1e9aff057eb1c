/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members
 * that the game uses, drawn through MIDP 2.0's Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws images rotated and flipped.
 *
 */
public final class DirectGraphics
{
    /** Flag for a horizontal flip, applied after the rotation */
    public static final int FLIP_HORIZONTAL = 0x2000;

    private final Graphics _g;

    DirectGraphics(Graphics g)
    {
        _g = g;
    }

    /**
     * Draws an image rotated counter-clockwise by the degrees in manipulation (0, 90, 180 or
     * 270), then flipped horizontally when FLIP_HORIZONTAL is set; the anchor places the
     * transformed image.
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation)
    {
        boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
        int transform;
        // MIDP turns clockwise and mirrors before it turns: a flip after a counter-clockwise
        // turn of d degrees is MIDP's mirror turned clockwise by d.
        switch (manipulation & ~FLIP_HORIZONTAL)
        {
        case 90:
            transform = flip ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT270;
            break;
        case 180:
            transform = flip ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
            break;
        case 270:
            transform = flip ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT90;
            break;
        default:
            transform = flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
            break;
        }
        _g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
