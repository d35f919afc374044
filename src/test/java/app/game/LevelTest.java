/*
 * Plays whole levels through Game's key and frame helpers: beating the first boss must unlock and
 * load level 2, the last win must show the end screen, and every map must load at 150 by 11 tiles.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class LevelTest {
    MainCanvas canvas;
    Player player;

    @Before
    public void setUp() throws Exception {
        canvas = Game.start();
        player = canvas.player;
    }

    @Test
    public void beatingTheFirstBossUnlocksAndLoadsLevelTwo() throws Exception {
        // Start locked so the win must raise the unlock to entry 1.
        canvas.menu.maxIndex = 0;
        Game.playLevel(1);
        Game.reachBoss();
        TwinCarEnemy boss = (TwinCarEnemy) canvas.boss;
        // Fires every third frame, up to 600 times, refilling health so the player survives until
        // the boss turns active.
        for (int i = 0; i < 600 && !boss.active; i++) {
            Game.key(Game.KEY_5);
            Game.frames(3);
            player.health = 100;
        }
        assertTrue(boss.active);
        assertEquals(600, canvas.score);
        for (int i = 0; i < 100 && canvas.gameState == 2; i++) {
            Game.frames(1);
        }
        assertEquals(5, canvas.gameState);
        Game.waitForLevel();
        assertEquals(2, canvas.levelNumber);
        assertTrue(canvas.boss instanceof TrackScene);
        assertEquals(1, canvas.menu.maxIndex);
        // A new MenuModel reads the record store, so this checks the unlock was saved.
        assertEquals(1, new MenuModel().maxIndex);
    }

    @Test
    public void winningTheLastLevelShowsTheEndScreenUntilAKeyAfterItHasRun() throws Exception {
        Game.playLevel(3);
        Game.reachBoss();
        PlayScene boss = (PlayScene) canvas.boss;
        // One hit left, so a single landed attack ends the last boss.
        boss.health = 1;
        Game.frames(60);
        Game.hold(Game.KEY_2, 12);
        for (int i = 0; i < 100 && !boss.active; i++) {
            Game.key(Game.KEY_5);
            Game.frames(3);
        }
        assertTrue(boss.active);
        while (canvas.gameState == 2) {
            Game.frames(1);
        }
        while (canvas.gameState == 5) {
            Thread.sleep(5);
        }
        assertEquals(6, canvas.gameState);
        // The end screen ignores a key after 100 frames and accepts one after 200.
        Game.frames(100);
        Game.key(Game.KEY_6);
        assertEquals(6, canvas.gameState);
        Game.frames(100);
        Game.key(Game.KEY_6);
        assertEquals(1, canvas.gameState);
    }

    @Test
    public void everyShippedMapLoadsAtItsDeclaredSize() {
        for (int level = 1; level <= 3; level++) {
            canvas.levelNumber = level - 1;
            canvas.loadLevel();
            // loadLevel advances levelNumber, so starting from level - 1 loads map level.
            assertEquals(level, canvas.levelNumber);
            assertEquals(150, canvas.mapWidth);
            assertEquals(11, canvas.mapHeight);
            assertEquals(11, canvas.tileTypes.length);
            assertEquals(150, canvas.tileIds[10].length);
        }
    }
}
