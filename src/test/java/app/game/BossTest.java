/*
 * Drives the level 2 and level 3 bosses by hand. Each test loads the level through Game, sets boss
 * or player fields directly, paints frames on Game.screen or a test image, and checks chain
 * positions, the player's hurt flag or the pixels drawn.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BossTest {
    MainCanvas canvas;
    Player player;

    /**
     * Reloads the level, so each test gets a fresh boss and player.
     */
    ActiveSprite boss(int number) throws Exception {
        canvas = Game.loadLevel(number);
        player = canvas.player;
        return canvas.boss;
    }

    @Test
    public void aChainThatChangesLayerMovesOnceAFrame() throws Exception {
        TrackScene scene = (TrackScene) boss(2);
        scene.phase = TrackScene.PHASE_ACTIVE;
        int[][] chain = scene.track1;
        chain[0][6] = 0;
        // The head steps 2 px left onto a waypoint whose final row puts the chain on layer 1.
        scene.path1 = new int[][] {{chain[0][0] - 2, chain[0][1], 0}, {0, scene.baseY + 26 + 20 + 1, 1}};
        scene.step1 = 0;
        // Read before the draw, so the assertion below measures this frame's movement alone.
        int tail = chain[6][0];
        scene.draw(Game.screen);
        assertEquals(1, chain[0][6]);
        // One 2 px step, then the turn pulls the body 10 px forward.
        assertEquals(tail - 12, chain[6][0]);
    }

    @Test
    public void aBallTouchingThePlayersLowerBodyHurts() throws Exception {
        PlayScene scene = (PlayScene) boss(3);
        scene.hitBoxes[3][0] = 40;
        scene.hitBoxes[3][1] = 90;
        // World x is boss-area x plus scrollLimit - 32, so the player stands over the ball; y 82
        // puts its top 8 px above the ball's.
        player.posX = player.scrollLimit - 32 + 40;
        player.posY = 82;
        scene.isDefeated();
        assertTrue(player.hurt);
    }

    @Test
    public void theLastBossBurstsWhereItDiedWhileBouncing() throws Exception {
        PlayScene scene = (PlayScene) boss(3);
        while (scene.state != PlayScene.STATE_BOUNCE) {
            scene.draw(Game.screen);
        }
        scene.health = 1;
        scene.update();
        scene.draw(Game.screen);
        Image image = Image.createImage(176, 208);
        Graphics g = image.getGraphics();
        int[] pixel = new int[1];
        for (int i = 0; i < 18; i++) {
            scene.isDefeated();
            // The cast reads Sprite's posX field; the pixel check below uses scene.posX >> 8
            // instead.
            int x = ((Sprite) scene).posX - (player.scrollLimit - 32);
            assertTrue("x " + x, x >= 0 && x < 176);

            // Cleared to black each time, so a non-zero sample can only come from this frame's
            // draw; the mask drops alpha.
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
            scene.draw(g);
            image.getRGB(pixel, 0, 1, (scene.posX >> 8) + 9, (scene.posY >> 8) + 8, 1, 1);
            assertTrue("the centre is drawn", (pixel[0] & 0xffffff) != 0);
        }
    }

    @Test
    public void aNewRoundLeavesNoBallWhereTheLastOneEnded() throws Exception {
        PlayScene scene = (PlayScene) boss(3);
        // Runs frames until the result state's timer reaches 50.
        while (scene.state != PlayScene.STATE_RESULT || scene.timer < 50) {
            scene.draw(Game.screen);
        }
        // Ball 0 ended at (40, 100); released outside the band, the last scatter frame leaves it.
        scene.balls[0][1] = 0;
        scene.hitBoxes[0][0] = 40;
        scene.hitBoxes[0][1] = 100;
        scene.draw(Game.screen);
        assertEquals(PlayScene.STATE_SLIDE, scene.state);
        // Standing where ball 0 ended, the player stays unhurt only if no ball remains there.
        player.posX = player.scrollLimit - 32 + 40;
        player.posY = 92;
        scene.isDefeated();
        assertFalse(player.hurt);
    }
}
