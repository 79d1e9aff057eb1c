/**
 * Class for sprites.
 *
 */
public final class Sprite
{
    // Frame data
    public LevelData              data;
    /**
     * tileList is the animation being played, frameIndex the position within it, frameCount its
     * length, and tileId the frame id at that position, or -1 when there is none.
     */
    public int                    tileId, tileList, frameIndex, frameCount;
    /**
     * frameDuration is the number of advanceFrame calls a frame lasts, taken from flagAt;
     * frameTicks counts how many of those calls have already passed.
     */
    public byte                   frameDuration, frameTicks;
    public boolean                finished = false, flipped = false,
        visible = true, active = true, dying = false;
    /**
     * Each count is the length of the matching box array divided by 4.
     */
    public short                  bodyBoxCount, dynBoxCount, attackBoxCount;
    public short[] bodyBoxes;
    /**
     * World rectangle of one body box; loadFrame sets it from the first box, and collides
     * overwrites it with whichever box it tested last.
     */
    public int                    bodyX, bodyY, bodyW, bodyH;
    public short[] dynBoxes;
    public int                    dynX, dynY, dynW, dynH;
    /**
     * Taken from the level data per frame but not positioned by any method here.
     */
    public short[] attackBoxes;
    // Position data
    public int                    posX, offsetY, spare1, spare2, spare3,
        spare4;
    // Animation data
    public boolean                pendingAdvance;
    
    /*-------------------------------------------------------------------------*
     * Methods
     *-------------------------------------------------------------------------*/
    /** Constructor. */
    public Sprite(LevelData _data)
    {
        data = _data;
        pendingAdvance = false;
    }
    
    /*-------------------------------------------------------------------------*
     * Actions
     *-------------------------------------------------------------------------*/
    /** Begin specified motion */
    public final void start(int animation)
    {
        finished = false;
        // Invalid frame
        if (animation < 0)
        {
            // Marking everything -1 makes the next advanceFrame call take its early branch and set
            // finished.
            tileList = -1;
            frameCount = 0;
            frameIndex = -1;
            tileId = -1;
            clearBoxes();
            resetTiming();
            return;
        }
        // Load animation data
        tileList = animation;
        // The animation index is used directly on tileIds rather than through tileAt, so it must
        // be below data.tileCount.
        frameCount = data.tileIds[tileList].length;
        frameIndex = 0;
        tileId = data.tileAt(tileList, frameIndex);
        frameDuration = (byte) data.flagAt(
            tileList, frameIndex);
        // Starting at 1 counts the call to start as the first tick of frame 0.
        frameTicks = 1;
        // Load frame data
        loadFrame(tileId);
    }
    /** Sets all boxes to undefined */
    public final void clearBoxes()
    {
        bodyBoxes = null;
        dynBoxes = null;
        attackBoxes = null;
        bodyW = 0;
        bodyH = 0;
        bodyY = 0;
        bodyX = 0;
        dynH = 0;
        dynW = 0;
        dynY = 0;
        dynX = 0;
        attackBoxCount = dynBoxCount = bodyBoxCount = 0;
    }
    /** Load specified frame */
    public final void loadFrame(int frameId)
    {
        // tileAt returns -1 for a missing frame, and such a frame ends up with no boxes.
        if (frameId < 0)
        {
            clearBoxes();
            return;
        }
        // The arrays are shared with the LevelData instance, not copied, so writing into them
        // would change every sprite that uses the same data.
        bodyBoxes = data.hitboxes[frameId];
        bodyBoxCount = (short) (bodyBoxes.length / 4);
        dynBoxes = data.dynamicBoxes[frameId];
        dynBoxCount = (short) (dynBoxes.length / 4);
        attackBoxes = data.attackBoxes[frameId];
        attackBoxCount = (short) (attackBoxes.length / 4);
        // Only the first box is placed here; collides places the others while it loops.
        if (bodyBoxCount > 0)
        {
            short x = bodyBoxes[0];
            // offsetY is subtracted from the y value, as collides does.
            bodyY = -offsetY + bodyBoxes[1];
            bodyW = bodyBoxes[2];
            bodyH = bodyBoxes[3];
            // Flipping mirrors the box about posX: with posX 100, x 10 and width 20, the box spans
            // 110 to 130 unflipped and 70 to 90 flipped.
            bodyX = flipped ? (posX - (x + bodyW)) : (posX + x);
        }
        if (dynBoxCount > 0)
        {
            short x = dynBoxes[0];
            dynY = -offsetY + dynBoxes[1];
            dynW = dynBoxes[2];
            dynH = dynBoxes[3];
            dynX = flipped ? (posX - (x + dynW)) : (posX + x);
        }
    }
    
