/*
 * Declares, with no implementation, what the game asks of its host: sign-in and sign-out, wall
 * posts and score sharing, invites, storing, sending and spending coconuts, ranking, score and
 * message requests, quiz loading and ad display.
 */
package com.dratevel.rajakuis;

import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Quiz;

public interface ActionDelegate {

	public void login();

	public void logout();

	public void postOnWall(String name, String caption, String description, String link,
			String picture);

	public void postMyScore(int time, int count, int score);

	/**
	 * Stores one coconut sent by sender_id, received at datetime.
	 */
	public void saveCoconut(String sender_id, String sender_name, String datetime);
	
	public void receiveCoconut(String message, String quantity, String to);
	
	public void openFacebook(String pageId, String pageName);
	
	public void sendInviteKakaoTalk();
	public void sendInviteKakaoStory();
	public void sendInviteFacebook();
	
	/**
	 * useCoconut takes its id as a string and returns an int, while addExposedCount takes an int
	 * id.
	 */
	public int useCoconut(String id);

	public void addExposedCount(int id);
	
	public boolean checkDatabase();
	
	public void requestMe();

	public void requestRankingList();

	public void requestMyScore();

	public void requestCoconut();
	public void sendCoconut(String to);
	/**
	 * Overload of the no-argument ranking request, with limit, order and message all passed as
	 * strings.
	 */
	public void requestRankingList(String limit, String order, String message);
	public void requestMessageList(String message);

	public Coconut[] getCoconutList();
	public Quiz[] loadQuiz();

	public void showAds(boolean b);
	
}
