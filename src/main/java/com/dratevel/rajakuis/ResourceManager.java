/*
 * Loads the game's image sheets, bitmap fonts and sounds and exposes them as public fields of one
 * shared manager, alongside static helpers that build textures, regions, sprites, images and
 * buttons. getInstance creates the manager on first use. Its constructor runs _reInit, which calls
 * dispose first and then cuts each sheet into sprites and regions at fixed pixel rectangles.
 * Sheets loaded by _reInit are recorded in _textures, while each font owns its page texture, so
 * dispose can release sheets, fonts and sounds together. destroy releases them and clears the
 * shared reference, so the next getInstance loads everything afresh.
 */
package com.dratevel.rajakuis;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.dratevel.rajakuis.widgets.ImageButtonEx;

/**
 * Many sprites and regions held here share one Texture, so disposing that texture invalidates all
 * of them at once.
 */
public class ResourceManager {

	/**
	 * Set lazily by getInstance and reset to null by destroy; being public and static, it can also
	 * be read or replaced directly.
	 */
	public static ResourceManager _instance = null;

	/**
	 * Construction loads every asset at once through _reInit, which reads Gdx.files and Gdx.audio,
	 * so it must run after the libGDX application has started; each new instance loads its own
	 * copies.
	 */
	public ResourceManager() {
		_reInit();
	}

	/**
	 * Creates the manager on the first call and returns that same one afterwards, until destroy
	 * clears _instance.
	 */
	public static ResourceManager getInstance() {
		if (_instance == null) {
			_instance = new ResourceManager();
		}
		return _instance;
	}

	/**
	 * Builds the font on a single region covering the whole PNG from getTexture, so that image is
	 * the font's only page; bFlip is passed to BitmapFont as its flip setting.
	 */
	static BitmapFont getBitmapFont(String filePathFont, String filePathPng, boolean bFlip) {
		Texture textureFont = getTexture(filePathPng);
		BitmapFont font = new BitmapFont(Gdx.files.internal(filePathFont),
			new TextureRegion(textureFont),
			bFlip);
		// The font owns its page image, so disposing the font releases the texture too.
		font.setOwnsTexture(true);
		return font;
	}

	/**
	 * The style has only an up image, and when the button is pressed the offsets move that image 3
	 * units along x and -3 along y.
	 */
	public static ImageButton getImageButton(Sprite spriteButton) {
		ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
		buttonStyle.imageUp = new SpriteDrawable(spriteButton);
		buttonStyle.pressedOffsetX = 3;
		buttonStyle.pressedOffsetY = -3;

		return new ImageButton(buttonStyle);
	}

	/**
	 * Like getImageButton but with separate up and down sprites, plus a black label style using
	 * fontQuiz; both styles are passed to ImageButtonEx.
	 */
	public static ImageButtonEx getImageButtonEx(Sprite spriteButtonUp, Sprite spriteButtonDown) {

		ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
		buttonStyle.imageUp = new SpriteDrawable(spriteButtonUp);
		buttonStyle.imageDown = new SpriteDrawable(spriteButtonDown);
		buttonStyle.pressedOffsetX = 3;
		buttonStyle.pressedOffsetY = -3;

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		// Going through getInstance means this call constructs the manager, and so loads every
		// asset, if none exists yet.
		labelStyle.font = getInstance().fontQuiz;
		labelStyle.fontColor = Color.BLACK;

		return new ImageButtonEx(buttonStyle, labelStyle);
	}

