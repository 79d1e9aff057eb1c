import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Intro and loading screen
 *
 */
public final class LoadingCanvas extends FullCanvas implements Runnable
{
    /*-------------------------------------------------------------------------*
     * Data members
     *-------------------------------------------------------------------------*/
    /** Random object used for generating random numbers */
    private Random _rand;
    /** Current stage */
    private int _stage;
    /** Intro images */
    private Image[] _img = new Image[4];
    private int _imgWidth, _imgHalf, _progress = 0, _barMargin = 15, _startX,
        _sweepXMax;
    /** Coordinates of star points */
    private int[] _spX = new int[16], _spY = new int[16];
    private int _sweepX = 0;
    // Timer for displaying intro
    private int _timer = 0;
    // Flag for keeping Runnable running
    private boolean _runnableRun = true;
    
    /*-------------------------------------------------------------------------*
     * Methods
     *-------------------------------------------------------------------------*/
    /** Constructor */
    public LoadingCanvas()
    {
        /*-----------------*
         * Initialization
         *-----------------*/
        // Timer for displaying intro
        _timer = 9;
        // Load first image and change stage
        loadImage(0);
        // Stage 0 shows the first image until the timer counts down from 9.
        _stage = 0;
        // Create random object
        _rand = new Random(System.currentTimeMillis());
        // Generate random coordinates of stars
        for (int i = 0; i < 12; i++)
        {
            // The first 12 stars lie in the top band, y from 0 to 105.
            _spX[i] = randomInt(240);
            _spY[i] = randomInt(106);
        }
        for (int i = 12; i < 16; i++)
        {
            _spX[i] = randomInt(240);
            _spY[i] = randomInt(213);
            // Rejection sampling: the last four stars are redrawn until y falls in 160 to 212, so
            // the loop only ends once such a value comes up.
            if (_spY[i] < 160) i--;
        }
        
        // Start the main loop
        new Thread(this).start();
    }
    
    /*-------------------------------------------------------------------------*
     * Utility methods
     *-------------------------------------------------------------------------*/
    /** Load image of specified index 
     * @param index image index
     */
    private void loadImage(int index)
    {
        // A missing image leaves its slot null, and the later draw calls that use it will then
        // fail.
        try
        {
            _img[index] = Image.createImage("/sp" + index + ".png");
        }
        catch (Exception e)
        {
        }
    }
    /** Releases images */
    private void releaseImages()
    {
        for (int i = 0; i < 4; i++) _img[i] = null;
    }
    /** Updates stage */
    private void updateStage()
    {
        // The scene ends once the light sweep has reached its last column, _sweepXMax.
        if (_sweepX == _sweepXMax)
        {
            _stage++;
            // Resets the loading bar progress for stage 4.
            _timer = _progress = 0;
        }
    }
    
