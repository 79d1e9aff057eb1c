import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Play, hit and pause on the game screen that GMIDlet reaches, in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    /**
     * These are Objects because the MIDlet's classes come from MicroEmulator's loader and are read
     * by reflection.
     */
    private static Object _player, _enemy;

    /**
     * All tests share the one game started here. The name order makes draws, then moves, then
     * pause run in sequence, and the pause test expects the player standing.
     */
    @BeforeClass
    public static void startGame()
    {
        Phone.startGame();
        Object screen = Phone.get("GMIDlet", "currentCanvas");
        _player = Phone.get(screen, "_player");
        _enemy = Phone.get(screen, "_enemy");
    }

    private static int value(Object sprite, String name)
    {
        return ((Number) Phone.get(sprite, name)).intValue();
    }

    /** The player's animation state, which moves on each frame while play goes on */
    private static String frame()
    {
        // Joining tileId and frameTicks makes any step of the animation change the string.
        return value(_player, "tileId") + "/" + value(_player, "frameTicks");
    }

    /** Whether green text stands where the pause text goes */
    private static boolean pauseTextShown()
    {
        for (int y = 150; y < 170; y++)
            for (int x = 100; x < 140; x++)
            {
                int pixel = Phone.pixel(x, y);
                // Green counts only with no red and a green channel above 0x80, so the grey ground
                // line and dark background never match.
                if ((pixel & 0xFF0000) == 0 && (pixel & 0xFF00) > 0x8000) return true;
            }
        return false;
    }

    @Test
    public void drawsAndAnimatesSprites()
    {
        // Y 210 is 30 pixels above the ground line, inside each sprite at its posX.
        assertEquals(0x40C0FF, Phone.pixel(value(_player, "posX"), 210));
        assertEquals(0xFF6040, Phone.pixel(value(_enemy, "posX"), 210));
        // The stand animation plays both its frames, over and over
        for (int tileId = 0; tileId < 2; tileId++)
        {
            final int wanted = tileId;
            Phone.waitFor(() -> value(_player, "tileId") == wanted, 2000);
        }
        // Coming back to frame 0 shows that the stand animation loops.
        Phone.waitFor(() -> value(_player, "tileId") == 0, 2000);
    }

    @Test
    public void movesAttacksAndHits()
    {
        int x = value(_player, "posX");
        Phone.press(Canvas.LEFT, 0);
        Phone.waitFor(() -> value(_player, "posX") == x - 4, 2000);
        assertTrue((Boolean) Phone.get(_player, "flipped"));
        // Walk up to the enemy, turned towards it
        int steps = (value(_enemy, "posX") - x) / 4 + 1;
        for (int i = 0; i < steps; i++) Phone.press(Canvas.RIGHT, 0);
        // This waits until every press has been handled before the turn is checked.
        Phone.waitFor(() -> value(_player, "posX") == x - 4 + steps * 4, 2000);
        assertFalse((Boolean) Phone.get(_player, "flipped"));
        // The attack's dynamic box hits the enemy, which plays its hit animation
        Phone.press(Canvas.FIRE, 0);
        Phone.waitFor(() -> value(_enemy, "tileList") == 3, 2000);
        assertTrue((Boolean) Phone.get(_enemy, "dying"));
        // Then both stand again
        Phone.waitFor(() -> value(_enemy, "tileList") == 2 && value(_player, "tileList") == 0,
            3000);
        assertFalse((Boolean) Phone.get(_enemy, "dying"));
        int posX = value(_enemy, "posX");
        assertTrue(posX >= 0 && posX < 240);
    }

    @Test
    public void pauseFreezesUntilAKeyAfterResume() throws Exception
    {
        // The short sleep lets the loop stop before the frame is sampled.
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.sleep(200);
        String frame = frame();
        Phone.sleep(300);
        // Paused: nothing moves, and nothing is painted, not even the pause text
        assertEquals(frame, frame());
        assertFalse(pauseTextShown());
        // Resumed: the scene stays frozen under the pause text
        MIDletBridge.getMIDletAccess().startApp();
        // Resuming must set pauseRequested, or the text never shows and the scene moves on.
        Phone.waitFor(GameTest::pauseTextShown, 2000);
        assertEquals(frame, frame());
        // The first key only resumes play
        Phone.press(Canvas.FIRE, 0);
        Phone.waitFor(() -> !(Boolean) Phone.get("GameScreen", "pauseRequested"), 2000);
        // The player is still standing, because the resuming key did not attack.
        assertEquals(0, value(_player, "tileList"));
        Phone.waitFor(() -> !frame().equals(frame), 2000);
    }
}
