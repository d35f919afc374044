/*
 * Holds one player's state and runs its per-tick logic and drawing on a MIDP canvas, with
 * MainCanvas as the shared game world. update() runs once per game tick: it drains oxygen, spawns
 * gem fireballs and key walkers, and dispatches the current action code to walking, flying,
 * landing or beam charging. paint() follows it each frame: it places the player on screen, drives
 * the boss-area scroll and level end, adds slope bob and flight sway, plays the death and respawn
 * sequence, then draws the sprite, beams and shield sparkle. Bullets, fireballs, walker pairs and
 * items live in fixed slot arrays where null marks a free slot: add* methods fill the first free
 * one, the update and prune methods clear them, and hitByAttack tests other rectangles against
 * them. Tile collision reads game.tileIds, where ids above 1000 mark solid or slope tiles.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Player{
    /**
     * Movement command read by update: 1 walks left, 2 walks right, ACT_FLY climbs, ACT_LAND
     * lands, ACT_FIRE charges or fires; 0 and other values do nothing there. updateFacing plays
     * the idle animation only when it is 0.
     */
    int action;
    int frame;
    /**
     * World pixel coordinates of the player's top-left corner; dividing by 16 gives the tile
     * column and row.
     */
    int posX, posY;
    boolean paused;
    int phase;
    int step;
    int tick;
    boolean canMove;
    /**
     * Beam energy, built up while fire is held and spent one unit per paint while the beam is
     * drawn. It rises to 26, or to 51 with boots.
     */
    int charge;
    /**
     * Both start at 100 and are capped at 100 by reset and pickups; oxygen is floored at 0 in
     * update.
     */
    int health , oxygen;
    boolean airborne;
    /**
     * falling makes update probe downward every tick, while airborne without falling skips that
     * probe, which lets the player hover.
     */
    boolean falling, hurt, shielded, hasKey, hasGem, hasBoots;
    /**
     * fireTimer is 0 when no beam is firing and counts paints while one is. facing is FACE_LEFT or
     * FACE_RIGHT.
     */
    int fireTimer, facing;
    int hurtTick;
    MainCanvas game;
    int lives;
    /**
     * Shield countdown, reloaded to 30 whenever the shield ends.
     */
    int clock;
    /**
     * 0 while alive; takeHit or oxygen loss sets it to 1, and paint then advances it once per
     * paint to drive the death animation.
     */
    int deathStage;
    static final int FACE_LEFT = 1;
    static final int FACE_RIGHT = 2;
    static final int ACT_FLY = 3;
    static final int ACT_LAND = 4;
    static final int ACT_FALL = 5;
    static final int ACT_FIRE = 6;
    /**
     * Number of ticks of flight before paint forces falling.
     */
    int flightLimit;
    /**
     * Counts paints since posX first passed scrollLimit; 0 means the player is still in the
     * scrolling part of the level.
     */
    int scrollFlag;
    int scrollLimit;
    /**
     * Two bullet slots, each {x, y, facing}.
     */
    int[][] bullets;
    /**
     * Three fireball slots, each {x << 8, y << 8, heading, index of the target in game.enemies}.
     */
    int[][] fireballs;
    /**
     * Three slots, each holding a pair of Walkers: index 0 spawns moving down, index 1 moving up.
     */
    Walker[][] enemies;
    /**
     * Seven sparkle offsets for effect 2 followed by seven for effect 3, both indexed by clock %
     * 7. A {-1, -1} entry skips effect 3 for that step.
     */
    int[][] offsets;
    /**
     * Six item slots, each {x, y, type, animation frame 0..5, step counter, vx, vy}.
     */
    int[][] items;
    /**
     * posY plus the slope bob and flight sway from the last paint; hit boxes and bullet spawns use
     * it so they match the drawn sprite.
     */
    int baseY;
    /**
     * Counts update ticks spent in ACT_FIRE while not starting a beam; charge rises only after 10
     * of them.
     */
    int shootTimer;
    /**
     * Horizontal draw position: it equals posX up to 32, then stays at 32 while the world scrolls.
     */
    int screenX;
    int drawY;
    int stepCount;

    public Player(MainCanvas game) {
        this.falling = true;
        this.flightLimit = 99;
        this.scrollLimit = 2192;
        this.offsets = new int[][]{new int[]{4, 1}, new int[]{15, 3}, new int[]{12, 12}, new int[]{8, 18}, new int[]{15, 19}, new int[]{10, 15}, new int[]{8, 12}, new int[]{17, 11}, new int[]{13, 11}, new int[]{7, 11}, new int[]{0, 10}, new int[]{2, 6}, new int[]{-1, -1}, new int[]{19, 6}};
        this.screenX = 0;
        this.drawY = 0;
        this.stepCount = 0;
        this.game = game;
        // init runs last because it writes game.score and relies on game being set.
        this.init();
    }

    void init() {
        // reset clears the per-life state first; lives, pickups and score are only cleared here,
        // so a level restart through reset alone keeps them.
        this.reset();
        this.lives = 2;
        this.oxygen = 100;
        this.health = 100;
        this.hasKey = false;
        this.hasGem = false;
        this.hasBoots = false;
        this.game.score = 0;
    }

    public void reset() {
        this.action = 0;
        this.phase = 0;
        this.hurtTick = 0;
        this.step = 0;
        this.shielded = false;
        this.hurt = false;
        this.canMove = false;
        this.posX = 0;
        // Row 2 of the tile grid; falling is true so the first ticks drop the player onto ground.
        this.posY = 32;
        this.facing = FACE_RIGHT;
        this.frame = 2;
        this.clock = 30;
        this.deathStage = 0;
        this.fireTimer = 0;
        this.falling = true;
        this.scrollFlag = 0;
        this.charge = 0;
        // Fresh arrays drop every projectile, walker and item from the previous life or level.
        this.fireballs = new int[3][];
        this.enemies = new Walker[3][];
        this.bullets = new int[2][];
        this.items = new int[6][];
        this.health = 100;
        this.oxygen = 100;
        this.tick = 0;
    }

    /**
     * Falls 4 pixels through canStep; if that is blocked, the player lands: airborne and falling
     * clear and the standing frame for the facing is set. offset shifts the probed column by whole
     * tiles.
     */
    void bump(int offset) {
        this.canMove = this.canStep(4, offset);
        if(!this.canMove) {
            this.falling = false;
            this.airborne = false;
            if(this.facing == FACE_RIGHT) {
                this.frame = 0;
            }
            else {
                this.frame = 8;
            }
        }
    }

    /**
     * Applies 4 pixels of gravity through canStep and lands the player when that is blocked. When
     * idle it alternates two standing frames every four animTicks: animTick 5 gives 5 % 8 = 5 > 3,
     * so frame 1 when facing right, or frame 9 when facing left.
     */
    void updateFacing() {
        this.canMove = this.canStep(4, 0);
        if(!(this.canMove) && this.falling) {
            this.falling = false;
            this.airborne = false;
            if(this.facing == FACE_RIGHT) {
                this.frame = 0;
            }
            else {
                this.frame = 8;
            }
        }

        if(this.action == 0) {
            if(this.facing == FACE_RIGHT) {
                if(this.game.animTick % 8 > 3) {
                    this.frame = 1;
                }
                else {
                    this.frame = 0;
                }
            }
            else if(this.game.animTick % 8 > 3) {
                this.frame = 9;
            }
            else {
                this.frame = 8;
            }
        }
    }

    public void paint(Graphics g) {
        if(this.posX < 32) {
            this.screenX = this.posX;
        }
        else {
            this.screenX = 32;
        }

        // scrollFlag goes up on every paint past scrollLimit, so addEnemy runs only on the first
        // such paint.
        if(this.posX > this.scrollLimit) {
            ++this.scrollFlag;
            if(this.scrollFlag == 1) {
                this.game.addEnemy(this.game.boss);
            }
        }

        if(this.scrollFlag > 0) {
            // The camera stops at scrollLimit: posX 2200 with scrollLimit 2192 draws at 2200 -
            // 2192 + 32 = 40.
            this.screenX = this.posX - this.scrollLimit + 32;
            if(this.game.boss.active) {
                // While the boss is active the player is pushed right every paint, faster when
                // airborne, until the level-end check below is reached.
                if(this.airborne) {
                    this.walkRight(4);
                }
                else {
                    this.walkRight(2);
                }

                // The level ends 152 pixels past scrollLimit. reset runs before the next level
                // starts, and the update thread starts even if unlockLevel throws.
                if(this.posX > this.scrollLimit + 176 - 24) {
                    this.game.gameState = 5;
                    this.game.stateTimer = 0;
                    this.reset();

                    try {
                        if(this.game.levelNumber < MainCanvas.maxLevel) {
                            this.game.menu.unlockLevel(this.game.levelNumber);
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                    new UpdateThread(this.game).start();
                }
            }
        }

        this.drawY = this.posY;
        // While unusedFlag counts up, the sprite alternates frames 16 and 17 every two paints;
        // past 20 the game switches to state 5.
        if(this.game.unusedFlag > 0) {
            ++this.game.unusedFlag;
            this.frame = 16 + this.game.unusedFlag % 4 / 2;
            if(this.game.unusedFlag > 20) {
                this.game.gameState = 5;
                this.game.unusedFlag = 0;
            }
        }

        // Reads the tile just below the player's row. Tiles above 1000 use their last two digits
        // to pick a row of FV.offsetTable: kinds above 25 drop 2, the rest drop 1, so tile 1030
        // uses row 28. The pixel within the tile, halved, picks one of eight columns.
        int row = this.posY >> 4;
        short tile = this.game.tileIds[row + 1][this.posX / 16];
        byte bob = 0;
        if(tile > 1000) {
            int slope = tile % 100;
            if(slope > 25) {
                slope -= 2;
            }
            else {
                --slope;
            }

            bob = FV.offsetTable[slope][this.posX % 16 / 2];
        }

        int sway = 0;
        // Flight sway alternates between -1 and +1 every five ticks. The same tick counter
        // measures flight time against flightLimit.
        if(this.airborne) {
            ++this.tick;
            if(this.tick % 10 > 4) {
                sway = -1;
            }
            else {
                sway = 1;
            }

            if(this.tick > this.flightLimit) {
                this.falling = true;
            }

            if(this.facing == FACE_RIGHT) {
                if(this.tick % 8 > 3) {
                    this.frame = 2;
                }
                else {
                    this.frame = 3;
                }
            }
            else if(this.tick % 8 > 3) {
                this.frame = 10;
            }
            else {
                this.frame = 11;
            }
        }

        this.baseY = this.posY + bob + sway;
        if(this.hurt) {
            this.updateHurt();
        }

        // Death only plays out on the ground: an airborne player is first brought down through
        // bump.
        if(this.deathStage > 0 && this.health <= 0 && !this.game.boss.active) {
            if(this.airborne) {
                this.bump(0);
            }
            else {
                // deathStage starts at 2 here, showing the collapse frame for stages 2 to 5. From
                // stage 6 the body blinks against frame 30, and after stage 16 deathImage drops 30
                // pixels per paint from the top of the screen.
                ++this.deathStage;
                if(this.deathStage < 6) {
                    if(this.facing == FACE_RIGHT) {
                        this.frame = 6;
                    }
                    else {
                        this.frame = 14;
                    }
                }

                if(this.deathStage >= 6) {
                    if(this.facing == FACE_RIGHT) {
                        if(this.deathStage % 2 == 0) {
                            this.frame = 7;
                        }
                        else {
                            this.frame = 30;
                        }
                    }
                    else if(this.deathStage % 2 == 0) {
                        this.frame = 15;
                    }
                    else {
                        this.frame = 30;
                    }
                }

                if(this.deathStage > 16) {
                    if(this.lives > 0) {
                        g.drawImage(MainCanvas.deathImage, this.screenX - 4, (this.deathStage - 16) * 30, 0);
                        // The respawn happens once the dropping image reaches the player: with
                        // baseY 100 it needs (stage - 16) * 30 > 70, which first holds at stage
                        // 19.
                        if((this.deathStage - 16) * 30 > this.baseY - 30) {
                            this.deathStage = 0;
                            this.health = 100;
                            this.oxygen = 100;
                            this.hasKey = false;
                            this.hasGem = false;
                            this.hasBoots = false;
                            this.charge = 0;
                            --this.lives;
                            // The revive raises the shield, so takeHit ignores hits just
                            // after respawning.
                            if(!this.shielded) {
                                this.shielded = true;
                            }
                        }
                    }
                    else {
                        // With no lives left, the player is not revived and the game switches to
                        // state 4.
                        this.game.gameState = 4;
                    }
                }
            }
        }

        // The sprite is drawn 4 pixels left of screenX, and every beam and effect below uses the
        // same offset.
        this.game.drawPlayer(g, this.screenX - 4, this.drawY + bob + sway, this.frame);
        // A dead or hurt player draws no beam or shield, so the beam, its charge drain and the
        // shield countdown all pause during hurt.
        if(this.health <= 0 || this.hurt) {
            return;
        }

        // The charge glow shows after 10 held ticks until charge reaches its cap of 26, or 51 with
        // boots. shootTimer % 4 alternates between two glow sprites one pixel apart.
        if(this.shootTimer >= 10 && ((this.hasBoots) && this.charge < 51 || this.charge < 26)) {
            if(this.facing == FACE_RIGHT) {
                if(this.shootTimer % 4 == 0) {
                    this.game.drawBeam(g, this.screenX - 4 + 8 + 6, this.drawY + bob + sway + 4, 4);
                }
                else {
                    this.game.drawBeam(g, this.screenX - 4 + 8 + 5, this.drawY + bob + sway + 3, 5);
                }
            }
            else if(this.shootTimer % 4 == 0) {
                this.game.drawBeam(g, this.screenX - 8 - 6, this.drawY + bob + sway + 4, 4);
            }
            else {
                this.game.drawBeam(g, this.screenX - 8 - 5, this.drawY + bob + sway + 3, 5);
            }
        }

        // The beam is a muzzle sprite plus a long segment: 9 pixels further right when facing
        // right, or 200 pixels further left when facing left. One charge is spent per paint, so a
        // charge of 26 gives 26 paints of beam.
        if(this.fireTimer > 0) {
            if(this.facing == FACE_RIGHT) {
                if(this.fireTimer % 4 > 1) {
                    this.game.drawBeam(g, this.screenX - 4 + 8 + 5, this.drawY + bob + sway + 2, 0);
                }
                else {
                    this.game.drawBeam(g, this.screenX - 4 + 8 + 5, this.drawY + bob + sway + 2, 3);
                }

                if(this.fireTimer % 4 == 0) {
                    this.game.drawBeam(g, this.screenX - 4 + 8 + 5 + 9, this.drawY + bob + sway + 5, 2);
                }
                else {
                    this.game.drawBeam(g, this.screenX - 4 + 8 + 5 + 9, this.drawY + bob + sway + 4, 1);
                }
            }
            else {
                if(this.fireTimer % 4 > 1) {
                    this.game.drawBeam(g, this.screenX - 4 - 8 - 5, this.drawY + bob + sway + 2, 6);
                }
                else {
                    this.game.drawBeam(g, this.screenX - 4 - 8 - 5, this.drawY + bob + sway + 2, 7);
                }

                if(this.fireTimer % 4 == 0) {
                    this.game.drawBeam(g, this.screenX - 4 - 8 - 5 - 200, this.drawY + bob + sway + 5, 2);
                }
                else {
                    this.game.drawBeam(g, this.screenX - 4 - 8 - 5 - 200, this.drawY + bob + sway + 4, 1);
                }
            }

            ++this.fireTimer;
            --this.charge;
            if(this.charge <= 0) {
                this.fireTimer = 0;
                this.charge = 0;
            }
        }

        // shielded is the protection period after a hit. clock counts down from 30, one per paint.
        if(!this.shielded) {
            return;
        }

        // Alternates two shield base sprites by clock, then places the sparkles from offsets.
        if(this.clock % 8 > 4) {
            this.game.drawEffect(g, this.screenX - 10, this.drawY + bob + sway - 4, 0);
        }
        else {
            this.game.drawEffect(g, this.screenX - 10, this.drawY + bob + sway - 4, 1);
        }

        this.game.drawEffect(g, this.screenX - 10 + this.offsets[this.clock % 7][0], this.drawY + bob + sway - 4 + this.offsets[this.clock % 7][1], 2);
        if(this.offsets[7 + this.clock % 7][0] != -1) {
            this.game.drawEffect(g, this.screenX - 10 + this.offsets[7 + this.clock % 7][0], this.drawY + bob + sway - 4 + this.offsets[7 + this.clock % 7][1], 3);
        }

        --this.clock;
        if(this.clock <= 0) {
            this.shielded = false;
            this.clock = 30;
        }
    }

    /**
     * takeHit starts hurtTick at 1, so hurt lasts six paints before shielded takes over.
     */
    void updateHurt() {
        // The hurt frame is set on even ticks only; odd ticks keep whatever frame was set before.
        if(this.facing == FACE_LEFT) {
            if(this.hurtTick % 2 == 0) {
                this.frame = 17;
            }
        }
        else if(this.hurtTick % 2 == 0) {
            this.frame = 16;
        }

        ++this.hurtTick;
        if(this.hurtTick > 6) {
            this.hurt = false;
            if(!this.shielded) {
                this.shielded = true;
            }

            this.hurtTick = 0;
        }
    }

    /**
     * Moves the player up by distance, checking the tile row above in both columns the player
     * overlaps. If blocked below row 5 it skips a further 16 pixels up through the tile. Example:
     * posY=100, distance=4, blocked: row 6, so posY becomes 80.
     */
    public boolean flyUp(int distance) {
        // A falling player cannot climb.
        if(this.falling) {
            return false;
        }

        int row = (this.posY - distance) / 16;
        int col = this.posX / 16;
        int nextCol = col;
        // A player not aligned to the tile grid overlaps two columns, and both must be free.
        if(this.posX % 16 != 0) {
            nextCol++;
        }

        if(!this.game.isSolidTile(col, row) && !this.game.isSolidTile(nextCol, row)) {
            this.posY -= distance;
            return true;
        }

        if(row > 4) {
            this.posY -= 16 + distance;
            return true;
        }

        return false;
    }

    /**
     * Probes the tile under the player's feet after moving dy pixels down, plus dx whole columns.
     * When the step is allowed it also moves posY by dy. Rows past 10 count as blocked. Ids up to
     * 1000 are passable. Solid ids pass when their kind is 13 to 25 or above 35. Other solid tiles
     * block only when posY is tile-aligned, so a player partway through a tile keeps sinking until
     * aligned. Example: posY 32, dy 4 checks row 36 / 16 + 1 = 3.
     */
    public boolean canStep(int dy, int dx) {
        int row = (this.posY + dy) / 16 + 1;
        int col = this.posX / 16 + dx;
        if(row > 10) {
            return false;
        }

        short tile = this.game.tileIds[row][col];
        int kind = tile % 100;
        if(tile > 1000) {
            if(kind > 12 && (kind < 26 || kind > 35)) {
                this.posY += dy;
                return true;
            }

            if(this.posY % 16 != 0) {
                this.posY += dy;
                return true;
            }

            return false;
        }

        this.posY += dy;
        return true;
    }

    public void update() {
        // Standing on the ground refills flight time at 2 per tick.
        if(this.tick > 0 && !this.hurt && !this.airborne && !this.falling && this.deathStage == 0 && this.health > 0) {
            this.tick -= 2;
        }

        if(!this.hurt && !this.falling && this.deathStage == 0 && this.health > 0) {
            // While alive, not hurt and not falling, a gem fires every 20 animTicks and a key
            // spawns walkers every 40.
            if(this.game.animTick % 20 == 0) {
                if(this.hasGem) {
                    this.addFireball();
                }

                if(this.game.animTick % 40 == 0 && this.hasKey) {
                    this.addWalkers();
                }
            }

            // Oxygen loses 1 every 10 clock ticks and stops at 0, so a full 100 lasts 1000
            // ticks.
            if(this.game.animTick % 10 == 0) {
                --this.oxygen;
                if(this.oxygen < 0) {
                    this.oxygen = 0;
                }
            }

            // Running out of oxygen kills the player except during an active boss fight past
            // scrollLimit.
            if(this.oxygen <= 0) {
                if(this.scrollFlag <= 0) {
                    this.deathStage = 1;
                    this.action = 0;
                    this.health = 0;
                }
                else if(!this.game.boss.active) {
                    this.deathStage = 1;
                    this.action = 0;
                    this.health = 0;
                }
            }
        }

        // Airborne movement is 4 pixels per tick, twice the walking speed.
        switch(this.action) {
            case 1: {
                if(this.airborne) {
                    this.walkLeft(4);
                    break;
                }

                this.walkLeft(2);
                break;
            }
            case 2: {
                if(this.airborne) {
                    this.walkRight(4);
                    break;
                }

                this.walkRight(2);
                break;
            }
            case ACT_FLY: {
                this.flyUp(4);
                break;
            }
            case ACT_LAND: {
                if(this.airborne) {
                    this.bump(0);
                }
                break;
            }
            case ACT_FIRE: {
                // With charge stored and no charge-up in progress, the beam starts. Otherwise
                // holding fire charges: charge rises one per tick once shootTimer passes 10.
                if(this.charge > 0 && this.shootTimer == 0) {
                    if(this.fireTimer == 0) {
                        this.fireTimer = 1;
                    }
                }
                else {
                    ++this.shootTimer;
                    if(this.hasBoots) {
                        if(this.shootTimer > 10) {
                            if(this.charge < 51) {
                                ++this.charge;
                            }
                        }
                    }
                    else if(this.shootTimer > 10) {
                        if(this.charge < 26) {
                            ++this.charge;
                        }
                    }
                }

                break;
            }
            default:
                break;
        }

        // Equivalent to falling || !airborne: facing is skipped only while airborne and not falling.
        if(this.falling) {
            this.updateFacing();
        }
        else if(!this.falling && !this.airborne) {
            this.updateFacing();
        }
    }

    /**
     * Fires into the first free bullet slot, so at most two bullets fly at once. Layout: x, y, and
     * the facing it flies in.
     */
    public void addBullet() {
        int i = 0;
        while(i < this.bullets.length) {
            if(this.bullets[i] != null) {
                ++i;
            }
            else {
                this.bullets[i] = new int[3];
                if(this.facing == FACE_RIGHT) {
                    this.bullets[i][0] = this.posX - 4;
                }
                else {
                    // When facing left, the bullet starts further back by leftBulletOffset.
                    this.bullets[i][0] = this.posX - 4 - this.game.leftBulletOffset;
                }

                this.bullets[i][1] = this.baseY + 6;
                this.bullets[i][2] = this.facing;
                break;
            }
        }
    }

    /**
     * Launches a homing fireball at the first non-null entry of game.enemies. The shift binds
     * after the additions, so x is (posX + 13) << 8 when facing right, or (posX - 3) << 8 when
     * facing left, and y is (posY + 5) << 8. The starting heading is 0 or 180 to match facing.
     */
    public void addFireball() {
        int slot = 0;
        while(slot < this.fireballs.length) {
            if(this.fireballs[slot] != null) {
                ++slot;
                continue;
            }

            this.fireballs[slot] = new int[4];
            this.fireballs[slot][3] = 0;
            switch(this.facing) {
                case FACE_LEFT: {
                    int target = -1;
                    for(int i = 0; i < this.game.enemies.length; i++) {
                        if(this.game.enemies[i] != null) {
                            target = i;
                            break;
                        }
                    }

                    // With no enemy to home on, no fireball is launched.
                    if(target == -1) {
                        return;
                    }

                    this.fireballs[slot][2] = 180;
                    this.fireballs[slot][0] = this.posX + 5 - 8 << 8;
                    this.fireballs[slot][1] = this.posY + 5 << 8;
                    this.fireballs[slot][3] = target;
                    break;
                }
                case FACE_RIGHT: {
                    int target = -1;
                    for(int i = 0; i < this.game.enemies.length; i++) {
                        if(this.game.enemies[i] != null) {
                            target = i;
                            break;
                        }
                    }

                    if(target == -1) {
                        return;
                    }

                    this.fireballs[slot][2] = 0;
                    this.fireballs[slot][0] = this.posX + 5 + 8 << 8;
                    this.fireballs[slot][1] = this.posY + 5 << 8;
                    this.fireballs[slot][3] = target;
                    break;
                }
                default:
                    break;
            }

            break;
        }
    }

    /**
     * Spawns a walker pair one tile column right of the player: one on the row below moving down,
     * one on the row above moving up. The spawn rows are kept between 32 and 96. Example: posY 100
     * gives row 6, so below is 112 and is pulled back to 96, and above is 80. With posY 20, above
     * is 0 and is pushed to 16.
     */
    public void addWalkers() {
        int i = 0;
        while(i < this.enemies.length) {
            if(this.enemies[i] != null) {
                ++i;
                continue;
            }

            this.enemies[i] = new Walker[2];
            int below = (this.posY / 16 + 1) * 16;
            int lowerY = below > 96 ? below - 16 : below;
            int above = (this.posY / 16 - 1) * 16;
            int upperY = above < 32 ? above + 16 : above;
            this.enemies[i][0] = new Walker(this.game, this.posX / 16 * 16 + 16, lowerY, Walker.DIR_DOWN);
            this.enemies[i][1] = new Walker(this.game, this.posX / 16 * 16 + 16, upperY, Walker.DIR_UP);
            break;
        }
    }

    /**
     * Drops each walker after more than 50 draws or once its x leaves the range 20 to scrollLimit
     * + 152, and frees the pair's slot when both walkers are gone.
     */
    void pruneWalkers() {
        for(int i = 0; i < this.enemies.length; i++) {
            if(this.enemies[i] != null) {
                if(this.enemies[i][0] != null && (this.enemies[i][0].drawCount > 50 || this.enemies[i][0].x > this.scrollLimit + 152 || this.enemies[i][0].x < 20)) {
                    this.enemies[i][0] = null;
                }

                if(this.enemies[i][1] != null && (this.enemies[i][1].drawCount > 50 || this.enemies[i][1].x > this.scrollLimit + 152 || this.enemies[i][1].x < 20)) {
                    this.enemies[i][1] = null;
                }

                if(this.enemies[i][1] == null && this.enemies[i][0] == null) {
                    this.enemies[i] = null;
                }
            }
        }
    }

    public void setAirborne() {
        if(!this.airborne) {
            this.airborne = true;
        }
    }

    public void walkLeft(int distance) {
        this.facing = FACE_LEFT;
        // col is the column the player moves into; the left edge check below stops movement at
        // world x 0.
        int col = (this.posX - distance) / 16;
        int row = this.posY / 16;

        if(this.posX - distance < 0) {
            return;
        }

        // In flight, a solid tile one column further left brings the player down onto it through
        // bump(-1). It checks the row below from row 4 down, and the player's own row higher up.
        if(this.airborne) {
            if(col - 1 < 0) {
                return;
            }

            if(this.posY >> 4 > 3) {
                if(this.game.tileIds[(this.posY >> 4) + 1][col - 1] > 1000) {
                    this.bump(-1);
                }
            }
            else if(this.game.tileIds[this.posY >> 4][col - 1] > 1000) {
                this.bump(-1);
            }
        }

        // On the ground the player steps up a tile when entering a solid tile from a free one. It
        // steps down when the destination column has no ground while the column to its right does.
        if(!this.airborne) {
            if(this.game.tileIds[row][col + 1] < 1000 && this.game.tileIds[row][col] > 1000) {
                this.posY -= 16;
            }

            if(this.game.tileIds[(this.posY >> 4) + 1][col] < 1000 && this.game.tileIds[(this.posY >> 4) + 1][col + 1] > 1000) {
                this.posY += 16;
            }
        }

        // In the boss area the left edge is scrollLimit - 24: with scrollLimit 2192, posX +
        // distance must be at least 2168.
        if(this.scrollFlag > 0) {
            if(this.posX + distance >= this.scrollLimit + 8 - 32) {
                this.posX -= distance;
            }
        }
        else {
            this.posX -= distance;
        }

        // The walk cycle runs 13, 9, 12, 9, three animTicks each, and only while canMove is false,
        // which means the last downward probe found ground.
        if(!this.paused && !this.canMove) {
            int animStep = this.game.animTick % 12;
            if(animStep >= 0 && animStep < 3) {
                this.frame = 13;
            }

            if(animStep >= 3 && animStep < 6) {
                this.frame = 9;
            }

            if(animStep >= 6 && animStep < 9) {
                this.frame = 12;
            }

            if(animStep >= 9 && animStep < 12) {
                this.frame = 9;
            }
        }
    }

    public void walkRight(int distance) {
        this.facing = FACE_RIGHT;
        // Unlike walkLeft, there is no world-edge check on the right; the boss-area limit below is
        // the only bound.
        int col = (this.posX + distance) / 16;
        if(this.airborne) {
            if(this.posY >> 4 > 3) {
                if(this.game.tileIds[(this.posY >> 4) + 1][col + 1] > 1000) {
                    this.bump(1);
                }
            }
            else if(this.game.tileIds[this.posY >> 4][col + 1] > 1000) {
                this.bump(1);
            }
        }

        if(!this.paused && !this.canMove) {
            int animStep = this.game.animTick % 12;
            if(animStep >= 0 && animStep < 3) {
                this.frame = 5;
            }

            if(animStep >= 3 && animStep < 6) {
                this.frame = 1;
            }

            if(animStep >= 6 && animStep < 9) {
                this.frame = 4;
            }

            if(animStep >= 9 && animStep < 12) {
                this.frame = 1;
            }
        }

        ++this.stepCount;
        int row = this.posY / 16;
        // col > 1 keeps the col - 1 lookups inside the grid. The step up and step down mirror
        // walkLeft.
        if(col > 1 && !this.airborne) {
            if(this.game.tileIds[row][col - 1] < 1000 && this.game.tileIds[row][col] > 1000) {
                this.posY -= 16;
            }

            if(this.game.tileIds[(this.posY >> 4) + 1][col] < 1000 && this.game.tileIds[(this.posY >> 4) + 1][col - 1] > 1000) {
                this.posY += 16;
            }
        }

        // In the boss area the player stops at scrollLimit + 144 unless the boss is active; then
        // paint pushes the player on to the level end.
        if(this.scrollFlag > 0) {
            if(this.posX + distance <= this.scrollLimit + 176 - 32 || this.game.boss.active) {
                this.posX += distance;
            }
        }
        else {
            this.posX += distance;
        }
    }

    // Homing fireballs steer towards their target enemy in 8.8 fixed point.
    void updateFireballs() {
        for(int i = 0; i < this.fireballs.length; i++) {
            if(this.fireballs[i] != null) {
                // A fireball whose target slot is empty is removed.
                if(this.game.enemies[this.fireballs[i][3]] == null) {
                    this.fireballs[i] = null;
                }
                else {
                    // Each call re-aims at the target's current position and moves one step of
                    // mulFixed(1024, ...) along that heading. Slot 2 keeps the heading in the
                    // units addFireball uses, and the fireball is removed when its 6 by 6 box
                    // leaves the screen.
                    int angle = FixedMath.atan2((this.game.enemies[this.fireballs[i][3]].posX << 8) - this.fireballs[i][0],
                            (this.game.enemies[this.fireballs[i][3]].posY << 8) - this.fireballs[i][1]);
                    this.fireballs[i][0] += FixedMath.mulFixed(1024, FixedMath.cos(angle));
                    this.fireballs[i][1] -= FixedMath.mulFixed(1024, FixedMath.sin(angle));
                    this.fireballs[i][2] = angle >> 8;
                    if(!this.game.isOnScreen(this.fireballs[i][0] >> 8, this.fireballs[i][1] >> 8, 6, 6)) {
                        this.fireballs[i] = null;
                    }
                }
            }
        }
    }

    void updateBullets() {
        for(int i = 0; i < this.bullets.length; i++) {
            if(this.bullets[i] != null) {
                if(this.bullets[i][2] == FACE_LEFT) {
                    // Bullets move 8 pixels per call in the direction they were fired and are
                    // removed when their 10 by 3 box leaves the screen.
                    this.bullets[i][0] -= 8;
                }
                else {
                    this.bullets[i][0] += 8;
                }

                if(!this.game.isOnScreen(this.bullets[i][0], this.bullets[i][1], 10, 3)) {
                    this.bullets[i] = null;
                }
            }
        }
    }

    void updateItems() {
        for(int i = 0; i < this.items.length; i++) {
            if(this.items[i] != null) {
                // Items more than 176 pixels from the player on the x axis are removed.
                if(Math.abs(this.items[i][0] - this.posX) > 176) {
                    this.items[i] = null;
                }
                else {
                    // The step counter turns the item through eight directions 45 degrees apart,
                    // one per call. vx and vy are stored in slots 5 and 6, and the animation frame
                    // wraps after 5.
                    int angle = this.items[i][4] % 8 * 45 << 8;
                    this.items[i][5] = FixedMath.mulFixed(1024, FixedMath.cos(angle));
                    this.items[i][6] = -FixedMath.mulFixed(1024, FixedMath.sin(angle));
                    this.items[i][3]++;
                    if(this.items[i][3] > 5) {
                        this.items[i][3] = 0;
                    }

                    this.items[i][4]++;
                    // Pickup compares a 16 by 16 box at baseY with the item's 12 by 12 box. Type 1
                    // raises the charge cap to 51, 2 enables walkers and 3 enables fireballs.
                    if(this.game.intersects(this.posX, this.baseY, this.posX + 16, this.baseY + 16, this.items[i][0], this.items[i][1], this.items[i][0] + 12, this.items[i][1] + 12)) {
                        switch(this.items[i][2]) {
                            case 1: {
                                this.hasBoots = true;
                                break;
                            }
                            case 2: {
                                if(!this.hasKey) {
                                    this.hasKey = true;
                                }
                                break;
                            }
                            case 3: {
                                if(!this.hasGem) {
                                    this.hasGem = true;
                                }
                                break;
                            }
                            case 4: {
                                // Lives cap at 6. Health and oxygen refill to 100; 50 health plus 80
                                // gives 100.
                                if(this.lives < 6) {
                                    ++this.lives;
                                }
                                break;
                            }
                            case 5: {
                                this.health += 80;
                                if(this.health > 99) {
                                    this.health = 100;
                                }
                                break;
                            }
                            case 6: {
                                // Any oxygen pickup fills oxygen to 100.
                                this.oxygen += 100;
                                if(this.oxygen > 99) {
                                    this.oxygen = 100;
                                }
                                break;
                            }
                            default:
                                break;
                        }

                        this.items[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Copies x, y and type into the first free of six slots and zeroes the motion fields; with all
     * slots full the item is dropped.
     */
    public void addItem(int[] item) {
        int i = 0;
        while(i < this.items.length) {
            if(this.items[i] != null) {
                ++i;
                continue;
            }

            this.items[i] = new int[7];
            this.items[i][0] = item[0];
            this.items[i][1] = item[1];
            this.items[i][2] = item[2];
            this.items[i][3] = 0;
            this.items[i][4] = 0;
            this.items[i][5] = 0;
            this.items[i][6] = 0;
            break;
        }
    }

    /**
     * Each hit costs 20, so five kill from full health. Hits are ignored while hurt or shielded. A
     * fatal hit starts death only once, and a surviving hit cancels the beam and charge.
     */
    void takeHit() {
        if(!this.hurt && !this.shielded) {
            this.health -= 20;
            if(this.health <= 0 && this.deathStage == 0) {
                ++this.deathStage;
                this.action = 0;
                return;
            }

            this.hurt = true;
            this.fireTimer = 0;
            this.shootTimer = 0;
            this.charge = 0;
            this.hurtTick = 1;
        }
    }

    // Returns true when the given rectangle is hit by the beam, a bullet, a fireball or a walker; the projectile that hit is removed.
    boolean hitByAttack(int x1, int y1, int x2, int y2) {
        // The beam only connects on even animTicks, so a held beam hits at most every other tick.
        // Its box is 176 pixels long and 7 high, starting 5 below baseY.
        if(this.fireTimer > 0 && this.game.animTick % 2 == 0) {
            if(this.facing == FACE_RIGHT) {
                if(this.game.intersects(x1, y1, x2, y2, this.posX + 16, this.baseY + 5, this.posX + 16 + 176, this.baseY + 5 + 7)) {
                    return true;
                }
            }
            else if(this.game.intersects(x1, y1, x2, y2, this.posX - 176, this.baseY + 5, this.posX, this.baseY + 5 + 7)) {
                return true;
            }
        }

        for(int i = 0; i < this.bullets.length; i++) {
            // A bullet's box spans 10 pixels on each side of its y. A hit spawns an impact effect
            // 12 pixels ahead.
            if(this.bullets[i] != null && this.game.intersects(x1, y1, x2, y2, this.bullets[i][0], this.bullets[i][1] - 10, this.bullets[i][0] + 10, this.bullets[i][1] + 10)) {
                this.game.spawnEffect(this.bullets[i][0] + 12, this.bullets[i][1], 0, 4);
                this.bullets[i] = null;
                return true;
            }
        }

        for(int i = 0; i < this.fireballs.length; i++) {
            if(this.fireballs[i] != null
                    && this.game.intersects(x1, y1, x2, y2, this.fireballs[i][0] >> 8, this.fireballs[i][1] >> 8, (this.fireballs[i][0] >> 8) + 6, (this.fireballs[i][1] >> 8) + 6)) {
                this.fireballs[i] = null;
                return true;
            }
        }

        for(int i = 0; i < this.enemies.length; i++) {
            if(this.enemies[i] != null) {
                // Walkers count only once they have landed (blocked).
                if(this.enemies[i][0] != null && this.enemies[i][0].blocked
                        && this.game.intersects(x1, y1, x2, y2, this.enemies[i][0].x, this.enemies[i][0].y, this.enemies[i][0].x + 6, this.enemies[i][0].y + 6)) {
                    this.enemies[i][0] = null;
                    return true;
                }

                // The upward walker's box starts at lastDrawY rather than y.
                if(this.enemies[i][1] != null && this.enemies[i][1].blocked
                        && this.game.intersects(x1, y1, x2, y2, this.enemies[i][1].x, this.enemies[i][1].lastDrawY, this.enemies[i][1].x + 6, this.enemies[i][1].y + 6)) {
                    this.enemies[i][1] = null;
                    return true;
                }
            }
        }

        return false;
    }
}