    /*-------------------------------------------------------------------------*
     * Core methods
     *-------------------------------------------------------------------------*/
    /** Draw scene */
    private void drawScene(Graphics g)
    {
        // Clear screen to black
        fillRect(g, 0, 0, 240, 320, 0);
        // Draw gradient in the lower half
        for (int y = 0; y < 160; y++)
        {
            // Blue rises five times faster than red and green and is capped at 255, so y of 51 and
            // above gives full blue.
            g.setColor(y, y, Math.min(255, y * 5));
            // Each gradient step is drawn as two lines, so 160 steps fill the 320 rows from y =
            // 160 to 479; only the part above 320 is visible.
            g.drawLine(0, y * 2 + 160, 240, y * 2 + 160);
            g.drawLine(0, y * 2 + 160 + 1, 240, y * 2 + 160 + 1);
        }
        // Draw image with sweeping light lines
        g.setClip(_startX, 106, _imgWidth, _imgHalf);
        // Under the clip only the top half of the image shows, with the sweeping lines drawn over
        // it.
        g.drawImage(_img[3], _startX, 106, 0);
        for (int i = 0; i < 3; i++)
        {
            g.setColor(255 - i * 20, 255 - i * 20, 140 - i * 30);
            // Three lines on each side of _sweepX, each one dimmer than the last, form a beam
            // about five pixels wide.
            g.drawLine(_sweepX + i + _startX, 106, _sweepX + i +_startX,
                106+_imgHalf-5);
            g.drawLine(_sweepX - i + _startX, 106, _sweepX - i + _startX,
                106+_imgHalf-5);
        }
        // Drawn 106 - _imgHalf higher while the clip still covers the top half, so the lower half
        // of the image appears in that band.
        g.drawImage(_img[3], _startX, 106-_imgHalf, 0);
        g.setClip(0, 0, 240, 320);
        // Advances 7 pixels a frame and stops at _sweepXMax, which updateStage uses to end the
        // scene.
        _sweepX = Math.min(_sweepX +  7, _sweepXMax);
        // Draw stars and one random larger star
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 16; i++) drawMarker(g, _spX[i], _spY[i], 1);
        // One star picked at random each frame is drawn larger, which makes the stars twinkle.
        int i = randomInt(16);
        drawMarker(g, _spX[i], _spY[i], 2);
        g.setClip(0, 0, 240, 320);
    }
    /** Draw loading bar */
    private void drawLoadingBar(Graphics g, int progress)
    {
        // Draw frame
        g.setColor(0xE4DC04);
        // The frame is 101 pixels wide; 34 segments at a 3-pixel pitch starting 2 in reach 69 + 2
        // + 33*3 + 2 = 172, just inside its right edge at 170 + 1.
        g.drawRoundRect(69, 320 - _barMargin, 101, 6, 2, 2);
        // Draw progress
        for (int i = 0; i < progress; i++)
        {
            // The colour fades from orange toward yellow-green as the bar fills.
            g.setColor(250 - i * 7, 150 + i * 3, 0 + i * 3);
            g.fillRect(69 + i * 3 + 2, 320 - _barMargin + 2, 2, 3);
        }
        // Draw loading message
        g.setColor(0x00FF00);
        g.drawString("数据载入中...", 120, 320 - _barMargin - 24,
            Graphics.TOP | Graphics.HCENTER);
    }
    /** Draw marker */
    private void drawMarker(Graphics g, int x, int y, int size)
    {
        if (size == 1)
            g.drawLine(x, y, x, y);
        else if (size == 2)
        {
            // A size-2 marker is a plus sign with a 2x2 box around its centre.
            g.drawLine(x - size, y, x + size, y);
            g.drawLine(x, y - size, x, y + size);
            g.drawRect(x - 1, y - 1, size, size);
        }
    }
    
    /** Implementation of paint method */
    public final void paint(Graphics g)
    {
        // paint also drives the state machine, advancing one step per frame, so a stage change
        // only takes effect on the next repaint.
        switch (_stage)
        {
        case 0: // Show first image
            fillRect(g, 0, 0, 240, 320, 0xFFFFFF);
            g.drawImage(_img[0], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            // The timer counts down once per frame, so each image shows for 9 frames, about 0.75 s
            // at 83 ms per frame.
            if ((_timer = Math.max(0, _timer - 1)) == 0)
            {
                // Load next images
                releaseImages();
                loadImage(1);
                loadImage(2);
                _timer = 9;
                _stage = 1;
            }
            break;
        case 1: // Show second and third images
            fillRect(g, 0, 0, 240, 320, 0xFFFFFF);
            // The image is shifted left and up by two thirds of its size from (80, 106).
            g.drawImage(_img[1], 80 - _img[1].getWidth() * 2 / 3, 106 -
                _img[1].getHeight() * 2 / 3, Graphics.TOP | Graphics.LEFT);
            g.drawImage(_img[2], 120, 160 + _img[2].getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
            if ((_timer = Math.max(0, _timer - 1)) == 0)
            {
                releaseImages();
                _stage = 2;
            }
            break;
       case 2: // Initialize graphics data
            // Load image
            loadImage(3);
            // Initialize necessary data
            _imgWidth = _img[3].getWidth();
            // Only half the height is used; each band of the scene draws one half of the image.
            _imgHalf = _img[3].getHeight() / 2;
            _startX = (240 - _imgWidth) / 2;
            // The sweep stops 4 pixels before the right edge so the widest beam line stays inside
            // the image.
            _sweepXMax = _imgWidth - 4;
            // Next stage
            _timer = 9;
            _stage++;
            break;
        case 3: // Show scene
            drawScene(g);
            updateStage();
            break;
        case 4: // Loading bar
            // Clear screen to black
            fillRect(g, 0, 0, 240, 320, 0);
            // Draw loading bar
            drawLoadingBar(g, _progress);
            _progress++;
            // After 34 frames, about 2.8 s, the bar is full and the game screen takes over.
            if (_progress == 34) _stage++;
            break;
        case 5: // Quit canvas
            releaseImages();
            _img = null;
            // Stops the run loop and frees intro data before the game screen allocates its own.
            _spX = _spY = null;
            _runnableRun = false;
            System.gc();
            // Moving past stage 5 means a repaint that arrives before the canvas switch does
            // nothing.
            _stage++;
            // Next canvas
            GMIDlet.setCanvas(new GameScreen());
            break;
        }
    }
    
    /*-------------------------------------------------------------------------*
     * Runnable implementation
     *-------------------------------------------------------------------------*/
    /** Implementation of Runnable method */
    public final void run()
    {
        // This is the main loop
        long st;
        // Each loop paints one frame and then waits until 83 ms have passed, about 12 frames per
        // second.
        while (_runnableRun)
        {
            Thread.yield();
            st = System.currentTimeMillis();
            flushFrame();
            GraphicsUtil.waitFrame(st);
        }
    }
    
    /*-------------------------------------------------------------------------*
     * Utility methods
     *-------------------------------------------------------------------------*/
    /** Updates display */
    private void flushFrame()
    {
        repaint();
        serviceRepaints();
    }
    /** Generates a random number */
    private int randomInt(int bound)
    {
        // The shift pair clears the sign bit, so the result lies in 0 to bound - 1 with no
        // negative values.
        return (_rand.nextInt() << 1 >>> 1) % bound;
    }
    /** Fill rectangle with a color */
    public final void fillRect(Graphics g, int x, int y, int width, int height,
        int color)
    {
        // Restores the caller's colour so callers need not reset it.
        int tmp = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, width, height);
        g.setColor(tmp);
    }
}
