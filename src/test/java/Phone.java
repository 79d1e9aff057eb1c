import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs GMIDlet in MicroEmulator's headless launcher on a 240x320 screen. The MIDlet's classes
 * come from MicroEmulator's own class loader, so they are reached through it by name.
 */
final class Phone
{
    static MIDlet midlet;

    /** Starts GMIDlet as the phone does */
    static void start()
    {
        // The MIDlet is launched by class name on a resizable 240x320 device.
        Headless.main(new String[] {"--resizableDevice", "240", "320", "GMIDlet"});
        // The wait also covers the display image, so pixel() has a screen to read as soon as this
        // returns.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
            && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GMIDlet")
            && DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage() != null, 10000);
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /** Starts GMIDlet and waits until the game screen has painted */
    static void startGame()
    {
        start();
        // GameScreen sets graphics in paint, so a non-null value means at least one frame has been
        // painted.
        waitFor(() -> canvasName().equals("GameScreen") && get("GameScreen", "graphics") != null,
            30000);
    }

    static String canvasName()
    {
        Object canvas = get("GMIDlet", "currentCanvas");
        // An empty name lets callers compare without a null check.
        return canvas == null ? "" : canvas.getClass().getName();
    }

    /** Presses and releases the key of a game action, or a key code when action is 0 */
    static void press(int action, int keyCode)
    {
        // Game actions map to the canvas's own key codes; a raw code such as -7 is passed as is.
        if (action != 0) keyCode = ((Canvas) get("GMIDlet", "currentCanvas")).getKeyCode(action);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // The pause gives the event thread time to handle the key before the caller checks.
        sleep(50);
    }

    /** The RGB colour of a pixel on the screen */
    static int pixel(int x, int y)
    {
        J2SEMutableImage screen =
            (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        // The mask drops alpha, so callers compare against plain 0xRRGGBB values.
        return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /** A static field of a MIDlet class */
    static Object get(String className, String name)
    {
        try
        {
            // The class is loaded through the MIDlet's loader, because the test's own copy of the
            // class would hold different statics.
            return field(midlet.getClass().getClassLoader().loadClass(className), name).get(null);
        }
        catch (Exception e)
        {
            // Reflection failures become AssertionErrors, so the test fails rather than throwing a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** A field of a MIDlet object */
    static Object get(Object object, String name)
    {
        try
        {
            return field(object.getClass(), name).get(object);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class type, String name) throws Exception
    {
        // getDeclaredField sees only the class's own fields, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void waitFor(BooleanSupplier condition, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            // The condition is checked before the timeout, so it is still accepted when it turns
            // true at the deadline.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep(10);
        }
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }
}
