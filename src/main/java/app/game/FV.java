package app.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its first start shows MainCanvas on the loading bar, loads the images every screen
 * draws and opens the main menu; it also reads the jar's resources for the rest of the game.
 */
public class FV extends MIDlet implements Runnable {
    static FV resources;
    /**
     * Height offset of the ground in each 2-pixel column of a tile whose id is over 1000. The row
     * is kind - 1 for kinds (id % 100) up to 25 and kind - 2 above, so kind 14 reads row 13.
     */
    static byte[][] offsetTable = new byte[][] {
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 1, 2, 2, 2, 2, 1, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}};
    MainCanvas canvas;

    protected void startApp() {
        if (canvas != null) {
            canvas.gameLoop.resumeLoop();
            return;
        }

        resources = this;
        canvas = new MainCanvas();
        canvas.menu = new MenuModel();
        new Thread(this).start();
    }

    protected void pauseApp() {
        canvas.gameLoop.pause();
    }

    protected void destroyApp(boolean unconditional) {
        // An interrupt ends the render loop for good.
        canvas.gameLoop.interrupt();
    }

    static void exit() {
        resources.destroyApp(true);
        resources.notifyDestroyed();
    }

    /**
     * Loads the images behind the loading bar, then opens the main menu. Each level's own sheets
     * are loaded by MainCanvas.loadLevel.
     */
    public void run() {
        try {
            MainCanvas.loadingImage = loadImage("/z40.png");
            Display.getDisplay(this).setCurrent(canvas);
            MainCanvas.smallDigitSheet = load(41);
            MainCanvas.footerImage = load(42);
            MainCanvas.tileSheet = load(43);
            MainCanvas.panelSheet = load(44);
            MainCanvas.menuItemSheet = load(45);
            MainCanvas.pickupSheet = load(46);
            MainCanvas.effectSheet = load(47);
            MainCanvas.coinSheet = load(48);
            MainCanvas.barSheet = load(49);
            MainCanvas.buttonSheetA = load(50);
            MainCanvas.buttonSheetB = load(51);
            MainCanvas.orbSheet = load(52);
            MainCanvas.titleImage = load(53);
            MainCanvas.statusSheet = load(54);
            MainCanvas.bulletImage = load(55);
            MainCanvas.dotSheet = load(56);
            MainCanvas.playerSheetA = load(57);
            MainCanvas.playerSheetB = load(58);
            MainCanvas.miscSheet = load(59);
            MainCanvas.markerSheet = load(60);
            MainCanvas.numberSheet = load(61);
            MainCanvas.logoImage = load(62);
            MainCanvas.enemySheet15 = load(63);
            MainCanvas.effectSheetB = load(64);
            MainCanvas.itemSheet = load(65);
            MainCanvas.bossSheet = load(66);
            MainCanvas.hazardSheet = load(67);
            MainCanvas.cometSheet = load(68);
            MainCanvas.powerupSheet = load(69);
            MainCanvas.hudBackground = load(70);
            MainCanvas.titleBanner = load(71);
            MainCanvas.fenceImage = load(72);
            MainCanvas.loadingIcon = load(73);
            MainCanvas.loadingPanel = load(74);
            MainCanvas.scoreDigitSheet = load(75);
            MainCanvas.sprite20Sheet = load(76);
            MainCanvas.orbitalSheet = load(77);
            MainCanvas.deathImage = load(78);
            MainCanvas.hudIcon = load(79);
            MainCanvas.enemySheets = new Image[] {load(80), load(81), load(82), load(83)};
            MainCanvas.tileSheets = new Image[] {load(84), load(85), load(86)};
        } catch (IOException e) {
            e.printStackTrace();
        }

        MainCanvas.loadPercent = 100;
        canvas.gameState = 1;
    }

    /**
     * Loads /zNN.png and moves the loading bar on by 2 of its 100 pixels.
     */
    Image load(int number) throws IOException {
        MainCanvas.loadPercent += 2;
        canvas.repaint();
        canvas.serviceRepaints();
        return loadImage("/z" + number + ".png");
    }

    Image loadImage(String name) throws IOException {
        return Image.createImage(name);
    }

    /**
     * All of a jar resource; name has no leading slash. Every caller passes fromJar true, the only
     * place the game keeps its data.
     */
    byte[] readBytes(String name, boolean fromJar) throws IOException {
        InputStream in = getClass().getResourceAsStream("/" + name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
