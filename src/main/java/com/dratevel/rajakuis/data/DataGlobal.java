/*
 * Keeps the player's coconut stock, high score, login state, profile id and name, and ranking
 * data, saving coconut count, high score and last charge time to the "RajaKuis" preferences. init
 * reads the saved values and credits one coconut for each full 480-second period since the last
 * charge, up to the cap of 5, then starts a background thread. While _bRun is set, that thread
 * adds a coconut whenever more than 480 seconds pass since _lastCoconutTime and restarts the
 * period, stopping at the cap. useCoconut and addAdditionalCoconut change the count from outside,
 * and getRemainCoconutTime reads the time fields the thread updates.
 */
package com.dratevel.rajakuis.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dratevel.rajakuis.Config;
import com.dratevel.rajakuis.widgets.RankingData;

public class DataGlobal {
	/**
	 * Timed charging fills this only up to MAXIMUM_COUNT_COCONUT, but paid additions can push it
	 * above that.
	 */
	private int				_countCoconut;
	/**
	 * Epoch seconds at which the current charge period began; a saved value of 0 means it was
	 * never stored.
	 */
	private long			_lastCoconutTime;
	/**
	 * Epoch seconds last taken by init, _startCountTime or the thread; getRemainCoconutTime
	 * measures against it, so the countdown only moves when the thread wakes.
	 */
	private long			_currentTime;
	
	private int				_scoreHigh;
	
	/**
	 * Keeps the charge loop running; cleared by stopCountTime or on reaching the cap, and
	 * _startCountTime starts a new thread only while it is clear.
	 */
	private boolean			_bRun;
	
	private boolean			_bIsLogin;
	
	private RankingData		_rankingItem[];
	private RankingData		_myScore;
	
	private String			_id;
	private String			_name;
	
	// 8분 = 480초
	private static final int	TIME_CHARGE_COCONUT				= 480;
	
	// 최대 5개
	private static final int	MAXIMUM_COUNT_COCONUT			= 5;
	
	// 최대 999개
	private static final int	MAXIMUM_COUNT_ADDITION_COCONUT	= 999;
	
	public DataGlobal()
	{
		_countCoconut	= 0;
		_lastCoconutTime	= 0;
		_currentTime	= 0;
		
		_scoreHigh		= 0;
		
		_bRun			= false;
		
		_bIsLogin		= false;
		
		_rankingItem		= null;
		_myScore			= null;
		
		_id				= null;
		_name			= null;
	}
	
	/************************************************************
	 * Initialize
	 ************************************************************/
	public void init()
	{
		Preferences pref = Gdx.app.getPreferences( "RajaKuis" );
		// A missing saved count defaults to the full 5 coconuts.
		_countCoconut	= pref.getInteger( "coconutCount", MAXIMUM_COUNT_COCONUT );
		_scoreHigh		= pref.getInteger( "highScore", 0 );
		_lastCoconutTime	= pref.getLong( "lastCoconutTime", 0 );
		
		// Seconds, not milliseconds, to match the saved _lastCoconutTime.
		_currentTime	= System.currentTimeMillis() / 1000;
		
		// 처음 설치하는 경우라면..
		if ( 0 == _lastCoconutTime )
		{
			// On first run the first charge period starts now, so the settlement below credits
			// nothing.
			_setLastCoconutTime();
		}
		
		// 정산을 해야한다.
		while ( MAXIMUM_COUNT_COCONUT > _countCoconut && TIME_CHARGE_COCONUT <= (int)(_currentTime - _lastCoconutTime) )
		{
			Gdx.app.log( "RajaKuis", String.format( "Settlement elapsed: %d", (int)(_currentTime - _lastCoconutTime) ) );
			// Each full 480 seconds adds one coconut and moves the period start forward by exactly
			// 480, keeping leftover seconds. Example: count 3 and 1000 s elapsed: the first pass
			// gives count 4 with 520 s left, the second gives 5, and the loop stops at the cap.
			_addCoconut();
			_lastCoconutTime += TIME_CHARGE_COCONUT;
		}
		
		if ( TIME_CHARGE_COCONUT <= (int)(_currentTime - _lastCoconutTime) )
		{
			// When the cap stopped settlement with a full period or more still left over, the
			// period restarts now. Example: count 4 and 2000 s elapsed: one pass adds the fifth
			// coconut and leaves 1520 s, so the start is reset to now.
			_setLastCoconutTime();
		}
		
		// bReset false keeps the settled period start; with the count at the cap, _bRun stays
		// false and the started thread ends at once.
		_startCountTime( false );
	}
	
