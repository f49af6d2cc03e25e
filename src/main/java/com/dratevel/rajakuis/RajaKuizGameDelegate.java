/*
 * Declares what screens may ask of the game object: the shared Data, switching screens by id, a
 * game start that needs a coconut, and platform requests such as scores, rankings, invites, login
 * and quiz loading, which RajaKuizGame passes to its ActionDelegate.
 */
package com.dratevel.rajakuis;

import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.data.Quiz;

public interface RajaKuizGameDelegate {

	public Data getData();

	/**
	 * screen is one of ScreenEx's SCREEN_ ids.
	 */
	public void setScreen(int screen);

	public void showAds(boolean bShow);

	public void openFacebook();

    public void didHello();

    /**
     * Returns false, without changing screen, when no coconut is left.
     */
    public boolean startGame();

    public void postMyScore(int time, int count, int score);

    public void postOnWall(String name, String caption, String description, String link, String picture);

    public void requestMe();

    public void requestRankingList();

    public void requestMyScore();

    public void requestCoconut();

    public void sendCoconut(String targetUid);

    public void sendInviteKakaoTalk();

    public void sendInviteKakaoStory();

    public void sendInviteFacebook();

    public boolean checkDatabase();

    public Quiz[] loadQuiz();

    public void addExposedCount(int quizId);

    public Coconut[] getCoconutList();

    public int useCoconut(String targetUid);

    public void login();

    public void logout();

}
