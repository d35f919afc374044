/*
 * A ring of 2 to 5 parts circles a centre point, and after 40 frames one randomly chosen part is
 * launched at the player. Each part array holds an x and y, a ring step, a frame, and an x and y
 * velocity. The x and y are an 8-bit fixed-point offset from the centre while the part orbits and
 * world pixels once it is launched. A nonzero velocity marks a part as launched. draw advances the
 * orbits, the launch timer and launched motion, and isDefeated handles contact with the body and
 * the launched part.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Scatter extends Sprite {
    MainCanvas world;
    int[][] parts;
    int partCount;
    int targetIndex;
    int spare;
    int ticks;

    public Scatter(int x, int y, int kind, MainCanvas world, int count, int variant) {
        // The stored centre sits 8 pixels right of and 8 pixels below the spawn point.
        super(x + 8, y + 8, kind);
        this.world = world;

        parts = new int[count][];
        partCount = count;
        // targetIndex falls in 1..count-1, so it never picks slot 0. With count 4, random % 3
        // gives -2..2, its absolute value 0..2, plus one 1..3. A count of 1 makes the modulus zero
        // and throws ArithmeticException.
        targetIndex = Math.abs(world.random.nextInt() % (partCount - 1)) + 1;

        // Ring steps are 30 degrees apart, so starting steps 0, 3, 6, 9 place four parts at 0, 90,
        // 180 and 270 degrees, and steps 0 and 6 place two parts opposite each other. With 3 or 5
        // parts, slot 0 is a fixed centre piece and only the other parts orbit. Counts above 5
        // leave every slot null.
        switch (partCount) {
            case 2:
                parts[0] = new int[6];
                parts[1] = new int[6];
                parts[1][2] = 6;
                break;
            case 3:
                parts[0] = new int[6];
                parts[0][0] = posX;
                parts[0][1] = posY;
                parts[1] = new int[6];
                parts[2] = new int[6];
                parts[2][2] = 6;
                break;
            case 4:
                parts[0] = new int[6];
                parts[1] = new int[6];
                parts[1][2] = 3;
                parts[2] = new int[6];
                parts[2][2] = 6;
                parts[3] = new int[6];
                parts[3][2] = 9;
                break;
            case 5:
                parts[0] = new int[6];
                parts[1] = new int[6];
                parts[2] = new int[6];
                parts[2][2] = 3;
                parts[3] = new int[6];
                parts[3][2] = 6;
                parts[4] = new int[6];
                parts[4][2] = 9;
                break;
        }
    }

    void draw(Graphics g) {
        ticks++;

        // x is the centre on screen. scrollOffset is the camera shift alone, applied to launched
        // parts that are already in world coordinates.
        int x = posX - (world.cameraTileX * 16) - world.cameraOffsetX;
        int scrollOffset = -(world.cameraTileX * 16) - world.cameraOffsetX;

        switch (partCount) {
            case 2:
                for (int i = 0; i < partCount; i++) {
                    if (parts[i] != null) {
                        if (parts[i][5] != 0 || parts[i][4] != 0) {
                            parts[i][0] += parts[i][4];
                            parts[i][1] += parts[i][5];
                            world.drawOrbital(g, parts[i][0] + scrollOffset, parts[i][1], parts[i][3]);
                        } else {
                            // Step 3 gives 90 degrees, so cos is 0 and sin is 1, and the offset
                            // becomes (0, -radius), above the centre because screen y grows
                            // downward. The step counter runs 0..12, and step 12 repeats angle 0.
                            int angle = (parts[i][2] % 12) * 30 << 8;
                            parts[i][0] = FixedMath.mulFixed(1024, FixedMath.cos(angle));
                            parts[i][1] = -FixedMath.mulFixed(1024, FixedMath.sin(angle));
                            parts[i][2]++;
                            if (parts[i][2] > 12) {
                                parts[i][2] = 0;
                            }
                            world.drawOrbital(g, x + (parts[i][0] >> 8), posY + (parts[i][1] >> 8), parts[i][3]);
                        }
                    }
                }
                break;
            case 3:
                for (int i = 1; i < 3; i++) {
                    if (parts[i] != null) {
                        if (parts[i][5] != 0 || parts[i][4] != 0) {
                            parts[i][0] += parts[i][4];
                            parts[i][1] += parts[i][5];
                            world.drawOrbital(g, parts[i][0] + scrollOffset, parts[i][1], parts[i][3]);
                        } else {
                            int angle = (parts[i][2] % 12) * 30 << 8;
                            // 1536 is 1.5 times 1024, so rings with a centre piece orbit half
                            // again as wide as the two- and four-part rings.
                            parts[i][0] = FixedMath.mulFixed(1536, FixedMath.cos(angle));
                            parts[i][1] = -FixedMath.mulFixed(1536, FixedMath.sin(angle));
                            parts[i][2]++;
                            if (parts[i][2] > 12) {
                                parts[i][2] = 0;
                            }
                            world.drawOrbital(g, x + (parts[i][0] >> 8), posY + (parts[i][1] >> 8), parts[i][3]);
                        }
                    }
                }
                // The centre piece is drawn after the orbiting parts, at the ring centre with its
                // own frame.
                world.drawOrbital(g, x, posY, parts[0][3]);
                break;
            case 4:
                for (int i = 0; i < partCount; i++) {
                    if (parts[i] != null) {
                        if (parts[i][5] != 0 || parts[i][4] != 0) {
                            parts[i][0] += parts[i][4];
                            parts[i][1] += parts[i][5];
                            world.drawOrbital(g, parts[i][0] + scrollOffset, parts[i][1], parts[i][3]);
                        } else {
                            int angle = (parts[i][2] % 12) * 30 << 8;
                            parts[i][0] = FixedMath.mulFixed(1024, FixedMath.cos(angle));
                            parts[i][1] = -FixedMath.mulFixed(1024, FixedMath.sin(angle));
                            parts[i][2]++;
                            if (parts[i][2] > 12) {
                                parts[i][2] = 0;
                            }
                            world.drawOrbital(g, x + (parts[i][0] >> 8), posY + (parts[i][1] >> 8), parts[i][3]);
                        }
                    }
                }
                break;
            case 5:
                for (int i = 1; i < 5; i++) {
                    if (parts[i] != null) {
                        if (parts[i][5] != 0 || parts[i][4] != 0) {
                            parts[i][0] += parts[i][4];
                            parts[i][1] += parts[i][5];
                            world.drawOrbital(g, parts[i][0] + scrollOffset, parts[i][1], parts[i][3]);
                        } else {
                            int angle = (parts[i][2] % 12) * 30 << 8;
                            parts[i][0] = FixedMath.mulFixed(1536, FixedMath.cos(angle));
                            parts[i][1] = -FixedMath.mulFixed(1536, FixedMath.sin(angle));
                            parts[i][2]++;
                            if (parts[i][2] > 12) {
                                parts[i][2] = 0;
                            }
                            world.drawOrbital(g, x + (parts[i][0] >> 8), posY + (parts[i][1] >> 8), parts[i][3]);
                        }
                    }
                }
                world.drawOrbital(g, x, posY, parts[0][3]);
                break;
        }

        // From tick 21 the chosen part flickers between frames 0 and 1, a warning before its
        // launch at tick 40.
        if (ticks > 20 && parts[targetIndex] != null) {
            parts[targetIndex][3] = 0 + (ticks % 2);
        }

        if (ticks == 40 && parts[targetIndex] != null) {
            // switch the target part from an orbit offset to world coordinates and aim it at the player
            parts[targetIndex][0] = posX + (parts[targetIndex][0] >> 8);
            parts[targetIndex][1] = posY + (parts[targetIndex][1] >> 8);
            parts[targetIndex][3] = 0;

            // The position differences are shifted 8 bits before atan2. The cosine and sine of the
            // angle, scaled by 1024 and shifted down 8 bits, form a velocity in pixels per frame.
            // y is negated for screen direction, and the velocity stays fixed for the rest of the
            // flight.
            int angle = FixedMath.atan2((world.player.posX << 8) - (parts[targetIndex][0] << 8), (world.player.baseY << 8) - (parts[targetIndex][1] << 8));
            parts[targetIndex][4] = FixedMath.mulFixed(1024, FixedMath.cos(angle)) >> 8;
            parts[targetIndex][5] = -FixedMath.mulFixed(1024, FixedMath.sin(angle)) >> 8;
        }
    }

    int getKind() {
        return 0;
    }

    boolean isDefeated() {
        // Touching the body box only hurts the player. Defeat is decided by hitByAttack further down.
        if (world.intersects(world.player.posX - 4, world.player.baseY - 4, world.player.posX + 14, world.player.baseY + 10, posX + 4, posY - 7, posX + 14, posY + 13)) {
            world.player.takeHit();
        }

        // Once launched, the target part hurts the player on contact and is then removed.
        if (ticks >= 40 && parts[targetIndex] != null && world.intersects(world.player.posX - 4, world.player.baseY - 4, world.player.posX + 16, world.player.baseY + 16, parts[targetIndex][0], parts[targetIndex][1], parts[targetIndex][0] + 25, parts[targetIndex][1] + 7)) {
            // Contact removes the part and spawns an effect offset 10 pixels up and left, so the
            // same part cannot hit twice.
            world.player.takeHit();
            world.spawnEffect(parts[targetIndex][0] - 10, parts[targetIndex][1] - 10, 0, 0);
            parts[targetIndex] = null;
        }
        // An attack on the launched part only destroys it, with a smaller effect offset and no
        // score. This check starts one frame after launch and skips a part already removed by
        // contact in this call.
        if (ticks > 40 && parts[targetIndex] != null && world.player.hitByAttack(parts[targetIndex][0], parts[targetIndex][1], parts[targetIndex][0] + 25, parts[targetIndex][1] + 7)) {
            world.spawnEffect(parts[targetIndex][0] - 3, parts[targetIndex][1] - 3, 0, 0);
            parts[targetIndex] = null;
        }

        // A single attack on the body box defeats the whole ring and awards 10 points, with no
        // hit-point count.
        boolean defeat = world.player.hitByAttack(posX + 4, posY - 7, posX + 12, posY + 24);
        if (defeat) {
            world.score += 10;
        }

        return defeat;
    }
}
