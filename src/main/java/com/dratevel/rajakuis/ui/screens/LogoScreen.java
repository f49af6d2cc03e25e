/*
 * Title screen with a Play button and a Connect button, both cut from one logo texture. init()
 * asks the delegate to check the database, calls ResourceManager.getInstance(), and then runs the
 * LOGIN handler once so that Connect matches the current login state. Later LOGIN notifications
 * rerun the same handler. Play goes to the main screen, and Connect asks the delegate to log in.
 */
package com.dratevel.rajakuis.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dratevel.rajakuis.Config;
import com.dratevel.rajakuis.RajaKuizGameDelegate;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.widgets.ImageButtonEx;

public class LogoScreen implements ScreenEx
{
    private RajaKuizGameDelegate _delegate = null;
    private Data _data = null;

    private Stage _stage = null;
    private ImageButtonEx _buttonPlay = null;
    private ImageButtonEx _buttonConnect = null;

    public LogoScreen(final RajaKuizGameDelegate theDelegate)
    {
        _delegate = theDelegate;
        _data = _delegate.getData();

        _stage = new Stage();
        // This stage takes input from construction on. Unlike the game screens, it does not catch
        // the Back key.
        Gdx.input.setInputProcessor(_stage);

        // One texture holds the 640×960 background at its origin. The two 224×63 button images are
        // stacked at x 641, with Play at y 0 and Connect at y 64.
        Texture textureLogo = ResourceManager.getTexture("images/screen_logo.png");
        _stage.addActor(ResourceManager.getImage(textureLogo, 0, 0, 640, 960));
        Sprite spriteButtonPlay = ResourceManager.getSprite(textureLogo, 641, 0, 224, 63);
        // The up and down images are the same sprite, so pressing a button does not change how it
        // looks.
        _buttonPlay = ResourceManager.getImageButtonEx(spriteButtonPlay, spriteButtonPlay);
        _stage.addActor(_buttonPlay);
        Sprite spriteButtonConnect = ResourceManager.getSprite(textureLogo, 641, 64, 224, 63);
        _buttonConnect = ResourceManager.getImageButtonEx(spriteButtonConnect, spriteButtonConnect);
        _stage.addActor(_buttonConnect);

        _buttonPlay.addListener(new InputListener()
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

        _buttonConnect.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                _delegate.login();
            }
        });
    }

    public void didHello()
    {
    }

    @Override
    public void init()
    {
        Gdx.app.log("RajaKuis", "== LogoScreen");
        Gdx.app.log("RajaKuis", "Checking Database...");
        _delegate.checkDatabase();

        Gdx.app.log("RajaKuis", "Loading Resources...");
        // The returned instance is discarded; the call is made only for its effect.
        ResourceManager.getInstance();

        // Calling the handler directly applies the current login state at start, instead of
        // waiting for a notification.
        didUpdateData(DATATYPE.LOGIN);
    }

    @Override
    public void didUpdateData(DATATYPE dataType)
    {
        if (DATATYPE.LOGIN == dataType) {
            // Connect is hidden while logged in and shown again whenever a later LOGIN notice
            // finds the user logged out.
            _buttonConnect.setVisible(!_data.global.isLogin());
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
        // The virtual size comes from Config here, not the fixed 640×860 of the game screens. Both
        // buttons sit at x 220, with Connect 80 units below Play.
        _stage.setViewport(Config.WIDTH, Config.HEIGHT, false);

        _buttonPlay.setPosition(220.0f, 200.0f);
        _buttonConnect.setPosition(220.0f, 120.0f);
    }

    @Override
    public void show() {}

    @Override
    public void hide() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void dispose()
    {
        _stage.dispose();
    }
}
