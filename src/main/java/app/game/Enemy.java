package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Floating enemy that, 40 ticks after it appears, segments: two fragments break off and circle
 * its centre, then burst. Until then it loses hit points like other enemies; after that it is
 * defeated once both fragments are gone.
 */
public class Enemy extends Sprite {
    MainCanvas world;
    int hitPoints;
    int ticks;
    // The two fragments, in the part layout Comet.renderDebris documents.
    int[][] fragments = new int[2][];
    boolean segmented;

    public Enemy(int x, int y, int kind, MainCanvas world) {
        super(x, y, kind);
        this.world = world;
        hitPoints = 1;
    }

    void drawPart(Graphics g, int x, int y, int frame) {
        world.drawHazard(g, x, y, frame);
    }

    void draw(Graphics g) {
        ticks++;
        if (ticks == 40) {
            segmented = true;
            spawnDebris(fragments, posX, posY);
        }

        // Body frames 0 to 3 before segmenting, 4 and 5 after.
        drawPart(g, posX - (world.cameraTileX * 16) - world.cameraOffsetX, posY, segmented ? 4 + ticks % 2 : ticks % 4);
        renderDebris(fragments, g);
    }

    /**
     * Fills the empty slots of parts with pieces circling (cx, cy), half a turn apart and turning
     * opposite ways.
     */
    void spawnDebris(int[][] parts, int cx, int cy) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null) {
                parts[i] = new int[] {cx, cy, 1 - 2 * i, 0, 180 * i, cx, cy};
            }
        }
    }

    /**
     * Circles each part 16 pixels from its centre for 11 ticks, shows it bursting for 8 more and
     * then frees its slot.
     */
    void renderDebris(int[][] parts, Graphics g) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                parts[i][5] = parts[i][0] + (FixedMath.mulFixed(4096, FixedMath.cos(parts[i][4] << 8)) >> 8);
                parts[i][6] = parts[i][1] + (FixedMath.mulFixed(4096, FixedMath.sin(parts[i][4] << 8)) >> 8);
                int x = parts[i][5] - (world.cameraTileX * 16) - world.cameraOffsetX;
                parts[i][3]++;

                if (parts[i][3] >= 20) {
                    parts[i] = null;
                } else if (parts[i][3] < 12) {
                    parts[i][4] = (parts[i][4] + parts[i][2] * 15 + 360) % 360;
                    drawPart(g, x, parts[i][6], 6 + parts[i][3] % 2);
                } else {
                    drawPart(g, x, parts[i][6], 8 + (parts[i][3] - 12) / 4);
                }
            }
        }
    }

    int getKind() {
        return 3;
    }

    boolean isDefeated() {
        boolean hit = world.intersects(world.player.posX, world.player.baseY, world.player.posX + 4, world.player.baseY + 16, posX, posY, posX + 16, posY + 13);
        for (int i = 0; i < 2; i++) {
            if (fragments[i] != null) {
                hit |= world.intersects(world.player.posX, world.player.baseY, world.player.posX, world.player.baseY + 16, fragments[i][5], fragments[i][6], fragments[i][5] + 10, fragments[i][6] + 10);
            }
        }

        if (hit) {
            world.player.takeHit();
        }

        if (!segmented) {
            if (world.player.hitByAttack(posX, posY, posX + 12, posY + 13)) {
                hitPoints--;
                world.score += 10;
            }
            return hitPoints <= 0;
        }

        return fragments[0] == null && fragments[1] == null;
    }
}
