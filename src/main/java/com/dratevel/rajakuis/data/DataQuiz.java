/*
 * Hands out a given quiz array one item at a time, in order, numbering each item from 1 as it is
 * taken. setQuiz must run before getNext, which returns null once every item has been used.
 */
package com.dratevel.rajakuis.data;

public class DataQuiz {
	private Quiz[]	_quiz;	//퀴즈 원본
	private int		_totalCount;
	private int		_currentIndex;
	
	public DataQuiz()
	{
		_quiz			= null;
		_totalCount		= 0;
		_currentIndex	= 0;
	}
	
	/************************************************************
	 * 퀴즈 세팅
	 ************************************************************/
	public void setQuiz( Quiz[] quiz )
	{
		_quiz			= quiz;
		// A null array fails here on length.
		_totalCount		= _quiz.length;
		_currentIndex	= 0;
	}
	
	/************************************************************
	 * 다음 퀴즈 데이터 얻기
	 ************************************************************/
	public Quiz getNext()
	{
		Quiz quiz = null;
		
		if ( _currentIndex < _totalCount )
		{
			quiz = _quiz[ _currentIndex ];
			// The index advances before numbering, so the first quiz gets number 1.
			_currentIndex++;
			
			// 항상 카운트를 한번에 1씩 증가시킨다.
			quiz.setNo( _currentIndex );
		}
		
		return quiz;
	}
}
