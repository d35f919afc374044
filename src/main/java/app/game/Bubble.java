package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Bubble holding a pickup: variant is the item type Player.updateItems applies (1 boots, 2 key,
 * 3 gem, 4 life, 5 health, 6 oxygen). It drifts left a pixel per tick, so the ones the bosses call
 * in at the right edge float into view. Struck by the player's attack it releases its item.
 */
public class Bubble extends Sprite {
    MainCanvas world;
    int variant;
    int ticks;

    public Bubble(int x, int y, int kind, MainCanvas world, int variant) {
        super(x, y, kind);
        this.world = world;
        this.variant = variant;
    }

    void draw(Graphics g) {
        ticks++;
        posX--;
        world.drawEffectB(g, posX - (world.cameraTileX * 16) - world.cameraOffsetX, posY, ticks % 4);
    }

    int getKind() {
        return 4;
    }

    boolean isDefeated() {
        if (world.player.hitByAttack(posX, posY, posX + 16, posY + 16)) {
            world.player.addItem(new int[] {posX, posY, variant});
            return true;
        }
        return false;
    }
}
