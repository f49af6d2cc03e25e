/*
 * Shows the finished round's score and a ranking list on a fixed 640×860 stage, with Share and
 * Close buttons. The constructor builds the widgets and wires input. init() plays a result sound
 * and starts a network step, and didUpdateData() carries that step on: a posted score leads to a
 * ranking request, and a received ranking fills the scrolling list and hides the loading widget.
 * Scores are read from the shared Data object the delegate supplies, so init() relies on the game
 * screen having already stored the final score there.
 */
package com.dratevel.rajakuis.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.dratevel.rajakuis.Config;
import com.dratevel.rajakuis.RajaKuizGameDelegate;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.widgets.Loading;
import com.dratevel.rajakuis.widgets.RankingData;
import com.dratevel.rajakuis.widgets.ScoreBoard;
import com.dratevel.rajakuis.widgets.list.ListEx;
import com.dratevel.rajakuis.widgets.list.RankingItem;

public class GameOverScreen implements ScreenEx
{
    private RajaKuizGameDelegate _delegate = null;
    private Data _data = null;

    private Loading _loading = null;
    private ScrollPane _scrollPaneRanking = null;
    private  ListEx _listRanking = null;
    private Stage _stage = null;
    private ScoreBoard _scoreBoard = null;
    private ImageButton _buttonShare = null;
    private ImageButton _buttonClose = null;

    public GameOverScreen(final RajaKuizGameDelegate theDelegate)
    {
        _delegate = theDelegate;
        _data = _delegate.getData();

        // The Back key switches to the main screen. The key is still passed on to the stage
        // afterwards.
        _stage = new Stage() {
            @Override
            public boolean keyDown(int keyCode)
            {
                if(keyCode == Keys.BACK) {
                    _delegate.setScreen(ScreenEx.SCREEN_MAIN);
                }

                return super.keyDown(keyCode);
            }
        };
        // This stage receives input from construction on. Back is caught so that the stage's
        // keyDown above sees it, rather than the platform acting on it.
        Gdx.input.setInputProcessor(_stage);
        Gdx.input.setCatchBackKey(true);
        _stage.addActor(new Image(ResourceManager.getInstance().spriteScreenGameOver));

        // The loading widget stays visible until didUpdateData() handles a RECEIVE_RANKINGLIST
        // notice.
        _loading = new Loading(ResourceManager.getInstance().textureLoading, 100, 100, 4, 15);
        _stage.addActor(_loading);

        _scoreBoard = new ScoreBoard(Config.MAX_SCORE_DIGIT);
        _stage.addActor(_scoreBoard);

        _buttonShare = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonShare);
        _stage.addActor(_buttonShare);

        _buttonClose = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonClose);
        _stage.addActor(_buttonClose);

        _listRanking = new ListEx();
        // The ranking list is wrapped in a ScrollPane so that entries beyond the 544×400 area set
        // in resize() can be scrolled into view.
        _scrollPaneRanking = new ScrollPane(_listRanking);


        _stage.addActor(_scrollPaneRanking);


        _buttonShare.addListener(new InputListener()
        {
            // Returning true claims the touch, so the matching touchUp, where the share happens,
            // is delivered to this listener.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Both texts embed the score as it is when the button is tapped, which is the last
                // round's score held in the shared game data.
                String caption = String.format("Saya mendapat %d skor.", _data.game.getScore());
                String description = String.format("Saya mendapat %d skor. Siapa yang lebih pintar daripada saya?", _data.game.getScore());

                _delegate.postOnWall(
                        "Raja Kuis Indonesia",
                        caption, description,
                        "http://play.google.com/store/apps/details?id=com.dratevel.rajakuis",
                        "https://lh3.ggpht.com/fPAcnEezdh86lrk6xx9vU15tC2nG1m8Ti3m2OtIU9fD-eKDkC0VS0tFURJCGbL09Xp0=w300"
                );
            }
        });

        // Close goes to the main screen, the same target as the Back key.
        _buttonClose.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                _delegate.setScreen(ScreenEx.SCREEN_MAIN);
            }
        });
    }

    @Override
    public void init()
    {
        Gdx.app.log("RajaKuis", "== GameOverScreen");

        int scoreLast = _data.game.getScore();
        int scoreHigh = _data.global.getScoreHigh();
        Gdx.app.log("RajaKuis", String.format("Score: %d", scoreLast));

        // The game screen raises the stored high score at game over only when the new score is
        // strictly greater, so equality here means this round either set the high score or tied
        // it. In that case the score is posted first, and the ranking is requested once
        // didUpdateData() sees POST_MYSCORE. Otherwise the ranking is requested directly.
        if (scoreHigh == scoreLast) {
            ResourceManager.getInstance().soundGameover_highscore.play();

            _delegate.postMyScore(0, 0, _data.game.getScore());
        }
        else {
            ResourceManager.getInstance().soundGameover.play();

            _delegate.requestRankingList();
        }

        // The score board is filled at once and does not wait for either network step.
        _scoreBoard.update(_data.game.getScore());
    }

    @Override
    public void didUpdateData(DATATYPE dataType)
    {
        // This is the second step of the high-score path: the ranking is requested only after the
        // score post is reported done.
        if (DATATYPE.POST_MYSCORE == dataType) {
            _delegate.requestRankingList();
        }
        else if (DATATYPE.RECEIVE_RANKINGLIST == dataType) {
            RankingData[] rankingDatas = _data.global.getRankingData();
            // A null ranking leaves the list unchanged. The loading widget is still hidden below,
            // so it never stays up once a ranking notice has arrived.
            if (rankingDatas != null) {
                RankingItem[] rankingItems = new RankingItem[rankingDatas.length];
                for (int i = 0; i < rankingDatas.length; ++i) {
                    rankingItems[i] = new RankingItem(rankingDatas[i]);
                }
                _listRanking.setItems(rankingItems);
            }
            _loading.setVisible(false);
        }
    }

    @Override
    public void render(float delta)
    {
        _stage.act();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        _stage.draw();
    }

    @Override
    public void resize(int width, int height)
    {
        // The stage uses a fixed 640×860 virtual size whatever the window size is. All positions
        // below are in that space, with y measured up from the bottom as in scene2d.
        _stage.setViewport(640.0f, 860.0f, false);

        _loading.setPosition(270, 220);
        _scrollPaneRanking.setBounds(47.0f, 97.0f, 544.0f, 400.0f);
        _scoreBoard.setPosition(140.0f, 674.0f);
        _buttonShare.setPosition(207.0f, 577.0f);
        _buttonClose.setPosition(482.0f, 16.0f);
    }

    @Override
    public void show()
    {
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
        // Resuming refills the list from its cache, and dispose() clears that cache before the
        // stage that holds the list is freed.
        _listRanking.loadFromCache();
    }

    @Override
    public void dispose()
    {
        _listRanking.clearCache();
        _stage.dispose();
    }
}
