/*
 * Shows a dialog of three image buttons: one closes it and the other two pass an invite request to
 * the game delegate, for KakaoTalk or for Facebook. The buttons are added as loose actors, so the
 * dialog's table layout does not place them, and layout sets fixed positions for them after the
 * table has laid out. Visibility is switched by hand in show and hide, as well as in the
 * constructor. Nothing here changes the coconut count; the delegate handles any reward once an
 * invite finishes.
 */
package com.dratevel.rajakuis.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.dratevel.rajakuis.RajaKuizGameDelegate;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.data.Data;

/**
 * Offers coconuts for invites, through KakaoTalk or to Facebook friends, with a close button.
 * Call setDelegate and setData before show or any touch.
 */
public class BonusDialog extends Dialog {
	/**
	 * Receives both invite calls; it is read only when a button is released, so it must be set
	 * before then.
	 */
	private RajaKuizGameDelegate	_delegate;
	/**
	 * Stored for the dialog but not read by any method shown here.
	 */
	private Data					_data;
	
	// widget
	private ImageButton				_buttonClose;
	private ImageButton				_buttonKakaoTalk;
	private ImageButton				_buttonFacebook;
	
	public BonusDialog( String title, Window.WindowStyle windowStyle )
	{
		super( title, windowStyle );

		_delegate				= null;
		_data					= null;
		
		// 버튼 생성
		_buttonClose		= ResourceManager.getImageButton( ResourceManager.getInstance().spriteButtonCloseDialog );
		// Added with addActor rather than add, so the button gets no table cell and keeps the
		// position that layout gives it.
		addActor( _buttonClose );
		
		_buttonKakaoTalk	= ResourceManager.getImageButton( ResourceManager.getInstance().spriteButtonBonusKakaoTalk );
		addActor( _buttonKakaoTalk );
		
		_buttonFacebook		= ResourceManager.getImageButton( ResourceManager.getInstance().spriteButtonBonusFacebook );
		addActor( _buttonFacebook );
		
		// Each listener returns true from touchDown so that scene2d delivers the matching touchUp.
		// A release anywhere then counts as a press, even outside the button.
		_buttonClose.addListener
		(
			new InputListener()
			{
				@Override
				public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
				{
					return true;
				}

				@Override
				public void touchUp( InputEvent event, float x, float y, int pointer, int button )
				{
					// Goes through the overridden hide, so visibility is turned off as well.
					BonusDialog.this.hide();
				}
			}
		);
		
		_buttonKakaoTalk.addListener
		(
			new InputListener()
			{
				@Override
				public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
				{
					return true;
				}

				@Override
				public void touchUp( InputEvent event, float x, float y, int pointer, int button )
				{
					// Calls the delegate directly with no check, so a dialog without setDelegate
					// fails at this point.
					_delegate.sendInviteKakaoTalk();
				}
			}
		);
		
		_buttonFacebook.addListener
		(
			new InputListener()
			{
				@Override
				public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
				{
					return true;
				}

				@Override
				public void touchUp( InputEvent event, float x, float y, int pointer, int button )
				{
					// Each invited friend adds one coconut when the dialog reports back.
					_delegate.sendInviteFacebook();
				}
			}
		);
		
		// Stays hidden until show is called.
		setVisible( false );
	}
	
	/************************************************************
	 * 델리게이트 셋팅
	 ************************************************************/
	public void setDelegate( RajaKuizGameDelegate delegate )
	{
		// Replaces any earlier delegate; the listeners read the field when they fire, so the new
		// one is used from the next release on.
		_delegate = delegate;
	}
	
	/************************************************************
	 * 게임 데이터 셋팅
	 ************************************************************/
	public void setData( Data data )
	{
		_data = data;
	}
	
	@Override
	public Dialog show( Stage stage ) {
		// Made visible before super.show adds the dialog to the stage, so it is not drawn hidden
		// while it opens.
		setVisible( true );
		
		return super.show( stage );
	}
	
	@Override
	public void hide() {
		// Hidden at once, before super.hide takes the dialog off the stage.
		setVisible( false );
		
		super.hide();
	}
	
	@Override
	public void layout()
	{
		// The table layout runs first, so the fixed positions set below are not overwritten by it.
		super.layout();
		
		// Fixed positions in the dialog's own coordinates, the close button where SettingDialog
		// has its own.
		_buttonClose.setPosition( 33, 600 );
		// Positions count from the dialog's lower-left corner with y going up, so the KakaoTalk
		// button sits above the Facebook button.
		_buttonKakaoTalk.setPosition( 66, 300 );
		_buttonFacebook.setPosition( 66, 200 );
	}
}
