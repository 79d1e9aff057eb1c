import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GMIDlet shows LoadingCanvas's intro, then the game screen. */
public class IntroTest
{
    @Test
    public void introPlaysInOrderThenGameScreen()
    {
        Phone.start();
        // When each stage was first seen: sp0, sp1 and sp2, the title scene, the loading bar
        long[] seen = new long[4];
        while (!Phone.canvasName().equals("GameScreen"))
        {
            boolean white = Phone.pixel(0, 0) == 0xFFFFFF;
            boolean[] stage = {
                white && Phone.pixel(120, 160) == 0x3060C0,
                white && Phone.pixel(120, 180) == 0x40A040,
                Phone.pixel(0, 319) == 0x4F4FFF && Phone.pixel(22, 130) == 0xD0A020,
                Phone.pixel(100, 305) == 0xE4DC04 };
            for (int i = 0; i < 4; i++)
                if (stage[i] && seen[i] == 0) seen[i] = System.nanoTime();
            Phone.sleep(10);
        }
        for (int i = 0; i < 4; i++) assertTrue("stage " + i, seen[i] != 0);
        // The first sightings must be strictly in order, so a stage that comes back late still
        // passes.
        for (int i = 1; i < 4; i++) assertTrue("order " + i, seen[i - 1] < seen[i]);
    }
}
