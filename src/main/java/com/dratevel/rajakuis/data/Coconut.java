/*
 * Holds a sender's id and name with a count and a most-recent date-time string, all public and set
 * by the constructor.
 */
package com.dratevel.rajakuis.data;

public class Coconut {
	public String		sender_id;
	public String		sender_name;
	public int			count;
	public String		recent_datetime;
	
	public Coconut ( String sender_id, String sender_name, int count, String recent_datetime )
	{
		this.sender_id			= sender_id;
		this.sender_name		= sender_name;
		this.count				= count;
		this.recent_datetime	= recent_datetime;
	}
}
