/*
 * Builds and runs the game's main menu as a scene2d stage laid out in a fixed 640 by 860 space. It
 * shows the high score, a row of coconut icons and a coconut timer, and it routes each button tap
 * to the game delegate or to one of two modal dialogs. The constructor builds every actor and
 * listener once. Each render first pushes the current values from the shared Data object into the
 * widgets and then acts and draws the stage. The delegate forwards data notifications, which are
 * passed on to the setting dialog.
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
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dratevel.rajakuis.Config;
import com.dratevel.rajakuis.RajaKuizGameDelegate;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.ui.dialog.BonusDialog;
import com.dratevel.rajakuis.ui.dialog.SettingDialog;
import com.dratevel.rajakuis.widgets.CoconutTimer;
import com.dratevel.rajakuis.widgets.ScoreBoard;

public class MainScreen implements ScreenEx {
    private RajaKuizGameDelegate _delegate = null;
    private Data _data = null;

    private Stage _stage = null;
    private SettingDialog _settingDialog = null;
    private BonusDialog _bonusDialog = null;
    private ImageButton _buttonStart = null;
    private ImageButton _buttonRankingList = null;
    private ImageButton _buttonMessageList = null;
    private ImageButton _buttonSetting = null;
    private ImageButton _buttonCoconutPlus = null;
    private ImageButton _buttonKakaoTalk = null;
    private ImageButton _buttonKakaoStory = null;
    private Image[] _coconut = null;

    private ScoreBoard _scoreBoard = null;
    private CoconutTimer _coconutTimer = null;

    public MainScreen(RajaKuizGameDelegate theDelegate) {
        _delegate = theDelegate;
        _data = _delegate.getData();

        // The stage is subclassed so the Android back key closes whichever dialog is open,
        // checking the setting dialog before the bonus dialog, and exits the app only when neither
        // is visible; the key is still handed to the stage afterwards.
        _stage = new Stage() {
            @Override
            public boolean keyDown(int keyCode) {
                if(keyCode == Input.Keys.BACK) {
                    if(_settingDialog.isVisible()) {
                        _settingDialog.hide();
                    } else if(_bonusDialog.isVisible()) {
                        _bonusDialog.hide();
                    } else {
                        Gdx.app.exit();
                    }
                }
                return super.keyDown(keyCode);
            }               
        };
        // Input must go to this stage for the buttons to work, and catching the back key keeps the
        // system from handling it before keyDown above sees it.
        Gdx.input.setInputProcessor(_stage);
        Gdx.input.setCatchBackKey(true);
        _delegate.showAds(true);

        Window.WindowStyle windowStyleSettingDialog = new Window.WindowStyle();
        windowStyleSettingDialog.background = new SpriteDrawable(ResourceManager.getInstance().spriteDialogSetting);
        windowStyleSettingDialog.titleFont = ResourceManager.getInstance().fontQuiz;
        // Neither dialog is added to the stage here; each is attached only when show(_stage) is
        // called from a listener below.
        _settingDialog = new SettingDialog("", windowStyleSettingDialog);
        _settingDialog.setDelegate(_delegate);
        _settingDialog.setData(_data);

        Window.WindowStyle windowStyleBonusDialog = new Window.WindowStyle();
        windowStyleBonusDialog.background = new SpriteDrawable(ResourceManager.getInstance().spriteDialogBonus);
        windowStyleBonusDialog.titleFont = ResourceManager.getInstance().fontQuiz;
        _bonusDialog = new BonusDialog("", windowStyleBonusDialog);
        _bonusDialog.setDelegate(_delegate);
        _bonusDialog.setData(_data);

        Image background = new Image(ResourceManager.getInstance().spriteScreenMain);
        _stage.addActor(background);

        // Config.MAX_DISPLAY_COCONUT fixed slots are created, all starting with spriteCoconut[1];
        // _renderCoconut later swaps the first slots to spriteCoconut[0] to show how many coconuts
        // are held.
        _coconut = new Image[Config.MAX_DISPLAY_COCONUT];
        for(int i = 0; i < Config.MAX_DISPLAY_COCONUT; i ++) {
            _coconut[i] = new Image(ResourceManager.getInstance().spriteCoconut[1]);
            _stage.addActor(_coconut[i]);
        }
        _scoreBoard = new ScoreBoard(Config.MAX_SCORE_DIGIT);
        _stage.addActor(_scoreBoard);

        _coconutTimer = new CoconutTimer();
        _stage.addActor(_coconutTimer);

        _buttonStart = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonStart);
        _stage.addActor(_buttonStart);
        _buttonRankingList = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonRankingList);
        _stage.addActor(_buttonRankingList);
        _buttonMessageList = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonMessageList);
        _stage.addActor(_buttonMessageList);
        _buttonSetting = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonSetting);
        _stage.addActor(_buttonSetting);
        _buttonCoconutPlus = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonCoconutPlus);
        _stage.addActor(_buttonCoconutPlus);
        _buttonKakaoTalk = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonKakaoTalk);
        _stage.addActor(_buttonKakaoTalk);
        _buttonKakaoStory = ResourceManager.getImageButton(ResourceManager.getInstance().spriteButtonKakaoStory);
        _stage.addActor(_buttonKakaoStory);


        // Returning true from touchDown is what makes scene2d deliver the later touchUp to this
        // listener, so each button acts on release; the same pattern is repeated for every button
        // below.
        _buttonStart.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // When the delegate reports that a game could not be started, the bonus dialog
                // opens instead, the same dialog the coconut-plus button shows.
                if(!_delegate.startGame()) {
                    _bonusDialog.show(_stage);
                }
            }
        });

        _buttonRankingList.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                _delegate.setScreen(ScreenEx.SCREEN_RANKING);                
            }
        });

        _buttonMessageList.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                _delegate.setScreen(ScreenEx.SCREEN_MESSAGE);                
            }
        });

        _buttonSetting.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                _settingDialog.show(_stage);
            }
        });

        _buttonCoconutPlus.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                _bonusDialog.show(_stage);
            }
        });

        _buttonKakaoTalk.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                _delegate.sendInviteKakaoTalk();
            }
        });

        _buttonKakaoStory.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                _delegate.sendInviteKakaoStory();
            }
        });
    }

    @Override
    public void init() {
        Gdx.app.log("RajaKuis", "== MainScreen");

        // The setting dialog is sent a LOGIN update each time this screen is initialised, so it
        // can refresh from the current data before it is opened.
        _settingDialog.didUpdateData(ScreenEx.DATATYPE.LOGIN);
    }

    @Override
    public void didUpdateData(ScreenEx.DATATYPE dataType) {
        // Every data notification is forwarded to the setting dialog unfiltered; the screen itself
        // keeps no state that depends on it.
        _settingDialog.didUpdateData(dataType);
    }

    @Override
    public void render(float delta) { 
        // Widgets are refreshed from the shared data at the start of each frame, so changes made
        // anywhere else appear on the next render without any explicit notification.
        _scoreBoard.update(_data.global.getScoreHigh());
        _coconutTimer.update(_data.global.getRemainCoconutTime(), _data.global.getCountCoconut());

        _stage.act();

        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        _stage.draw();

        // The coconut drawables are swapped after the stage has drawn, so a change in the count
        // becomes visible on the following frame.
        _renderCoconut(_data.global.getCountCoconut());
    }

    @Override
    public void resize(int width, int height) {
        // Passing false stretches the fixed 640 by 860 virtual space to the window without keeping
        // its aspect ratio, so every position below is in those virtual units, measured from the
        // bottom-left corner.
        _stage.setViewport(640, 860, false);
        for(int idx = 0; idx < Config.MAX_DISPLAY_COCONUT; idx ++) {
            // Slots are spaced 63 units apart starting at x 100, so slot 0 sits at 100, slot 1 at
            // 163 and slot 2 at 226, all at y 507.
            _coconut[idx].setPosition(100 + 63 * idx, 507);
        }
        _scoreBoard.setPosition(133, 297);
        _coconutTimer.setPosition(441, 524);
        _buttonStart.setPosition(79, 183);
        _buttonRankingList.setPosition(79, 73);
        _buttonMessageList.setPosition(243, 73);
        _buttonSetting.setPosition(432, 73);
        _buttonCoconutPlus.setPosition(510, 512);
        _buttonKakaoTalk.setPosition(500, 790);
        _buttonKakaoStory.setPosition(570, 790);
    }

    @Override
    public void show() {}
    @Override
    public void hide() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {
        // On resume the setting dialog's cache is cleared, leaving it to rebuild whatever it had
        // cached.
        _settingDialog.clearCache();
    }

    @Override
    public void dispose() {
        _stage.dispose();
    }

    private void _renderCoconut(int countCoconut) {
        // The count is clamped to the number of slots; with a cap of 5 and a count of 3, slots 0
        // to 2 get spriteCoconut[0] and slots 3 and 4 get spriteCoconut[1], a count of 9 fills all
        // five slots, and a zero or negative count leaves every slot on spriteCoconut[1].
        int countDisplay = Math.min(countCoconut, Config.MAX_DISPLAY_COCONUT);
        for(int idx = 0; idx < Config.MAX_DISPLAY_COCONUT; idx ++) {
            if(idx < countDisplay) {
                _coconut[idx].setDrawable(new SpriteDrawable(ResourceManager.getInstance().spriteCoconut[0]));
            } else {
                _coconut[idx].setDrawable(new SpriteDrawable(ResourceManager.getInstance().spriteCoconut[1]));
            }
        }
    }
}
