/*
 * Moves a sprite two pixels per frame toward the side the player was on at construction and fires
 * four projectiles every 30 frames that fly horizontally in the same direction. draw advances
 * movement, animation and projectiles and is meant to run once per frame. isDefeated then reads
 * the projectile positions that draw last left to hurt the player, and counts the player's attacks
 * against two hit points.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Cannon extends Sprite {
    MainCanvas world;
    int idle;
    int facing;
    int ticks;
    int animTick;
    int frameBase;
    int speed;
    int[][] spawns = new int[4][];
    int hitPoints;

    public Cannon(int x, int y, int kind, MainCanvas world) {
        super(x, y, kind);
        this.world = world;
        // Facing 2 with frameBase 2 means moving right and drawing frames 2-3. Facing 1 keeps
        // frameBase 0 for frames 0-1, and speed gives the projectiles the matching sign.
        if (posX < world.player.posX) {
            facing = 2;
            frameBase = 2;
            speed = 1;
        } else {
            facing = 1;
            speed = -1;
        }

        hitPoints = 2;
    }

    void draw(Graphics g) {
        int i;

        ticks++;

        // animTick rises on odd ticks only, so the body frame flips every second frame.
        if (ticks % 2 == 1) {
            animTick++;
        }
        if (facing == 2) {
            posX += 2;
        } else {
            posX -= 2;
        }

        world.drawBoss(g, posX - (world.cameraTileX * 16) - world.cameraOffsetX, posY, frameBase + (animTick % 2));

        // Each volley overwrites all four slots, so projectiles still in flight from the previous
        // volley disappear.
        if ((ticks % 30) == 0 && ticks != 0) {
            spawnProjectiles();
        }

        for (i = 0; i < spawns.length; i++) {
            if (spawns[i] != null) {
                spawns[i][0] += speed * 4;
                // Projectiles move 4 pixels per frame. Their frame is 6 + 2*speed plus a flicker
                // bit, giving 8-9 when moving right and 4-5 when moving left.
                world.drawBoss(g, spawns[i][0] - (world.cameraTileX * 16) - world.cameraOffsetX, spawns[i][1], 6 + 2 * speed + (ticks % 2));

                if (!world.isOnScreen(spawns[i][0], spawns[i][1], 11, 5)) {
                    spawns[i] = null;
                }
            }
        }
    }

    /**
     * The offsets place two projectiles above the body and two below, in pairs at different
     * horizontal distances, mirrored by facing.
     */
    void spawnProjectiles() {
        if (facing == 1) {
            spawns[0] = new int[2];
            spawns[0][0] = posX + 3;
            spawns[0][1] = posY - 8;

            spawns[1] = new int[2];
            spawns[1][0] = posX + 3;
            spawns[1][1] = posY + 15;

            spawns[2] = new int[2];
            spawns[2][0] = posX + 14;
            spawns[2][1] = posY - 12;

            spawns[3] = new int[2];
            spawns[3][0] = posX + 14;
            spawns[3][1] = posY + 19;
        } else {
            spawns[0] = new int[2];
            spawns[0][0] = posX + 10;
            spawns[0][1] = posY - 8;

            spawns[1] = new int[2];
            spawns[1][0] = posX + 10;
            spawns[1][1] = posY + 15;

            spawns[2] = new int[2];
            spawns[2][0] = posX - 2;
            spawns[2][1] = posY - 12;

            spawns[3] = new int[2];
            spawns[3][0] = posX - 2;
            spawns[3][1] = posY + 19;
        }
    }

    int getKind() {
        return 2;
    }

    boolean isDefeated() {
        int i;
        // The player's 3x16 box is tested against the 32x13 body and each 26x6 projectile, and any
        // overlap costs the player one hit.
        boolean hit = world.intersects(world.player.posX, world.player.baseY, world.player.posX + 3, world.player.baseY + 16, posX, posY, posX + 32, posY + 13);
        for (i = 0; i < 4; i++) {
            if (spawns[i] != null) {
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX + 3, world.player.baseY + 16, spawns[i][0], spawns[i][1], spawns[i][0] + 26, spawns[i][1] + 6);
            }
        }

        if (hit) {
            world.player.takeHit();
        }

        // Each successful attack on the 22x13 body box removes one of the two hit points and adds
        // 10 to score.
        if (world.player.hitByAttack(posX, posY, posX + 22, posY + 13)) {
            hitPoints--;
            world.score += 10;
        }

        if (hitPoints <= 0) {
            return true;
        }

        return false;
    }
}
