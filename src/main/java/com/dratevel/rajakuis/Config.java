/*
 * Holds the game's shared constants: log settings, a 640 by 960 layout size, scoring and timing
 * limits, and stored-preference keys with their defaults. It also holds coconut limits, the
 * bundled database location, ad and Facebook settings, and the names and values of request
 * parameters.
 */
package com.dratevel.rajakuis;

// 画面全体の設定を格納するJavaファイル
// 全てのクラスから参照出来るようにstaticで定数として設置
public class Config {

	// LOG関係
	public static final String TAG = "RajaKuis";
	public static final int LOG_LEVEL = 3;

	// 各種設定値
	public static final String PACKAGE = "com.dratevel.rajakuis";

	/**
	 * Height over width is 960 / 640 = 1.5, a portrait layout.
	 */
	public static final float HEIGHT = 960;
	public static final float WIDTH = 640;
	public static final float HEIGHT_ADS = 100;
	public static final float LOGO_TIME = 3;
	public static final float SCREEN_ZOOM = 1.0f;

	public static final int BASE_POINT = 10; // １クイズにつき本来もらえる得点
											 // 実際の得点はこの倍数

	public static final int MAX_TIME_GAME = 5; // 回答時間(秒)
	/**
	 * Seven digits allow scores up to 9,999,999.
	 */
	public static final int MAX_SCORE_DIGIT = 7; // 得点表示桁数

	public static final int MAX_LIFE = 3; // GAME OVERの為のライフ POINT数
				
	/**
	 * Preference keys come paired with a default value, and the defaults are strings, so even the
	 * last notice number starts as "0".
	 */
	public static final String KEY_CONTENTS_VERSION = "contentsVersion";
	public static final String DEFAULT_CONTENTS_VERSION = "1.0.0";
	
	public static final String KEY_LASTNOTICENO = "lastNoticeNo";
	public static final String DEFAULT_LASTNOTICENO = "0";

	/**
	 * Unlike the keys above, the high-score key has no default constant here.
	 */
	public static final String KEY_HIGH_SCORE = "highScore";
	
	public static final String KEY_COCONUT_COUNT = "coconutCount";
	public static final String KEY_LAST_COCONUT_TIME = "lastCoconutTime";

	public static final int MAX_COCONUT = 999;

    /**
     * If passed to Thread.sleep, 500 means half a second between ticks.
     */
    public static final int THREAD_SLEEP_COCONUT_TIME = 500;
	public static final int MAX_REMAIN_COCONUT_TIME = 480;
	public static final int MAX_DISPLAY_COCONUT = 5;
    public static final int THREAD_SLEEP_GAME_TIME = 500;
	
	public static final String REALEAM = "rajakuis";
	
	/**
	 * Together with DATABASE_FILE this gives database/database.db inside the assets folder.
	 */
	public static final String DATABASE_PATH_ASSET = "database";
	public static final String DATABASE_FILE = "database.db";

	// 広告
	public static final String AD_ID = "YOUR_AD_UNIT_ID";

	public static final String MESSAGE_OFFLINE = "Koneksi Internet tidak tersedia.";

	//facebook
	public static final String FB_PAGE_Name = "RajaKuisIndonesia";
	public static final String FB_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
    public static final String FB_PICTURE = "https://lh3.ggpht.com/fPAcnEezdh86lrk6xx9vU15tC2nG1m8Ti3m2OtIU9fD-eKDkC0VS0tFURJCGbL09Xp0=w300";
    public static final String FB_LINK = "http://play.google.com/store/apps/details?id=com.dratevel.rajakuis";
    /**
     * Both score texts hold one %d for String.format, so a score of 120 gives "Saya mendapat 120
     * skor."
     */
    public static final String FB_DESCRIPTION = "Saya mendapat %d skor. Siapa yang lebih pintar daripada saya?";
    public static final String FB_CAPTION = "Saya mendapat %d skor.";
    public static final String FB_NAME = "Raja Kuis Indonesia";

	public static final String COCONUT = "kelapa";

    //パラメータのキー
    public static final String DATA = "data";
    /**
     * Keys for request parameters, matched with the values declared below.
     */
    public static final String TO = "to";
	public static final String MESSAGE = "message";
	public static final String DATA_ACTION = "action";
	public static final String DATA_QUANTITY = "quantity";
	public static final String DATA_WITH = "with";
	
	//パラメータに渡す値
	public static final String DATA_WITH_COCONUT = "coconut";
	public static final String DATA_ACTION_REQUEST = "request";
	public static final String DATA_ACTION_SEND = "send";
	public static final String DATA_ACTION_INVITE = "invite";
}
