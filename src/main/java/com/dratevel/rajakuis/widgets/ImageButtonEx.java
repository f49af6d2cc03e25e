/*
 * Image button with a centred, wrapping label on top, whose text is set through setText.
 */
package com.dratevel.rajakuis.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class ImageButtonEx extends ImageButton {
	private Label _label = null;

	public ImageButtonEx(ImageButtonStyle styleButton, Label.LabelStyle styleLabel) {
		super(styleButton);

		_label = new Label("", styleLabel);
		_label.setAlignment(Align.center);
		_label.setWrap(true);

		this.addActor(_label);
	}

	public void setText(CharSequence newText) {
		_label.setText(newText);
	}

	@Override
	public void layout() {
		super.layout();
		// Rerun after every layout, so the label keeps a 40-unit side inset and a 30-unit top and
		// bottom inset as the button resizes.
		_label.setBounds(40, 30, this.getWidth() - 80, this.getHeight() - 60);
	}
}
