/*
 * Draws a row of Config.MAX_LIFE life icons: lost lives use region 0, the first remaining life
 * uses region 1 and the rest use region 2. update stores the count, which starts at MAX_LIFE, and
 * draw lays the icons out left to right, each stepped by its region's width.
 */
package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.dratevel.rajakuis.Config;
import com.dratevel.rajakuis.ResourceManager;

public class LifeBoard extends Widget {
	private int _countLifeBefore = -1;
	private int _countLife = Config.MAX_LIFE;

	public LifeBoard() {}

	public void update(int countLife) {
		if (_countLifeBefore != countLife) {
			_countLife = countLife;
			_countLifeBefore = _countLife;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		ResourceManager resourceManager = ResourceManager.getInstance();

		float x = this.getX();
		float y = this.getY();

		int index = 0;
		// Lost lives fill the left slots; with a maximum of 3 and 1 life left, slots 0 and 1 get
		// region 0.
		for (index=0; index<Config.MAX_LIFE-_countLife; index++) {
			batch.draw(resourceManager.textureRegionLife[0], x + resourceManager.textureRegionLife[0].getRegionWidth() * index, y, resourceManager.textureRegionLife[0].getRegionWidth(), resourceManager.textureRegionLife[0].getRegionHeight());
		}

		// Skipped when every life is lost; otherwise the next slot gets region 1 and the rest get
		// region 2, so in that example slot 2 shows region 1.
		if(Config.MAX_LIFE > index) {
			batch.draw(resourceManager.textureRegionLife[1], x + resourceManager.textureRegionLife[1].getRegionWidth() * index, y, resourceManager.textureRegionLife[1].getRegionWidth(), resourceManager.textureRegionLife[1].getRegionHeight());
			++index;

			for(; index<Config.MAX_LIFE; index++) {
				batch.draw(resourceManager.textureRegionLife[2], x + resourceManager.textureRegionLife[2].getRegionWidth() * index, y, resourceManager.textureRegionLife[2].getRegionWidth(), resourceManager.textureRegionLife[2].getRegionHeight());
			}
		}
	}
}
