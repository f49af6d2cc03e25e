/*
 * Groups the global, game and quiz data objects and builds all three in its constructor, but
 * passes start-up and shutdown only to the global part: init loads it, and dispose stops its
 * coconut timer.
 */
package com.dratevel.rajakuis.data;

public class Data {
	public DataGlobal	global;
	public DataGame		game;
	public DataQuiz		quiz;
	
	public Data()
	{
		global	= new DataGlobal();
		game	= new DataGame();
		quiz	= new DataQuiz();
	}
	
	/************************************************************
	 * Initialize
	 ************************************************************/
	public void init()
	{
		global.init();
	}
	
	/************************************************************
	 * Dispose
	 ************************************************************/
	public void dispose()
	{
		global.stopCountTime();
	}
}
