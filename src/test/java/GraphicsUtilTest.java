import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** GraphicsUtil.drawSprite's rotated and flipped parts, drawn through DirectGraphics. */
public class GraphicsUtilTest
{
    /** The pixel at x, y of the sheet: each one its own colour */
    private static int sheet(int x, int y)
    {
        // The alpha is opaque and every pixel gets its own colour, so a misplaced pixel shows. X
        // times 16 stays distinct while the sheet has under 16 rows.
        return 0xFF000000 | (x * 16 + y + 1);
    }

    @Test
    public void partsTurnCounterClockwiseThenFlip()
    {
        // The phone gives the images; this loader's GameScreen holds the ones drawn here
        Phone.start();
        int[] pixels = new int[6 * 4];
        for (int i = 0; i < pixels.length; i++) pixels[i] = sheet(i % 6, i / 6);
        GameScreen.sprites = new Image[] {Image.createRGBImage(pixels, 6, 4, false)};
        // Flags, then the quarter turns and flip that they stand for
        int[][] cases = {{0, 0, 0}, {0x10, 1, 0}, {0x8, 2, 0}, {0x4, 3, 0}, {0x1, 0, 1},
            {0x11, 3, 1}, {0x9, 2, 1}, {0x5, 1, 1}};
        for (int c = 0; c < cases.length; c++)
        {
            // The part is the sheet's 2x3 region at 1, 0
            int[][] part = new int[3][2];
            for (int y = 0; y < 3; y++)
                for (int x = 0; x < 2; x++) part[y][x] = sheet(1 + x, y);
            for (int turn = 0; turn < cases[c][1]; turn++)
            {
                // A counter-clockwise quarter turn makes the 2x3 part 3x2: part[y][x] goes to
                // turned[w-1-x][y].
                int[][] turned = new int[part[0].length][part.length];
                for (int y = 0; y < part.length; y++)
                    for (int x = 0; x < part[0].length; x++)
                        turned[part[0].length - 1 - x][y] = part[y][x];
                part = turned;
            }
            int w = part[0].length, h = part.length;
            int[] expected = new int[w * h];
            for (int i = 0; i < expected.length; i++)
                expected[i] = part[i / w][cases[c][2] == 1 ? w - 1 - i % w : i % w];

            // A fresh screen for each case keeps earlier drawings out of the read.
            Image screen = Image.createImage(240, 320);
            GameScreen.graphics = screen.getGraphics();
            GraphicsUtil.drawSprite(10, 20, 0, 0, 1, 0, 2, 3, cases[c][0], 0, false);
            int[] drawn = new int[w * h];
            screen.getRGB(drawn, 0, w, 10, 20, w, h);
            assertArrayEquals("flags " + cases[c][0], expected, drawn);
        }
    }
}
