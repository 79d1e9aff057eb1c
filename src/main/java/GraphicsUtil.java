import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * General utility class.
 *
 */
public final class GraphicsUtil
{
    /** Generates a random number from 0 up to below <code>bound</code> */
    public static final int randomInt(int bound)
    {
        // Clearing the sign bit keeps the remainder non-negative; GameScreen.random must be set
        // before the first call.
        return (GameScreen.random.nextInt() << 1 >>> 1) % bound;
    }
    /** Waits, yielding, until a frame of 83 ms has passed since <code>start</code> */
    public static final void waitFrame(long start)
    {
        long ct;
        do
            Thread.yield();
        while ((ct = System.currentTimeMillis()) - start < 83 && ct - start >= 0);
    }
    /** Test for collision */
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1,
        int x2, int y2, int w2, int h2)
    {
        // Edges that only touch count as overlap because the comparisons use >=.
        if (x1 + w1 >= x2 && x2 + w2 >= x1 && y1 + h1 >= y2 && y2 + h2 >= y1)
            return true;
        else
            return false;
    }
    /** Loads an image from specified path
     * @param path path to image
     */
    public static final Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    private static final boolean isFlipped(int flags)
    {
        // Bit 0x1 marks a horizontal flip; 0x4, 0x8 and 0x10 select the rotation.
        if ((flags & 0x1) != 0) return true; else return false;
    }
    /** Returns rotation angle corresponding to specified flags */
    public static final int rotationOf(int flags)
    {
        int rotation = 0;
        boolean flipped = isFlipped(flags);
        
        // A flip reverses the sense of a quarter turn, so 90 and 270 swap when the flip bit is
        // set.
        if ((flags & 0x4) != 0)
            if (flipped) rotation = 90; else rotation = 270;
        else if ((flags & 0x8) != 0)
            rotation = 180;
        else if ((flags & 0x10) != 0)
            if (flipped) rotation = 270; else rotation = 90;
        else
            rotation = 0;
        return rotation;
    }
    /** Draw specified region of an image */
    public static final void drawSprite(int x, int y, int px, int py, int sx,
        int sy, int sw, int sh, int flags, int id, boolean mirror)
    {
        int transform = 0;
        int rotation = rotationOf(flags);
        boolean flipped = isFlipped(flags);
        // Rectangle coordinates are given in the unrotated image; they are remapped below into the
        // transformed image.
        int x_ = sx, y_ = sy, w_ = sw, h_ = sh, width = GameScreen.sprites[id].getWidth(),
            height = GameScreen.sprites[id].getHeight();
        
        if (mirror) flipped = !flipped;
        // Calculate position in the image and transformation style
        if (rotation != 0)
        {
            switch (rotation)
            {
            case 90:
                x_ = sy;
                // For a quarter turn, the source x range maps onto y from the opposite edge, and
                // width and height swap.
                y_ = width - (sx + sw);
                w_ = sh;
                h_ = sw;
                width = height;
                // height is set to 0 after a quarter turn; it is not read again, since only width
                // is used for the flip below.
                height = 0;
                transform = 90;
                break;
            case 180:
                x_ = width - (sx + sw);
                y_ = height - (sy + sh);
                transform = 180;
                break;
            case 270:
                x_ = height - (sy + sh);
                y_ = sx;
                w_ = sh;
                h_ = sw;
                width = height;
                height = 0;
                transform = 270;
                break;
            default:
                break;
            }
            sx = x_;
            sy = y_;
            sw = w_;
            sh = h_;
        }
        if (flipped)
        {
            transform |= DirectGraphics.FLIP_HORIZONTAL;
            // Flipping mirrors the x offset within the transformed width: width 64, sx 10, sw 16
            // gives 38.
            sx = x_ = width - (sx + sw);
        }
        // Mirrored sprites place their part offset leftward from x, to the left of the anchor.
        if (mirror)
            x = x - (px + sw);
        else
            x += px;
        y += py;

        /* ----------------------------------------- *
         * Use DirectGraphics to draw images
         * ----------------------------------------- */
        // First clip intersection of clipping rectangle and sprite rectangle
        GameScreen.graphics.setClip(0, 0, 240, 320);
        // Parts that lie wholly off screen are skipped before any clip or draw work.
        if (!rectsOverlap(0, 0, 240, 320, x, y, w_, h_)) return;
        GameScreen.graphics.clipRect(x, y, w_, h_);
        if (transform == 0)
        { // No transformation specified
            // The whole sheet is drawn shifted by (-sx, -sy), so the clip shows just the wanted
            // region.
            GameScreen.graphics.drawImage(GameScreen.sprites[id], x - sx, y - sy,
                Graphics.TOP | Graphics.LEFT);
        }
        else
        { // Some transformation specified
            DirectGraphics dg = DirectUtils.getDirectGraphics(
                GameScreen.graphics);
            // The rotation is passed in degrees, which DirectGraphics takes as is.
            dg.drawImage(GameScreen.sprites[id], x - sx, y - sy,
                Graphics.TOP | Graphics.LEFT, transform);
        }
        GameScreen.graphics.setClip(0, 0, 240, 320);
    }
    /** Opens a resource as a data stream */
    public static final DataInputStream openResource(String path)
    {
        // An instance of String is used only to reach Class.getResourceAsStream, which resolves
        // paths from the jar root.
        return new DataInputStream("".getClass().getResourceAsStream(path));
    }
}