    /** Re-initialize timing */
    public final void resetTiming()
    {
        // A duration of 1 makes each advanceFrame call move to the next frame.
        frameDuration = 1;
        frameTicks = 1;
    }
    /** Render sprite at specified location */
    public final void draw(int x, int y)
    {
        // Sprite frame
        if (visible)
            data.drawGroup(x, y, tileId, flipped, 0);
        // Pending operations
        if (pendingAdvance)
        {
            // Advancing after drawing means the frame shown this call is the one that was current
            // on entry.
            advanceFrame();
            pendingAdvance = false;
        }
    }
    
    /*-------------------------------------------------------------------------*
     * Animations
     *-------------------------------------------------------------------------*/
    /** Advance to next frame */
    public final int advanceFrame()
    {
        // This covers a sprite started with a negative animation, or one whose frame lookup
        // returned -1.
        if (frameIndex < 0 || tileId < 0)
        {
            frameCount = 0;
            frameIndex = -1;
            tileId = -1;
            finished = true;
            return tileId;
        }
        // Example with duration 3: after start the ticks are 1, the first two calls raise them to
        // 2 and 3, and the third call moves to the next frame, so each frame lasts three calls. A
        // duration of 0 or below moves on at every call.
        if (frameTicks >= frameDuration)
        {
            frameIndex++;
            frameTicks = 1;
        }
        else
            frameTicks++;
        if (frameIndex >= frameCount)
        {
            // Past the end, the index is moved back, so the sprite holds its last frame and each
            // later call sets finished again.
            frameIndex--;
            finished = true;
        }
        // Timing and boxes are reloaded on every call, even when the frame has not changed.
        tileId = data.tileAt(tileList, frameIndex);
        frameDuration = (byte) data.flagAt(tileList,
            frameIndex);
        
        // Load frame data
        loadFrame(tileId);
        return tileId;
    }
    /** Move back to beginning of animation */
    public final void rewind()
    {
        // Only the position and finished are reset; frameTicks, frameDuration and the boxes stay
        // as they were until the next advanceFrame or loadFrame.
        frameIndex = 0;
        tileId = data.tileAt(tileList, frameIndex);
        finished = false;
    }
    
