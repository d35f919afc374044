/*
 * Checks that one left soft key press on the main menu destroys the MIDlet, seen as MicroEmulator
 * dropping its context for FV.resources.
 */
package app.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theLeftSoftKeyOnTheMainMenuEndsTheMidlet() throws Exception {
        Game.start();
        assertNotNull(MIDletBridge.getMIDletContext(FV.resources));
        Game.key(Game.LEFT_SOFT);
        assertNull(MIDletBridge.getMIDletContext(FV.resources));
    }
}
