package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Walks along the 16-pixel tile grid: it moves 4 pixels vertically per draw until blocked, then 2
 * pixels sideways per draw, the way the player faced when it was made.
 */
public class Walker {
    MainCanvas canvas;
    int x;
    int direction;
    int alpha;
    int y;
    int mode;
    int holdCount = 0;
    int holdTicks = 0;
    int lastDrawY;
    boolean blocked;
    boolean stopped;
    boolean turned;
    boolean paused;
    int phase;
    int drawCount;
    static final int DIR_UP = 3;
    static final int DIR_DOWN = 4;

    public Walker(MainCanvas canvas, int x, int y, int direction) {
        this.canvas = canvas;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.reset();
    }

    public void reset() {
        this.phase = 0;
        this.stopped = false;
        this.turned = false;
        this.paused = false;
        // canvas.player must already be set when a Walker is built, since the constructor calls
        // reset.
        this.mode = this.canvas.player.facing;
        if (this.mode == Player.FACE_LEFT) {
            this.alpha = 200;
        } else {
            this.alpha = 0;
        }
    }

    public void draw(Graphics g) {
        ++this.drawCount;

        // blocked is only reassigned in this branch, so within this class it stays true once set.
        if (!this.blocked) {
            if (this.direction == DIR_DOWN) {
                this.blocked = !this.stepDown(4, 0);
            } else {
                this.blocked = !this.stepUp(4);
                if (this.blocked) {
                    // A failed upward step lifts the walker one full tile.
                    this.y -= 16;
                }
            }
        } else {
            // Modes other than the two facings leave the walker in place.
            switch (this.mode) {
                case Player.FACE_LEFT:
                    this.walkLeft(2);
                    break;
                case Player.FACE_RIGHT:
                    this.walkRight(2);
                    break;
            }
        }

        // Example: x 100, cameraTileX 5, cameraOffsetX 3 gives screenX 100 - 80 - 3 = 17.
        int screenX = this.x - this.canvas.cameraTileX * 16 - this.canvas.cameraOffsetX;
        int baseY = this.y;
        int offset = 0;
        int row = this.y >> 4;
        short tile = this.canvas.tileIds[row][this.x / 16];

        // tiles above 1000 carry a height offset per half-pixel column
        if (tile > 1000) {
            // Kinds up to 25 read row kind - 1 and larger kinds row kind - 2, so tile 1013 reads
            // row 12 and 1027 row 25; kinds 25 and 26 both read row 24.
            int tableIndex = tile % 100;
            if (tableIndex > 25) {
                tableIndex -= 2;
            } else {
                --tableIndex;
            }

            int inTile = this.x % 16;
            // Two pixels per table column, 0..7 across a tile; x 37 gives inTile 5 and column 2.
            int column = inTile / 2;
            offset = FV.offsetTable[tableIndex][column];
        }

        if (this.direction == DIR_DOWN) {
            this.canvas.drawDot(g, screenX, baseY + offset - 4, this.alpha);
        } else {
            this.canvas.drawDot(g, screenX, baseY - offset + 16, this.alpha);
        }

        // Uses the DIR_UP formula whatever the direction.
        this.lastDrawY = baseY - offset + 16;
    }

    /**
     * Returns whether y moved up. Row 0 is the top of the map: a walker rising into it is blocked,
     * and draw then lifts it into that row.
     */
    public boolean stepUp(int amount) {
        int row = (this.y - amount) / 16;
        int column = this.x / 16;

        if (row < 1) {
            return false;
        } else {
            short tile = this.canvas.tileIds[row][column];
            int kind = tile % 100;
            if (tile > 1000) {
                // Kinds 13..24 and above 35 stop the walker once y is a multiple of 16; every
                // other tile, including ids of 1000 or less, lets it pass.
                if (kind > 12 && kind < 25 || kind > 35) {
                    // only move on while not yet aligned to the tile grid
                    if (this.y % 16 != 0) {
                        this.y -= amount;
                        return true;
                    }
                    return false;
                }
                this.y -= amount;
                return true;
            } else {
                this.y -= amount;
                return true;
            }
        }
    }

