/*
 * Runs one quiz round as a frame-driven state machine on a fixed 640×860 stage. init() resets the
 * game data, loads a quiz set through the delegate and enters READY. render() then adds each
 * frame's delta to _elapsedTime, while _setStatus() resets that clock, plays the step's sound and
 * shows or hides the overlays. The flow is READY, then GO, then ON_GAME for each question, then
 * CORRECT or WRONG and back to ON_GAME. It ends in GAME_OVER when no question is left or the game
 * data reports game over, and that step stores a higher score and switches to the game-over
 * screen. The answer buttons only record a choice in _answer; render() judges it, so every score
 * and life change happens on the render path.
 */
package com.dratevel.rajakuis.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.dratevel.rajakuis.Config;
import com.dratevel.rajakuis.RajaKuizGameDelegate;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.data.Quiz;
import com.dratevel.rajakuis.widgets.GameTimer;
import com.dratevel.rajakuis.widgets.ImageButtonEx;
import com.dratevel.rajakuis.widgets.LifeBoard;
import com.dratevel.rajakuis.widgets.ScoreBoard;

public class GameScreen implements ScreenEx
{
    /**
     * READY, GO, WRONG and CORRECT are timed steps ended by _isStatusDone(). ON_GAME waits for an
     * answer or a timeout, and GAME_OVER leaves the screen.
     */
    private enum _STEP {
        PREPARE,
        READY,
        GO,
        ON_GAME,
        WRONG,
        CORRECT,
        GAME_OVER
    }

    /**
     * PREPARE is only the value before init(); render() has no case for it, so nothing advances
     * until init() moves to READY.
     */
    private _STEP _step = _STEP.PREPARE;

    private RajaKuizGameDelegate _delegate = null;

    private Data _data = null;
    private Quiz _quiz = null;

    private Stage _stage = null;
    private ScoreBoard _scoreBoard = null;
    private LifeBoard _lifeBoard = null;
    private GameTimer _gameTimer = null;
    private Label _labelQuestionNo = null;
    private Label _labelQuestion = null;
    private ScrollPane _scrollPaneQuestion = null;
    private Image _imageReady = null;
    private Image _imageGo = null;
    private Image _imageX = null;
    private Image _imageO = null;
    private Label _labelCombo = null;
    private Image _imageCombo = null;
    private ImageButtonEx _buttonAnswerLeft = null;
    private ImageButtonEx _buttonAnswerRight = null;
    /**
     * Counts the seconds spent in the current step. render() adds each delta to it, and
     * _setStatus() sets it back to zero.
     */
    private float _elapsedTime = 0.0f;

    /**
     * 0 means no answer yet, otherwise Quiz.ANSWER_LEFT or ANSWER_RIGHT. Touch listeners set it,
     * and render() consumes it.
     */
    private int _answer = 0;

