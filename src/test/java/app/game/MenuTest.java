/*
 * Drives the main menu, help, about and level select by key presses on the shared canvas, and
 * checks the state, entry and page numbers they leave.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    MainCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Game.start();
    }

    @Test
    public void startShowsTheMainMenuWithEveryImageLoaded() {
        assertEquals(1, canvas.gameState);
        // FV.run sets 100 only after its last image load, so the last sheets must be there.
        assertEquals(100, MainCanvas.loadPercent);
        assertNotNull(MainCanvas.hudIcon);
        assertNotNull(MainCanvas.tileSheets[2]);
        assertNotNull(MainCanvas.enemySheets[3]);
    }

    @Test
    public void upAndDownMoveThroughTheThreeEntriesAndWrap() {
        // KEY_8 moves down and KEY_2 up, wrapping 2 to 0 and 0 to 2.
        Game.key(Game.KEY_8);
        assertEquals(1, canvas.mainMenuIndex);
        Game.key(Game.KEY_8);
        Game.key(Game.KEY_8);
        assertEquals(0, canvas.mainMenuIndex);
        Game.key(Game.KEY_2);
        assertEquals(2, canvas.mainMenuIndex);
    }

    @Test
    public void helpHasThreePagesTurnedWithTheSoftKeys() {
        // Entry 1 opens help as state 8; the right soft key turns forward past page 3 back to the
        // menu, resetting helpPage to 1.
        canvas.mainMenuIndex = 1;
        Game.key(Game.RIGHT_SOFT);
        assertEquals(8, canvas.gameState);
        Game.key(Game.RIGHT_SOFT);
        Game.key(Game.RIGHT_SOFT);
        assertEquals(3, canvas.helpPage);
        Game.key(Game.LEFT_SOFT);
        assertEquals(2, canvas.helpPage);
        Game.frames(1);
        Game.key(Game.RIGHT_SOFT);
        Game.key(Game.RIGHT_SOFT);
        assertEquals(1, canvas.gameState);
        assertEquals(1, canvas.helpPage);
    }

    @Test
    public void aboutOpensWithFireAndClosesWithTheLeftSoftKey() {
        // Up from entry 0 wraps to 2, which fire opens as state 10.
        Game.key(Game.KEY_2);
        Game.key(Game.KEY_5);
        assertEquals(10, canvas.gameState);
        Game.frames(1);
        Game.key(Game.LEFT_SOFT);
        assertEquals(1, canvas.gameState);
    }

    @Test
    public void levelSelectOffersOnlyTheUnlockedLevels() {
        canvas.menu.maxIndex = 0;
        Game.key(Game.KEY_5);
        assertEquals(7, canvas.gameState);
        Game.frames(1);
        Game.key(Game.KEY_8);
        assertEquals(0, canvas.levelSelectIndex);
        canvas.menu.maxIndex = 1;
        Game.key(Game.KEY_8);
        // With maxIndex 1, down reaches 1, up returns to 0 and up again wraps to 1.
        Game.key(Game.KEY_2);
        Game.key(Game.KEY_2);
        assertEquals(1, canvas.levelSelectIndex);
        Game.key(Game.LEFT_SOFT);
        assertEquals(1, canvas.gameState);
    }
}
