/*
 * Abstract sprite base adding an active flag, depth and per-tick update.
 */
package app.game;

public abstract class ActiveSprite extends Sprite {
    boolean active;
    int depth;

    ActiveSprite(int x, int y, int type) {
        super(x, y, type);
    }

    abstract void update();
}
