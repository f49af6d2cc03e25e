/*
 * Runs the quiz app as a libGDX Game that owns the shared Data and the current screen, and links
 * the screens to the platform. Screens call the RajaKuizGameDelegate methods: setScreen(int) swaps
 * screens by id, startGame spends a coconut, and most of the other requests go straight to the
 * ActionDelegate. The platform reports back through the did... methods, which store any result in
 * Data.global and then call didUpdateData on the current screen with a matching DATATYPE. create
 * must run before anything reads Data, because only create calls Data.init.
 */
package com.dratevel.rajakuis;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.data.Quiz;
import com.dratevel.rajakuis.ui.screens.GameOverScreen;
import com.dratevel.rajakuis.ui.screens.GameScreen;
import com.dratevel.rajakuis.ui.screens.LogoScreen;
import com.dratevel.rajakuis.ui.screens.MainScreen;
import com.dratevel.rajakuis.ui.screens.MessageScreen;
import com.dratevel.rajakuis.ui.screens.RankingScreen;
import com.dratevel.rajakuis.ui.screens.ScreenEx;
import com.dratevel.rajakuis.widgets.RankingData;

public class RajaKuizGame extends Game implements RajaKuizGameDelegate {

    /**
     * Platform side that receives every outgoing request; this class adds nothing to those calls.
     */
    private ActionDelegate _actionDelegate;
	/**
	 * Created in the constructor, initialized in create and released in dispose.
	 */
	private Data _data;
	
	/**
	 * Only builds Data; its init waits for create, which libGDX calls once the application is set
	 * up.
	 */
	public RajaKuizGame(ActionDelegate theActionDelegate) {

        _actionDelegate = theActionDelegate;
		_data = new Data();
	}
	
	@Override
	public void create () {

        Gdx.app.setLogLevel(Application.LOG_DEBUG);
		Gdx.app.log("RajaKuis", "===================================================" );
		Gdx.app.log("RajaKuis", "Start");
		Gdx.app.log("RajaKuis", "===================================================" );
		
		Gdx.app.log("RajaKuis", "+ Initializing Data..." );
		_data.init();
		Gdx.app.log("RajaKuis", "- Data Initialized" );

		// Every run begins on the logo screen, whose init is started by setScreen(int).
		setScreen(ScreenEx.SCREEN_LOGO);
	}
	
	@Override
	public void dispose() {
		// Game.dispose hides the current screen but does not dispose it, so that is done here,
		// before Data and the shared resources are released.
		super.dispose();

		Screen screen = getScreen();
		if (screen != null) {
			screen.dispose();
		}

		_data.dispose();
		
		ResourceManager.getInstance().destroy();
	}

    public void didLogin() {

        // Only the login flag changes, then the current screen is told with DATATYPE.LOGIN; a null
        // screen is skipped.
        if ( _data != null ) {

            _data.global.setLogin(true);

            // Screens set through setScreen(int) are all ScreenEx subclasses, which this cast
            // relies on.
            ScreenEx screen = (ScreenEx) getScreen();
            if ( screen != null ) {

                screen.didUpdateData(ScreenEx.DATATYPE.LOGIN);
            }
        }
    }


    public void didLogout() {

        if ( _data != null ) {

            _data.global.setLogin(false);

            ScreenEx screen = (ScreenEx) getScreen();
            if ( screen != null ) {

                screen.didUpdateData(ScreenEx.DATATYPE.LOGIN);
            }
        }
    }

    public void didGetRankingList(RankingData[] rankingItems) {
        // The result is stored before the screen is notified, so didUpdateData can read it from
        // Data.global.
        _data.global.setRankingItem(rankingItems);


        ScreenEx screen = (ScreenEx) getScreen();
        if ( screen != null ) {

            screen.didUpdateData(ScreenEx.DATATYPE.RECEIVE_RANKINGLIST);
        }

    }

    public void didGetMyScore(RankingData item) {
        _data.global.setMyScore(item);

        ScreenEx screen = (ScreenEx) getScreen();
        if ( screen != null ) {

            screen.didUpdateData(ScreenEx.DATATYPE.RECEIVE_MYSCORE);
        }

    }

    /**
     * Stores nothing; only the event is passed to the screen.
     */
    public void didGetMe() {
        ScreenEx screen = (ScreenEx) getScreen();
        if ( screen != null ) {

            screen.didUpdateData(ScreenEx.DATATYPE.RECEIVE_ME);
        }
    }

    public void didPostMyScore() {
        ScreenEx screen = (ScreenEx) getScreen();
        if ( screen != null ) {

            screen.didUpdateData(ScreenEx.DATATYPE.POST_MYSCORE);
        }
    }

