/*
 * Loads the level on a separate thread, first setting the static MainCanvas.loadPercent to zero.
 */
package app.game;

public class UpdateThread
        extends Thread{
    MainCanvas game;

    public UpdateThread(MainCanvas game){
        this.game = game;
    }

    public void run(){
        MainCanvas.loadPercent = 0;
        game.loadLevel();
    }


}
