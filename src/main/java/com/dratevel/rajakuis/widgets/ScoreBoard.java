/*
 * Draws a score as a row of digit images, one per slot of the given width. update splits the score
 * into digits only when it changes, and draw renders each digit from the score texture regions.
 */
package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.dratevel.rajakuis.ResourceManager;

public class ScoreBoard extends Widget {
	private int _score = 0;
	private int _maxDigit = 0;
	private int[] _number = null;
	private int _scoreBefore = -1;

	public ScoreBoard(int maxDigit) {
		_maxDigit = maxDigit;
		_number = new int[_maxDigit];

		for (int index = 0; index < _maxDigit; index++) {
			_number[index] = 0;
		}
	}

	public void update(int score) {
		if (_scoreBefore != score) {
			_score = score;
			_scoreBefore = _score;

			// Pads to seven characters and keeps the leftmost maxDigit of them, so with maxDigit 7
			// a score of 4250 gives 0,0,0,4,2,5,0.
			String stringScore = String.format("%07d", _score);
			for (int index = 0; index < _maxDigit; index++) {
				int number = Integer.parseInt(stringScore.substring(index, index + 1));
				_number[index] = number;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		ResourceManager resourceManager = ResourceManager.getInstance();

		float x = this.getX();
		float y = this.getY();

		// Digits are spaced and sized by region 0, so every digit image takes the same slot width.
		for (int index = 0; index < _maxDigit; index++) {
			batch.draw(resourceManager.textureRegionScore[_number[index]], x + resourceManager.textureRegionScore[0].getRegionWidth() * index, y, resourceManager.textureRegionScore[0]
					.getRegionWidth(), resourceManager.textureRegionScore[0].getRegionHeight());
		}
	}
}
