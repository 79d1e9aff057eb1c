import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen
 *
 */
public final class GameScreen extends FullCanvas implements Runnable
{
    /*-------------------------------------------------------------------------*
     * Data members
     *-------------------------------------------------------------------------*/
    /** Set while the MIDlet is paused */
    public static boolean paused = false;
    /** Set by a pause until the next key press */
    public static boolean pauseRequested = false;
    /** Random object used by GraphicsUtil.randomInt */
    public static Random random;
    /** Sprite sheets, by image index */
    public static Image[] sprites;
    /** Graphics of the frame being painted */
    public static Graphics graphics;
    /** Player and enemy */
    private Sprite _player, _enemy;
    // Flag for keeping Runnable running
    private boolean _runnableRun = true;
    /** Y of the ground line the sprites stand on */
    private static final int GROUND_Y = 240;

    /*-------------------------------------------------------------------------*
     * Methods
     *-------------------------------------------------------------------------*/
    /** Constructor */
    public GameScreen()
    {
        // Seeding from the clock gives the enemy a different respawn sequence on each run.
        random = new Random(System.currentTimeMillis());
        // Load stage data
        LevelData data = new LevelData();
        try
        {
            // A failed load is only printed, and construction goes on with whatever data holds.
            data.load(GraphicsUtil.openResource("/level.dat"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Load the sprite sheet of each image index that the part-frames name
        int count = 0;
        // Each part-frame takes five entries in rects, and the first is its image index. Indices 0
        // and 2 give count 3, which loads sprite0 to sprite2. With no rects, no sheet is loaded.
        for (int i = 0; i < data.rectCount; i++)
            count = Math.max(count, data.rects[i * 5] + 1);
        sprites = new Image[count];
        for (int i = 0; i < count; i++)
            sprites[i] = GraphicsUtil.loadImage("/sprite" + i + ".png");
        // Create sprites
        _player = new Sprite(data);
        // Animation 0 is the player's stand and 2 is the enemy's stand; the tests and update rely
        // on these numbers.
        _player.posX = 60;
        _player.start(0);
        _enemy = new Sprite(data);
        _enemy.posX = 170;
        _enemy.start(2);
        // Start the main loop
        new Thread(this).start();
    }

    /*-------------------------------------------------------------------------*
     * Core methods
     *-------------------------------------------------------------------------*/
    /** Moves the play on by one frame */
    private void update()
    {
        // The attack ends in the stand animation
        if (_player.tileList == 1 && _player.finished)
            _player.start(0);
        else if (_player.finished)
            _player.rewind();
        // The attack's dynamic box hits the enemy
        if (_player.tileList == 1 && !_enemy.dying && _player.collides(_enemy, 1))
        {
            // Setting dying first means one attack hits only once, because the check above skips a
            // dying enemy.
            _enemy.dying = true;
            _enemy.start(3);
        }
        // A hit enemy stands again somewhere else
        if (_enemy.dying && _enemy.finished)
        {
            _enemy.dying = false;
            _enemy.posX = 20 + GraphicsUtil.randomInt(200);
            _enemy.start(2);
        }
        else if (_enemy.finished)
            _enemy.rewind();
    }

    /** Implementation of paint method */
    public final void paint(Graphics g)
    {
        // Sprite drawing goes through this static, so it must be set before any draw below.
        graphics = g;
        // Clear screen
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000040);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0x808080);
        g.drawLine(0, GROUND_Y, 240, GROUND_Y);
        // A pause freezes the scene until the next key press
        if (!pauseRequested) update();
        _player.pendingAdvance = _enemy.pendingAdvance = !pauseRequested;
        // The enemy is drawn first, so the player stands in front of it.
        _enemy.draw(_enemy.posX, GROUND_Y);
        _player.draw(_player.posX, GROUND_Y);
        if (pauseRequested)
        {
            g.setColor(0x00FF00);
            g.drawString("暂停", 120, 150, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Handles key presses */
    protected final void keyPressed(int keyCode)
    {
        // The first key after a pause only resumes play
        if (pauseRequested)
        {
            // The key is used up here, so a FIRE press that resumes play does not also attack.
            pauseRequested = false;
            return;
        }
        if (keyCode == KEY_SOFTKEY2)
        {
            // Clearing this ends the loop in run, so no repaint follows the quit.
            _runnableRun = false;
            GMIDlet.quit();
            return;
        }
        switch (getGameAction(keyCode))
        {
        case LEFT:
            _player.posX -= 4;
            _player.flipped = true;
            break;
        case RIGHT:
            _player.posX += 4;
            _player.flipped = false;
            break;
        case FIRE:
            // Pressing FIRE during an attack does not restart it.
            if (_player.tileList != 1) _player.start(1);
            break;
        }
    }

    /*-------------------------------------------------------------------------*
     * Runnable implementation
     *-------------------------------------------------------------------------*/
    /** Implementation of Runnable method */
    public final void run()
    {
        // This is the main loop; a paused MIDlet paints nothing
        long st;
        while (_runnableRun)
        {
            Thread.yield();
            // The time is taken before painting, so waitFrame can count the paint within the
            // frame.
            st = System.currentTimeMillis();
            if (!paused)
            {
                repaint();
                // This waits for paint, so update runs at most once per pass of the loop.
                serviceRepaints();
            }
            GraphicsUtil.waitFrame(st);
        }
    }
}
