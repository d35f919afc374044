/*
 * Emits a bubble every 80 frames. Each bubble travels vertically to a fixed screen row, bursts
 * through several frames and then frees its slot. Bubble arrays hold x, y, a burst stage and an
 * age. draw updates the bubbles and the body frame, and isDefeated tests the player against the
 * body and each bubble and counts attacks against two hit points.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Wave extends Sprite {
    MainCanvas world;
    int ticks;
    int frame;
    int variant;
    int baseFrame;
    int[][] bubbles = new int[3][];
    static final int VARIANT_UP = 3;
    static final int VARIANT_DOWN = 4;
    int hitPoints;

    public Wave(int x, int y, int kind, MainCanvas world, int type) {
        super(x, y, kind);
        variant = type;

        // Type 4 is shifted up 8 pixels and uses frames 0-1. Any other type is shifted down 8
        // pixels and uses frames 2-3.
        if (variant == 4) {
            posY -= 8;
        } else {
            baseFrame = 2;
            posY += 8;
        }

        this.world = world;
        hitPoints = 2;
    }

    void draw(Graphics g) {
        ticks++;

        int x = posX - (world.cameraTileX * 16) - world.cameraOffsetX;

        // For remainders 1-9 of each 80-frame cycle the body shows its second frame. A bubble
        // spawns at remainder 1 if one of the three slots is free.
        if ((ticks % 80) > 0 && (ticks % 80) < 10) {
            if (ticks % 80 == 1) {
                spawnBubble();
            }
            frame = baseFrame + 1;
        } else {
            frame = baseFrame + 0;
        }

        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i] != null) {
                bubbles[i][3]++;

                // Type 4 bubbles rise 2 pixels per frame until above screen row 48, and others
                // fall until below row 80. Only after that does the burst stage count up.
                if (variant == 4) {
                    if (bubbles[i][1] >= 48) {
                        bubbles[i][1] -= 2;
                    } else {
                        bubbles[i][2]++;
                    }
                } else if (bubbles[i][1] <= 80) {
                    bubbles[i][1] += 2;
                } else {
                    bubbles[i][2]++;
                }

                // Burst stages 2-7 draw frames 2, 2, 3, 3, 4, 4. Before bursting, a bubble shows
                // frame 1 for its first 9 frames, then frame 0. Stage 7 is drawn once and then
                // cleared.
                if (bubbles[i][2] > 1) {
                    world.drawBubble(g, x, bubbles[i][1], 1 + (bubbles[i][2] / 2));
                } else if (bubbles[i][3] < 10) {
                    world.drawBubble(g, x, bubbles[i][1], 1);
                } else {
                    world.drawBubble(g, x, bubbles[i][1], 0);
                }

                if (bubbles[i][2] > 6) {
                    bubbles[i] = null;
                }
            }
        }

        world.drawOrbit(g, x, posY, frame);
    }

    void spawnBubble() {
        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i] == null) {
                bubbles[i] = new int[4];
                bubbles[i][0] = posX;
                bubbles[i][1] = posY;
                break;
            }
        }
    }

    int getKind() {
        return 2;
    }

    boolean isDefeated() {
        boolean hit = world.intersects(world.player.posX, world.player.baseY, world.player.posX + 6, world.player.baseY + 16, posX, posY, posX + 34, posY + 19);

        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i] != null) {
                // The bubble box covers only rows y+16 to y+19 and is 19 pixels wide from the
                // stored x.
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX + 6, world.player.baseY + 16, bubbles[i][0], bubbles[i][1] + 16, bubbles[i][0] + 19, bubbles[i][1] + 19);
            }
        }

        if (hit) {
            world.player.takeHit();
        }

        // Each attack on the 16x16 box costs one of the two hit points and adds 10 to score.
        if (world.player.hitByAttack(posX, posY, posX + 16, posY + 16)) {
            hitPoints--;
            world.score += 10;
        }

        if (hitPoints <= 0) {
            return true;
        }

        return false;
    }
}
