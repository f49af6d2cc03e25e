/*
 * Settings dialog showing the logged-in user's profile picture and name, with close, login, logout
 * and Facebook buttons. Button touches go to the delegate, which performs login, logout, profile
 * requests and opening Facebook. Results return through didUpdateData, which reads login state, id
 * and name from the shared Data. setDelegate and setData must be called before the dialog is shown
 * or a button is pressed, since show, the listeners and didUpdateData use both without null
 * checks. Widgets sit at fixed positions set in layout.
 */
package com.dratevel.rajakuis.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.dratevel.rajakuis.RajaKuizGameDelegate;
import com.dratevel.rajakuis.ResourceManager;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.ui.screens.ScreenEx;
import com.dratevel.rajakuis.widgets.FacebookProfileImage;

public class SettingDialog extends Dialog {
	private RajaKuizGameDelegate	_delegate;
	private Data					_data;
	
	// widget
	private FacebookProfileImage	_facebookProfileImage;
	private Label					_labelName;
	private ImageButton				_buttonClose;
	private ImageButton				_buttonLogin;
	private ImageButton				_buttonLogout;
	private ImageButton				_buttonFacebook;
	
	public SettingDialog( String title, Window.WindowStyle windowStyle )
	{
		super( title, windowStyle );

		_delegate				= null;
		_data					= null;
		
		// 사각형 자리에 프로필 얼굴 표시. facebook log in 후 다운받아서 표시해 준다.
		_facebookProfileImage	= new FacebookProfileImage();
		// The picture stays empty until a RECEIVE_ME update sets an id and starts loading it.
		addActor( _facebookProfileImage );
		
		// 이름 라벨
		Label.LabelStyle labelStyle	= new Label.LabelStyle();
		labelStyle.font			= ResourceManager.getInstance().fontScoreName;
		labelStyle.fontColor		= Color.valueOf( "634f44" );
		_labelName				= new Label( "", labelStyle );
		// 가운데 정렬
		_labelName.setAlignment( Align.center );
		addActor( _labelName );
		
		// 버튼 생성
		_buttonClose		= ResourceManager.getImageButton( ResourceManager.getInstance().spriteButtonCloseDialog );
		addActor( _buttonClose );
		
		_buttonLogin			= ResourceManager.getImageButton( ResourceManager.getInstance().spriteButtonLogin );
		addActor( _buttonLogin );
		
		_buttonLogout		= ResourceManager.getImageButton( ResourceManager.getInstance().spriteButtonLogout );
		addActor( _buttonLogout );
		
		_buttonFacebook		= ResourceManager.getImageButton( ResourceManager.getInstance().spriteButtonFacebook );
		addActor( _buttonFacebook );
		
		_buttonClose.addListener
		(
			new InputListener()
			{
				@Override
				public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
				{
					// Returning true from touchDown makes this listener receive the matching
					// touchUp, where the action runs; every button here uses the same pattern.
					return true;
				}

				@Override
				public void touchUp( InputEvent event, float x, float y, int pointer, int button )
				{
					SettingDialog.this.hide();
				}
			}
		);
		
		_buttonLogin.addListener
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
					// The login result comes back later through didUpdateData with LOGIN.
					_delegate.login();
				}
			}
		);
		
		_buttonLogout.addListener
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
					_delegate.logout();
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
					_delegate.openFacebook();
				}
			}
		);
		
		// Both start hidden; the first LOGIN update shows whichever one matches the login state.
		_buttonLogin.setVisible( false );
		_buttonLogout.setVisible( false );
		
		// The dialog stays hidden until show is called.
		setVisible( false );
	}
	
	/************************************************************
	 * 델리게이트 셋팅
	 ************************************************************/
	public void setDelegate( RajaKuizGameDelegate delegate )
	{
		_delegate = delegate;
	}
	
	/************************************************************
	 * 게임 데이터 셋팅
	 ************************************************************/
	public void setData( Data data )
	{
		_data = data;
	}
	
	/************************************************************
	 * 게임 데이터 업데이트
	 ************************************************************/
	public void didUpdateData( ScreenEx.DATATYPE dataType )
	{
		if ( ScreenEx.DATATYPE.LOGIN == dataType )
		{
			// Exactly one of login and logout is visible, chosen by the stored login flag.
			_buttonLogin.setVisible( !_data.global.isLogin() );
			_buttonLogout.setVisible( _data.global.isLogin() );
			
			if ( _data.global.isLogin() && this.isVisible() )
			{
				// The profile is requested only while the dialog is open; the reply arrives as
				// RECEIVE_ME.
				_delegate.requestMe();
			}
			else
			{
				// When logged out, or logged in while hidden, the picture and name are cleared;
				// show requests the profile again when the dialog opens.
				_facebookProfileImage.setId( null );
				_facebookProfileImage.clearCache();
				_labelName.setText( "" );
			}
		}
		else if ( ScreenEx.DATATYPE.RECEIVE_ME == dataType )
		{
			// Takes the id and name from global data and starts loading the picture for that id.
			_facebookProfileImage.setId( _data.global.getId() );
			_facebookProfileImage.lazyLoad();
			
			_labelName.setText( _data.global.getName() );
		}
	}
	
	/************************************************************
	 * 캐시 삭제
	 ************************************************************/
	public void clearCache()
	{
		_facebookProfileImage.clearCache();
	}
	
	@Override
	public Dialog show( Stage stage ) {
		// Any earlier picture is cleared before fresh profile data is requested, so a previous
		// user's image does not linger.
		_facebookProfileImage.setId( null );
		_facebookProfileImage.clearCache();
		
		if ( _data.global.isLogin() )
		{
			_delegate.requestMe();
		}
		
		// Marking the dialog visible lets later LOGIN updates treat it as open and request the
		// profile.
		setVisible( true );
		
		return super.show( stage );
	}
	
	@Override
	public void hide() {
		// Only the picture cache is cleared on close; the name label keeps its text until the next
		// update.
		_facebookProfileImage.clearCache();
		setVisible( false );
		
		super.hide();
	}
	
	@Override
	public void layout()
	{
		super.layout();
		
		// Fixed positions are applied after the base layout so they override it; login and logout
		// share one spot because only one is ever visible.
		_facebookProfileImage.setBounds( 236, 390, 146, 146 );
		_labelName.setPosition( 320, 350 );
		
		_buttonClose.setPosition( 33, 600 );
		_buttonLogin.setPosition( 137, 243 );
		_buttonLogout.setPosition( 137, 243 );
		_buttonFacebook.setPosition( 137, 163 );
	}
}
