/*
 * Plays a looping animation cut from one sprite-sheet texture. The constructor splits the sheet
 * into frames shown 0.1 seconds each and sizes the widget to one tile. draw advances the widget's
 * own clock by the frame delta, then draws the matching frame.
 */
package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class Loading extends Widget {
	private static final float _FRAME_SEC = 0.1f;

	private Animation _animation = null;

	private float _elapsedSec = 0.0f;
	private TextureRegion _textureRegionCurrent  = null;

	public Loading(Texture texture, int tileWidth, int tileHeight, int cols, int count) {
		TextureRegion[] textureRegion = _split(texture, tileWidth, tileHeight, cols, count);
		_animation = new Animation(_FRAME_SEC, textureRegion);

		this.setWidth(tileWidth);
		this.setHeight(tileHeight);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		_elapsedSec += Gdx.graphics.getDeltaTime();
		// Looping mode wraps the elapsed time, so the frames repeat without the clock ever being
		// reset.
		_textureRegionCurrent = _animation.getKeyFrame(_elapsedSec, true);

		// The frame is drawn at its own region size, not the widget's size.
		batch.draw(_textureRegionCurrent, this.getX(), this.getY());
	}

	private TextureRegion[] _split(Texture texture, int tileWidth, int tileHeight, int cols, int count) {
		TextureRegion[] textureRegion = new TextureRegion[count];

		// Rows round up so a partial last row is covered; 10 frames in 4 columns gives 3 rows, and
		// the index < count test stops after frame 9.
		int rows = (int) Math.ceil((float) count / cols);
		for (int row = 0, index = 0; row < rows; ++row) {
			for (int col = 0; col < cols && index < count; ++col, ++index) {
				textureRegion[index] = new TextureRegion(texture, col * tileWidth, row * tileHeight, tileWidth, tileHeight);
			}
		}

		return textureRegion;
	}
}
