/*
 * Builds a list row from RankingData, using its id for the picture, a name label, and a score
 * label, with an optional button. It uses the same fixed offsets as the message row, so both kinds
 * line up when stacked in one list.
 */
package com.dratevel.rajakuis.widgets.list;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.widgets.ImageButtonEx;
import com.dratevel.rajakuis.widgets.RankingData;

public class RankingItem extends ItemEx {
	private Label _labelName = null;
	private Label _labelScore = null;
	
	public RankingItem(RankingData item) {
		_setItem(item, null);
	}
	
	public RankingItem(RankingData item,  ImageButtonEx imageButton) {
		_setItem(item, imageButton);
	}
	
	private void _setItem(RankingData item, ImageButtonEx imageButton) {
		// This id keys the cached picture and the download, and equalsById in the list's
		// deleteItem matches against it.
		_id = item.id;
		
		_imageBackground = new Image(ResourceManager.getInstance().spriteBackgroundListItem);
		addActor(_imageBackground);
		
		Label.LabelStyle labelStyleName = new Label.LabelStyle();
		labelStyleName.font = ResourceManager.getInstance().fontScoreName;
		labelStyleName.fontColor = Color.valueOf("634f44");
		_labelName = new Label(item.name, labelStyleName);
		addActor(_labelName);
		
		Label.LabelStyle labelStyleScore = new Label.LabelStyle();
		labelStyleScore.font = ResourceManager.getInstance().fontScoreNumber;
		labelStyleScore.fontColor = Color.valueOf("1d70b9");
		// The score goes into the label as it stands, with no formatting applied.
		_labelScore = new Label(item.score, labelStyleScore);
		addActor(_labelScore);
		
		// With no button, nothing is added and layout skips the button placement.
		if(imageButton != null) {
			_imageButton = imageButton;
			addActor(_imageButton);
		}
	}
	
	@Override
	public void layout() {
		float x = 0f;
		float y = 0f;
		
		_imageBackground.setPosition(x, y);
		// x 85 places the text to the right of the 65-wide picture that ItemEx draws from x 10.
		_labelName.setPosition(x+85, y+40);
		_labelScore.setPosition(x+85, y+8);
		
		if(_imageButton != null) {
			// The button sits 10 units from the right edge and is centred on the row's height,
			// which comes from the background image.
			_imageButton.setPosition(getWidth()+x-_imageButton.getWidth()-10, y+(getHeight()-_imageButton.getHeight())/2);
		}
	}
}
