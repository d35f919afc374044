package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, once per test JVM, and drives its canvas by
 * hand: the render loop is stopped so that each test paints the frames it needs, one at a time.
 */
class Game {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int KEY_2 = 50;
    static final int KEY_4 = 52;
    static final int KEY_5 = 53;
    static final int KEY_6 = 54;
    static final int KEY_8 = 56;

    static MainCanvas canvas;
    static Graphics screen;

    /** The canvas on the main menu, with its first entry chosen. */
    static synchronized MainCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.game.FV"});
            while (FV.resources == null || FV.resources.canvas == null || FV.resources.canvas.gameState != 1) {
                Thread.sleep(10);
            }
            canvas = FV.resources.canvas;
            // The emulator's serviceRepaints swallows an interrupt that lands inside it, so the
            // loop is interrupted until it has ended.
            while (canvas.gameLoop.isAlive()) {
                canvas.gameLoop.interrupt();
                canvas.gameLoop.join(100);
            }
            canvas.random = new Random(7);
            screen = Image.createImage(176, 208).getGraphics();
        }
        canvas.gameState = 1;
        canvas.mainMenuIndex = 0;
        return canvas;
    }

    /** Level number's map and boss loaded behind the menu, with a fresh player able to move. */
    static MainCanvas loadLevel(int number) throws Exception {
        start();
        canvas.levelNumber = number - 1;
        canvas.loadLevel();
        canvas.player.init();
        canvas.player.falling = false;
        return canvas;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.animTick++;
            canvas.paint(screen);
        }
    }

    static void key(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Holds a key down for count frames. */
    static void hold(int key, int count) {
        canvas.keyPressed(key);
        frames(count);
        canvas.keyReleased(key);
    }

    /** Chooses level number (1 to 3) on level select and plays the countdown through. */
    static void playLevel(int number) throws Exception {
        canvas.menu.maxIndex = Math.max(canvas.menu.maxIndex, number - 1);
        start();
        key(KEY_5);
        for (int i = 1; i < number; i++) {
            key(KEY_8);
        }
        key(KEY_5);
        waitForLevel();
    }

    /** Waits for the level loader, then plays the countdown through. */
    static void waitForLevel() throws Exception {
        while (canvas.stateTimer == 0) {
            Thread.sleep(5);
        }
        while (canvas.gameState == 5) {
            frames(1);
        }
    }

    /** Puts the player on the ground just short of the boss area and walks into it. */
    static void reachBoss() {
        canvas.player.posX = canvas.player.scrollLimit - 8;
        hold(KEY_6, 8);
    }

    /** Places the sprite a map code spawns in column tileX, row tileY, and returns it. */
    static Sprite spawn(int code, int tileX, int tileY) {
        canvas.tileTypes[tileY][tileX] = (byte) code;
        canvas.spawnObjectAt(tileX, tileY);
        for (int i = 0; i < canvas.enemies.length; i++) {
            if (canvas.enemies[i] != null && canvas.enemies[i].tileKey == (tileX << 4) + tileY) {
                return canvas.enemies[i];
            }
        }
        return null;
    }
}
