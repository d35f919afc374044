/*
 * Drives the whole game through the Game harness from launch into level one, then checks walking,
 * flying, shooting, pickups, the pause menu and death. It does this by pressing keys, holding them
 * for whole frames and reading fields on the canvas and the player. Every test starts from the
 * same setUp, so its expected positions, charges and scores are frame counts that shift if game
 * speeds or timings change.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    MainCanvas canvas;
    Player player;

    @Before
    public void setUp() throws Exception {
        canvas = Game.start();
        player = canvas.player;
        Game.key(Game.KEY_5);
        Game.key(Game.KEY_5);
        // State 5 is checked before waiting for the level, so a change in menu key handling fails
        // here and not inside later assertions.
        assertEquals(5, canvas.gameState);
        Game.waitForLevel();
        // The player drops from y 32 onto the ground at row 7.
        Game.frames(20);
    }

    @Test
    public void levelOneWalksFliesLandsAndScrolls() {
        assertEquals(2, canvas.gameState);
        assertEquals(1, canvas.levelNumber);
        assertEquals(96, player.posY);

        Game.hold(Game.KEY_6, 100);
        assertEquals(200, player.posX);
        // Integer division of the player's x gives the camera column: 200 / 16 = 12, minus 2 gives
        // column 10, and the loaded column must match it.
        assertEquals(200 / 16 - 2, canvas.cameraTileX);
        assertEquals(canvas.cameraTileX, canvas.loadedColumn);

        Game.hold(Game.KEY_2, 10);
        // Ten frames lift the player from 96 to 56, so 4 pixels a frame; the 20 frames of key 8
        // need only 10 to come back, and the rest prove it stops on the ground.
        assertEquals(56, player.posY);
        assertTrue(player.airborne);
        Game.hold(Game.KEY_8, 20);
        assertEquals(96, player.posY);
        assertFalse(player.airborne);

        Game.hold(Game.KEY_4, 10);
        // Ten frames of key 4 take x from 200 to 180, 2 pixels a frame.
        assertEquals(180, player.posX);
    }

    @Test
    public void aShotScoresAndAChargedBeamFinishesAnEnemy() {
        Sprite enemy = Game.spawn(11, 5, 6);
        Game.key(Game.KEY_5);
        Game.frames(12);
        assertNotSame(enemy, canvas.enemies[0]);
        // Killing the first enemy adds 10 to the score.
        assertEquals(10, canvas.score);

        Game.hold(Game.KEY_5, 40);
        // Holding fire for 40 frames builds charge to 26 without launching an ordinary shot.
        assertEquals(26, player.charge);
        assertNull(player.bullets[0]);

        Sprite turret = Game.spawn(13, 5, 6);
        // Releasing after one more frame fires the beam; that kill adds 20, taking the score from
        // 10 to 30, and uses up charge.
        Game.hold(Game.KEY_5, 1);
        Game.frames(6);
        assertNotSame(turret, canvas.enemies[0]);
        assertEquals(30, canvas.score);
        assertTrue(player.charge < 26);
    }

    @Test
    public void aChargedBeamFiredLeftFinishesAnEnemyBehind() {
        Game.hold(Game.KEY_6, 50);
        // A single frame of key 4 turns the player to face left with only a small move, so the
        // beam goes left.
        Game.hold(Game.KEY_4, 1);
        Game.hold(Game.KEY_5, 40);
        Sprite enemy = Game.spawn(11, 2, 6);
        // Its box reaches only the lower half of the beam's.
        enemy.posY = player.baseY + 8;
        Game.hold(Game.KEY_5, 1);
        Game.frames(6);
        // The whole enemy array is searched, since the kill need not be in slot 0.
        assertFalse(Arrays.asList(canvas.enemies).contains(enemy));
        assertEquals(10, canvas.score);
    }

    @Test
    public void aShotBubbleLeavesItsPickupAndTakingItApplies() {
        Game.spawn(91, 4, 6);
        Game.key(Game.KEY_5);
        Game.frames(8);
        // The third entry of an item is its type, as in PlayerTest's addItem arrays.
        assertEquals(1, player.items[0][2]);

        Game.hold(Game.KEY_6, 30);
        // Walking right for 30 frames reaches the dropped item, and type 1 sets hasBoots.
        assertTrue(player.hasBoots);
        Game.hold(Game.KEY_5, 70);
        assertEquals(51, player.charge);
    }

    @Test
    public void thePauseMenuContinuesOrLeavesForTheMainMenu() {
        Game.key(Game.RIGHT_SOFT);
        assertEquals(9, canvas.gameState);
        // One frame runs before the menu keys are pressed.
        Game.frames(1);
        Game.key(Game.KEY_2);
        assertEquals(2, canvas.pauseMenuIndex);
        Game.key(Game.KEY_8);
        Game.key(Game.KEY_5);
        assertEquals(2, canvas.gameState);

        // The left soft key also opens the menu, and the same two keys now end in state 1.
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.KEY_8);
        Game.key(Game.KEY_5);
        assertEquals(1, canvas.gameState);
    }

    @Test
    public void deathCostsALifeAndTheLastOneEndsInTheCredits() {
        player.health = 20;
        player.takeHit();
        assertEquals(1, player.deathStage);
        Game.frames(30);
        assertEquals(1, player.lives);
        // Losing a life respawns the player with full health and clears the death stage.
        assertEquals(100, player.health);
        assertEquals(0, player.deathStage);

        player.lives = 0;
        // Shielding is cleared so that this hit lands.
        player.shielded = false;
        player.health = 20;
        player.takeHit();
        Game.frames(20);
        assertEquals(4, canvas.gameState);
        Game.frames(16);
        // Sixteen more frames move from state 4 to state 11, the credits, where key 6 goes back to
        // state 1.
        assertEquals(11, canvas.gameState);
        Game.key(Game.KEY_6);
        assertEquals(1, canvas.gameState);
    }
}
