/*
 * Extends the framework's Screen with integer ids used to pick a screen through setScreen, the
 * DATATYPE tags passed to didUpdateData, and an init hook for each screen.
 */
package com.dratevel.rajakuis.ui.screens;

import com.badlogic.gdx.Screen;

public interface ScreenEx extends Screen {

    static final int SCREEN_LOGO = 0;
    static final int SCREEN_MAIN = 1;
    static final int SCREEN_GAME = 2;
    static final int SCREEN_GAMEOVER = 3;
    static final int SCREEN_RANKING = 4;
    static final int SCREEN_MESSAGE = 5;

    public enum DATATYPE {
        LOGIN,
        RECEIVE_RANKINGLIST,
        RECEIVE_MYSCORE,
        RECEIVE_ME,
        POST_MYSCORE,
    }

    void init();
    void didUpdateData(DATATYPE dataType);
}
