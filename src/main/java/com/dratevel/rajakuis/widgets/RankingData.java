/*
 * Plain holder for one ranking entry's id, name and score, each kept as a string.
 */
package com.dratevel.rajakuis.widgets;

public class RankingData {
	public String id = null;
	public String name = null;
	public String score = null;

	public RankingData(String id, String name, String score, ImageButtonEx button) {
		this.id = id;
		this.name = name;
		this.score = score;
	}

	public RankingData(String id, String name, String score) {
		this(id, name, score, null);
	}
}
