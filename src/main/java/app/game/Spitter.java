/*
 * A sprite made of a head plus four segments moves two pixels per frame toward the side the player
 * was on at construction and fires shots aimed at the player. draw moves and animates the body,
 * fires on schedule and advances the shots. fireShot aims a new shot at the player's current
 * position. isDefeated uses the shot positions draw left to hurt the player, and counts attacks
 * against two hit points.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Spitter extends Sprite {
    MainCanvas world;
    int unusedTimer;
    int facing;
    int ticks;
    int animTick;
    /**
     * Each row is one animation frame: columns 0-3 are the frame indices of the four segments and
     * columns 4-7 are their vertical offsets. Rows cycle by animTick % 6.
     */
    int[][] rightFrames = {{4, 2, 4, 3, 2, 3, 6, 3}, {2, 3, 3, 2, 2, 2, -2, -2}, {4, 2, 4, 3, 2, 3, 6, 3}, {4, 3, 4, 2, 2, -1, -2, -1}, {3, 2, 2, 3, -1, -1, 3, 3}, {4, 3, 4, 2, 2, -1, -2, -1}};
    int[][] leftFrames = {{2, 4, 3, 4, 3, 5, 3, 2}, {3, 2, 2, 3, -2, -2, 2, 2}, {2, 4, 3, 4, 3, 5, 3, 2}, {3, 4, 2, 4, -2, -3, -2, 1}, {2, 3, 3, 2, 3, 3, -1, -1}, {3, 4, 2, 4, -2, -3, -2, 1}};
    int[][] shots = new int[3][];
    int hitPoints;

    public Spitter(int x, int y, int kind, MainCanvas world) {
        super(x, y, kind);
        this.world = world;
        if (posX < world.player.posX) {
            facing = 2;
        } else {
            facing = 1;
        }

        hitPoints = 2;
    }

    void draw(Graphics g) {
        ticks++;

        if (ticks % 2 == 1) {
            animTick++;
        }
        int x = posX - (world.cameraTileX * 16) - world.cameraOffsetX;

        // Facing 1 moves left, with the head at x-6 (frames 0-1) and segments at x..x+30 taken
        // from rightFrames. Facing 2 moves right, with the head at x+10 (frames 7-8) and segments
        // at x-30..x taken from leftFrames.
        if (facing == 1) {
            posX -= 2;
            world.drawItem(g, x - 6, posY, animTick % 2);
            for (int i = 0; i < 4; i++) {
                world.drawItem(g, x + (i * 10), posY + rightFrames[animTick % 6][4 + i], rightFrames[animTick % 6][i]);
            }
        } else {
            posX += 2;
            world.drawItem(g, x + 10, posY, 7 + (animTick % 2));
            for (int i = 0; i < 4; i++) {
                world.drawItem(g, x - 30 + (i * 10), posY + leftFrames[animTick % 6][4 + i], leftFrames[animTick % 6][i]);
            }
        }

        // Every 50 frames one shot is fired if a slot is free. With all three slots in use, that
        // shot is skipped.
        if (ticks % 50 == 0 && ticks != 0) {
            fireShot();
        }

        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != null) {
                shots[i][0] += shots[i][2];
                shots[i][1] += shots[i][3];
                world.drawItem(g, shots[i][0] - (world.cameraTileX * 16) - world.cameraOffsetX, shots[i][1], 5 + (ticks % 2));

                // A shot leaves its slot once its 3x3 box is off screen, which frees the slot for
                // fireShot.
                if (!world.isOnScreen(shots[i][0], shots[i][1], 3, 3)) {
                    shots[i] = null;
                }
            }
        }
    }

    void fireShot() {
        for (int i = 0; i < shots.length; i++) {
            if (shots[i] == null) {
                shots[i] = new int[5];
                shots[i][0] = posX + 8;
                shots[i][1] = posY;

                // The angle comes from the 8-bit-shifted differences between the player and posX,
                // posY. Its cosine and sine, scaled by 1024 and shifted down 8 bits, give a
                // velocity that stays fixed for the shot's life.
                int angle = FixedMath.atan2((world.player.posX << 8) - (posX << 8), (world.player.baseY << 8) - (posY << 8));
                shots[i][2] = FixedMath.mulFixed(1024, FixedMath.cos(angle)) >> 8;
                shots[i][3] = -FixedMath.mulFixed(1024, FixedMath.sin(angle)) >> 8;
                shots[i][4]++;

                break;
            }
        }
    }

    int getKind() {
        return 1;
    }

    boolean isDefeated() {
        // The body box starts 10 pixels right of posX when facing 2 and 6 pixels left of it when
        // facing 1, and is 46 pixels wide.
        int offset = 10;

        if (facing == 1) {
            offset = -6;
        }

        boolean hit = world.intersects(world.player.posX, world.player.baseY, world.player.posX + 9, world.player.baseY + 16, posX + offset, posY, posX + 46 + offset, posY + 9);

        for (int i = 0; i < shots.length; i++) {
            if (shots[i] != null) {
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX, world.player.baseY + 15, shots[i][0], shots[i][1], shots[i][0] + 19, shots[i][1] + 2);
            }
        }

        if (hit) {
            world.player.takeHit();
        }

        // Each attack on the body box costs one of the two hit points and adds 10 to score.
        if (world.player.hitByAttack(posX + offset, posY, posX + 46 + offset, posY + 8)) {
            hitPoints--;
            world.score += 10;
        }

        if (hitPoints <= 0) {
            return true;
        }

        return false;
    }
}
