/*
 * Presses the right soft key (-7, sent as a raw key code) on the running game, then checks that
 * the MIDlet is replaced, GMIDlet's instance is cleared and the screen's loop flag is off.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The right soft key ends the MIDlet. */
public class QuitTest
{
    @Test
    public void rightSoftKeyEndsTheMidlet()
    {
        Phone.startGame();
        Object screen = Phone.get("GMIDlet", "currentCanvas");
        Phone.press(0, -7);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet, 5000);
        assertNull(Phone.get("GMIDlet", "instance"));
        assertFalse((Boolean) Phone.get(screen, "_runnableRun"));
    }
}
