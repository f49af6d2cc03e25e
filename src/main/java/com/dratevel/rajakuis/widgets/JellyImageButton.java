/*
 * Image button built from a given style, adding nothing beyond ImageButton.
 */
package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

public class JellyImageButton extends ImageButton {
	public JellyImageButton(ImageButtonStyle style) {
		super(style);
	}
}