    /**
     * Rows above 10 count as off the grid; columnOffset shifts the checked column.
     */
    public boolean stepDown(int amount, int columnOffset) {
        int row = (this.y + amount) / 16;
        int column = this.x / 16 + columnOffset;

        if (row > 10) {
            return false;
        }

        short tile = this.canvas.tileIds[row][column];
        int kind = tile % 100;
        if (tile > 1000) {
            // Unlike stepUp, kinds 13..25 and above 35 always pass; other kinds above 1000 stop
            // the walker at a tile boundary.
            if (kind > 12 && (kind < 26 || kind > 35)) {
                this.y += amount;
                return true;
            }

            // only move on while not yet aligned to the tile grid
            if (this.y % 16 != 0) {
                this.y += amount;
                return true;
            }
            return false;
        }

        this.y += amount;
        return true;
    }

    /**
     * Shifts y a whole tile where tiles over 1000 change between the target column and the one to
     * its right, then moves x left. Directions other than DIR_UP and DIR_DOWN leave x unchanged;
     * an id of exactly 1000 matches neither test.
     */
    public void walkLeft(int step) {
        int column = (this.x - step) / 16;
        int aheadRow;

        if (this.direction == DIR_DOWN) {
            aheadRow = this.y / 16 - 1;
        } else {
            aheadRow = this.y / 16 + 1;
        }

        int nextColumn;
        if (this.direction == DIR_DOWN) {

            nextColumn = column + 1;
            if (this.canvas.tileIds[aheadRow][nextColumn] < 1000 && this.canvas.tileIds[aheadRow][column] > 1000) {
                this.y -= 16;
            }

            // Uses the y already adjusted above, so the two checks can cancel out.
            if (this.canvas.tileIds[this.y >> 4][column] < 1000 && this.canvas.tileIds[this.y >> 4][nextColumn] > 1000) {
                this.y += 16;
            }

            this.x -= step;
        }

        if (this.direction == DIR_UP) {

            nextColumn = column + 1;
            if (this.canvas.tileIds[aheadRow][nextColumn] < 1000 && this.canvas.tileIds[aheadRow][column] > 1000) {
                this.y += 16;
            }

            // A walker in the top row has no row above it to step up to.
            if (this.y >= 16 && this.canvas.tileIds[this.y >> 4][column] < 1000 && this.canvas.tileIds[this.y >> 4][nextColumn] > 1000) {
                this.y -= 16;
            }

            this.x -= step;
        }

    }

    /**
     * x always moves right; tile adjustments happen only for DIR_UP and DIR_DOWN and only when the
     * target column is above 1.
     */
    public void walkRight(int step) {
        int column = (this.x + step) / 16;
        int aheadRow;

        if (this.direction == DIR_DOWN) {
            aheadRow = this.y / 16 - 1;
        } else {
            aheadRow = this.y / 16 + 1;
        }

        int previousColumn;
        if (this.direction == DIR_DOWN) {

            if (column > 1) {
                previousColumn = column - 1;
                if (this.canvas.tileIds[aheadRow][previousColumn] < 1000 && this.canvas.tileIds[aheadRow][column] > 1000) {
                    this.y -= 16;
                }

                if (this.canvas.tileIds[this.y >> 4][column] < 1000 && this.canvas.tileIds[this.y >> 4][previousColumn] > 1000) {
                    this.y += 16;
                }
            }
        }

        if (this.direction == DIR_UP) {

            if (column > 1) {
                previousColumn = column - 1;
                if (this.canvas.tileIds[aheadRow][column] > 1000 && this.canvas.tileIds[aheadRow][previousColumn] < 1000) {
                    this.y += 16;
                }

                if (this.y >= 16 && this.canvas.tileIds[this.y >> 4][column] < 1000 && this.canvas.tileIds[this.y >> 4][previousColumn] > 1000) {
                    this.y -= 16;
                }
            }
        }

        this.x += step;
    }
}
