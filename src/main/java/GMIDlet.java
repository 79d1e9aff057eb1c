import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GMIDlet extends MIDlet
{
    // Fields
    public static GMIDlet instance = null;
    public static Canvas currentCanvas = null;
    
    /*-------------------------------------------------------------------------*
     * Methods
     *-------------------------------------------------------------------------*/
    /** Constructor */
    public GMIDlet()
    {
        // The instance must be set before setCanvas, which passes it to Display.getDisplay.
        instance = this;
        setCanvas(new LoadingCanvas());
    }

    /**
     * When application starts, this method is called. It clears the paused
     * flag of the game screen.
     */
    public final void startApp() throws MIDletStateChangeException
    {
        GameScreen.paused = false;
    }
    
    /**
     * Called when application gets paused. Sets the pause flags of the game
     * screen.
     */
    public final void pauseApp()
    {
        GameScreen.pauseRequested = true;
        GameScreen.paused = true;
    } 
    
    /**
     * Called when application exits.
     */
    public final void destroyApp(boolean unconditional)
        throws MIDletStateChangeException
    {
    } 
    /**
     * Static helper that ends the MIDlet; calling it again after instance is cleared throws a
     * NullPointerException.
     */
    public static final void quit()
    {
        instance.notifyDestroyed();
        instance = null;
    }
    
    
    /*-------------------------------------------------------------------------*
     * Display methods.
     *-------------------------------------------------------------------------*/
    /** Set current canvas */    
    public static final boolean setCanvas(Canvas canvas)
    {
        // Clearing the reference first lets the old canvas be collected before the new one is
        // shown.
        currentCanvas = null;
        currentCanvas = canvas;
        Display.getDisplay(instance).setCurrent(currentCanvas);
        return true;
    } 
}
