/*
 * Extends the inherited Enemy behaviour with two extra two-slot debris sets, all drawn through
 * world.drawComet. Each debris piece is an int array holding centre x and y, a step multiplier, an
 * age, an angle in degrees, and the last drawn x and y. renderDebris circles a piece around its
 * centre and, at age 12, hands that centre to spawnDebris before the piece fades out. isDefeated
 * tests the player against the body and against the stored drawn positions of the inherited
 * fragments and both debris sets.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Comet extends Enemy {
    int[][] primaryDebris = new int[2][];
    int[][] secondaryDebris = new int[2][];

    public Comet(int x, int y, int kind, MainCanvas world) {
        super(x, y, kind, world);
        hitPoints = 2;
    }

    void drawPart(Graphics g, int x, int y, int frame) {
        world.drawComet(g, x, y, frame);
    }

    void draw(Graphics g) {
        super.draw(g);

        super.renderDebris(primaryDebris, g);
        super.renderDebris(secondaryDebris, g);
    }

    void renderDebris(int[][] parts, Graphics g) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                // The angle in degrees is shifted 8 bits into FixedMath's angle format. The offset
                // scaled by 4096 and shifted back by 8 is added to the centre, and the result is
                // stored in slots 5 and 6 for isDefeated.
                int x = parts[i][0] + (FixedMath.mulFixed(4096, FixedMath.cos(parts[i][4] << 8)) >> 8);
                parts[i][5] = x;
                int adjustedX = x - (world.cameraTileX * 16) - world.cameraOffsetX;

                int y = parts[i][1] + (FixedMath.mulFixed(4096, FixedMath.sin(parts[i][4] << 8)) >> 8);
                parts[i][6] = y;

                // phase is read before the age increments. While the incremented age stays below
                // 12, the piece wobbles 2 pixels diagonally on alternate frames and its angle
                // advances by the step multiplier times 15 degrees.
                int phase = parts[i][3] % 2;
                parts[i][3]++;

                if (parts[i][3] < 12) {
                    parts[i][4] += (parts[i][2] * 15);

                    drawPart(g, adjustedX + (phase * 2), y - (phase * 2), 6 + (parts[i][3] % 2));
                } else {
                    // At age exactly 12 the piece's centre seeds a new set: slot 0 feeds
                    // primaryDebris and slot 1 feeds secondaryDebris. Ages 12-15 draw frame 8 and
                    // ages 16-19 draw frame 9, and at age 20 the slot is cleared.
                    if (parts[i][3] == 12) {
                        if (i == 0) {
                            spawnDebris(primaryDebris, parts[i][0], parts[i][1]);
                        } else {
                            spawnDebris(secondaryDebris, parts[i][0], parts[i][1]);
                        }
                    }

                    if (parts[i][3] >= 20) {
                        parts[i] = null;
                        continue;
                    }
                    drawPart(g, adjustedX, y, 8 + ((parts[i][3] - 12) % 8 / 4));
                }

                // 345 is the last multiple of 15 below 360, so the angle wraps to the other end of
                // the 0-345 range.
                if (parts[i][4] < 0) {
                    parts[i][4] = 345;
                }

                if (parts[i][4] > 345) {
                    parts[i][4] = 0;
                }
            }
        }
    }

    int getKind() {
        return 1;
    }

    boolean isDefeated() {
        // The body box is 24x14, while the fragment and debris boxes are 26x10 placed at their
        // last drawn positions.
        boolean hit = world.intersects(world.player.posX, world.player.baseY, world.player.posX + 4, world.player.baseY + 16, posX, posY, posX + 24, posY + 14);
        int i;
        for (i = 0; i < 2; i++) {
            if (fragments[i] != null) {
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX, world.player.baseY + 16, fragments[i][5], fragments[i][6], fragments[i][5] + 26, fragments[i][6] + 10);
            }
        }

        for (i = 0; i < 2; i++) {
            if (primaryDebris[i] != null) {
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX, world.player.baseY + 16, primaryDebris[i][5], primaryDebris[i][6], primaryDebris[i][5] + 26, primaryDebris[i][6] + 10);
            }
        }

        for (i = 0; i < 2; i++) {
            if (secondaryDebris[i] != null) {
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX, world.player.baseY + 16, secondaryDebris[i][5], secondaryDebris[i][6], secondaryDebris[i][5] + 26, secondaryDebris[i][6] + 10);
            }
        }

        if (hit) {
            world.player.takeHit();
        }

        // segmented is an inherited flag. Before it is set, two attacks on the 14x14 head defeat
        // the sprite, each adding 10 points. After it is set, defeat waits until the inherited
        // fragments and all four debris slots are empty.
        if (!segmented) {
            if (world.player.hitByAttack(posX, posY, posX + 14, posY + 14)) {
                hitPoints--;
                world.score += 10;
            }
            if (hitPoints <= 0) {
                return true;
            }
        } else if (fragments[0] == null && fragments[1] == null && primaryDebris[0] == null && primaryDebris[1] == null && secondaryDebris[0] == null && secondaryDebris[1] == null) {
            return true;
        }

        return false;
    }
}
