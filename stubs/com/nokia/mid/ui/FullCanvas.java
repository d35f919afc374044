/*
 * Stand-in for the phone maker's full-screen canvas, which no package registry serves. It is not
 * that class: a plain MIDP 2.0 Canvas that turns full-screen mode on, the only part the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