	@Override
	public Data getData() {
		return _data;
	}

	@Override
	public void setScreen(int screen) {

        final ScreenEx screenCur = (ScreenEx) getScreen();
		ScreenEx screenNew = null;
		
		// An id outside these six cases leaves screenNew null.
		switch (screen) {
		case ScreenEx.SCREEN_LOGO:
			screenNew = new LogoScreen(this);

			break;
		case ScreenEx.SCREEN_MAIN:
			screenNew = new MainScreen(this);
			break;
		case ScreenEx.SCREEN_GAME:
			screenNew = new GameScreen(this);
			break;
		case ScreenEx.SCREEN_GAMEOVER:
			screenNew = new GameOverScreen(this);
			break;
        case ScreenEx.SCREEN_RANKING:
            screenNew = new RankingScreen(this);
            break;
        case ScreenEx.SCREEN_MESSAGE:
            screenNew = new MessageScreen(this);
            break;
		}
		
		// The old screen is disposed before Game.setScreen, which still calls hide on it and then
		// show and resize on the new one.
		if ( screenCur != null ) {
			screenCur.dispose();
		}
				
		setScreen(screenNew);

        // The new screen is initialized off the render thread
        final ScreenEx finalScreenNew = screenNew;
        // A new thread is started on every switch, so show and the first renders can run before
        // init has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {

                finalScreenNew.init();
            }
        } ).start();

	}
	
    //
    // Method
    //
    @Override
    public void showAds(boolean bShow) {

        // Like the request methods below, this passes its arguments unchanged; void requests
        // return nothing here, and Data and screens change only when a did... method is called.
        _actionDelegate.showAds(bShow);
    }

    @Override
    public void openFacebook() {

        _actionDelegate.openFacebook("000000000000000", "QuizGamePage");
    }

    @Override
    public void didHello() {

        Gdx.app.log("RajaKuis", "--> Hello");
        ScreenEx screen = (ScreenEx) getScreen();
        // Ignored unless the logo screen is current.
        if ( screen instanceof LogoScreen ) {

            LogoScreen logoScreen = (LogoScreen) screen;
            logoScreen.didHello();
        }
    }

    @Override
    public boolean startGame() {
        boolean bRet = false;
        int countCoconut = _data.global.getCountCoconut();
        // With 1 coconut, one is used, the game screen opens and true is returned; with 0 nothing
        // changes and false is returned.
        if ( countCoconut > 0 ) {

            _data.global.useCoconut();
            bRet = true;
            setScreen(ScreenEx.SCREEN_GAME);
        }
        return bRet;
    }

    @Override
    public void postMyScore(int time, int count, int score) {

        _actionDelegate.postMyScore(time, count, score);
    }

    @Override
    public void postOnWall(String name, String caption, String description, String link, String picture) {

        _actionDelegate.postOnWall(name, caption, description, link, picture);
    }

    @Override
    public void requestMe() {

        _actionDelegate.requestMe();
    }

    @Override
    public void requestRankingList() {

        _actionDelegate.requestRankingList();
    }

    @Override
    public void requestMyScore() {

        _actionDelegate.requestMyScore();
    }

    @Override
    public void requestCoconut() {

        _actionDelegate.requestCoconut();
    }

    @Override
    public void sendCoconut(String targetUid) {

        _actionDelegate.sendCoconut(targetUid);
    }

    @Override
    public void sendInviteKakaoTalk() {

        _actionDelegate.sendInviteKakaoTalk();
    }

    @Override
    public void sendInviteKakaoStory() {

        _actionDelegate.sendInviteKakaoStory();
    }

    @Override
    public void sendInviteFacebook() {

        _actionDelegate.sendInviteFacebook();
    }

    @Override
    public boolean checkDatabase() {

        return _actionDelegate.checkDatabase();
    }

    @Override
    public Quiz[] loadQuiz() {

        return _actionDelegate.loadQuiz();
    }

    @Override
    public void addExposedCount(int quizId) {

        _actionDelegate.addExposedCount(quizId);
    }

    @Override
    public Coconut[] getCoconutList() {

        return _actionDelegate.getCoconutList();
    }

    @Override
    public int useCoconut(String targetUid) {

        // Unlike startGame, this leaves the count in Data.global untouched and returns whatever
        // the delegate reports.
        return _actionDelegate.useCoconut(targetUid);
    }

    @Override
    public void login() {

        _actionDelegate.login();
    }

    @Override
    public void logout() {

        _actionDelegate.logout();
    }
}
