/*
 * Draws a stationary gun that fires on a 30-tick beat and moves its shots each frame. isDefeated
 * then hurts the player on touching the body or any live shot, and applies the player's attack.
 * The ticks, shots and hitPoints it uses come from Spitter.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Gun that stands where it spawns and fires an aimed shot every 30 ticks, aimed as Spitter aims.
 * Like Cannon it takes two hits, 10 points each.
 */
public class Turret extends Spitter {

    public Turret(int x, int y, int kind, MainCanvas world) {
        super(x, y, kind, world);
    }

    void draw(Graphics g) {
        ticks++;
        // World-to-screen shift: tile column times 16 plus the sub-tile offset.
        int scroll = world.cameraTileX * 16 + world.cameraOffsetX;
        world.drawPowerup(g, posX - scroll, posY, ticks % 3);

        // ticks rises before this test, so shots come on the 30th, 60th, and so on, draw.
        if (ticks % 30 == 0) {
            fireShot();
        }

        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != null) {
                shots[i][0] += shots[i][2];
                shots[i][1] += shots[i][3];
                world.drawPowerup(g, shots[i][0] - scroll, shots[i][1], 5 + (ticks % 2));

                if (!world.isOnScreen(shots[i][0], shots[i][1], 9, 9)) {
                    shots[i] = null;
                }
            }
        }
    }

    int getKind() {
        return 2;
    }

    boolean isDefeated() {
        // Any overlap sets hit, so takeHit runs at most once a frame however many boxes touch the
        // player.
        boolean hit = world.intersects(world.player.posX, world.player.baseY, world.player.posX + 16, world.player.baseY + 16, posX, posY, posX + 30, posY + 24);
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != null) {
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX + 16, world.player.baseY + 16, shots[i][0], shots[i][1], shots[i][0] + 9, shots[i][1] + 9);
            }
        }

        if (hit) {
            world.player.takeHit();
        }

        if (world.player.hitByAttack(posX, posY, posX + 30, posY + 24)) {
            hitPoints--;
            world.score += 10;
        }

        return hitPoints <= 0;
    }
}
