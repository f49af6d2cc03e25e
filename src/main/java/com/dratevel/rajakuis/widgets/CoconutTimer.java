/*
 * Draws a four-glyph readout from the shared coconut-timer texture regions. update turns the
 * seconds and coconut count into region indices, and draw renders those indices every frame. Until
 * update runs, the index array holds zeros, so draw shows region 0 four times.
 */
package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.dratevel.rajakuis.Config;
import com.dratevel.rajakuis.ResourceManager;

public class CoconutTimer extends Widget {
	private int _secRemainBefore = -1;
	private int _countCoconutBefore = -1;
	private int _secRemain = 0;
	private int _countCoconut = 0;
	private int[] _displayIndex = null;

	public CoconutTimer() {
		_displayIndex = new int[4];
	}

	public void update(int secRemain, int countCoconut) {
		// The -1 starting values make the first call recompute, unless both inputs are -1; later
		// calls with an unchanged pair skip the work.
		if (_secRemainBefore != secRemain || _countCoconutBefore != countCoconut) {
			_secRemain = secRemain;
			_countCoconut = countCoconut;

			_secRemainBefore = _secRemain;
			_countCoconutBefore = _countCoconut;

			// Once time is up and the count is past the display limit, the readout shows index 11
			// and then the excess as three digits; an excess of 7 formats as "007", giving
			// 11,0,0,7.
			if (0 == _secRemain && Config.MAX_DISPLAY_COCONUT < _countCoconut) {
				String countString = String.format("%03d", _countCoconut - Config.MAX_DISPLAY_COCONUT);
				_displayIndex[0] = 11 /*Min Mark*/;
				for (int index=0; index<countString.length(); index++) {
					_displayIndex[index + 1] = Integer.parseInt(countString.substring(index, index + 1));
				}

			} else {
				// Otherwise the readout shows minutes, index 10, then the two seconds digits; 125
				// seconds gives 2,10,0,5.
				_displayIndex[0] = _secRemain / 60;
				_displayIndex[1] = 10 /*Sec Mark*/;
				_displayIndex[2] = (_secRemain % 60) / 10;
				_displayIndex[3] = (_secRemain % 60) % 10;
			}

		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		ResourceManager resourceManager = ResourceManager.getInstance();

		float x = this.getX() - 5;
		float y = this.getY() - 6;

		for (int index=0; index<_displayIndex.length; index++) {
			// Each glyph is placed 0.65 of region 0's width after the previous one, so neighbours
			// overlap, and every glyph is drawn at region 0's size.
			batch.draw(resourceManager.textureRegionCoconutTimer[_displayIndex[index]], x + resourceManager.textureRegionCoconutTimer[0].getRegionWidth() * index * 0.65f, y, resourceManager.textureRegionCoconutTimer[0].getRegionWidth(), resourceManager.textureRegionCoconutTimer[0].getRegionHeight());
		}
	}
}