	/************************************************************
	 * Id 저장
	 ************************************************************/
	public void setId( String id )
	{
		_id = id;
	}
	
	/************************************************************
	 * Id 얻기
	 ************************************************************/
	public String getId()
	{
		return _id;
	}
	
	/************************************************************
	 * Name 저장
	 ************************************************************/
	public void setName( String name )
	{
		_name = name;
	}
	
	/************************************************************
	 * Name 얻기
	 ************************************************************/
	public String getName()
	{
		return _name;
	}
	
	/************************************************************
	 * 코코넛 개수 얻기
	 ************************************************************/
	public int getCountCoconut()
	{
		return _countCoconut;
	}
	
	/************************************************************
	 * 코코넛 충전 남은 시간 얻기
	 ************************************************************/
	public int getRemainCoconutTime()
	{
		// Seconds until the next coconut are 480 minus the time since the period start. Example:
		// 100 s elapsed gives 380. Math.min keeps the value at 480 if the clock reads earlier than
		// the start.
		int remainTime = Math.min( TIME_CHARGE_COCONUT, TIME_CHARGE_COCONUT - (int)(_currentTime - _lastCoconutTime) );
		if ( MAXIMUM_COUNT_COCONUT <= _countCoconut )
		{
			// At or above the cap nothing is charging, so no time is shown.
			remainTime = 0;
		}
		
		return remainTime;
		
	}
	
	/************************************************************
	 * 정적 데이터 - 하이스코어 얻기
	 ************************************************************/
	public int getScoreHigh()
	{
		return _scoreHigh;
	}
	
	/************************************************************
	 * 코코넛 사용
	 ************************************************************/
	public synchronized void useCoconut()
	{
		_countCoconut--;
		// Clamped so that spending with none left keeps 0 instead of going negative.
		if ( 0 > _countCoconut )
		{
			_countCoconut = 0;
		}
		
		Preferences pref = Gdx.app.getPreferences( "RajaKuis" );
		pref.putInteger( "coconutCount", _countCoconut );
		// Flushed at once so the saved count matches memory.
		pref.flush();
		
		Gdx.app.log( "RajaKuis", String.format( "Coconut used: %d", _countCoconut ) );
		
		if ( MAXIMUM_COUNT_COCONUT > _countCoconut )
		{
			// Dropping below the cap starts charging with a fresh period; if a thread is already
			// running, _startCountTime does nothing and the old period start stays.
			_startCountTime( true );
		}
	}
	
	/************************************************************
	 * 유료 코코넛 충전
	 ************************************************************/
	public synchronized void addAdditionalCoconut( int count )
	{
		// Paid coconuts are accepted only while the count is under 999, and the whole amount is
		// added, so the total can pass 999. Example: 990 plus 20 gives 1010.
		if ( MAXIMUM_COUNT_ADDITION_COCONUT > _countCoconut )
		{
			_countCoconut += count;
			
			Preferences pref = Gdx.app.getPreferences( "RajaKuis" );
			pref.putInteger( "coconutCount", _countCoconut );
			pref.flush();
		}
		
		Gdx.app.log( "RajaKuis", String.format( "Additional coconut added: %d", _countCoconut ) );
		
		if ( DataGlobal.MAXIMUM_COUNT_COCONUT <= _countCoconut )
		{
			// At or above the normal cap, the charge loop is told to stop.
			this.stopCountTime();
		}
	}
	
	/************************************************************
	 * 코코넛 개수 1 증가 및 데이터 저장 - private
	 ************************************************************/
	private synchronized void _addCoconut()
	{
		// Timed charging never raises the count past the cap; the log line and the stop check
		// still run when the count is already full.
		if ( MAXIMUM_COUNT_COCONUT > _countCoconut )
		{
			_countCoconut++;
			
			Preferences pref = Gdx.app.getPreferences( "RajaKuis" );
			pref.putInteger( "coconutCount", _countCoconut );
			pref.flush();
		}
		
		Gdx.app.log( "RajaKuis", String.format( "Coconut added: %d", _countCoconut ) );
		
		if ( DataGlobal.MAXIMUM_COUNT_COCONUT <= _countCoconut )
		{
			// Reaching the cap ends the charge loop at its next check.
			this.stopCountTime();
		}
	}
	
