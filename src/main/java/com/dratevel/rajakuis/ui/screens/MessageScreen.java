/*
 * Shows the list of coconuts other players have sent, each paired with a button that redeems it.
 * The constructor builds a fixed stage with a loading indicator, a scrolling ListEx and a close
 * button. init asks the delegate for the current coconut list, fills the list and then hides the
 * loading indicator. Redeeming an entry adds the returned amount to the shared global data and
 * removes that entry from the list. Both the back key and the close button return to the main
 * screen.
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
import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.widgets.ImageButtonEx;
import com.dratevel.rajakuis.widgets.Loading;
import com.dratevel.rajakuis.widgets.list.ListEx;
import com.dratevel.rajakuis.widgets.list.MessageItem;

public class MessageScreen implements ScreenEx {
    private RajaKuizGameDelegate _delegate = null;
    private Stage _stage = null;
    private Data _data = null;

    private Loading _loading = null;
    private ScrollPane _scrollPaneMessage = null;
    private ListEx _listMessage = null;
    private ImageButton _buttonClose = null;

    public MessageScreen(RajaKuizGameDelegate theDelegate) {
        _delegate = theDelegate;
        _data = _delegate.getData();

        // The back key leaves for the main screen rather than exiting, and the key is still passed
        // on to the stage.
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

        Image background = new Image(ResourceManager.getInstance().spriteScreenMessage);
        _stage.addActor(background);

        _loading = new Loading(ResourceManager.getInstance().textureLoading, 100, 100, 4, 15);   
        _stage.addActor(_loading);

        _listMessage = new ListEx(); 
        _scrollPaneMessage = new ScrollPane(_listMessage);
        _stage.addActor(_scrollPaneMessage);
        _buttonClose = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonClose);
        _stage.addActor(_buttonClose);

        _buttonClose.addListener(new InputListener() {
            // touchDown must return true so that touchUp is delivered to this listener.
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
        Gdx.app.log("RajaKuis", "== MessageScreen");

        // A null list from the delegate leaves messageItem null, and that null is what is handed
        // to setItems, so the list then receives no items.
        Coconut[] coconutList = _delegate.getCoconutList();
        MessageItem[] messageItem = null;
        if(null != coconutList) {
            messageItem = new MessageItem[coconutList.length];
            for(int idx = 0; idx < coconutList.length; idx ++) {
                // The sender id is copied into a final local so each button's listener keeps the
                // id of its own entry rather than reading the loop variable later.
                final String id = coconutList[idx].sender_id;
                final ImageButtonEx btnUsemessage = ResourceManager.getImageButtonEx(ResourceManager.getInstance().spriteCoconut[0], ResourceManager.getInstance().spriteCoconut[0]);
                btnUsemessage.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        return true;
                    }
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // use the received coconut
                        int incCount = _delegate.useCoconut(id);
                        //update data
                        _data.global.addAdditionalCoconut(incCount);

                        _listMessage.deleteItem(id);
                    }
                });
                messageItem[idx] = new MessageItem(coconutList[idx], btnUsemessage);

            }
        }
        // The list is filled in one call after every button has been built, and the loading
        // indicator is hidden only after that.
        _listMessage.setItems(messageItem);

        _loading.setVisible(false);
    }

    @Override
    public void didUpdateData(ScreenEx.DATATYPE dataType) {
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
        // The scroll pane covers x 47 to 591 and y 90 to 702 in the 640 by 860 virtual space,
        // above the close button at y 16.
        _scrollPaneMessage.setBounds(47, 90, 544, 612);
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
        // On resume the list reloads its content from its cache, and dispose clears that cache
        // before the stage is released.
        _listMessage.loadFromCache();     
    }

    @Override
    public void dispose() {
        _listMessage.clearCache();
        _stage.dispose();
    }
}
