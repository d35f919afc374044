/*
 * Checks the shared enemy rules on level 1: contact hurts, each attack hit scores 10 until hit
 * points run out, a segmented Enemy goes only with its fragments, a shot Bubble releases its item,
 * and intersects counts touching edges. Tests call draw and isDefeated directly.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EnemyTest {
    MainCanvas canvas;
    Player player;

    @Before
    public void setUp() throws Exception {
        canvas = Game.loadLevel(1);
        player = canvas.player;
        player.posX = 200;
        player.posY = 96;
        player.baseY = 96;
    }

    /** Each shipped enemy, built as the map spawns it at column 15, and drawn once. */
    Sprite[] enemies() {
        Sprite[] all = new Sprite[] {
                new Monster(240, 112, 1, canvas, 4), new Scatter(240, 80, 2, canvas, 3, 0),
                new Spitter(240, 96, 3, canvas), new Cannon(240, 96, 4, canvas),
                new Enemy(240, 96, 5, canvas), new Comet(240, 96, 6, canvas), new Turret(240, 96, 7, canvas)};
        for (int i = 0; i < all.length; i++) {
            all[i].draw(Game.screen);
        }
        return all;
    }

    /** Sets a bullet flying through the middle of the sprite's box. */
    void shoot(Sprite enemy) {
        // Monster is aimed at its screenY rather than posY.
        int y = enemy instanceof Monster ? ((Monster) enemy).screenY : enemy.posY;
        // 2 px right and 6 px down lands inside every attack box here, the smallest being Enemy's
        // 12 by 13.
        player.bullets[0] = new int[] {enemy.posX + 2, y + 6, 2};
    }

    /** With the player's top edge inside the enemy's box, or above it with only its lower body. */
    @Test
    public void touchingAnyEnemyHurtsThePlayer() {
        Sprite[] all = enemies();
        // 2 puts the player's top 2 px inside the box; -8 puts it 8 px above, leaving only its
        // lower part to overlap.
        int[] tops = {2, -8};
        for (int t = 0; t < tops.length; t++) {
            for (int i = 0; i < all.length; i++) {
                player.hurt = false;
                player.shielded = false;
                player.health = 100;
                player.posX = all[i].posX + 4;
                player.posY = player.baseY = all[i].posY + tops[t];
                all[i].isDefeated();
                assertTrue(all[i].getClass().getSimpleName() + " " + tops[t], player.hurt);
            }
        }
    }

    @Test
    public void aSpitterHurtsOnlyWhereItsBodyIsDrawnButWithEveryShot() {
        Spitter spitter = new Spitter(240, 96, 3, canvas);
        // Facing left, the head is drawn 6 px left of posX and four 10 px segments follow it.
        player.posX = spitter.posX + 41;
        player.posY = player.baseY = spitter.posY;
        spitter.isDefeated();
        assertFalse(player.hurt);

        // With zero speed, shot slot 2 sits over the player, so a shot other than the first must
        // still hurt.
        spitter.shots[2] = new int[] {player.posX - 4, player.baseY + 4, 0, 0, 1};
        spitter.isDefeated();
        assertTrue(player.hurt);
    }

    @Test
    public void everyMonsterKindChasesThePlayerLeft() {
        for (int kind = Monster.TYPE_ONE; kind <= Monster.TYPE_FOUR; kind++) {
            Monster monster = new Monster(240, 96, 1, canvas, kind);
            monster.draw(Game.screen);
            // One draw moves each kind 2 px left from 240, toward the player at 200.
            assertEquals("kind " + kind, 238, monster.posX);
        }
    }

    @Test
    public void eachHitScoresTenAndHitPointsDecideTheDefeat() {
        Sprite[] all = enemies();
        // Hits needed, in the order enemies() builds them; Enemy needs 1 to match its single hit
        // point.
        int[] hits = {1, 1, 2, 2, 1, 2, 2};
        for (int i = 0; i < all.length; i++) {
            canvas.score = 0;
            for (int hit = 1; hit <= hits[i]; hit++) {
                shoot(all[i]);
                assertEquals(all[i].getClass().getSimpleName(), hit == hits[i], all[i].isDefeated());
            }
            assertEquals(10 * hits[i], canvas.score);
        }
    }

    @Test
    public void anEnemyThatHasSegmentedGoesOnlyWithItsFragments() {
        Enemy enemy = new Enemy(240, 96, 5, canvas);
        // Tick 40 segments it and fills both fragment slots.
        for (int i = 0; i < 40; i++) {
            enemy.draw(Game.screen);
        }
        assertTrue(enemy.segmented);
        assertNotNull(enemy.fragments[1]);
        shoot(enemy);
        // Once segmented the attack branch is skipped, so the bullet cannot end it while fragments
        // remain.
        assertFalse(enemy.isDefeated());
        // Fragments count 1 on the segmenting draw and are freed at 20, so 20 more draws clear
        // both.
        for (int i = 0; i < 20; i++) {
            enemy.draw(Game.screen);
        }
        assertTrue(enemy.isDefeated());
    }

    @Test
    public void aShotBubbleReleasesItsItemWithoutScoring() {
        // Variant 6 must come back as the item's third entry; Bubble adds no score.
        Bubble bubble = new Bubble(240, 96, 8, canvas, 6);
        shoot(bubble);
        assertTrue(bubble.isDefeated());
        assertEquals(6, player.items[0][2]);
        assertEquals(0, canvas.score);
    }

    @Test
    public void intersectsCountsTouchingEdgesAndSeparatesOnEitherAxis() {
        // The shared corner (10, 10) counts; x 9 short of 10 or y 21 past 20 separates.
        assertTrue(canvas.intersects(0, 0, 10, 10, 10, 10, 20, 20));
        assertTrue(canvas.intersects(0, 0, 30, 30, 10, 10, 20, 20));
        assertFalse(canvas.intersects(0, 0, 9, 30, 10, 10, 20, 20));
        assertFalse(canvas.intersects(0, 21, 30, 30, 10, 10, 20, 20));
    }
}