    public GameScreen(final RajaKuizGameDelegate theDelegate)
    {
        _delegate = theDelegate;
        _data = _delegate.getData();

        _stage = new Stage() {
            @Override
            public boolean keyDown(int keyCode)
            {
                // Back leaves a round in progress at once. The high score is only updated in the
                // GAME_OVER step, so a round quit this way does not raise it.
                if(keyCode == Keys.BACK) {
                    _delegate.setScreen(ScreenEx.SCREEN_MAIN);
                }

                return super.keyDown(keyCode);
            }
        };
        Gdx.input.setInputProcessor(_stage);
        Gdx.input.setCatchBackKey(true);
        _stage.addActor(new Image(ResourceManager.getInstance().spriteScreenGame));

        _scoreBoard = new ScoreBoard(Config.MAX_SCORE_DIGIT);
        _stage.addActor(_scoreBoard);

        _lifeBoard = new LifeBoard();
        _stage.addActor(_lifeBoard);

        _gameTimer = new GameTimer();
        _stage.addActor(_gameTimer);

        Label.LabelStyle labelStyleQuizNo = new Label.LabelStyle();
        labelStyleQuizNo.font = ResourceManager.getInstance().fontQuizNo;
        labelStyleQuizNo.fontColor = Color.GRAY;
        _labelQuestionNo = new Label("", labelStyleQuizNo);
        _labelQuestionNo.setAlignment(Align.right);
        _stage.addActor(_labelQuestionNo);

        Label.LabelStyle labelStyleQuestion = new Label.LabelStyle();
        labelStyleQuestion.font = ResourceManager.getInstance().fontQuiz;
        labelStyleQuestion.fontColor = new Color(0xe74d1bff);
        _labelQuestion = new Label("", labelStyleQuestion);
        // Wrapping lets a long question fill the width of the scroll pane it is placed in, and the
        // pane scrolls whatever does not fit in its 209-unit height.
        _labelQuestion.setAlignment(Align.top | Align.left);
        _labelQuestion.setWrap(true);

        _scrollPaneQuestion = new ScrollPane(_labelQuestion);

        _stage.addActor(_scrollPaneQuestion);

        _buttonAnswerLeft = ResourceManager.getImageButtonEx(
                ResourceManager.getInstance().spriteButtonAnswerLeftUp,
                ResourceManager.getInstance().spriteButtonAnswerLeftDown
        );

        _stage.addActor(_buttonAnswerLeft);
        _buttonAnswerRight = ResourceManager.getImageButtonEx(
                ResourceManager.getInstance().spriteButtonAnswerRightUp,
                ResourceManager.getInstance().spriteButtonAnswerRightDown
        );
        _stage.addActor(_buttonAnswerRight);


        _buttonAnswerLeft.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Clearing the input processor on the first tap means a second tap, the other
                // button and the Back key are all ignored until _nextQuestion() gives input back
                // to the stage, so only one answer is recorded per question.
                Gdx.input.setInputProcessor(null);

                _answer = Quiz.ANSWER_LEFT;
            }
        });

        _buttonAnswerRight.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                Gdx.input.setInputProcessor(null);

                _answer = Quiz.ANSWER_RIGHT;
            }
        });

        // The READY, GO, X and O overlays are added after the buttons so they draw on top of them.
        // Each one starts hidden, and _setStatus() or render() toggles it.
        _imageReady = new Image(ResourceManager.getInstance().spriteReady);
        _imageReady.setVisible(false);
        _stage.addActor(_imageReady);

        _imageGo = new Image(ResourceManager.getInstance().spriteGo);
        _imageGo.setVisible(false);
        _stage.addActor(_imageGo);

        _imageX = new Image(ResourceManager.getInstance().spriteX);
        _imageX.setVisible(false);
        _stage.addActor(_imageX);

        _imageO = new Image(ResourceManager.getInstance().spriteO);
        _imageO.setVisible(false);
        _stage.addActor(_imageO);

        Label.LabelStyle labelStyleCombo = new Label.LabelStyle();
        labelStyleCombo.font = ResourceManager.getInstance().fontCombo;
        labelStyleCombo.fontColor = null;
        _labelCombo = new Label("", labelStyleCombo);
        _labelCombo.setAlignment(Align.center);
        _labelCombo.setVisible(false);
        _stage.addActor(_labelCombo);
        _imageCombo = new Image(ResourceManager.getInstance().spriteCombo);
        _imageCombo.setVisible(false);
        _stage.addActor(_imageCombo);
    }

    private void _startGame()
    {
        Gdx.app.log("RajaKuis", "Start game");

        _setStatus(_STEP.READY);
    }

    private void _nextQuestion()
    {
        Gdx.app.log("RajaKuis", "Next question");

        // A null quiz means the set is used up, and that ends the round even if lives remain.
        // Because this runs inside _setStatus(ON_GAME), GAME_OVER is entered from within that
        // call.
        Quiz quiz = _data.quiz.getNext();

        if (quiz == null) {
            _setStatus(_STEP.GAME_OVER);
        }
        else {
            _quiz = quiz;
            // Clearing _answer and re-enabling input here pairs with the touch listeners: a new
            // answer can only be recorded once the next question's texts are set.
            _answer = 0;
            Gdx.input.setInputProcessor(_stage);
            _labelQuestionNo.setText(String.format("Q.%d", _quiz.getNo()));
            _labelQuestion.setText(_quiz.getQuestion());
            _buttonAnswerLeft.setText(_quiz.getAnswerLeft());
            _buttonAnswerRight.setText(_quiz.getAnswerRight());
            // The per-question clock starts only after the texts are set. _wrong() and _correct()
            // stop it with stopCountTime().
            _data.game.startCountTime();

            // The id of each question shown is reported to the delegate.
            _delegate.addExposedCount(_quiz.getId());
        }
    }

    private void _timeOut()
    {
        // The timer thread has already stopped the clock and taken a life; the combo ends as it
        // does on a wrong answer.
        _data.game.resetCombo();
        _setStatus(_STEP.WRONG);
    }

    private void _wrong()
    {
        // A wrong answer stops the clock, costs a life and ends the combo. render() checks
        // isGameOver() only after the X has been shown.
        _data.game.stopCountTime();
        _data.game.deductLife();
        _data.game.resetCombo();

        _setStatus(_STEP.WRONG);
    }

    private void _correct()
    {
        _data.game.stopCountTime();
        // The score grows with level, remaining time and combo: level × BASE_POINT × (remaining
        // time + 1) plus combo × BASE_POINT × 2. For example, with level 2, 5 time units left and
        // a combo count of 3, this gives 2×B×6 + 3×B×2 = 18×B, where B is BASE_POINT. The +1 keeps
        // a correct answer worth something at 0 remaining time. The time is read after the clock
        // is stopped.
        final int score = _quiz.getLevel() * Config.BASE_POINT * (_data.game.getRemainGameTime() + 1) + _data.game.getCountCombo() * Config.BASE_POINT * 2;
        _data.game.addScore(score);

        // The combo text is always set, but _setStatus(CORRECT) only shows it when the count is
        // above 1.
        _labelCombo.setText(String.format("%d", _data.game.getCountCombo()));

        _setStatus(_STEP.CORRECT);
    }

    /**
     * Only the timed steps can finish here: READY after more than 1.5 seconds, and GO, WRONG and
     * CORRECT after more than 1.0 second. The comparison is strict, so a step can outlast its
     * limit by up to one frame. Every other step returns false.
     */
    private boolean _isStatusDone()
    {
        boolean bRet = false;

        switch (_step) {
            case READY:
                if (1.5f < _elapsedTime) {
                    bRet = true;
                }
                break;
            case GO:
                if (1.0f < _elapsedTime) {
                    bRet = true;
                }
                break;
            case WRONG:
                if (1.0f < _elapsedTime) {
                    bRet = true;
                }
                break;
            case CORRECT:
                if (1.0f < _elapsedTime) {
                    bRet = true;
                }
                break;
            default:
                break;
        }

        return bRet;
    }

    private void _setStatus(final _STEP step)
    {
        // The clock is reset first, so each new step gets its full duration. This also holds when
        // _setStatus() re-enters itself through _nextQuestion().
        _elapsedTime = 0.0f;
        _step = step;

        switch (_step) {
            case READY:
                ResourceManager.getInstance().soundReady.play();
                _imageReady.setVisible(true);
                break;

            case GO:
                ResourceManager.getInstance().soundGo.play();
                _imageGo.setVisible(true);
                _imageReady.setVisible(false);
                break;

            case ON_GAME:
                ResourceManager.getInstance().soundTick.play();
                _imageGo.setVisible(false);
                // Each return to ON_GAME loads a new question. The tick starts before it, so when
                // no question is left, the nested GAME_OVER branch stops the tick again within the
                // same call.
                _nextQuestion();
                break;

            case WRONG:
                ResourceManager.getInstance().soundTick.stop();
                ResourceManager.getInstance().soundWrong.play();
                _imageX.setVisible(true);
                Gdx.app.log("RajaKuis", "Show X");
                break;

            case CORRECT:
                ResourceManager.getInstance().soundTick.stop();
                ResourceManager.getInstance().soundCorrect.play();
                _imageO.setVisible(true);

                // A combo count of 1 shows only the O. From 2 upward, the combo label and image
                // also appear.
                if (1 < _data.game.getCountCombo()) {
                    _labelCombo.setVisible(true);
                    _imageCombo.setVisible(true);
                }
                Gdx.app.log("RajaKuis", "Show O");
                break;

            case GAME_OVER:
                ResourceManager.getInstance().soundTick.stop();
                Gdx.app.log("RajaKuis", "Game over");
                Gdx.app.log("RajaKuis", String.format("Score: %d", _data.game.getScore()));

                // The comparison is strict, so a tie leaves the stored value unchanged. The
                // game-over screen treats that tie as equal to the last score.
                if (_data.global.getScoreHigh() < _data.game.getScore()) {
                    _data.global.setScoreHigh(_data.game.getScore());
                }

                // This switches screens in the middle of render(). The rest of this frame still
                // updates and draws this stage, which dispose() has emptied.
                _delegate.setScreen(ScreenEx.SCREEN_GAMEOVER);
                break;

            default:
                break;
        }
    }

    @Override
    public void init()
    {
        Gdx.app.log("RajaKuis", "== GameScreen");

        // Each init() starts from reset game data and a freshly loaded quiz set, and it ends by
        // entering READY.
        _data.game.init();

        // 問題をロード
        Gdx.app.log("RajaKuis", "+ Loading quiz...");
        _data.quiz.setQuiz(_delegate.loadQuiz());
        Gdx.app.log("RajaKuis", "- Quiz loaded");

        // ゲーム開始
        _startGame();
    }

    @Override
    public void didUpdateData(DATATYPE dataType) {}

    @Override
    public void render(float delta)
    {
        // The clock advances before the step is checked. A step entered this frame starts counting
        // from the next delta, because _setStatus() sets the clock to zero.
        _elapsedTime += delta;

        switch (_step) {
            case READY:
                if (_isStatusDone()) {
                    _setStatus(_STEP.GO);
                }
                break;

            case GO:
                if (_isStatusDone()) {
                    _setStatus(_STEP.ON_GAME);
                }
                break;

            case ON_GAME:
                // The timeout is checked before the recorded answer, so if both happen in the same
                // frame, the question counts as timed out.
                if (_data.game.isTimeOver()) {
                    _timeOut();
                } else if (0 != _answer) {
                    // _quiz is always set here, because the screen stays in ON_GAME only when
                    // _nextQuestion() found a question.
                    if (_quiz.isCorrect(_answer)) {
                        _correct();
                    }
                    else {
                        _wrong();
                    }
                }
                break;

            case WRONG:
                if (_isStatusDone()) {
                    Gdx.app.log("RajaKuis", "Hide X");
                    _imageX.setVisible(false);

                    // Game over is checked only after the X has shown for its full second, so the
                    // last lost life is displayed before the screen changes.
                    if (_data.game.isGameOver()) {
                        _setStatus(_STEP.GAME_OVER);
                    }
                    else {
                        _setStatus(_STEP.ON_GAME);
                    }
                }
                break;

            case CORRECT:
                if (_isStatusDone()) {
                    Gdx.app.log("RajaKuis", "Hide O");
                    _imageO.setVisible(false);
                    _labelCombo.setVisible(false);
                    _imageCombo.setVisible(false);
                    // A correct answer never ends the round directly; only running out of
                    // questions in _nextQuestion() does.
                    _setStatus(_STEP.ON_GAME);
                }
                break;

            default:
                break;
        }

        // The widgets are refreshed every frame in every step, so the countdown, lives and score
        // follow the game data without separate events.
        _scoreBoard.update(_data.game.getScore());
        _lifeBoard.update(_data.game.getCountLife());
        _gameTimer.update(_data.game.getRemainGameTime());

        _stage.act();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        _stage.draw();
    }

    @Override
    public void resize(int width, int height)
    {
        // The READY and GO overlays get bounds that cover the whole 640×860 virtual screen; the
        // other widgets are only positioned.
        _stage.setViewport(640.0f, 860.0f, false);

        _scoreBoard.setPosition(140.0f, 720.0f);
        _lifeBoard.setPosition(413.0f, 550.0f);
        _gameTimer.setPosition(85.0f, 327.0f);

        _labelQuestionNo.setPosition(166.0f, 521.0f);
        _scrollPaneQuestion.setBounds(195.0f, 333.0f, 395.0f, 209.0f);

        _buttonAnswerLeft.setPosition(26.0f, 34.0f);
        _buttonAnswerRight.setPosition(315.0f, 34.0f);
        _imageReady.setBounds(0.0f, 0.0f, 640.0f, 860.0f);
        _imageGo.setBounds(0.0f, 0.0f, 640.0f, 860.0f);
        _imageX.setPosition(192.0f, 302.0f);
        _imageO.setPosition(192.0f, 302.0f);
        _labelCombo.setPosition(320.0f, 460.0f);
        _imageCombo.setPosition(273.0f, 400.0f);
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
    public void pause() {}

    @Override
    public void resume() {
    }

    @Override
    public void dispose()
    {
        // Stops the tick sound so that it does not keep playing when the screen is left
        // mid-question, for example by Back.
        ResourceManager.getInstance().soundTick.stop();
        _stage.dispose();
    }
}
