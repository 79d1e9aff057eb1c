/*
 * Reads a binary sprite description from a DataInputStream and keeps it as flat short arrays:
 * source rectangles on sprite images, frames built from several placed rectangles with their
 * collision boxes, and animations that list frame ids with optional per-frame bytes. load must run
 * before anything else and reads the stream in one fixed order: rectangles, then frames, then
 * animations, each section starting with its count. tileAt and flagAt read the animation lists,
 * and drawGroup renders one frame through GraphicsUtil.drawSprite.
 */
import java.io.DataInputStream;

/**
 * Stage data
 *
 */
public final class LevelData
{
    /*-------------------------------------------------------------------------*
     * Data members
     *-------------------------------------------------------------------------*/
    // Sprite data
    public int            rectCount, groupCount, tileCount;
    /**
     * Five shorts per rectangle: image index, then x, y, width and height of the source region,
     * which drawGroup reads at offsets 0 to 4.
     */
    public short[]        rects;
    public short[][]      groupRects, tileIds;
    public byte[][]       tileFlags;
    /**
     * These hold only the counts of the frame read last, because load overwrites them for each
     * frame; per-frame counts come from the array lengths instead.
     */
    public short          hitboxCount, dynamicCount, attackCount;
    public short[][]      hitboxes;
    public short[][]      dynamicBoxes;
    public short[][]      attackBoxes;
    public boolean        hasFlags = false;
    
    /** Loads data from input stream */
    public final void load(DataInputStream data) throws Exception
    {
        /*---------------------------*
         * Read part-frames
         *---------------------------*/
        // Number of part-frames unit
        rectCount = data.readShort();
        // Rectangle i starts at index i * 5; for example, rectangle 3 occupies rects[15] to
        // rects[19].
        rects = new short[rectCount * 5];
        for (int i = 0; i < rectCount; i++)
        {
            // Part-frame structure: 5 unit
            rects[i * 5 + 0] = data.readShort();
            rects[i * 5 + 1] = data.readShort();
            rects[i * 5 + 2] = data.readShort();
            rects[i * 5 + 3] = data.readShort();
            rects[i * 5 + 4] = data.readShort();
        }
        
        /*---------------------------*
         * Read frames
         *---------------------------*/
        // Initialize data arrays
        groupCount = data.readShort();
        groupRects = new short[groupCount][];
        hitboxes = new short[groupCount][];
        dynamicBoxes = new short[groupCount][];
        attackBoxes = new short[groupCount][];
        // Read frames
        for (int i = 0, j, k; i < groupCount; i++)
        {
            // Number of part-frames in this frame
            short numRectInGroup = data.readShort();
            // Each placement is four shorts: rectangle id, x and y offset from the draw position,
            // and the flags that drawSprite turns into rotation and flip.
            groupRects[i] = new short[numRectInGroup * 4];
            for (j = 0; j < numRectInGroup; j++)
            { // Read part-frames
                groupRects[i][j * 4 + 0] = data.readShort();
                groupRects[i][j * 4 + 1] = data.readShort();
                groupRects[i][j * 4 + 2] = data.readShort();
                groupRects[i][j * 4 + 3] = data.readShort();
            }
            // Read hit-boxes
            hitboxCount = data.readShort();
            // A frame with no boxes still gets a one-element array, so the entry is never null and
            // Sprite.loadFrame derives a count of 1 / 4 = 0 from its length.
            hitboxes[i] = hitboxCount == 0 ? new short[1] : new short[
                hitboxCount * 4];
            for (j = 0; j < hitboxCount; j++)
                for (k = 0; k < 4; k++)
                    hitboxes[i][j * 4 + k] = data.readShort();
            // Read dynamic boxes
            dynamicCount = data.readShort();
            dynamicBoxes[i] = dynamicCount == 0 ? new short[1] : new short[
                dynamicCount * 4];
            for (j = 0; j < dynamicCount; j++)
                for (k = 0; k < 4; k++)
                    dynamicBoxes[i][j * 4 + k] = data.readShort();
            // Read attack boxes
            attackCount = data.readShort();
            attackBoxes[i] = attackCount == 0 ? new short[1] : new short[
                attackCount * 4];
            for (j = 0; j < attackCount; j++)
                for (k = 0; k < 4; k++)
                    attackBoxes[i][j * 4 + k] = data.readShort();
        }
        
        /*---------------------------*
         * Read animations
         *---------------------------*/
        // Number of animations
        tileCount = data.readShort();
        // One boolean covers the whole stream: when true, each animation's frame ids are followed
        // by the same number of flag bytes; when false, tileFlags stays null.
        hasFlags = data.readBoolean();
        // Initialize data arrays
        tileIds = new short[tileCount][];
        if (hasFlags) tileFlags = new byte[tileCount][];
        for (int i = 0, j, length; i < tileCount; i++)
        {
            // Animation frame count in this animation
            length = data.readShort();
            tileIds[i] = new short[length];
            // Initialize animation frame flags
            if (hasFlags) tileFlags[i] = new byte[length];
            // Read animation frames data
            for (j = 0; j < length; j++) 
                tileIds[i][j] = data.readShort();
            // Read animation frames flags
            if (hasFlags)
                for (j = 0; j < length; j++)
                    tileFlags[i][j] = data.readByte();
        }
    }
    
    /*-------------------------------------------------------------------------*
     * Utility methods
     *-------------------------------------------------------------------------*/
    /** Retrieves frame ID of specified animation and frame index */
    public final int tileAt(int tileList, int tileIndex)
    {
        // Any index out of range gives -1, which Sprite.loadFrame treats as a frame with no boxes.
        if (tileList < 0 || tileList >= tileCount) return -1;
        if (tileIndex < 0 || tileIndex >= tileIds[tileList].length) return -1;
        return tileIds[tileList][tileIndex];
    }
    /** Retrieves frame flags of specified animation and frame index */
    public final int flagAt(int tileList, int tileIndex)
    {
        if (tileList < 0 || tileList >= tileCount) return -1;
        // Bounds are checked against tileIds because tileFlags may be absent; without flags every
        // frame reports 1, which Sprite uses as a one-tick duration.
        if (tileIndex < 0 || tileIndex >= tileIds[tileList].length) return -1;
        if (hasFlags)
            return tileFlags[tileList][tileIndex];
        else
            return 1;
    }
    
    /*-------------------------------------------------------------------------*
     * Core functions
     *-------------------------------------------------------------------------*/
    /** Draw a frame at specified position */
    public final void drawGroup(int x, int y, int tileId, boolean flipped,
        int image)
    {
        short[] group = groupRects[tileId];
        for (int j = 0, id, px, py, flags, img; j < group.length; j += 4)
        {
            // The mask reads the id as unsigned, so ids from 32768 to 65535 stay positive and do
            // not index backwards.
            id = group[j] & 0xFFFF;
            px = group[j + 1];
            py = group[j + 2];
            flags = group[j + 3];
            // Draw sub-frame; image index 0 means the part-frame's own image
            if (image == 0)
                img = rects[id * 5] & 0xFFFF;
            else
                img = image;
            // The rectangle values are read unsigned as well; flipped becomes drawSprite's mirror
            // argument, which reflects each placement about x.
            GraphicsUtil.drawSprite(x, y, px, py,
                rects[id * 5 + 1] & 0xFFFF,
                rects[id * 5 + 2] & 0xFFFF,
                rects[id * 5 + 3] & 0xFFFF,
                rects[id * 5 + 4] & 0xFFFF,
                flags, img, flipped);
        }
    }
}
