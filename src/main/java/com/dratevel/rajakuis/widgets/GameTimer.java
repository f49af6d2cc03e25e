/*
 * Shows a countdown as one rotated number image plus a row of bars, one bar per remaining second.
 * update recomputes the image index only when the second changes, and draw chooses between the
 * number and a life icon from that index.
 */
package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.dratevel.rajakuis.ResourceManager;

public class GameTimer extends Widget {
	private int _secRemainBefore = -1;
	private int _secRemain = 0;
	private int _displayIndex = 0;

	public GameTimer() {}

	public void update(int secRemain) {
		if (_secRemainBefore != secRemain) {
			_secRemain = secRemain;
			_secRemainBefore = _secRemain;

			// Number regions are zero-based, so 3 seconds selects region 2; 0 seconds gives -1,
			// which draw handles as the out-of-time case.
			_displayIndex = _secRemain - 1;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		ResourceManager resourceManager = ResourceManager.getInstance();

		float x = this.getX();
		float y = this.getY();

		if (0 <= _displayIndex) {
			// Drawn rotated 25 degrees about its lower-left corner at region 0's size.
			batch.draw(resourceManager.textureRegionGameTimerNumber[_displayIndex], x, y,
					0, 0,
					resourceManager.textureRegionGameTimerNumber[0].getRegionWidth(), resourceManager.textureRegionGameTimerNumber[0].getRegionHeight(),
					1.0f, 1.0f, 25);

			for(int index=0; index<_secRemain; index++) {
				// Bars start 118 units right of x and 33 below y, with a 3-unit gap between them.
				batch.draw(resourceManager.textureRegionGameTimerBar, (resourceManager.textureRegionGameTimerBar.getRegionWidth() + 3.0f) * index + x + 118.0f, y - 33.0f, resourceManager.textureRegionGameTimerBar.getRegionWidth(), resourceManager.textureRegionGameTimerBar.getRegionHeight());
			}

		} else {
			// At zero seconds, the first life region is drawn instead, with the same rotation.
			batch.draw(resourceManager.textureRegionLife[0], x, y,
					0, 0,
					resourceManager.textureRegionLife[0].getRegionWidth(), resourceManager.textureRegionLife[0].getRegionHeight(),
					1.0f, 1.0f, 25);
		}
	}
}