	/************************************************************
	 * 코코넛 최종 충전 시간 저장 - private
	 ************************************************************/
	// 최초 설치 혹은 충전 시간이 지나서 코코넛이 충전되었을 시,
	// 충전된 시간을 저장해 놓기 위한 함수이다.
	// 이 시간을 이용하여 코코넛 충전 및 타이머를 돌리게 된다.
	private void _setLastCoconutTime()
	{
		// Stored in seconds like _currentTime, so their difference is elapsed seconds.
		_lastCoconutTime = System.currentTimeMillis() / 1000;
		
		Preferences pref = Gdx.app.getPreferences( "RajaKuis" );
		pref.putLong( "lastCoconutTime", _lastCoconutTime );
		pref.flush();
	}
	
	/************************************************************
	 * 하이스코어 저장
	 ************************************************************/
	public void setScoreHigh( int scoreHigh )
	{
		// Saved as given, with no comparison against the old high score here.
		_scoreHigh = scoreHigh;
		
		Preferences pref = Gdx.app.getPreferences( "RajaKuis" );
		pref.putInteger( "highScore", _scoreHigh );
		pref.flush();
	}
	
	/************************************************************
	 * 로그인 유무 셋팅
	 ************************************************************/
	public void setLogin( boolean isLogin )
	{
		_bIsLogin = isLogin;
	}
	
	/************************************************************
	 * 로그인 유무 얻기
	 ************************************************************/
	public boolean isLogin()
	{
		return _bIsLogin;
	}
	
	/************************************************************
	 * 타이머 시작 - private
	 ************************************************************/
	// 코코넛이 최대 개수가 아닐 경우 타이머가 작동한다.
	// Current time(현재 시간)과 Last coconut time(마지막 코코넛 충진 시간)은 시간만큼의 여유가 필요하므로,
	// 전자가 후자보다 항상 커야한다. (스레드 작동 타이밍, 디바이스 get현재시간)에 따라 발생하는 결과값튐을 방지)
	private void _startCountTime( boolean bReset )
	{
		// Only one charge loop runs at a time: a call while _bRun is set does nothing, including
		// any period reset.
		if ( !_bRun )
		{
			if ( MAXIMUM_COUNT_COCONUT > _countCoconut )
			{
				// _bRun is set only below the cap; otherwise the thread below starts but its loop
				// never runs.
				_bRun = true;
			}
			
			_currentTime	= System.currentTimeMillis() / 1000;
			if ( bReset )
			{
				// bReset restarts the charge period from now; useCoconut passes true.
				_setLastCoconutTime();
			}
		
			new Thread( new Runnable () {
				@Override
				public void run() {
					try {
						while ( _bRun ) {
							long timeCurrentGameTime = System.currentTimeMillis() / 1000;
							// Strictly more than 480 seconds, so a coconut arrives at the first
							// wake after the period passes, up to one sleep interval late.
							if ( TIME_CHARGE_COCONUT < (int)(timeCurrentGameTime - _lastCoconutTime) )
							{
								_addCoconut();
								// The new period starts from now, not from the exact period end,
								// so the wake delay is dropped; _addCoconut may already have
								// cleared _bRun at the cap, which ends the loop.
								_setLastCoconutTime();
							}
							else
							{
								// _currentTime advances only while a period is still running, and
								// getRemainCoconutTime reads it.
								_currentTime = timeCurrentGameTime;
							}
							
							Thread.sleep( Config.THREAD_SLEEP_COCONUT_TIME );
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
		// Only clears the flag; a running thread sees it after its current sleep and exits.
		_bRun = false;
	}
	
	/************************************************************
	 * Ranking 데이터 세팅
	 ************************************************************/
	public void setRankingItem( RankingData[] rankingItems )
	{
		// Keeps the array reference as given; it is null until set.
		_rankingItem = rankingItems;
	}
	
	/************************************************************
	 * Ranking 데이터 세팅
	 ************************************************************/
	public void setMyScore( RankingData item )
	{
		_myScore = item;
	}
	
	/************************************************************
	 * Ranking 데이터 얻기
	 ************************************************************/
	public RankingData[] getRankingData()
	{
		return _rankingItem;
	}
	
	/************************************************************
	 * Ranking 데이터 얻기
	 ************************************************************/
	public RankingData getMyScore()
	{
		return _myScore;
	}
}