	/**
	 * Each call loads a new Texture from an internal file, and the caller owns it; dispose
	 * releases only textures loaded through _loadTexture.
	 */
	public static Texture getTexture(String filepath) {
		Texture texture = new Texture(Gdx.files.internal(filepath));
		// Linear filtering for both minification and magnification smooths sprites drawn at sizes
		// other than their pixel size.
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	/**
	 * Coordinates are truncated toward zero by the int cast, so an x of 52.9 becomes 52 and -0.5
	 * becomes 0.
	 */
	public static TextureRegion getTextureRegion(Texture texture, float x, float y, float width, float height) {
		return new TextureRegion(texture, (int)x, (int)y, (int)width, (int)height);
	}

	/**
	 * The region refers to the given texture, and the same truncation as getTextureRegion applies
	 * to the rectangle.
	 */
	public static Sprite getSprite(Texture texture, float x, float y, float width, float height) {
		return new Sprite(new TextureRegion(texture, (int)x, (int)y, (int)width, (int)height));
	}

	/**
	 * Loads a fresh texture through getTexture on each call, so two calls for the same path create
	 * two textures, and neither is recorded in _textures.
	 */
	public static Sprite getSprite(String filepath, float x, float y, float width, float height) {
		return new Sprite(new TextureRegion(ResourceManager.getTexture(filepath), (int)x, (int)y, (int)width, (int)height));
	}

	/**
	 * Cuts the sprite as getSprite does, so the same truncation applies.
	 */
	public static Image getImage(Texture texture, float x, float y, float width, float height) {
		return new Image(getSprite(texture, x, y, width, height));
	}

	/**
	 * Each call loads the sheet anew from the file, as the path overload of getSprite does.
	 */
	public static Image getImage(String filepath, float x, float y, float width, float height) {
		return new Image(getSprite(filepath, x, y, width, height));
	}

	/**
	 * These fields are null until _reInit fills them; dispose does not reset them, so after
	 * dispose or destroy they still refer to released assets.
	 */
	public Sprite spriteButtonClose = null;
	public Sprite[] spriteCoconut = null;
	public TextureRegion[] textureRegionScore = null;
	public TextureRegion[] textureRegionCoconutTimer = null;

	public TextureRegion[] textureRegionGameTimerNumber = null;
	public TextureRegion textureRegionGameTimerBar = null;
	public TextureRegion[] textureRegionLife = null;

	public Texture textureLoading = null;

	public Sprite spriteScreenMain = null;
	public Sprite spriteButtonStart = null;
	public Sprite spriteButtonRankingList = null;
	public Sprite spriteButtonMessageList = null;
	public Sprite spriteButtonSetting = null;
	public Sprite spriteButtonCoconutPlus = null;
	public Sprite spriteButtonKakaoTalk = null;
	public Sprite spriteButtonKakaoStory = null;

	public Sprite spriteScreenGame = null;
	public Sprite spriteButtonAnswerLeftUp = null;
	public Sprite spriteButtonAnswerLeftDown = null;
	public Sprite spriteButtonAnswerRightUp = null;
	public Sprite spriteButtonAnswerRightDown = null;
	public Sprite spriteReady = null;
	public Sprite spriteGo = null;
	public Sprite spriteO = null;
	public Sprite spriteX = null;
	public Sprite spriteCombo = null;

	public Sprite spriteScreenGameOver = null;
	public Sprite spriteButtonPostScore = null;
	public Sprite spriteButtonShare = null;

	public Sprite spriteScreenRanking = null;
	public Sprite spriteBackgroundListItem = null;
	public Sprite spriteButtonSendCoconut = null;

	public Sprite spriteScreenMessage = null;

	public Sprite spriteDialogSetting = null;
	public Sprite spriteButtonCloseDialog = null;
	public Sprite spriteButtonLogin = null;
	public Sprite spriteButtonLogout = null;
	public Sprite spriteButtonFacebook = null;

	public Sprite spriteDialogBonus = null;
	public Sprite spriteButtonBonusKakaoTalk = null;
	public Sprite spriteButtonBonusFacebook = null;

	public BitmapFont fontQuiz = null;
	public BitmapFont fontQuizNo = null;
	public BitmapFont fontCombo = null;
	public BitmapFont fontScoreName = null;
	public BitmapFont fontScoreNumber = null;

	public Sound soundTick = null;
	public Sound soundCorrect = null;
	public Sound soundWrong = null;
	public Sound soundReady = null;
	public Sound soundGo = null;
	public Sound soundStart = null;
	public Sound soundGameover = null;
	public Sound soundGameover_highscore = null;


	/**
	 * Sheets loaded by _reInit, kept so that dispose() can release them.
	 */
	private final Array<Texture> _textures = new Array<Texture>();

	/**
	 * Recording the sheet in _textures is what lets dispose release it later.
	 */
	private Texture _loadTexture(String filepath) {
		Texture texture = getTexture(filepath);
		_textures.add(texture);
		return texture;
	}

	/**
	 * Loads every asset into the fields. The dispose() call first releases any sheets, fonts and
	 * sounds already held, so calling this again does not leave the old ones open.
	 */
	private void _reInit() {

		// Instance field initializers have already run, so _textures is not null here; on first
		// construction it is empty and the fields are null, so this releases nothing.
		dispose();

		String filepathImage = "images/common.png";
		Texture textureCommon = _loadTexture(filepathImage);
		spriteCoconut = new Sprite[2];
		spriteCoconut[0] = getSprite(textureCommon,    0,  0, 54, 56);
		spriteCoconut[1] = getSprite(textureCommon,   54,  0, 54, 56);
		spriteButtonClose = getSprite(textureCommon,  109,  0,141, 39);
		textureRegionScore = new TextureRegion[10];
		for (int i = 0; i < textureRegionScore.length; i++) {
			// Region i starts at x = 52 * i, so i = 9 spans x 468 to 520 on the row at y 57.
			textureRegionScore[i] = getTextureRegion(textureCommon, 52 * i, 57, 52, 77);
		}
		textureRegionCoconutTimer = new TextureRegion[12];
		for (int i = 0; i < textureRegionCoconutTimer.length; i++) {
			// Twelve frames 25 pixels wide on the row at y 135; frame 11 starts at x 275 and ends
			// at 300.
			textureRegionCoconutTimer[i] = getTextureRegion(textureCommon, 25 * i, 135, 25, 34);
		}

		filepathImage = "images/screen_main.png";
		Texture textureScreenMain = _loadTexture(filepathImage);
		spriteScreenMain = getSprite(textureScreenMain, 0,  0,640, 860);
		spriteButtonStart = getSprite(textureScreenMain, 0,861,470, 83);
		spriteButtonRankingList = getSprite(textureScreenMain, 641,0,149, 93);
		spriteButtonMessageList = getSprite(textureScreenMain, 641,94,173, 93);
		spriteButtonSetting = getSprite(textureScreenMain, 641,188,123, 93);
		spriteButtonCoconutPlus = getSprite(textureScreenMain, 641,282,45, 45);
		spriteButtonKakaoTalk = getSprite(textureScreenMain, 641,328,65, 65);
		spriteButtonKakaoStory = getSprite(textureScreenMain, 707,328,65, 65);

		filepathImage = "images/screen_game.png";
		Texture textureScreenGame = _loadTexture(filepathImage);
		spriteScreenGame = getSprite(textureScreenGame,    0,   0, 640, 860);
		spriteButtonAnswerLeftUp = getSprite(textureScreenGame, 641,0, 289, 217);
		spriteButtonAnswerLeftDown = getSprite(textureScreenGame, 641,218, 289, 217);
		spriteButtonAnswerRightUp = getSprite(textureScreenGame, 641,435, 289, 222);
		spriteButtonAnswerRightDown = getSprite(textureScreenGame, 641,657, 289, 222);

		spriteCombo = getSprite(textureScreenGame, 0,935, 95, 33);

		filepathImage = "images/readygo.png";
		Texture textureReadyGo = _loadTexture(filepathImage);
		spriteReady = getSprite(textureReadyGo,  0,   0, 512, 688);
		spriteGo    = getSprite(textureReadyGo,513,   0, 512, 688);

		filepathImage = "images/OX.png";
		Texture textureOX = _loadTexture(filepathImage);
		// spriteX comes from the left of the sheet and spriteO from the right, each 255 wide,
		// leaving column 255 unused between them.
		spriteX = getSprite(textureOX,    0,  0, 255, 256);
		spriteO = getSprite(textureOX,  256,  0, 255, 256);

		textureRegionGameTimerNumber = new TextureRegion[5];
		for (int i = 0; i < textureRegionGameTimerNumber.length; i++) {
			// Five 56 by 74 regions on the game sheet at y 860; i = 4 spans x 224 to 280, just
			// left of the bar region at x 281.
			textureRegionGameTimerNumber[i] = getTextureRegion(textureScreenGame, 56 * i, 860, 56, 74);
		}

		textureRegionGameTimerBar = getTextureRegion(textureScreenGame, 281, 861, 74, 25);

		textureRegionLife = new TextureRegion[3];
		for (int i = 0; i < textureRegionLife.length; i++) {
			// Three 60 by 91 regions starting at x 356, 416 and 476.
			textureRegionLife[i] = getTextureRegion(textureScreenGame, 356 + 60*i, 861, 60, 91);
		}

		filepathImage = "images/loading.png";
		// Kept as a whole texture rather than a region, but still recorded in _textures, so
		// dispose releases it with the sheets.
		textureLoading = _loadTexture(filepathImage);

		filepathImage = "images/screen_gameover.png";
		Texture textureScreenGameOver = _loadTexture(filepathImage);
		spriteScreenGameOver = getSprite(textureScreenGameOver,   0,   0,  640, 860);
		spriteButtonPostScore = getSprite(textureScreenGameOver,  641,  0,  271, 63);
		spriteButtonShare = getSprite(textureScreenGameOver,  641,  64,  224, 63);

		filepathImage = "images/screen_ranking.png";
		Texture textureScreenRanking = _loadTexture(filepathImage);
		spriteScreenRanking = getSprite(textureScreenRanking,     0,   0, 640,  860);
		spriteBackgroundListItem = getSprite(textureScreenRanking,   0, 861, 544,   85);
		spriteButtonSendCoconut = getSprite(textureScreenRanking, 545,861,   84,71);

		filepathImage = "images/screen_message.png";
		Texture textureScreenMessage = _loadTexture(filepathImage);
		spriteScreenMessage = getSprite(textureScreenMessage,  0,  0, 640, 860);

		filepathImage = "images/dialog_setting.png";
		Texture textureDialogSetting = _loadTexture(filepathImage);
		spriteDialogSetting = getSprite(textureDialogSetting, 0,   0, 640, 860);
		spriteButtonCloseDialog = getSprite(textureDialogSetting, 641,  0, 39, 37);
		spriteButtonLogin = getSprite(textureDialogSetting, 641, 38, 346, 56);
		spriteButtonLogout = getSprite(textureDialogSetting, 641, 95, 346, 56);
		spriteButtonFacebook = getSprite(textureDialogSetting, 641,152, 346, 56);


		filepathImage = "images/dialog_bonus.png";
		Texture textureDialogBonus = _loadTexture(filepathImage);
		spriteDialogBonus = getSprite(textureDialogBonus, 0,   0, 640, 860);
		spriteButtonBonusKakaoTalk = getSprite(textureDialogBonus, 0, 861, 508, 75);
		spriteButtonBonusFacebook = getSprite(textureDialogBonus, 0, 937, 509, 67);


		// Font
		fontQuiz = ResourceManager.getBitmapFont("fonts/Tahoma-32.fnt","fonts/Tahoma-32.png", false);
		fontQuizNo = ResourceManager.getBitmapFont("fonts/Mistral-56.fnt","fonts/Mistral-56.png", false);
		fontCombo = ResourceManager.getBitmapFont("fonts/Tralic-70.fnt","fonts/Tralic-70.png", false);
		fontScoreName = ResourceManager.getBitmapFont("fonts/Zadoka-32.fnt","fonts/Zadoka-32.png",false);
		fontScoreNumber = ResourceManager.getBitmapFont("fonts/Zadoka-40.fnt","fonts/Zadoka-40.png",false);

		// Sound
		soundTick = Gdx.audio.newSound(Gdx.files.internal("sounds/tick.mp3"));
		soundCorrect = Gdx.audio.newSound(Gdx.files.internal("sounds/correct.mp3"));
		soundWrong = Gdx.audio.newSound(Gdx.files.internal("sounds/wrong.mp3"));

		soundReady = Gdx.audio.newSound(Gdx.files.internal("sounds/ready.mp3"));
		soundGo = Gdx.audio.newSound(Gdx.files.internal("sounds/go.mp3"));
		soundStart = Gdx.audio.newSound(Gdx.files.internal("sounds/start.mp3"));
		soundGameover = Gdx.audio.newSound(Gdx.files.internal("sounds/gameover.mp3"));
		soundGameover_highscore = Gdx.audio.newSound(Gdx.files.internal("sounds/gameover_highscore.mp3"));


	}

	/**
	 * Releases the sheets, the fonts with their page images and the sounds the fields refer to. It
	 * is safe to call while any of them is still null.
	 */
	public void dispose() {
		// Disposing a sheet invalidates every sprite and region cut from it, including any still
		// held by fields or widgets.
		for (Texture texture : _textures) {
			texture.dispose();
		}
		// Clearing the list keeps a later dispose or _reInit from releasing these same textures
		// again.
		_textures.clear();

		// The null checks cover the call from _reInit on a fresh instance; because of
		// setOwnsTexture, each font's dispose also frees its page image.
		if (fontQuiz != null) {
			fontQuiz.dispose();
		}
		if (fontQuizNo != null) {
			fontQuizNo.dispose();
		}
		if (fontCombo != null) {
			fontCombo.dispose();
		}
		if (fontScoreName != null) {
			fontScoreName.dispose();
		}
		if (fontScoreNumber != null) {
			fontScoreNumber.dispose();
		}

		if (soundTick != null) {
			soundTick.dispose();
		}
		if (soundCorrect != null) {
			soundCorrect.dispose();
		}
		if (soundWrong != null) {
			soundWrong.dispose();
		}

		if (soundReady != null) {
			soundReady.dispose();
		}
		if (soundGo != null) {
			soundGo.dispose();
		}

		if (soundStart != null) {
			soundStart.dispose();
		}
		
		if (soundGameover != null) {
			soundGameover.dispose();
		}

		if (soundGameover_highscore != null) {
			soundGameover_highscore.dispose();
		}


	}

	/**
	 * References already taken to this manager or its fields still point at the released assets
	 * after this call.
	 */
	public void destroy() {
		dispose();
		// With the reference cleared, the next getInstance builds a new manager and loads every
		// asset again.
		_instance = null;
	}
}
