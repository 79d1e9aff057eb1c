/*
 * Builds one-frame stage data by hand, then checks box heights across calls, how long the first
 * step lasts and which way the dynamic box reaches.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sprite's boxes and timing, on stage data built here. */
public class SpriteTest
{
    /** One frame with a hit-box and a dynamic box in front; one animation of it, 3 ticks, then 1 */
    private static Sprite sprite(int posX)
    {
        LevelData data = new LevelData();
        data.hitboxes = new short[][] {{-10, -60, 20, 60}};
        data.dynamicBoxes = new short[][] {{10, -44, 24, 10}};
        data.attackBoxes = new short[][] {new short[1]};
        data.tileCount = 1;
        data.tileIds = new short[][] {{0, 0}};
        data.hasFlags = true;
        data.tileFlags = new byte[][] {{3, 1}};
        Sprite sprite = new Sprite(data);
        sprite.posX = posX;
        return sprite;
    }

    @Test
    public void boxesStandAtOneHeightWhateverSetThem()
    {
        Sprite a = sprite(0), b = sprite(0);
        a.offsetY = b.offsetY = 5;
        a.start(0);
        // The heights are read right after start, so neither collides call, with either box kind,
        // may change them.
        int bodyY = a.bodyY, dynY = a.dynY;
        b.start(0);
        a.collides(b, 0);
        a.collides(b, 1);
        assertEquals(a.bodyY, bodyY);
        assertEquals(a.dynY, dynY);
    }

    @Test
    public void firstFrameLastsItsDuration()
    {
        Sprite a = sprite(0);
        a.start(0);
        // The first step lasts 3 ticks, so after start two advances keep frameIndex at 0 and the
        // third moves it to 1.
        a.advanceFrame();
        a.advanceFrame();
        assertEquals(0, a.frameIndex);
        a.advanceFrame();
        assertEquals(1, a.frameIndex);
    }

    @Test
    public void dynamicBoxReachesTheWayTheSpriteFaces()
    {
        // Taking the boxes as x, y, width, height from posX, the box of the sprite at 100 spans
        // 110 to 134, which overlaps the hit-box at 140 (130 to 150) but not the one at 60 (50 to
        // 70); flipped, it spans 66 to 90.
        Sprite player = sprite(100), right = sprite(140), left = sprite(60);
        player.start(0);
        right.start(0);
        left.start(0);
        assertTrue(player.collides(right, 1));
        assertFalse(player.collides(left, 1));
        player.flipped = true;
        assertTrue(player.collides(left, 1));
        assertFalse(player.collides(right, 1));
    }
}
