package com.dratevel.rajakuis;

import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Quiz;

/**
 * Platform hooks the game code calls for login, posting, coconut exchange, invites, ads and the
 * quiz database; each platform supplies its own implementation.
 */
public interface ActionDelegate {

	public void login();

	public void logout();

	public void postOnWall(String picture, String link, String name, String caption,
			String description);

	public void postMyScore(int score, int quizOrder, int quizId);

	/**
	 * Coconut quantities cross this interface as strings, while scores and ids are ints.
	 */
	public void saveCoconut(String action, String quantity, String with);
	
	public void receiveCoconut(String message, String quantity, String to);
	
	public void openFacebook(String pageId, String pageName);
	
	public void sendInviteKakaoTalk();
	public void sendInviteKakaoStory();
	public void sendInviteFacebook();
	
	public int useCoconut(String message);

	public void addExposedCount(int count);
	
	public boolean checkDatabase();
	
	public void requestMe();

	public void requestRankingList();

	public void requestMyScore();

	public void requestCoconut();
	public void sendCoconut(String message);
	public void requestRankingList(String limit, String order, String message);
	public void requestMessageList(String message);

	public Coconut[] getCoconutList();
	public Quiz[] loadQuiz();

	public void showAds(boolean b);
	
}
