/*
 * Shows the player's own score and a scrolling ranking list fetched through the game delegate.
 * Loading happens in two chained steps: init asks for the player's score, and only when
 * RECEIVE_MYSCORE arrives through didUpdateData is the full ranking list requested. When
 * RECEIVE_RANKINGLIST arrives, every row except the player's own gets a button that sends a
 * coconut to that player, and the loading indicator is hidden. The back key and the close button
 * both return to the main screen.
 */
package com.dratevel.rajakuis.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.dratevel.rajakuis.RajaKuizGameDelegate;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.widgets.ImageButtonEx;
import com.dratevel.rajakuis.widgets.Loading;
import com.dratevel.rajakuis.widgets.RankingData;
import com.dratevel.rajakuis.widgets.list.ListEx;
import com.dratevel.rajakuis.widgets.list.RankingItem;

public class RankingScreen implements ScreenEx {

    private RajaKuizGameDelegate _delegate = null;
    private Stage _stage = null;
    private Data _data = null;

    private Loading _loading = null;
    private ScrollPane _scrollPaneRanking = null;
    private ListEx _listRanking = null;
    /**
     * A separate single-row ListEx outside the scroll pane that holds only the player's own
     * ranking entry.
     */
    private ListEx _myScore = null;
    private ImageButton _buttonClose = null;

    public RankingScreen(RajaKuizGameDelegate theDelegate) {
        _delegate = theDelegate;
        _data = _delegate.getData();

        _stage = new Stage() {
            @Override
            public boolean keyDown(int keyCode) {
                if(keyCode == Input.Keys.BACK) {
                    _delegate.setScreen(ScreenEx.SCREEN_MAIN);
                }
                return super.keyDown(keyCode);
            }               
        };
        Gdx.input.setInputProcessor(_stage);
        Gdx.input.setCatchBackKey(true);

        Image background = new Image(ResourceManager.getInstance().spriteScreenRanking);
        _stage.addActor(background);

        _loading = new Loading(ResourceManager.getInstance().textureLoading, 100, 100, 4, 15);   
        _stage.addActor(_loading);

        _listRanking = new ListEx();
        _scrollPaneRanking = new ScrollPane(_listRanking);
        _stage.addActor(_scrollPaneRanking);
        _myScore = new ListEx();
        _stage.addActor(_myScore);

        _buttonClose = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonClose);
        _stage.addActor(_buttonClose);
        
        _buttonClose.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                _delegate.setScreen(ScreenEx.SCREEN_MAIN);
            }
        });
    }

    @Override
    public void init() {
        Gdx.app.log("RajaKuis", "== RankingScreen");
        // Only the player's score is requested here; the ranking list request waits for that reply
        // in didUpdateData.
        _delegate.requestMyScore();
    }

    @Override
    public void didUpdateData(ScreenEx.DATATYPE dataType) {
        if(ScreenEx.DATATYPE.RECEIVE_MYSCORE == dataType) {
            Gdx.app.log("RajaKuis", "didUpdateData: DATATYPE.RECEIVE_MYSCORE");
            RankingData myScoreData = _data.global.getMyScore();
            if(null != myScoreData) {
                RankingItem[] items = new RankingItem[] {new RankingItem(myScoreData)};
                _myScore.setItems(items);
                // The ranking list is requested only after the player's score has arrived and been
                // shown, so getMyScore is already set when the ranking branch below reads its id;
                // if the score comes back null, no list is requested.
                _delegate.requestRankingList();
            }
        } else if(ScreenEx.DATATYPE.RECEIVE_RANKINGLIST == dataType) {
            Gdx.app.log("RajaKuis", "didUpdateData: DATATYPE.RECEIVE_RANKINGLIST");
            RankingData[] rankingDatas = _data.global.getRankingData();
            if(null != rankingDatas) {
                RankingItem[] items = new RankingItem[rankingDatas.length];
                // The player's own id is read once and used to tell the player's own row apart
                // from the others.
                String myId = _data.global.getMyScore().id;
                for(int idx = 0; idx < rankingDatas.length; idx ++) {
                    final String id = rankingDatas[idx].id;
                    ImageButtonEx btnSendCoconut = null;
                    // The row whose id matches the player's own id gets a null button, so players
                    // are not offered a send button for themselves.
                    if(!myId.equals(id)) {
                        btnSendCoconut = ResourceManager.getImageButtonEx(ResourceManager.getInstance().spriteButtonSendCoconut, ResourceManager.getInstance().spriteButtonSendCoconut);
                        btnSendCoconut.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                return true;
                            }
                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                // The id captured for this row is passed to the delegate, which
                                // handles sending the coconut.
                                _delegate.sendCoconut(id);
                            }
                        });
                    }
                    items[idx] = new RankingItem(rankingDatas[idx], btnSendCoconut);
                    Gdx.app.log("RajaKuis", "rankingDatas:" + rankingDatas[idx].name + " / " + rankingDatas[idx].id);
                }
                _listRanking.setItems(items);
            }
            // The loading indicator is hidden whenever the ranking reply arrives, even when it
            // carried no data, and the RECEIVE_MYSCORE branch never hides it.
            _loading.setVisible(false);
        }
    }

    @Override
    public void render(float delta) {
        _stage.act();

        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        _stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        _stage.setViewport(640, 860, false);
        _loading.setPosition(270, 420);
        // In the 640 by 860 virtual space the ranking pane spans y 277 to 702, and the score row
        // below it spans y 90 to 175.
        _scrollPaneRanking.setBounds(47, 277, 544, 425);
        _myScore.setBounds(47, 90, 544, 85);
        _buttonClose.setPosition(482, 16);
    }

    @Override
    public void show() {}
    @Override
    public void hide() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {
        // Both lists reload from their caches on resume, and dispose clears the same two caches
        // before releasing the stage.
        _listRanking.loadFromCache();
        _myScore.loadFromCache();        
    }

    @Override
    public void dispose() {
        _listRanking.clearCache();
        _myScore.clearCache();
        _stage.dispose();
    }
}
