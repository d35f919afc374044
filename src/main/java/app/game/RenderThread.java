/*
 * Repaints the canvas in a loop, advancing its animation tick each frame and waiting out the rest
 * of a 100 ms frame.
 */
package app.game;

public class RenderThread extends Thread {
    MainCanvas canvas;
    boolean paused = false;
    int counter = 0;
    long lastFrameTime;
    int frameDelay = 100;

    public RenderThread(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public void pause() {
        this.paused = true;
        this.counter = 0;
    }

    public void resumeLoop() {
        this.paused = false;
        this.counter = 0;
    }

    public void run() {
        try {
            Thread thread = Thread.currentThread();

            // When started as its own thread this loops until interrupted; calling run directly
            // from another thread gives one frame.
            do {
                long startTime = System.currentTimeMillis();
                ++this.canvas.animTick;
                this.canvas.repaint();
                this.canvas.serviceRepaints();
                long endTime = System.currentTimeMillis();
                this.lastFrameTime = endTime - startTime;
                // wait out the rest of the frame
                if (endTime - startTime < this.frameDelay) {
                    synchronized (this) {
                        // A notify on this thread object ends the wait early.
                        this.wait(this.frameDelay - (endTime - startTime));
                    }
                }
            } while (thread == this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
