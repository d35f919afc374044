/*
 * Runs a small side-scrolling shooter on a full-screen canvas, with gameState acting as a state
 * machine that decides what paint draws and how keyPressed and keyReleased react. loadLevel reads
 * a level file into a grid of tile codes and a parallel grid of spawn codes, and releases or loads
 * the per-level sprite sheets. During play each frame first moves the camera from the player
 * position. Then scrollMap shifts the 192x128 backBuffer by whole 16-px columns and spawns objects
 * from newly exposed columns, and the tile layer, enemies, player shots, effects, player and HUD
 * are drawn in that order. Sprite sheets are static fields shared by the draw helpers, which cut
 * frames out of them with drawClipped.
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends FullCanvas {

    /**
     * Tile layer of 12 columns by 8 rows of 16-px tiles, one column wider than the 176-px view so
     * a partly scrolled column still has pixels; scrollMap keeps it current and renderWorld draws
     * it shifted left by cameraOffsetX.
     */
    static Image backBuffer;
    /**
     * One-column scratch image: a leftward scroll renders the newly exposed column here before
     * pasting it at x 0 of backBuffer.
     */
    static Image stripBuffer;
    static Image smallDigitSheet;
    static Image footerImage;
    static Image unusedImage1;
    static Image unusedImage2;
    static Image tileSheet;
    static Image panelSheet;
    static Image menuItemSheet;
    static Image iconSheet;
    static Image unusedImage3;
    /**
     * Serves two jobs: renderFrame draws a complete frame into it so the pause screen can show it,
     * and a leftward scroll in scrollMap uses it as a temporary copy of backBuffer.
     */
    static Image sceneBuffer;
    static Image pickupSheet;
    static Image effectSheet;
    static Image coinSheet;
    static Image barSheet;
    static Image unusedImage4;
    static Image buttonSheetA;
    static Image buttonSheetB;
    static Image orbSheet;
    static Image titleImage;
    static Image statusSheet;
    static Image bulletImage;
    static Image dotSheet;
    static Image loadingImage;
    static Image unusedImage5;
    static Image unusedImage6;
    static Image playerSheetA;
    static Image playerSheetB;
    static Image miscSheet;
    static Image markerSheet;
    static Image unusedImage7;
    static Image numberSheet;
    static Image logoImage;
    static Image enemySheet15;
    static Image smallIconSheet;
    static Image sprite16Sheet;
    static Image effectSheetB;
    static Image itemSheet;
    static Image bossSheet;
    static Image hazardSheet;
    static Image cometSheet;
    static Image spitterSheet;
    static Image powerupSheet;
    static Image iconSheetB;
    static Image iconSheetA;
    static Image twinCarSheet;
    static Image pillarSheet;
    static Image hudBackground;
    static Image cannonSheet;
    static Image bigSheet;
    static Image smallDotSheet;
    static Image orbitSheet;
    static Image bubbleSheet;
    static Image unusedImage8;
    static Image titleBanner;
    static Image fenceImage;
    static Image loadingIcon;
    static Image loadingPanel;
    static Image scoreDigitSheet;
    static Image sprite20Sheet;
    static Image carSheetA;
    static Image carSheetB;
    static Image orbitalSheet;
    static Image deathImage;
    static Image hudIcon;
    static Image[] unusedImages1;
    static Image[] unusedImages2;
    static Image[] unusedImages3;
    static Image[] unusedImages4;
    /**
     * Indexed by an effect type below 4 in drawMarker; each sheet holds 17x15 frames side by side.
     */
    static Image[] enemySheets;
    /**
     * Indexed by levelNumber - 1 in drawTileSprite, so it needs one sheet per playable level.
     */
    static Image[] tileSheets;

    Graphics backGraphics;
    RenderThread gameLoop;
    int unusedValue;
    /**
     * Read modulo 5, 4 and 24 to step the looping menu, credits and drop-in animations.
     */
    int animTick;
    int[] unusedArray;
    Player player;
    MenuModel menu;
    int score;
    int mapWidth;
    int mapHeight = 0;
    /**
     * Tile code per [row][column]; a code of 1000 or more packs two tiles drawn on top of each
     * other, and isSolidTile treats codes above 1000 as solid.
     */
    short[][] tileIds;
    /**
     * Spawn code per [row][column], same shape as tileIds; 0 means nothing, other values choose
     * the object built by spawnObjectAt.
     */
    byte[][] tileTypes;
    /**
     * Leftmost visible tile column; together with cameraOffsetX it converts world x to screen x as
     * worldX - 16 * cameraTileX - cameraOffsetX, the formula used throughout the draw code.
     */
    public int cameraTileX;
    public int cameraTileY;
    /**
     * Pixels, 0 to 15, by which the view is scrolled past cameraTileX.
     */
    int cameraOffsetX;
    int cameraOffsetY;
    /**
     * Column at which backBuffer was last rebuilt or scrolled to; -1 makes the next scrollMap
     * redraw all 12 columns.
     */
    int loadedColumn = -1;
    /**
     * 0 loading bar, 1 main menu, 2 playing, 4 screen wipe, 5 drop-in before play, 6 end screen, 7
     * level select, 8 help, 9 pause, 10 about, 11 credits; 3 and unknown values draw nothing.
     */
    int gameState = 0;
    int unusedFlag = 0;
    int leftBulletOffset = 3;
    int wipeStep;
    /**
     * Selection indexes: the main and pause menus wrap within 0 to 2, the level select within 0 to
     * menu.maxIndex.
     */
    int mainMenuIndex;
    int pauseMenuIndex;
    int levelSelectIndex;
    /**
     * Help page 1 to 3; keyPressed turns pages with the soft keys and resets it to 1 on leaving
     * help.
     */
    int helpPage;
    int unusedCount;
    int unusedY;
    /**
     * Drop-in tick counter, reset to 0 when a level is chosen from the level select.
     */
    int stateTimer;
    Random random;
    /**
     * Set to the 0-based level-select index when a level is picked; loadLevel increments it before
     * building the file name, and the HUD and drawTileSprite subtract 1 from it.
     */
    int levelNumber;
    /**
     * Highest level number loadLevel accepts; going past it switches to the end screen.
     */
    static int maxLevel = 3;
    /**
     * Up to 20 live enemies, null slots free; created in loadLevel, filled by addEnemy and cleared
     * by updateEnemies.
     */
    Sprite[] enemies;
    ActiveSprite boss;
    /**
     * Up to 20 short effects, each {x, y, frame, type} with x in world pixels; spawnEffect fills a
     * slot and drawEffects frees it after five frames.
     */
    int[][] effects;
    /**
     * Horizontal shift for the loading bar, help text and end-screen message.
     */
    static int panelOffsetX;
    int lastKey;
    /**
     * Map a tile index within group 0 (and, for tileIndexB, group 1) to a 16-px cell of tileSheet;
     * see drawTile.
     */
    byte[] tileIndexA;
    byte[] tileIndexB;
    /**
     * Each table is five rows of {x - 28, y, frame} for one credits icon, stepped by animTick % 5.
     */
    byte[][] flickerTableA;
    byte[][] flickerTableB;
    byte[][] flickerTableC;
    /**
     * Width and x offset of each level number in numberSheet; each offset is the previous offset
     * plus the previous width, for example 9 = 4 + 5.
     */
    byte[] digitWidths;
    byte[] digitOffsets;
    /**
     * Source rectangles {x, y, width, height} in the button sheets, indexed by drawButton's
     * buttonIndex.
     */
    byte[][] buttonRects;
    byte[] iconWidths;
    /**
     * Emblem frame for each pair of ticks on the title screens; -1 means draw nothing in that
     * step.
     */
    byte[] pulseTable;
    /**
     * Progress from 1 to 101, written by loadLevel per tile and drawn as bar width by
     * drawLoadingBar; static so both can reach it.
     */
    static int loadPercent;
    /**
     * Counters for the end screen: animFrame only grows and gates leaving the screen, messageFrame
     * wraps so the message scrolls again.
     */
    int animFrame;
    int messageFrame;

    /**
     * Fills the lookup tables, creates the player and off-screen images, seeds the random source
     * from the clock, and starts the render thread last, after every field it can reach through
     * this canvas is set.
     */
    public MainCanvas() {
        this.helpPage = 1;
        this.effects = new int[20][];
        this.lastKey = 0;
        this.tileIndexA = new byte[] { 0, 1, 2, 3, 0, 4, 0, 5, 0, 6, 7, 8, 9, 10, 11, 12, 0, 13, 0, 14, 0, 15, 16, 17 };
        this.tileIndexB = new byte[] { 18, 19, 20, 21, 0, 22, 0, 23, 0, 24, 25, 26, 27, 28, 0, 29, 0, 30, 0, 31 };
        this.flickerTableA = new byte[][] { { 30, 92, 0 }, { 37, 92, 1 }, { 44, 91, 0 }, { 37, 92, 1 }, { 30, 92, 0 } };
        this.flickerTableB = new byte[][] { { 59, 68, 5 }, { 60, 79, 4 }, { 56, 87, 3 }, { 56, 87, 4 }, { 60, 79, 4 } };
        this.flickerTableC = new byte[][] { { 71, 92, 3 }, { 71, 92, 2 }, { 71, 92, 3 }, { 71, 92, 2 }, { 71, 92, 3 } };
        this.digitWidths = new byte[] { 4, 5, 7, 9, 8, 31, 34, 39, 46, 55 };
        this.digitOffsets = new byte[] { 0, 4, 9, 16, 25 };
        // Bytes stop at 127, so the x of 156 is stored as -100 and drawButton reads it back with &
        // 255: -100 & 255 = 156.
        this.buttonRects = new byte[][] { { 0, 0, 36, 11 }, { 36, 0, 24, 11 }, { 60, 0, 24, 11 }, { 84, 0, 24, 11 }, { 108, 0, 48, 11 }, { -100, 0, 24, 11 } };
        this.iconWidths = new byte[] { 4, 4, 4, 4, 4, 4, 4, 4, 1, 2, 4, 1, 7, 4, 4, 4, 4, 4, 4, 3, 4, 5, 7, 5, 5, 4, 3, 3, 3, 5, 3 };
        this.pulseTable = new byte[] { -1, 1, 0, 2, 0, 1, -1, 3, 2, 0, 2, 3 };
        panelOffsetX = 28;
        this.player = new Player(this);

        // 192x128 is 12x8 tiles of 16 px; stripBuffer is one such column.
        backBuffer = Image.createImage(192, 128);
        sceneBuffer = Image.createImage(192, 128);
        stripBuffer = Image.createImage(16, 128);

        this.backGraphics = backBuffer.getGraphics();
        this.random = new Random(new Date().getTime());
        this.gameLoop = new RenderThread(this);
        this.gameLoop.start();
    }

    /**
     * Runs the same per-frame steps as paint in state 2 but into sceneBuffer and without the
     * footer; keyPressed calls it just before pausing so state 9 has a current frame to show.
     */
    void renderFrame() {
        Graphics g = sceneBuffer.getGraphics();
        // The camera must move before scrollMap so the back buffer matches cameraTileX when
        // renderWorld blits it.
        updateCamera();
        scrollMap(cameraTileX);
        player.updateBullets();
        player.updateFireballs();
        player.pruneWalkers();
        player.updateItems();
        renderWorld(g, cameraTileX, cameraTileY);
        drawEffects(g);
        // The player is updated after the world is drawn, so it paints over tiles, enemies and
        // effects.
        player.update();
        player.paint(g);
        drawHud(g);
    }

    /**
     * Tests only the horizontal span: true when the left edge on screen lies between -w and 176,
     * both exclusive. For worldX 200, cameraTileX 10, cameraOffsetX 4 and w 16 the screen x is 36,
     * so it returns true.
     */
    boolean isOnScreen(int worldX, int worldY, int w, int h) {
        return worldX - cameraTileX * 16 - cameraOffsetX > -w
                && worldX - cameraTileX * 16 - cameraOffsetX < 176;
    }

    /**
     * Solid tiles are the stacked codes above 1000; indexes are [row][column], so ty comes first.
     */
    boolean isSolidTile(int tx, int ty) {
        return tileIds[ty][tx] > 1000;
    }

    public void onCommand(Command cmd, Displayable d) {
        if (cmd.getCommandType() == Command.EXIT) {
            FV.exit();
        }
    }

    /**
     * Soft keys -6 and -7 and the codes 5 and 2 go to the second branch; every other key first
     * passes the state-specific gates below and is then turned into a game action by
     * mapKeyToAction.
     */
    protected void keyPressed(int key) {
        if (key != -6 && key != -7 && key != 5 && key != 2) {
            lastKey = key;
            // From credits any such key returns to the main menu.
            if (gameState == 11) {
                gameState = 1;

            } else {
                // The end screen ignores keys until drawEndScreen has advanced animFrame past 180.
                if (gameState == 6) {
                    if (animFrame > 180) {
                        gameState = 1;
                    }
                    return;
                } else if (gameState == 2) {
                    // During play input is dropped while a boss is active or the player has no
                    // health left.
                    if (boss != null && boss.active) {
                        return;
                    }

                    if (player.health <= 0) {
                        return;
                    }
                }

                // Digit keys and getGameAction results land in the same switch of game actions.
                switch (mapKeyToAction(key)) {

                    // UP moves menu selections up with wrap-around, so index 0 goes to 2 in the
                    // main menu; outside the menus it makes the player fly.
                    case UP:
                        if (gameState == 9) {
                            pauseMenuIndex = pauseMenuIndex - 1;
                            if (pauseMenuIndex < 0) {
                                pauseMenuIndex = 2;
                            }
                        } else if (gameState == 1) {
                            mainMenuIndex -= 1;
                            if (mainMenuIndex < 0) {
                                mainMenuIndex = 2;
                            }
                        } else if (gameState == 7) {
                            levelSelectIndex -= 1;
                            if (levelSelectIndex < 0) {
                                levelSelectIndex = this.menu.maxIndex;
                            }
                        } else {
                            player.setAirborne();
                            player.action = Player.ACT_FLY;
                        }
                        break;
                    // LEFT and RIGHT set the player's walking action directly, LEFT also resetting
                    // its frame to 1.
                    case LEFT:
                        player.frame = 1;
                        player.action = 1;
                        break;
                    case RIGHT:
                        player.action = 2;
                        break;
                    case DOWN:
                        if (gameState == 9) {
                            pauseMenuIndex += 1;

                            if (pauseMenuIndex > 2) {
                                pauseMenuIndex = 0;
                            }
                        } else if (gameState == 1) {
                            mainMenuIndex += 1;
                            if (mainMenuIndex > 2) {
                                mainMenuIndex = 0;
                            }
                        } else if (gameState == 7) {
                            levelSelectIndex += 1;
                            if (levelSelectIndex > this.menu.maxIndex) {
                                levelSelectIndex = 0;
                            }
                        } else {
                            player.action = Player.ACT_LAND;
                        }
                        break;
                    // FIRE confirms the highlighted entry in the pause, main and level-select
                    // menus, leaves help and about, and otherwise starts the player's fire action,
                    // which keyReleased turns into a shot.
                    case FIRE:
                        if (gameState == 9) {
                            // Pause entries 0, 1 and 2 resume play, return to the main menu and
                            // call FV.exit, in the order the pause screen draws them.
                            switch (pauseMenuIndex) {
                                case 0:
                                    gameState = 2;
                                    break;
                                case 1:
                                    gameState = 1;
                                    break;
                                case 2:
                                    FV.exit();
                                    break;
                            }
                        } else if (gameState == 1) {
                            // Main menu entries 0, 1 and 2 open level select (starting on its
                            // first entry), help and about.
                            int state = gameState;
                            switch (mainMenuIndex) {
                                case 0:
                                    state = 7;
                                    this.levelSelectIndex = 0;
                                    break;
                                case 1:
                                    state = 8;
                                    break;
                                case 2:
                                    state = 10;
                                    break;
                            }
                            gameState = state;
                        } else if (gameState == 7) {
                            // Starting a level: player state is initialised, levelNumber takes the
                            // 0-based selection, the drop-in timer is reset, and a new
                            // UpdateThread is started with the canvas in state 5.
                            player.init();
                            levelNumber = levelSelectIndex;
                            stateTimer = 0;
                            gameState = 5;
                            player.reset();
                            new UpdateThread(this).start();
                        } else if (gameState == 8 || gameState == 10) {
                            gameState = 1;
                        } else {
                            player.action = Player.ACT_FIRE;
                        }
                        break;
                }
            }
        } else {
            // Soft keys on the main menu: -7 opens the highlighted entry like FIRE but keeps the
            // previous level-select index, -6 calls FV.exit.
            if (gameState == 1) {
                if (key == -7) {
                    int state = gameState;
                    switch (mainMenuIndex) {
                        case 0:
                            state = 7;
                            break;
                        case 1:
                            state = 8;
                            break;
                        case 2:
                            state = 10;
                            break;
                    }

                    gameState = state;
                    return;
                } else if (key == -6) {
                    FV.exit();
                }

            } else {
                // This branch runs for every key here except a soft key during play; a soft key
                // during play skips it and pauses.
                if (key != -6 && key != -7 || gameState != 2) {
                    // In level select -7 starts the highlighted level exactly as FIRE does and -6
                    // goes back to the main menu.
                    if (gameState == 7) {
                        if (key == -7) {
                            player.init();
                            levelNumber = levelSelectIndex;
                            stateTimer = 0;
                            gameState = 5;
                            player.reset();
                            new UpdateThread(this).start();
                        } else if (key == -6) {
                            gameState = 1;
                        }
                    } else if (gameState == 8) {
                        // Help pages: -7 goes forward and -6 back; -6 on page 1 and -7 on page 3
                        // leave to the main menu and reset the page, matching the panel icons
                        // paint draws for each page.
                        if (helpPage == 1) {
                            if (key == -7) {
                                helpPage += 1;
                            }

                            if (key == -6) {
                                helpPage = 1;
                                gameState = 1;
                            }
                        } else if (helpPage == 2) {
                            if (key == -7) {
                                helpPage += 1;
                            }

                            if (key == -6) {
                                helpPage -= 1;
                            }
                        } else {
                            if (key == -7) {
                                helpPage = 1;
                                gameState = 1;
                            }

                            if (key == -6) {
                                helpPage -= 1;
                            }
                        }
                    } else if (gameState == 10 && key == -6) {
                        gameState = 1;
                    }
                } else {
                    // Draws a fresh frame into sceneBuffer before switching to pause, because
                    // state 9 only redraws that image plus the HUD and buttons.
                    renderFrame();
                    gameState = 9;
                }
            }
        }

    }

    /**
     * Only acts during play, and on any key release clears the player's action and shootTimer, so
     * a held direction or fire stops as soon as a key comes up.
     */
    protected void keyReleased(int key) {
        if (this.gameState == 2) {
            switch (player.action) {
                case Player.ACT_FIRE:
                    // A fire release fires one bullet only while shootTimer is at most 10 and no
                    // charge is stored; other releases fire nothing here.
                    if (player.shootTimer <= 10 && player.charge == 0) {
                        player.addBullet();
                    }
                    break;
            }

            player.action = 0;
            player.shootTimer = 0;
        }

    }

    /**
     * Advances to the next level and reads its file: two big-endian shorts for width and height,
     * width * height shorts of tile codes row by row, then width * height bytes of spawn codes. It
     * then rebuilds the back buffer at the new camera, swaps in the level's sprite sheets and
     * boss, and replaces the enemy list. Errors while reading are printed and swallowed, and the
     * enemy list and stateTimer are still set afterwards.
     */
    public void loadLevel() {
        // levelNumber is pre-incremented, so a value of 0 loads z1.dat and level 1.
        ++levelNumber;
        // Once levelNumber passes maxLevel the end screen starts with its counters at 0 and no
        // file is read.
        if (levelNumber > maxLevel) {
            animFrame = 0;
            messageFrame = 0;
            gameState = 6;
            levelNumber = maxLevel - 1;
            return;
        }

        // Camera back to the left edge before the new map is read.
        cameraOffsetX = cameraOffsetY = 0;
        cameraTileX = cameraTileY = 0;
        System.gc();
        ByteArrayInputStream inputStream = null;

        try {
            byte[] levelData = FV.resources.readBytes("z" + levelNumber + ".dat", true);
            inputStream = new ByteArrayInputStream(levelData);
            DataInputStream dataInputStream = new DataInputStream(inputStream);

            Thread.sleep(50);
            int width = dataInputStream.readShort();
            int height = dataInputStream.readShort();
            // Old map and boss references are dropped before gc so their memory can be collected
            // before the new arrays are allocated.
            tileIds = null;
            boss = null;

            System.gc();
            int totalTiles = height * width;
            int loadProgress = 0;
            tileIds = new short[height][width];
            tileTypes = new byte[height][width];

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    tileIds[y][x] = dataInputStream.readShort();
                    loadProgress++;
                    // Percent of tile codes read, plus 1: with 400 tiles, after 200 codes it is
                    // 200 * 100 / 400 + 1 = 51, reaching 101 at the end.
                    loadPercent = loadProgress * 100 / totalTiles + 1;
                }
            }

            System.gc();
            // Spawn codes follow all tile codes in the stream, in the same row-major order.
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    tileTypes[y][x] = dataInputStream.readByte();
                }
            }

            mapWidth = width;
            mapHeight = height;
            dataInputStream.close();

            InputStream input2 = new ByteArrayInputStream(FV.resources.readBytes("z" + 0, true));

            byte[] unusedTile = new byte[5124];
            input2.read(unusedTile);
            input2.close();
            // Forces scrollMap to redraw the whole back buffer for the new map at the camera
            // position just computed.
            loadedColumn = -1;
            updateCamera();
            scrollMap(cameraTileX);

            // Each level first releases the per-level sheets of the other levels and calls gc,
            // then loads its own sheets and creates its boss, so images of different levels are
            // not held together.
            switch (levelNumber) {
                case 1:
                    spitterSheet = null;
                    twinCarSheet = null;
                    pillarSheet = null;
                    cannonSheet = null;
                    bigSheet = null;
                    smallDotSheet = null;
                    orbitSheet = null;
                    bubbleSheet = null;
                    unusedImage8 = null;
                    System.gc();
                    boss = new TwinCarEnemy(this);
                    iconSheetA = FV.resources.loadImage("/z11.png");
                    iconSheetB = FV.resources.loadImage("/z12.png");
                    break;
                case 2:
                    spitterSheet = null;
                    iconSheetA = null;
                    iconSheetB = null;
                    cannonSheet = null;
                    bigSheet = null;
                    smallDotSheet = null;
                    orbitSheet = null;
                    bubbleSheet = null;
                    unusedImage8 = null;
                    System.gc();
                    twinCarSheet = FV.resources.loadImage("/z21.png");
                    pillarSheet = FV.resources.loadImage("/z22.png");
                    boss = new TrackScene(this);
                    break;
                case 3:
                    iconSheetA = null;
                    iconSheetB = null;
                    twinCarSheet = null;
                    pillarSheet = null;
                    cannonSheet = null;
                    bigSheet = null;
                    smallDotSheet = null;
                    orbitSheet = null;
                    bubbleSheet = null;
                    unusedImage8 = null;
                    System.gc();
                    spitterSheet = FV.resources.loadImage("/z31.png");
                    boss = new PlayScene(this);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enemies from the previous level are discarded by replacing the list.
        enemies = new Sprite[20];
        stateTimer = 1;
        System.gc();
    }

    /**
     * Draws one frame of the play field onto g: the tile layer, then enemies after pruning them,
     * the player's paired sprites, fireballs, bullets and items, each converted from world x with
     * the camera fields.
     */
    public void renderWorld(Graphics g, int tileX, int tileY) {
        // Blitting at -cameraOffsetX gives pixel-smooth scrolling inside the current column.
        g.drawImage(backBuffer, -cameraOffsetX, 0, Graphics.TOP | Graphics.LEFT);
        // Enemies are pruned before drawing, so one that is defeated or left behind this frame is
        // not drawn and leaves an effect instead.
        updateEnemies();
        drawEnemies(g);

        int i;
        // Each entry of player.enemies holds up to two sprites; either may be null.
        for (i = 0; i < player.enemies.length; ++i) {
            if (player.enemies[i] != null) {
                if (player.enemies[i][0] != null) {
                    player.enemies[i][0].draw(g);
                }

                if (player.enemies[i][1] != null) {
                    player.enemies[i][1].draw(g);
                }
            }
        }

        for (i = 0; i < player.fireballs.length; ++i) {
            if (player.fireballs[i] != null) {
                // Fireball positions are fixed point with 8 fractional bits, so >> 8 gives pixels:
                // x 25600 is world x 100. The third value is an angle passed to drawOrb.
                drawOrb(g, (player.fireballs[i][0] >> 8) - cameraTileX * 16 - cameraOffsetX, player.fireballs[i][1] >> 8,
                        player.fireballs[i][2]);
            }
        }

        int sx;
        for (i = 0; i < player.bullets.length; ++i) {
            if (player.bullets[i] != null) {
                // Bullet x is a world pixel, while y is used as a screen y directly.
                sx = player.bullets[i][0] - cameraTileX * 16 - cameraOffsetX;
                g.drawImage(bulletImage, sx, player.bullets[i][1], 0);
            }
        }

        for (i = 0; i < player.items.length; ++i) {
            if (player.items[i] != null) {
                sx = player.items[i][0] - cameraTileX * 16 - cameraOffsetX;
                // Item entries: [0] and [1] base position, [5] and [6] offsets with 8 fractional
                // bits, [3] animation index and [2] pickup type, matching drawPickup's parameters.
                drawPickup(g, sx + (player.items[i][5] >> 8), player.items[i][1] + (player.items[i][6] >> 8),
                        player.items[i][3], player.items[i][2]);
            }
        }

    }

    /**
     * While player.scrollFlag is 0 the camera follows the player so the player stays 32 px from
     * the left edge: for posX 100, cameraTileX is 100 / 16 - 2 = 4 and cameraOffsetX is 4, and 100
     * - 64 - 4 = 32. Otherwise the camera stays where it was.
     */
    void updateCamera() {
        if (player.scrollFlag == 0) {
            int playerX = player.posX;

            if (playerX >= 32 && playerX <= (tileIds[0].length - 6) * 16) {
                cameraTileX = playerX / 16 - 2;
                cameraOffsetX = playerX % 16;
            } else {
                // Near the left edge the column is held at 0.
                if (playerX < 32) {
                    cameraTileX = 0;
                }

                // Past the right band the camera pins to column tileIds[0].length - 6 with no
                // pixel offset; between that point and two tiles further it keeps following.
                if (playerX > (tileIds[0].length - 6) * 16) {
                    if (playerX > (tileIds[0].length - 6) * 16 && playerX < (tileIds[0].length - 4) * 16) {
                        cameraOffsetX = playerX % 16;
                        cameraTileX = playerX / 16 - 2;
                    } else {
                        cameraTileX = tileIds[0].length - 6;
                        cameraOffsetX = 0;
                    }
                }
            }
        }

    }

    /**
     * Puts the enemy in the first free slot; when all 20 are taken it is dropped.
     */
    void addEnemy(Sprite enemy) {
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] == null) {
                enemies[i] = enemy;
                break;
            }
        }

    }

    void drawEnemies(Graphics g) {
        for (int i = 0; i < this.enemies.length; ++i) {
            if (this.enemies[i] != null) {
                this.enemies[i].draw(g);
            }
        }

    }

    void updateEnemies() {
        for (int i = 0; i < this.enemies.length; ++i) {
            if (this.enemies[i] != null) {
                // Enemies more than 128 px to the left of the player are removed while the camera
                // follows, and defeated ones leave an effect of their kind at their position
                // before removal.
                if (player.scrollFlag == 0 && player.posX - this.enemies[i].posX > 128) {
                    this.enemies[i] = null;
                } else if (this.enemies[i].isDefeated()) {
                    this.spawnEffect(this.enemies[i].posX, this.enemies[i].posY, 0, this.enemies[i].getKind());
                    this.enemies[i] = null;
                }
            }
        }

    }

    /**
     * stateTimer stays 0 until loadLevel sets it to 1. The player falls 2 px per tick from y
     * 72, and play starts once 40 + 2 * stateTimer reaches 110, that is at stateTimer 35.
     */
    void drawCountdown(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        if (stateTimer > 0) {
            ++stateTimer;
        }

        // The fence pieces move up 3 px per tick in a 5-tick cycle (offset 0 to 12); the top piece
        // is clipped to start at y 60 so the column looks continuous.
        drawClipped(g, 54, 60, fenceImage, 0, animTick % 5 * 3, 66, 15 - animTick % 5 * 3);
        g.drawImage(fenceImage, 54, 75 - animTick % 5 * 3, 0);
        g.drawImage(fenceImage, 54, 90 - animTick % 5 * 3, 0);
        g.drawImage(fenceImage, 54, 105 - animTick % 5 * 3, 0);
        g.drawImage(fenceImage, 54, 120 - animTick % 5 * 3, 0);
        g.drawImage(fenceImage, 54, 135 - animTick % 5 * 3, 0);
        if (40 + stateTimer * 2 < 110) {
            // The player frame alternates between 2 and 3 every two ticks.
            drawPlayer(g, 83, 70 + stateTimer * 2, 2 + animTick % 4 / 2);
        } else {
            gameState = 2;
        }

        // A black box below the fence hides the pieces that slide under y 135.
        g.fillRect(54, 135, 66, 30);
        g.drawImage(footerImage, 45, 197, 0);
    }

    /**
     * Dispatches on gameState; each branch draws a whole screen, and several also advance state,
     * so paint is where play, the wipe, the drop-in and the end screen move forward. Exceptions
     * are printed, leaving that frame partly drawn.
     */
    protected void paint(Graphics g) {
        try {
            synchronized (g) {
                switch (this.gameState) {
                    case 0:
                        drawLoadingBar(g);
                        break;
                    case 1:
                        drawMainMenu(g);
                        break;
                    case 2:
                        // Same step order as renderFrame, drawn straight to the screen.
                        updateCamera();
                        this.scrollMap(this.cameraTileX);
                        this.player.updateBullets();
                        this.player.updateFireballs();
                        this.player.pruneWalkers();
                        this.player.updateItems();
                        renderWorld(g, this.cameraTileX, this.cameraTileY);
                        this.drawEffects(g);
                        this.player.update();
                        this.player.paint(g);
                        this.drawHud(g);
                        // Clears the area below the HUD and adds the footer.
                        g.setColor(0);
                        g.fillRect(0, 160, 176, 50);
                        g.drawImage(footerImage, 45, 197, 0);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        // screen wipe, one 50x50 block per frame
                        g.setColor(0);
                        // Blocks go left to right, four per row: wipeStep 5 fills x 50, y 50;
                        // after 16 blocks the credits follow.
                        g.fillRect(this.wipeStep % 4 * 50, this.wipeStep / 4 * 50, 50, 50);
                        ++this.wipeStep;
                        if (this.wipeStep > 15) {

                            this.gameState = 11;
                            this.wipeStep = 0;
                        }
                        break;
                    case 5:
                        this.drawCountdown(g);
                        break;
                    case 6:
                        this.drawEndScreen(g);
                        break;
                    case 7:
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 208);
                        g.drawImage(titleImage, 22, 25, 0);
                        g.drawImage(footerImage, 45, 197, 0);
                        // animTick % 24 / 2 steps through pulseTable's 12 entries, two ticks each;
                        // for animTick 7 it reads entry 3.
                        if (this.pulseTable[this.animTick % 24 / 2] != -1) {
                            this.drawEmblem(g, 133, 62, this.pulseTable[this.animTick % 24 / 2]);
                        }

                        for (int i = 0; i <= this.menu.maxIndex; i++) {
                            this.drawMenuItem(g, 60, 143 + i * 12, i, this.levelSelectIndex == i ? 0 : 1);
                        }

                        // levels not yet unlocked are drawn greyed out
                        for (int i = this.menu.maxIndex + 1; i < 3; i++) {
                            this.drawMenuItem(g, 60, 143 + i * 12, i, 2);
                        }

                        this.drawPanel(g, 1, 195, 0);
                        this.drawPanel(g, 152, 195, 1);
                        break;
                    case 11:
                        this.drawCredits(g);
                        break;
                    case 8:
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 208);
                        this.drawHelp(g);
                        if (this.helpPage == 1) {
                            this.drawPanel(g, 1, 195, 3);
                            this.drawPanel(g, 152, 195, 2);
                        } else if (this.helpPage == 2) {
                            this.drawPanel(g, 1, 195, 0);
                            this.drawPanel(g, 152, 195, 2);
                        } else {
                            this.drawPanel(g, 1, 195, 0);
                            this.drawPanel(g, 152, 195, 3);
                        }
                        break;
                    case 9:
                        g.drawImage(sceneBuffer, 0, 0, 0);
                        drawHud(g);
                        // Button images 1, 0 and 5 stand for pause entries 0, 1 and 2, each drawn
                        // from the highlighted sheet when selected.
                        this.drawButton(g, 78, 43, 1, this.pauseMenuIndex == 0 ? 1 : 0);
                        this.drawButton(g, 72, 62, 0, this.pauseMenuIndex == 1 ? 1 : 0);
                        this.drawButton(g, 78, 81, 5, this.pauseMenuIndex == 2 ? 1 : 0);
                        break;
                    case 10:
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 208);
                        this.drawAbout(g);
                        this.drawPanel(g, 1, 195, 3);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tests whether two rectangles given by corners (x1, y1, x2, y2) overlap, with touching edges
     * counting as overlap. It returns true early when one contains the other, and otherwise false
     * only when they are apart on x or on y. For a = (0, 0, 10, 10) and b = (10, 5, 20, 15), ax2 <
     * bx1 is 10 < 10, false, so the result is true.
     */
    boolean intersects(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
        if (ax1 >= bx1 && ay1 >= by1 && ax2 <= bx2 && ay2 <= by2) {
            return true;
        } else if (bx1 >= ax1 && by1 >= ay1 && bx2 <= ax2 && by2 <= ay2) {
            return true;
        } else {
            // Only when a sticks out of b on x can they be apart on that axis; both a edges left
            // of bx1, or both right of bx2, means no overlap.
            if (ax1 < bx1 || ax2 > bx2) {
                if (ax1 < bx1 && ax2 < bx1) {
                    return false;
                }

                if (ax2 > bx2 && ax1 > bx2) {
                    return false;
                }
            }

            if (ay1 < by1 || ay2 > by2) {
                if (ay1 < by1 && ay2 < by1) {
                    return false;
                }

                if (ay2 > by2 && ay1 > by2) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Spawns the object for a tile with a nonzero spawn code unless a live enemy already carries
     * its key, so scrolling a column in again does not duplicate one that is still alive.
     */
    void spawnTileObject(int tileX, int tileY) {
        if (tileTypes[tileY][tileX] > 0) {
            for (int i = 0; i < enemies.length; ++i) {
                // The key is tileX * 16 + tileY, unique while tileY is below 16: tile (10, 3)
                // gives 163.
                if (enemies[i] != null && enemies[i].tileKey == (tileX << 4) + tileY) {
                    return;
                }
            }

            spawnObjectAt(tileX, tileY);
        }
    }

    /**
     * Maps spawn codes 1 to 13 and 91 to 96 to enemy classes, some with a variant number; other
     * codes do nothing. Positions are the tile's top-left world pixel, tile * 16.
     */
    void spawnObjectAt(int tileX, int tileY) {
        switch (tileTypes[tileY][tileX]) {
            case 1:
                addEnemy(new Monster(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 4));
                break;
            case 2:
                addEnemy(new Monster(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 3));
                break;
            case 3:
                addEnemy(new Scatter(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 2, 0));
                break;
            case 4:
                addEnemy(new Scatter(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 3, 0));
                break;
            case 5:
                addEnemy(new Scatter(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 4, 0));
                break;
            case 6:
                addEnemy(new Scatter(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 5, 0));
                break;
            case 7:
                addEnemy(new Wave(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 4));
                break;
            case 8:
                addEnemy(new Wave(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 3));
                break;
            case 9:
                addEnemy(new Spitter(tileX << 4, tileY << 4, (tileX << 4) + tileY, this));
                break;
            case 10:
                addEnemy(new Cannon(tileX << 4, tileY << 4, (tileX << 4) + tileY, this));
                break;
            case 11:
                addEnemy(new Enemy(tileX << 4, tileY << 4, (tileX << 4) + tileY, this));
                break;
            case 12:
                addEnemy(new Comet(tileX << 4, tileY << 4, (tileX << 4) + tileY, this));
                break;
            case 13:
                addEnemy(new Turret(tileX << 4, tileY << 4, (tileX << 4) + tileY, this));
                break;
            default:
                break;
            case 91:
                addEnemy(new Bubble(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 1));
                // Codes 91 to 94 clear their tile's spawn code so they appear once per level load.
                tileTypes[tileY][tileX] = 0;
                break;
            case 92:
                addEnemy(new Bubble(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 2));
                tileTypes[tileY][tileX] = 0;
                break;
            case 93:
                addEnemy(new Bubble(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 3));
                tileTypes[tileY][tileX] = 0;
                break;
            case 94:
                addEnemy(new Bubble(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 4));
                tileTypes[tileY][tileX] = 0;
                break;
            // Codes 95 and 96 keep their code, so they spawn again whenever their column scrolls
            // in and no copy is alive.
            case 95:
                addEnemy(new Bubble(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 5));
                break;
            case 96:
                addEnemy(new Bubble(tileX << 4, tileY << 4, (tileX << 4) + tileY, this, 6));
        }

    }

    /**
     * Splits a 1-based tile code into groups of 25: codes 1 to 25 and 26 to 50 look up a tileSheet
     * cell through tileIndexA and tileIndexB, 51 to 75 use the level's own sheet directly, and 76
     * to 100 cycle over cells 6 to 9 of it. For code 12, group 0 and index 11 give tileIndexA[11]
     * = 8, the cell at x 128.
     */
    void drawTile(Graphics g, int screenX, int screenY, int tileId) {
        int offset = -1;
        int group = (tileId - 1) / 25;
        int index = (tileId - 1) % 25;
        switch (group) {
            case 0:
                offset = this.tileIndexA[index];
                this.drawTileCell(g, screenX, screenY, offset);
                break;
            case 1:
                offset = this.tileIndexB[index];
                this.drawTileCell(g, screenX, screenY, offset);
                break;
            case 2:
                this.drawTileSprite(g, screenX, screenY, index, this.levelNumber);
                break;
            case 3:
                // Code 80 gives index 4, and 4 % 4 + 6 = 6.
                this.drawTileSprite(g, screenX, screenY, index % 4 + 6, this.levelNumber);
        }

    }

    /**
     * Keeps backBuffer aligned with startX by moving it one column at a time: moving right shifts
     * the image 16 px left and draws the new column at x 176, spawning its objects; moving left
     * shifts it right and draws the new column at x 0. Each call moves by one column at most,
     * while loadedColumn takes startX.
     */
    void scrollMap(int startX) {
        // Full rebuild after a level load: all 12 columns are drawn, offset by cameraOffsetX, and
        // loadedColumn restarts at 0.
        if (this.loadedColumn == -1) {
            for (int tx = 0; tx < 12; ++tx) {
                for (int ty = 0; ty < 8; ++ty) {
                    this.drawTileCode(this.backGraphics, tx * 16 - this.cameraOffsetX, ty * 16, this.tileIds[ty][startX + tx]);
                }
            }

            this.loadedColumn = 0;
            return;
        }

        if (startX != this.loadedColumn) {
            int ypos;
            Graphics g;
            if (startX > this.loadedColumn) {
                // Copies the buffer onto itself 16 px to the left, dropping the leftmost column.
                this.backGraphics.drawImage(backBuffer, -16, 0, 0);

                for (ypos = 0; ypos < 8; ++ypos) {
                    // Column startX + 11 is the twelfth, rightmost column of the buffer; objects
                    // are spawned only when a column enters from the right.
                    this.drawTileCode(this.backGraphics, 176, ypos * 16, this.tileIds[ypos][startX + 11]);
                    this.spawnTileObject(startX + 11, ypos);
                }
            }

            if (startX < this.loadedColumn) {
                // Leftward: the old buffer is copied into sceneBuffer and the new column rendered
                // into stripBuffer, then the strip goes to x 0 and the copy to x 16, pushing the
                // rightmost column out.
                g = sceneBuffer.getGraphics();
                g.drawImage(backBuffer, 0, 0, 0);
                g = stripBuffer.getGraphics();

                for (ypos = 0; ypos < 8; ++ypos) {
                    this.drawTileCode(g, 0, ypos * 16, this.tileIds[ypos][startX]);
                }

                backBuffer.getGraphics().drawImage(stripBuffer, 0, 0, 0);
                backBuffer.getGraphics().drawImage(sceneBuffer, 16, 0, 0);
            }

            this.loadedColumn = startX;
        }
    }

    void drawTileCode(Graphics g, int screenX, int screenY, int tileId) {
        // codes above 1000 stack two tiles: high part and low part
        if (tileId < 1000) {
            this.drawTile(g, screenX, screenY, tileId);
        } else {
            // Code 1234 draws tile 12 and then tile 34 over it.
            this.drawTile(g, screenX, screenY, tileId / 100);
            this.drawTile(g, screenX, screenY, tileId % 100);
        }

    }

    /**
     * Stores the effect in the first free of 20 slots with frame 0; when all are busy it is
     * dropped.
     */
    void spawnEffect(int x, int y, int unusedParam, int type) {
        for (int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i] == null) {
                this.effects[i] = new int[4];
                this.effects[i][0] = x;
                this.effects[i][1] = y;
                this.effects[i][3] = type;
                break;
            }
        }

    }

    /**
     * Draws each effect at its camera-relative x and advances its frame, freeing the slot once the
     * frame passes 4, so each effect shows frames 0 to 4.
     */
    void drawEffects(Graphics g) {
        for (int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i] != null) {
                drawMarker(g, this.effects[i][0] - this.cameraTileX * 16 - this.cameraOffsetX, this.effects[i][1],
                        this.effects[i][2], this.effects[i][3]);
                this.effects[i][2]++;
                if (this.effects[i][2] > 4) {
                    this.effects[i] = null;
                }
            }
        }

    }

    /**
     * Draws a boxed scene of four floor tiles, the player and three icons whose position and frame
     * come from the flicker tables, all stepped by animTick % 5.
     */
    void drawCredits(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(4737096);
        g.fillRect(56, 42, 61, 63);
        g.setColor(7484951);
        g.drawRect(56, 42, 61, 63);
        this.drawTileCell(g, 55, 97, 7);
        this.drawTileCell(g, 71, 97, 8);
        this.drawTileCell(g, 87, 97, 7);
        this.drawTileCell(g, 103, 97, 8);
        this.drawPlayer(g, 79, 93, 7);
        // Table x values are stored 28 px less than where they are drawn.
        this.drawEnemyIcon(g, flickerTableA[animTick % 5][0] + 28, flickerTableA[animTick % 5][1],
                flickerTableA[animTick % 5][2]);
        this.drawEnemyIcon(g, flickerTableB[animTick % 5][0] + 28, flickerTableB[animTick % 5][1],
                flickerTableB[animTick % 5][2]);
        this.drawEnemyIcon(g, flickerTableC[animTick % 5][0] + 28, flickerTableC[animTick % 5][1],
                flickerTableC[animTick % 5][2]);
        g.drawImage(titleBanner, 47, 56, 0);
        g.drawImage(footerImage, 45, 197, 0);
    }

    void drawAbout(Graphics g) {
        g.fillRect(0, 0, 176, 208);
        g.setColor(12705011);
        g.drawString("名称： Aberrance", 0, 0, 0);
        g.drawString("版本： 1.0CN", 0, 25, 0);
        g.drawString("厂商：", 0, 50, 0);
        g.drawString("EXAMPLESOFT", 32, 50, 0);
        g.drawString("版权：", 0, 75, 0);
        g.drawImage(logoImage, 32, 75, 0);
        g.drawString(" EXAMPLESOFT CO.,LTD.", 43, 75, 0);
        g.drawString("网址：www.studio.example", 0, 100, 0);
        g.drawString("安装后：87KB", 0, 125, 0);
        g.drawString("安装前：1KB", 0, 150, 0);
    }

    /**
     * Writes one of three help pages, 15 px per line, shifted right by panelOffsetX; the text of
     * page 1 continues on page 2, and page 3 holds notes. The background fill uses the current
     * colour, black as set by paint.
     */
    void drawHelp(Graphics g) {
        g.fillRect(0, 0, 120, 160);
        g.setColor(12705011);
        if (this.helpPage == 1) {
            g.drawString("操作：", this.panelOffsetX + 45, 0, 0);
            g.drawString("按导航键“左”或者", this.panelOffsetX + 12, 15, 0);
            g.drawString("数字键“4”向左移", this.panelOffsetX + 12, 30, 0);
            g.drawString("动，按导航键“右”", this.panelOffsetX + 12, 45, 0);
            g.drawString("或者数字键“6”向", this.panelOffsetX + 12, 60, 0);
            g.drawString("右移动，按导航键“", this.panelOffsetX + 12, 75, 0);
            g.drawString("上”或者数字键“2”", this.panelOffsetX + 12, 90, 0);
            g.drawString("来飞行。在你飞行的", this.panelOffsetX + 12, 105, 0);
            g.drawString("时候按导航键向下或", this.panelOffsetX + 12, 120, 0);
        } else if (this.helpPage == 2) {
            g.drawString("者数字键“8”键降", this.panelOffsetX + 12, 15, 0);
            g.drawString("落。按“导航键”或", this.panelOffsetX + 12, 30, 0);
            g.drawString("者数字键“5”键射", this.panelOffsetX + 12, 45, 0);
            g.drawString("击，按住“导航键”", this.panelOffsetX + 12, 60, 0);
            g.drawString("或者数字键“5”键", this.panelOffsetX + 12, 75, 0);
            g.drawString("来存能量，再按一", this.panelOffsetX + 12, 90, 0);
            g.drawString("次将发射激光炮。", this.panelOffsetX + 12, 105, 0);
        } else {
            g.drawString("注解：", this.panelOffsetX + 45, 0, 0);
            g.drawString("当你的氧气储量用", this.panelOffsetX + 15, 15, 0);
            g.drawString("光以后，你的生命", this.panelOffsetX + 15, 30, 0);
            g.drawString("将结束。当你得到", this.panelOffsetX + 15, 45, 0);
            g.drawString("能量源后，你按住", this.panelOffsetX + 15, 60, 0);
            g.drawString("导航键或者数字键", this.panelOffsetX + 15, 75, 0);
            g.drawString("“5”键可以将激", this.panelOffsetX + 15, 90, 0);
            g.drawString("光炮的能量储满。", this.panelOffsetX + 15, 105, 0);
        }

    }

    /**
     * Title screen with three buttons whose images 4, 2 and 3 stand for menu entries 0, 1 and 2,
     * the selected one taken from buttonSheetB via drawButton.
     */
    void drawMainMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(titleImage, 22, 25, 0);
        g.drawImage(footerImage, 45, 197, 0);
        this.drawButton(g, 65, 141, 4, this.mainMenuIndex == 0 ? 1 : 0);
        this.drawButton(g, 76, 156, 2, this.mainMenuIndex == 1 ? 1 : 0);
        this.drawButton(g, 76, 172, 3, this.mainMenuIndex == 2 ? 1 : 0);
        if (this.pulseTable[this.animTick % 24 / 2] != -1) {
            this.drawEmblem(g, 133, 62, this.pulseTable[this.animTick % 24 / 2]);
        }

        this.drawPanel(g, 1, 195, 3);
        this.drawPanel(g, 152, 195, 1);
    }

    /**
     * Draws a 100-px frame and fills it with loadPercent pixels, so the bar grows one pixel per
     * percent.
     */
    void drawLoadingBar(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(panelOffsetX + 0, 0, 176, 144);
        g.drawImage(loadingImage, panelOffsetX + 37, 30, 0);
        g.setColor(0);
        g.drawRect(panelOffsetX + 10, 100, 100, 20);
        g.setColor(0, 0, 255);
        g.fillRect(panelOffsetX + 10 + 1, 100 + 1, loadPercent, 20 - 1);
    }

    /**
     * Frames 0 to 7 come from the top row of playerSheetA, 8 to 15 from its second row, 16 to 20
     * from playerSheetB, each 20x20 and drawn 4 px up and left of the given point. Frame 10 reads
     * x 40, y 20 of playerSheetA; frames above 20 draw nothing.
     */
    void drawPlayer(Graphics g, int screenX, int screenY, int frameIndex) {
        if (frameIndex > 20) {
            return;
        }

        if (frameIndex < 8) {
            drawClipped(g, screenX - 4, screenY - 4, MainCanvas.playerSheetA, 20 * frameIndex, 0, 20, 20);
        } else if (frameIndex < 16) {
            drawClipped(g, screenX - 4, screenY - 4, MainCanvas.playerSheetA, 20 * (frameIndex - 8), 20, 20, 20);
        } else {
            drawClipped(g, screenX - 4, screenY - 4, MainCanvas.playerSheetB, 20 * (frameIndex - 16), 0, 20, 20);
        }

    }

    /**
     * Draws the srcX, srcY rectangle of a sheet at destX, destY by clipping to the destination and
     * drawing the whole sheet offset by -srcX, -srcY. The clip is then reset to 192x208, replacing
     * whatever clip the caller had.
     */
    void drawClipped(Graphics g, int destX, int destY, Image src, int srcX, int srcY, int clipW, int clipH) {
        g.setClip(destX, destY, clipW, clipH);
        g.drawImage(src, destX - srcX, destY - srcY, 0);
        g.setClip(0, 0, 192, 208);
    }

    /**
     * Each call is one frame: the message rises from y 180 one px per frame and restarts after 130
     * frames, and black bands over y 0 to 120 and 160 to 210 hide it outside the middle. The icon
     * steps once per 30 frames through phase.
     */
    void drawEndScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        int phase = this.animFrame / 30;
        g.setColor(12705011);
        g.drawString("待续......未完！", this.panelOffsetX + 25, 180 - this.messageFrame, 0);
        if (this.messageFrame > 130) {
            this.messageFrame = 0;
        }

        g.setColor(0);
        g.fillRect(0, 0, 176, 120);
        g.fillRect(0, 160, 176, 50);

        g.drawImage(loadingPanel, 55, 41, 0);
        if (phase < 5) {
            // Phase 0 reads x 30 of loadingIcon and each later phase reads 10 px further left.
            this.drawClipped(g, 85, 82, loadingIcon, (3 - phase) * 10, 0, 10, 11);
        }

        ++this.animFrame;
        ++this.messageFrame;
    }

    /**
     * Cases 0 and 3 are the muzzle facing right, 6 and 7 facing left, 4 and 5 the charging spark.
     * Cases 1 and 2 tile the beam, an 8 x 25 = 200 px strip, and reuse index as the loop counter.
     */
    void drawBeam(Graphics g, int screenX, int screenY, int index) {
        switch (index) {
            case 0:
                this.drawClipped(g, screenX, screenY, statusSheet, 0, 0, 10, 12);

                break;
            case 1:
                for (index = 0; index < 8; ++index) {
                    this.drawClipped(g, screenX + index * 25, screenY, statusSheet, 10, 0, 25, 7);
                }

                return;
            case 2:
                for (index = 0; index < 8; ++index) {
                    this.drawClipped(g, screenX + index * 25, screenY, statusSheet, 10, 7, 25, 5);
                }

                return;
            case 3:
                this.drawClipped(g, screenX, screenY, statusSheet, 35, 0, 10, 12);

                break;
            case 4:
                this.drawClipped(g, screenX, screenY, statusSheet, 45, 3, 6, 9);

                break;
            case 5:
                this.drawClipped(g, screenX, screenY, statusSheet, 52, 2, 8, 10);

                break;
            case 6:
                this.drawClipped(g, screenX, screenY, statusSheet, 71, 0, 10, 11);

                break;
            case 7:
                this.drawClipped(g, screenX, screenY, statusSheet, 61, 0, 10, 11);
        }

    }

    /**
     * Frames 0 and 1 are 23x21, frames 2 and 3 small 2- and 3-px specks.
     */
    void drawEffect(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, effectSheet, 0, 0, 23, 21);
                break;
            case 1:
                this.drawClipped(g, screenX, screenY, effectSheet, 23, 0, 23, 21);
                break;
            case 2:
                this.drawClipped(g, screenX, screenY, effectSheet, 46, 0, 2, 2);
                break;
            case 3:
                this.drawClipped(g, screenX, screenY, effectSheet, 48, 0, 3, 3);
        }

    }

    /**
     * Eight 6-px frames, one per 45 degrees: angle 100 gives 100 / 45 = 2 and source x 12.
     */
    void drawDot(Graphics g, int screenX, int screenY, int angle) {
        this.drawClipped(g, screenX, screenY, dotSheet, angle / 45 * 6, 0, 6, 6);
    }

    void drawOrb(Graphics g, int screenX, int screenY, int angle) {
        this.drawClipped(g, screenX, screenY, orbSheet, angle / 45 * 6, 0, 6, 6);
    }

    void drawEnemyIcon(Graphics g, int screenX, int screenY, int frameIndex) {
        this.drawClipped(g, screenX, screenY, enemySheet15, frameIndex * 15, 0, 15, 15);
    }

    void drawMiniIcon(Graphics g, int screenX, int screenY, int index) {
        this.drawClipped(g, screenX, screenY, miscSheet, index * 9, 0, 9, 8);
    }

    void drawSmallIcon(Graphics g, int screenX, int screenY, int frameIndex) {
        this.drawClipped(g, screenX, screenY, smallIconSheet, frameIndex * 9, 0, 9, 9);
    }

    void drawSprite16(Graphics g, int screenX, int screenY, int frameIndex) {
        this.drawClipped(g, screenX, screenY, sprite16Sheet, frameIndex * 16, 0, 16, 16);
    }

    /**
     * Frames 0 and 1 are nudged right by 1 and 3 px to sit centred with the larger frames.
     */
    void drawEffectB(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX + 1, screenY, effectSheetB, 0, 0, 13, 13);
                break;
            case 1:
                this.drawClipped(g, screenX + 3, screenY, effectSheetB, 13, 0, 10, 10);
                break;
            case 2:
                this.drawClipped(g, screenX, screenY, effectSheetB, 23, 0, 15, 15);
                break;
            case 3:
                this.drawClipped(g, screenX, screenY, effectSheetB, 38, 0, 16, 16);
        }

    }

    /**
     * Types 0 to 3 draw 17x15 frames from enemySheets[type], other types a two-frame 5x7 marker.
     */
    void drawMarker(Graphics g, int screenX, int screenY, int animFrame, int type) {
        if (type < 4) {
            this.drawClipped(g, screenX, screenY, enemySheets[type], 17 * animFrame, 0, 17, 15);
        } else {
            this.drawClipped(g, screenX, screenY, markerSheet, 5 * (animFrame % 2), 0, 5, 7);
        }

    }

    void drawItem(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, itemSheet, 0, 0, 6, 8);

                break;
            case 1:
                this.drawClipped(g, screenX, screenY, itemSheet, 6, 0, 6, 8);

                break;
            case 2:
                this.drawClipped(g, screenX, screenY, itemSheet, 12, 0, 10, 8);

                break;
            case 3:
                this.drawClipped(g, screenX, screenY, itemSheet, 22, 0, 10, 8);

                break;
            case 4:
                this.drawClipped(g, screenX, screenY, itemSheet, 32, 0, 10, 8);

                break;
            case 5:
                this.drawClipped(g, screenX, screenY, itemSheet, 42, 0, 3, 3);

                break;
            case 6:
                this.drawClipped(g, screenX, screenY, itemSheet, 45, 0, 3, 3);

                break;
            case 7:
                this.drawClipped(g, screenX, screenY, itemSheet, 48, 0, 6, 8);

                break;
            case 8:
                this.drawClipped(g, screenX, screenY, itemSheet, 54, 0, 6, 8);
        }

    }

    /**
     * For types 1 to 4, index 0 or 1 draws that type's still frame from coinSheet, and higher
     * indexes draw the shared animation frame at (index - 1) * 12, whatever the type. Type 5 draws
     * from miscSheet, an index below 2 showing frame 0, and type 6 from pickupSheet.
     */
    void drawPickup(Graphics g, int screenX, int screenY, int index, int pickupType) {
        if (pickupType < 5) {
            if (index < 2) {
                switch (pickupType) {
                    case 1:
                        this.drawClipped(g, screenX, screenY, coinSheet, 0, 0, 12, 12);
                        break;
                    case 2:
                        this.drawClipped(g, screenX, screenY, coinSheet, 60, 0, 12, 12);
                        break;
                    case 3:
                        this.drawClipped(g, screenX, screenY, coinSheet, 73, 0, 12, 12);
                        break;
                    case 4:
                        this.drawClipped(g, screenX, screenY, coinSheet, 85, 0, 12, 12);
                }
            } else {
                this.drawClipped(g, screenX, screenY, coinSheet, (index - 1) * 12, 0, 12, 12);
            }
        } else {
            switch (pickupType) {
                case 5:
                    int i = index < 2 ? 0 : index;
                    this.drawClipped(g, screenX, screenY, miscSheet, i * 12, 0, 12, 12);
                    break;
                case 6:
                    this.drawClipped(g, screenX, screenY, pickupSheet, index * 12, 0, 12, 12);
            }
        }

    }

    /**
     * Frames 6 and 7 have no case and draw nothing.
     */
    void drawBoss(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, bossSheet, 0, 0, 22, 13);
                break;
            case 1:
                this.drawClipped(g, screenX, screenY, bossSheet, 22, 0, 25, 13);
                break;
            case 2:
                this.drawClipped(g, screenX, screenY, bossSheet, 47, 0, 25, 13);
                break;
            case 3:
                this.drawClipped(g, screenX, screenY, bossSheet, 72, 0, 22, 13);
                break;
            case 4:
                this.drawClipped(g, screenX, screenY, bossSheet, 94, 0, 11, 5);
                break;
            case 5:
                this.drawClipped(g, screenX, screenY, bossSheet, 94, 7, 11, 5);
                break;
            case 8:
                this.drawClipped(g, screenX, screenY, bossSheet, 105, 0, 11, 5);
                break;
            case 9:
                this.drawClipped(g, screenX, screenY, bossSheet, 105, 7, 11, 5);
        }

    }

    /**
     * Frames 1 and 2 are drawn 6 px left of the given point.
     */
    void drawHazard(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, hazardSheet, 0, 0, 12, 13);

                break;
            case 1:
                this.drawClipped(g, screenX - 6, screenY, hazardSheet, 12, 0, 13, 13);

                break;
            case 2:
                this.drawClipped(g, screenX - 6, screenY, hazardSheet, 25, 0, 13, 13);

                break;
            case 3:
                this.drawClipped(g, screenX, screenY, hazardSheet, 38, 0, 12, 13);

                break;
            case 4:
                this.drawClipped(g, screenX, screenY, hazardSheet, 50, 0, 16, 13);

                break;
            case 5:
                this.drawClipped(g, screenX, screenY, hazardSheet, 66, 0, 16, 13);

                break;
            case 6:
                this.drawClipped(g, screenX, screenY, hazardSheet, 82, 4, 10, 6);

                break;
            case 7:
                this.drawClipped(g, screenX, screenY, hazardSheet, 92, 2, 6, 10);

                break;
            case 8:
                this.drawClipped(g, screenX, screenY, hazardSheet, 98, 0, 14, 13);

                break;
            case 9:
                this.drawClipped(g, screenX, screenY, hazardSheet, 112, 0, 11, 13);
        }

    }

    void drawComet(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, cometSheet, 0, 0, 14, 16);
                break;
            case 1:
                this.drawClipped(g, screenX, screenY, cometSheet, 14, 0, 15, 16);
                break;
            case 2:
                this.drawClipped(g, screenX, screenY, cometSheet, 29, 0, 15, 16);
                break;
            case 3:
                this.drawClipped(g, screenX, screenY, cometSheet, 44, 0, 14, 16);
                break;
            case 4:
                this.drawClipped(g, screenX, screenY, cometSheet, 59, 0, 17, 16);
                break;
            case 5:
                this.drawClipped(g, screenX, screenY, cometSheet, 66, 0, 16, 13);
                break;
            case 6:
                this.drawClipped(g, screenX, screenY, cometSheet, 106, 7, 10, 8);
                break;
            case 7:
                this.drawClipped(g, screenX, screenY, cometSheet, 116, 6, 8, 10);
                break;
            case 8:
                this.drawClipped(g, screenX, screenY, cometSheet, 164, 3, 14, 13);
                break;
            case 9:
                this.drawClipped(g, screenX, screenY, cometSheet, 178, 3, 11, 13);
                break;
            case 10:
                this.drawClipped(g, screenX, screenY, cometSheet, 156, 3, 8, 7);
                break;
            case 11:
                this.drawClipped(g, screenX, screenY, cometSheet, 156, 9, 8, 7);
        }

    }

    void drawSpitter(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, spitterSheet, 0, 0, 18, 17);

                break;
            case 1:
                this.drawClipped(g, screenX, screenY, spitterSheet, 18, 4, 7, 10);

                break;
            case 2:
                this.drawClipped(g, screenX, screenY, spitterSheet, 25, 2, 7, 7);

                break;
            case 3:
                this.drawClipped(g, screenX, screenY, spitterSheet, 25, 9, 7, 7);

                break;
            case 4:
                this.drawClipped(g, screenX, screenY, spitterSheet, 32, 2, 7, 7);

                break;
            case 5:
                this.drawClipped(g, screenX, screenY, spitterSheet, 32, 9, 7, 7);
        }

    }

    void drawPowerup(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, powerupSheet, 0, 0, 30, 24);
                break;
            case 1:
                this.drawClipped(g, screenX, screenY, powerupSheet, 30, 0, 29, 24);
                break;
            case 2:
                this.drawClipped(g, screenX, screenY, powerupSheet, 59, 0, 29, 24);
                break;
            case 3:
                this.drawClipped(g, screenX, screenY, powerupSheet, 88, 19, 9, 5);
                break;
            case 4:
                this.drawClipped(g, screenX, screenY, powerupSheet, 97, 19, 9, 5);
                break;
            case 5:
                this.drawClipped(g, screenX, screenY, powerupSheet, 88, 0, 9, 9);
                break;
            case 6:
                this.drawClipped(g, screenX, screenY, powerupSheet, 97, 0, 9, 9);
        }

    }

    void drawSprite20(Graphics g, int screenX, int screenY, int frameIndex) {
        this.drawClipped(g, screenX, screenY, sprite20Sheet, 20 * frameIndex, 0, 20, 19);
    }

    /**
     * Frames 0 and 1 are 19x14 from carSheetA; frames from 2 on are 21x13 from carSheetB, counting
     * again from 0.
     */
    void drawCar(Graphics g, int screenX, int screenY, int frameIndex) {
        if (frameIndex < 2) {
            this.drawClipped(g, screenX, screenY, carSheetA, 19 * frameIndex, 0, 19, 14);
        } else {
            this.drawClipped(g, screenX, screenY, carSheetB, 21 * (frameIndex - 2), 0, 21, 13);
        }

    }

    void drawOrbital(Graphics g, int screenX, int screenY, int frameIndex) {
        this.drawClipped(g, screenX, screenY, orbitalSheet, 15 * frameIndex, 0, 15, 15);
    }

    void drawIconA(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, iconSheetA, 0, 0, 30, 30);

                break;
            case 1:
                this.drawClipped(g, screenX, screenY, iconSheetA, 30, 0, 17, 5);

                break;
            case 2:
                this.drawClipped(g, screenX, screenY, iconSheetA, 30, 5, 17, 5);

                break;
            case 3:
                this.drawClipped(g, screenX, screenY, iconSheetA, 30, 10, 18, 10);

                break;
            case 4:
                this.drawClipped(g, screenX, screenY, iconSheetA, 30, 20, 18, 10);
        }

    }

    void drawIconB(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, iconSheetB, 0, 0, 30, 30);
                break;
            case 1:
                this.drawClipped(g, screenX, screenY, iconSheetB, 30, 0, 17, 5);
                break;
            case 2:
                this.drawClipped(g, screenX, screenY, iconSheetB, 30, 5, 17, 5);
                break;
            case 3:
                this.drawClipped(g, screenX, screenY, iconSheetB, 30, 10, 18, 10);
                break;
            case 4:
                this.drawClipped(g, screenX, screenY, iconSheetB, 30, 20, 18, 10);
        }

    }

    void drawTwinCar(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 0, 1, 15, 14);

                break;
            case 1:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 15, 1, 15, 14);

                break;
            case 2:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 30, 0, 14, 15);

                break;
            case 3:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 44, 0, 14, 15);

                break;
            case 4:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 58, 1, 15, 14);

                break;
            case 5:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 73, 1, 15, 14);

                break;
            case 6:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 88, 0, 14, 15);

                break;
            case 7:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 102, 0, 14, 15);

                break;
            case 8:
                this.drawClipped(g, screenX, screenY, twinCarSheet, 116, 3, 12, 12);
        }

    }

    void drawPillar(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, pillarSheet, 0, 0, 9, 26);
                break;
            case 1:
                this.drawClipped(g, screenX, screenY, pillarSheet, 9, 0, 17, 65);
        }

    }

    void drawCannon(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, cannonSheet, 0, 0, 4, 9);

                break;
            case 1:
                this.drawClipped(g, screenX, screenY, cannonSheet, 4, 0, 4, 9);

                break;
            case 2:
                this.drawClipped(g, screenX, screenY, cannonSheet, 8, 0, 11, 11);

                break;
            case 3:
                this.drawClipped(g, screenX, screenY, cannonSheet, 19, 0, 13, 12);

                break;
            case 4:
                this.drawClipped(g, screenX, screenY, cannonSheet, 32, 1, 15, 8);

                break;
            case 5:
                this.drawClipped(g, screenX, screenY, cannonSheet, 47, 0, 13, 12);
        }

    }

    void drawBigSprite(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, bigSheet, 0, 0, 45, 49);

                break;
            case 1:
                this.drawClipped(g, screenX, screenY, bigSheet, 45, 0, 45, 49);

                break;
            case 2:
                this.drawClipped(g, screenX, screenY, bigSheet, 90, 0, 45, 49);

                break;
            case 3:
                this.drawClipped(g, screenX, screenY, bigSheet, 135, 0, 45, 49);
        }

    }

    void drawDotSmall(Graphics g, int screenX, int screenY, int frameIndex) {
        this.drawClipped(g, screenX, screenY, smallDotSheet, 9 * frameIndex, 0, 9, 9);
    }

    void drawOrbit(Graphics g, int screenX, int screenY, int frameIndex) {
        this.drawClipped(g, screenX, screenY, orbitSheet, 16 * frameIndex, 0, 16, 17);
    }

    void drawBubble(Graphics g, int screenX, int screenY, int frameIndex) {
        switch (frameIndex) {
            case 0:
                this.drawClipped(g, screenX, screenY, bubbleSheet, 0, 0, 6, 10);

                break;
            case 1:
                this.drawClipped(g, screenX, screenY, bubbleSheet, 6, 0, 12, 10);

                break;
            case 2:
                this.drawClipped(g, screenX, screenY, bubbleSheet, 18, 0, 16, 10);
        }

    }

    /**
     * levelIndex is 1-based.
     */
    void drawTileSprite(Graphics g, int screenX, int screenY, int tileIndex, int levelIndex) {
        this.drawClipped(g, screenX, screenY, tileSheets[levelIndex - 1], tileIndex * 16, 0, 16, 16);
    }

    /**
     * Draws the label row chosen by highlightState (0 selected, 1 normal, 2 locked, 8-px rows)
     * and, 35 px to the right, the number itemIndex from numberSheet.
     */
    void drawMenuItem(Graphics g, int screenX, int screenY, int itemIndex, int highlightState) {
        this.drawClipped(g, screenX, screenY, menuItemSheet, 0, 8 * highlightState, 31, 8);
        this.drawClipped(g, screenX + 35, screenY, numberSheet, this.digitOffsets[itemIndex], 0,
                this.digitWidths[itemIndex], 8);
    }

    void drawEmblem(Graphics g, int screenX, int screenY, int emblemIndex) {
        this.drawClipped(g, screenX, screenY, smallDigitSheet, emblemIndex * 11, 0, 11, 11);
    }

    void drawPanel(Graphics g, int screenX, int screenY, int panelIndex) {
        this.drawClipped(g, screenX, screenY, panelSheet, 23 * panelIndex, 0, 23, 11);
    }

    /**
     * pressedState 0 draws from buttonSheetA, any other value from buttonSheetB, using the same
     * rectangle.
     */
    void drawButton(Graphics g, int screenX, int screenY, int buttonIndex, int pressedState) {
        if (pressedState == 0) {
            this.drawClipped(g, screenX, screenY, buttonSheetA, this.buttonRects[buttonIndex][0] & 255,
                    this.buttonRects[buttonIndex][1], this.buttonRects[buttonIndex][2],
                    this.buttonRects[buttonIndex][3]);
        } else {
            this.drawClipped(g, screenX, screenY, buttonSheetB, this.buttonRects[buttonIndex][0] & 255,
                    this.buttonRects[buttonIndex][1], this.buttonRects[buttonIndex][2],
                    this.buttonRects[buttonIndex][3]);
        }

    }

    void drawTileCell(Graphics g, int screenX, int screenY, int tileIndex) {
        this.drawClipped(g, screenX, screenY, tileSheet, tileIndex * 16, 0, 16, 16);
    }

    /**
     * Rows are 9 px tall and each has its own width from iconWidths.
     */
    void drawIconRow(Graphics g, int screenX, int screenY, int rowIndex) {
        this.drawClipped(g, screenX, screenY, iconSheet, 0, 9 * rowIndex, this.iconWidths[rowIndex], 9);
    }

    /**
     * Draws the HUD strip below the 128-px play field: four bars, collected pickups, lives, level
     * number and a five-digit score.
     */
    void drawHud(Graphics g) {
        g.drawImage(hudBackground, 0, 128, 0);

        // Bars scale values to pixels: health 100 gives 25 px, and charge is halved instead of
        // quartered, so charge 50 also gives 25 px.
        this.drawClipped(g, 10, 136, barSheet, 0, 0, this.player.health / 4, 7);
        // The second bar shrinks as player.tick grows: tick 20 gives (100 - 20) / 4 = 20 px.
        this.drawClipped(g, 10, 145, barSheet, 0, 0, (100 - this.player.tick) / 4, 7);

        this.drawClipped(g, 49, 136, barSheet, 0, 0, this.player.charge / 2, 7);
        this.drawClipped(g, 49, 145, barSheet, 0, 0, this.player.oxygen / 4, 7);

        if (this.player.hasKey) {
            this.drawPickup(g, 138, 131, 0, 2);
        }

        if (this.player.hasGem) {
            this.drawPickup(g, 150, 131, 0, 3);
        }

        if (this.player.hasBoots) {
            this.drawPickup(g, 162, 131, 0, 1);
        }

        // Lives go through a single digit cell.
        this.drawScoreDigit(g, 98, 144, this.player.lives);
        // levelNumber is 1-based here, so the number tables are indexed with levelNumber - 1.
        this.drawClipped(g, 121, 134, numberSheet, this.digitOffsets[this.levelNumber - 1], 0,
                this.digitWidths[this.levelNumber - 1], 8);

        // The score is capped at 99999 and drawn right to left, leading zeros included: 1234 puts
        // 4 at x 163, then 3, 2, 1 and 0 at 157, 151, 145 and 139.
        int digitCount = 5;
        int value = this.score;
        if (value > 99999) {
            value = 99999;
        }

        this.drawScoreDigit(g, 133 + 6 * digitCount, 151, value % 10);

        for (int pos = digitCount - 1; pos > 0; --pos) {
            value /= 10;
            this.drawScoreDigit(g, 133 + 6 * pos, 151, value % 10);
        }

    }

    /**
     * Digit cells are 6 px wide, so digit 7 starts at source x 42.
     */
    void drawScoreDigit(Graphics g, int screenX, int screenY, int digit) {
        this.drawClipped(g, screenX, screenY, scoreDigitSheet, 6 * digit, 0, 6, 7);
    }

    /**
     * The digit keys 2, 8, 4, 6 and 5 map to up, down, left, right and fire; every other key goes
     * through getGameAction.
     */
    public int mapKeyToAction(int keyCode) {
        if (keyCode == KEY_NUM2) {
            return UP;
        } else if (keyCode == KEY_NUM8) {
            return DOWN;
        } else if (keyCode == KEY_NUM4) {
            return LEFT;
        } else if (keyCode == KEY_NUM6) {
            return RIGHT;
        } else {
            return keyCode == KEY_NUM5 ? FIRE : this.getGameAction(keyCode);
        }
    }

}
