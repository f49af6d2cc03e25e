package com.dratevel.rajakuis.data;

import com.dratevel.rajakuis.Config;

/**
 * Per-round state: lives, a 5-second answer timer, score and combo count. The timer runs on its
 * own thread.
 */
public class DataGame {
	// 타이머는 멤버변수로 가지고 시간에 따라서 업데이트 시켜준다.
	private boolean _bRun;
	private int _countLife;
	private int _timeGameRemain;
	private long _timeGameTime;
	private int _score;
	private int _countCombo;
	
	public DataGame()
	{
		_bRun = false;
		_countLife = Config.MAX_LIFE;
		_timeGameRemain = Config.MAX_TIME_GAME;
	}
	
	/************************************************************
	 * Initialize
	 ************************************************************/
	public void init()
	{
		_bRun			= false;
		_countLife		= Config.MAX_LIFE;
		_timeGameRemain	= Config.MAX_TIME_GAME;
		_timeGameTime	= 0;
		_score			= 0;
		_countCombo		= 0;
	}
	
	/************************************************************
	 * 점수 얻기
	 ************************************************************/
	public int getScore()
	{
		return _score;
	}
	
	/************************************************************
	 * 점수 추가
	 ************************************************************/
	public int addScore( int score )
	{
		_score += score;
		
		// Every scoring call adds to the combo; only resetCombo clears it.
		_countCombo++;
		
		return _score;
	}
	
	/************************************************************
	 * 콤보수 리셋
	 ************************************************************/
	public void resetCombo()
	{
		_countCombo = 0;
	}
	
	/************************************************************
	 * 콤보수 얻기
	 ************************************************************/
	public int getCountCombo()
	{
		return _countCombo;
	}
	
	/************************************************************
	 * 남은 게임 시간 얻기
	 ************************************************************/
	public int getRemainGameTime()
	{
		return _timeGameRemain;
	}
	
	/************************************************************
	 * 남은 생명 개수 얻기
	 ************************************************************/
	public int getCountLife()
	{
		return _countLife;
	}
	
	/************************************************************
	 * 생명 감소
	 ************************************************************/
	public void deductLife()
	{
		_countLife--;
		// Lives never drop below 0, so the equality test in isGameOver stays reachable.
		_countLife = Math.max( 0, _countLife );
	}
	
	/************************************************************
	 * 시간 종료 체크
	 ************************************************************/
	public boolean isTimeOver()
	{
		// The timer thread clamps remaining time to 0, so an equality test is enough.
		if ( 0 == _timeGameRemain )
		{
			return true;
		}
		
		return false;
	}
	
	/************************************************************
	 * 게임 종료 체크
	 ************************************************************/
	public boolean isGameOver()
	{
		if ( 0 == _countLife )
		{
			return true;
		}
		
		return false;
	}
	
	/************************************************************
	 * 타이머 시작
	 ************************************************************/
	public void startCountTime()
	{
		// The guard keeps a second call from starting another thread while one is running. A
		// thread stopped but not yet ended leaves at its next check, once it sees a newer start.
		if ( !_bRun )
		{
			_bRun			= true;
			_timeGameTime	= System.currentTimeMillis();
			final long timeStart = _timeGameTime;
		
			new Thread( new Runnable () {
				@Override
				public void run() {
					try {
						while ( _bRun && timeStart == _timeGameTime ) {
							long timeCurrentGameTime = System.currentTimeMillis();
							// game time을 구해와서 속성 업데이트 시켜준다.
							_timeGameRemain = Config.MAX_TIME_GAME - (int)((timeCurrentGameTime - _timeGameTime) / 1000);
							if ( 0 >= _timeGameRemain )
							{
								// 시간 종료 시 생명 감소
								_timeGameRemain = 0;
								// Running out of time costs one life and ends the thread. The next
								// question needs a new startCountTime call.
								deductLife();
								_bRun = false;
							
								return;
							}
						
							Thread.sleep( Config.THREAD_SLEEP_GAME_TIME );
						}
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
				}
			} ).start();
		}
	}
	
	/************************************************************
	 * 타이머 종료
	 ************************************************************/
	public void stopCountTime()
	{
		// The thread sees the flag on its next loop, up to 500 ms later. Remaining time keeps its
		// last value.
		_bRun = false;
	}
}
