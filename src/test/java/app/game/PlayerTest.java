/*
 * Tests Player rules directly on a freshly loaded level one, without the frame loop. The tests
 * call takeHit, addItem, updateItems, update and canStep themselves and steer them by setting
 * canvas fields such as animTick and tileIds. A final test checks a Walker's rise toward the top
 * of the map.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayerTest {
    MainCanvas canvas;
    Player player;

    @Before
    public void setUp() throws Exception {
        canvas = Game.loadLevel(1);
        player = canvas.player;
    }

    @Test
    public void aHitCostsTwentyAndIsIgnoredWhileHurt() {
        player.charge = 10;
        player.takeHit();
        assertEquals(80, player.health);
        assertTrue(player.hurt);
        // A hit takes 20 health, sets hurt and drops any charge to 0; a second hit while hurt does
        // nothing.
        assertEquals(0, player.charge);
        player.takeHit();
        assertEquals(80, player.health);

        // No frames run, so hurt is cleared by hand for the next hit to count.
        player.hurt = false;
        player.health = 20;
        player.takeHit();
        assertEquals(1, player.deathStage);
        // A hit that brings health from 20 to 0 starts death and leaves hurt unset.
        assertFalse(player.hurt);
    }

    @Test
    public void pickupsStopAtTheirCaps() {
        player.lives = 6;
        player.health = 50;
        player.oxygen = 60;
        for (int type = 3; type <= 6; type++) {
            // Each pickup sits at the player's position, so one updateItems call collects all
            // four.
            player.addItem(new int[] {player.posX, player.baseY, type});
        }
        player.updateItems();
        assertEquals(6, player.lives);
        assertEquals(100, player.health);
        assertEquals(100, player.oxygen);
        assertTrue(player.hasGem);
        // Lives stay at 6 and health and oxygen stop at 100, and collected items are removed from
        // the list.
        assertNull(player.items[0]);
    }

    @Test
    public void oxygenFallsEveryTenTicksAndRunningOutKills() {
        player.oxygen = 2;
        canvas.animTick = 10;
        player.update();
        assertEquals(1, player.oxygen);
        canvas.animTick = 15;
        player.update();
        // Oxygen drops only on ticks that are multiples of 10: tick 10 takes it from 2 to 1, and
        // tick 15 leaves it.
        assertEquals(1, player.oxygen);
        canvas.animTick = 20;
        player.update();
        // Running out at tick 20 sets health to 0 and starts death.
        assertEquals(0, player.health);
        assertEquals(1, player.deathStage);
    }

    @Test
    public void canStepStopsOnSolidGroundOnlyAtATileBoundary() {
        // Row 7 of the shipped maps is solid ground (kind 2).
        player.posX = 40;
        player.posY = 92;
        assertTrue(player.canStep(4, 0));
        assertEquals(96, player.posY);
        // A 4-pixel step from 92 reaches 96; at 96 the next step is refused and y stays put.
        assertFalse(player.canStep(4, 0));
        assertEquals(96, player.posY);

        // Kind 14, the ceiling's, is passed through from above.
        canvas.tileIds[5][2] = 1014;
        player.posY = 64;
        assertTrue(player.canStep(4, 0));
        // The step from 64 passes into the changed tile and reaches 68.
        assertEquals(68, player.posY);

        player.posY = 160;
        assertFalse(player.canStep(4, 0));
    }

    @Test
    public void aRisingWalkerStopsUnderAnOpenTopRow() {
        canvas.tileIds[0][3] = 51;
        Walker walker = new Walker(canvas, 48, 32, Walker.DIR_UP);
        for (int i = 0; i < 12; i++) {
            walker.draw(Game.screen);
        }
        assertTrue(walker.blocked);
        // Each draw call moves the walker; after twelve it stands at y 0 with blocked set.
        assertEquals(0, walker.y);
    }
}
