package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every enemy, pickup bubble and boss that MainCanvas keeps in its enemy table. posX and
 * posY are world pixels; tileKey is (tileX << 4) + tileY of the map cell that spawned it, which
 * stops a cell from spawning twice while its enemy lives.
 */
public abstract class Sprite {
    int posX;
    int posY;
    int tileKey;

    Sprite(int x, int y, int tileKey) {
        this.posX = x;
        this.posY = y;
        this.tileKey = tileKey;
    }

    abstract void draw(Graphics g);

    /**
     * Called once per frame after draw: applies contact damage and the player's hits, and returns
     * true when the sprite is to be removed.
     */
    abstract boolean isDefeated();

    /**
     * The effect left when defeated: below 4 picks enemySheets[kind], others the small marker.
     */
    abstract int getKind();
}