    /*-------------------------------------------------------------------------*
     * Collisions
     *-------------------------------------------------------------------------*/
    /** Check collision with another sprite 
     * @param other target to check
     * @param self_type own box type: 0 hit-box, 1 dynamic box
     */
    public final boolean collides(Sprite other, int self_type)
    {
        // Only this sprite's active flag is checked; an inactive other can still be hit.
        if (!active) return false;
        short x;
        
        // A self_type other than 0 or 1 falls through to false.
        switch (self_type)
        {
        case 0: // hit-box to hit-box collision
            for (int i = 0; i < bodyBoxCount; i++)
            {
                x = bodyBoxes[i * 4];
                // Testing writes the body fields of both this sprite and other, so after a call
                // they describe the last pair of boxes compared.
                bodyY = -offsetY + bodyBoxes[i * 4 + 1];
                bodyW = bodyBoxes[i * 4 + 2];
                bodyH = bodyBoxes[i * 4 + 3];
                bodyX = flipped ? (posX - (x + bodyW)) :
                    (posX + x);
                for (int j = 0; j < other.bodyBoxCount; j++)
                {
                    x = other.bodyBoxes[j * 4];
                    other.bodyY = -other.offsetY + other.bodyBoxes[j * 4 + 1];
                    other.bodyW = other.bodyBoxes[j * 4 + 2];
                    other.bodyH = other.bodyBoxes[j * 4 + 3];
                    other.bodyX = other.flipped ?
                        (other.posX - (x + other.bodyW)) :
                        (other.posX + x);
                    // The comparison includes edges, so boxes that only touch count as a hit: x 0
                    // with width 10 meets a box at x 10.
                    if (GraphicsUtil.rectsOverlap(bodyX, bodyY, bodyW,
                        bodyH, other.bodyX, other.bodyY, other.bodyW,
                        other.bodyH)) return true;
                }
            }
            break;
        case 1: // dynamic box to hit-box collision
            // This sprite's dynamic boxes are tested against the other sprite's body boxes; the
            // other's dynamic boxes are never used.
            for (int i = 0; i < dynBoxCount; i++)
            {
                x = dynBoxes[i * 4];
                dynY = -offsetY + dynBoxes[i * 4 + 1];
                dynW = dynBoxes[i * 4 + 2];
                dynH = dynBoxes[i * 4 + 3];
                dynX = flipped ? (posX - (x + dynW)) :
                    (posX + x);
                for (int j = 0; j < other.bodyBoxCount; j++)
                {
                    x = other.bodyBoxes[j * 4];
                    other.bodyY = -other.offsetY + other.bodyBoxes[j * 4 + 1];
                    other.bodyW = other.bodyBoxes[j * 4 + 2];
                    other.bodyH = other.bodyBoxes[j * 4 + 3];
                    other.bodyX = other.flipped ?
                        (other.posX - (x + other.bodyW)) :
                        (other.posX + x);
                    if (GraphicsUtil.rectsOverlap(dynX, dynY, dynW,
                        dynH, other.bodyX, other.bodyY, other.bodyW,
                        other.bodyH)) return true;
                }
            }
            break;
        }
        return false;
    }
    /** Check for collision with a sprite with offset */
    public final boolean collidesWithOffset(Sprite other, int self_type,
        int others_offset)
    {
        // Works like collides, except that others_offset shifts the other sprite's boxes
        // horizontally during the test only.
        if (!active) return false;
        short x;
        
        switch (self_type)
        {
        case 0: // hit-box collision
            for (int i = 0; i < bodyBoxCount; i++)
            {
                x = bodyBoxes[i * 4];
                bodyY = -offsetY + bodyBoxes[i * 4 + 1];
                bodyW = bodyBoxes[i * 4 + 2];
                bodyH = bodyBoxes[i * 4 + 3];
                bodyX = flipped ? (posX - (x + bodyW)) :
                    (posX + x);
                for (int j = 0; j < other.bodyBoxCount; j++)
                {
                    x = other.bodyBoxes[j * 4];
                    other.bodyY = -other.offsetY + other.bodyBoxes[j * 4 + 1];
                    other.bodyW = other.bodyBoxes[j * 4 + 2];
                    other.bodyH = other.bodyBoxes[j * 4 + 3];
                    other.bodyX = other.flipped ?
                        (other.posX - (x + other.bodyW)) :
                        (other.posX + x);
                    // The offset is added here rather than stored, so other.bodyX keeps the
                    // position without the offset.
                    if (GraphicsUtil.rectsOverlap(bodyX, bodyY, bodyW, bodyH,
                        others_offset + other.bodyX, other.bodyY, other.bodyW,
                        other.bodyH)) return true;
                }
            }
            break;
        case 1: // dynamic box collision
            for (int i = 0; i < dynBoxCount; i++)
            {
                x = dynBoxes[i * 4];
                dynY = -offsetY + dynBoxes[i * 4 + 1];
                dynW = dynBoxes[i * 4 + 2];
                dynH = dynBoxes[i * 4 + 3];
                dynX = flipped ? (posX - (x + dynW)) :
                    (posX + x);
                for (int j = 0; j < other.bodyBoxCount; j++)
                {
                    x = other.bodyBoxes[j * 4];
                    other.bodyY = -other.offsetY + other.bodyBoxes[j * 4 + 1];
                    other.bodyW = other.bodyBoxes[j * 4 + 2];
                    other.bodyH = other.bodyBoxes[j * 4 + 3];
                    other.bodyX = other.flipped ?
                        (other.posX - (x + other.bodyW)) :
                        (other.posX + x);
                    if (GraphicsUtil.rectsOverlap(dynX, dynY, dynW, dynH,
                        others_offset + other.bodyX, other.bodyY, other.bodyW,
                        other.bodyH)) return true;
                }
            }
            break;
        }
        return false;
    }
}
