package com.dratevel.rajakuis.data;

/**
 * One two-choice question. The correct answer is placed left or right at random when the object is
 * built.
 */
public class Quiz {
	public static final int ANSWER_LEFT		= 1;
	public static final int ANSWER_RIGHT	= 2;
	
	private int		_id;
	private int		_no;
	private String	_question;
	private int		_level;
	
	private int		_answer;
	private String	_answerLeft;
	private String	_answerRight;
	
	public Quiz( int id, String question, String answerCorrect, String answerWrong, int level )
	{
		_id			= id;
		// Stays -1 until DataQuiz.getNext gives it its 1-based number.
		_no			= -1;
		_question	= question;
		_level		= level;
		
		// O, X 문제를 풀 답의 위치를 결정해준다. 홀 짝으로 처리
		int random	= (int)(Math.random() * 10) % 2;
		if ( 0 == random )
		{
			_answer		= ANSWER_LEFT;
			_answerLeft	= answerCorrect;
			_answerRight	= answerWrong;
		}
		else
		{
			_answer		= ANSWER_RIGHT;
			_answerLeft	= answerWrong;
			_answerRight	= answerCorrect;
		}
	}
	
	/************************************************************
	 * 고유 id 얻기
	 ************************************************************/
	public int getId()
	{
		return _id;
	}
	
	/************************************************************
	 * 정적 데이터 - 문제 번호 셋팅
	 ************************************************************/
	public void setNo( int no )
	{
		_no = no;
	}
	
	/************************************************************
	 * 정적 데이터 - 문제 번호 얻기
	 ************************************************************/
	public int getNo()
	{
		return _no;
	}
	
	/************************************************************
	 * 정적 데이터 - 문제 질문 얻기
	 ************************************************************/
	public String getQuestion()
	{
		return _question;
	}
	
	/************************************************************
	 * 정적 데이터 - 문제 레벨 얻기
	 ************************************************************/
	public int getLevel()
	{
		return _level;
	}
	
	/************************************************************
	 * 정답 판별
	 ************************************************************/
	public boolean isCorrect( int answer )
	{
		// Pass ANSWER_LEFT or ANSWER_RIGHT; any other value counts as wrong.
		if ( answer == _answer )
		{
			return true;
		}
		
		return false;
	}
	
	/************************************************************
	 * 정적 데이터 - 왼쪽 답 얻기
	 ************************************************************/
	public String getAnswerLeft()
	{
		return _answerLeft;
	}
	
	/************************************************************
	 * 정적 데이터 - 오른쪽 답 얻기
	 ************************************************************/
	public String getAnswerRight()
	{
		return _answerRight;
	}
}
