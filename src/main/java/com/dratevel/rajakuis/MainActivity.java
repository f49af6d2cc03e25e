/*
 * Hosts a libGDX quiz game in a full-screen Android activity, with an ad banner above the game
 * view, and acts as the bridge the game calls for Facebook, local SQLite storage and invites. Game
 * actions arrive through the ActionDelegate methods. Most of these first check for a network and
 * then hand off to a FacebookHelper, whose results come back through the FacebookHelperDelegate
 * callbacks; those callbacks parse the Graph JSON and pass plain values back to the game. Quiz
 * questions and received coconuts live in a bundled SQLite file that checkDatabase copies from
 * assets once, and each storage method opens and closes its own connection. Ad visibility changes
 * go through a Handler so the banner is changed on the thread that built the activity.
 */
package com.dratevel.rajakuis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.dratevel.lib.sns.fb.FacebookHelper;
import com.dratevel.lib.sns.fb.FacebookHelperDelegate;
import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Quiz;
import com.dratevel.rajakuis.widgets.RankingData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both delegate interfaces, so the game and the FacebookHelper each call back into this
 * one object.
 */
public class MainActivity extends AndroidApplication implements ActionDelegate, FacebookHelperDelegate {
	/**
	 * Created in onCreate and dereferenced by nearly every callback, so callbacks are only
	 * expected after onCreate has run.
	 */
	private RajaKuizGame _game = null;
	private AdView _adView = null;
	
	/**
	 * Message codes read by _handler; showAds chooses between the first two.
	 */
	private final int	_HIDE_ADS			= 0;
	private final int	_SHOW_ADS			= 1;
	private final int	_SHOW_TOAST_OFFLINE	= 2;
	
	/**
	 * Constructed in onCreate; the lifecycle overrides below forward each event to it.
	 */
	private FacebookHelper _facebookHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Android requires the window feature to be requested before setContentView; the flags
		// then make the window full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		_game = new RajaKuizGame(this);
		// initializeForView returns the game's view instead of making it the content, so it can
		// share a layout with the banner.
		View gameView = initializeForView(_game, false);
		
		_adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");		
		// The vertical layout adds the banner first, so it sits above the game view.
		LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(_adView, params);
        layout.addView(gameView, params);
        setContentView(layout);
        
        // The banner starts hidden; the game shows it later through showAds.
        showAds(false);
        
		_facebookHelper = new FacebookHelper(
				"RajaKuis", this, this,
				Arrays.asList("publish_actions"));
		_facebookHelper.onCreate(savedInstanceState);
		
		/* If opened by Facebook */
		Uri data = getIntent().getData();
		if (data != null) {
			// The opening link may carry request ids as a comma list; for example,
			// request_ids=111,222 gives two ids, and each one is fetched and handled in
			// didRequestData.
			String rawRequestIDs = data.getQueryParameter("request_ids");
            if (null != rawRequestIDs) {
                String[] requestIds = rawRequestIDs.split(",");
                Gdx.app.log("RajaKuis", "Received: " + rawRequestIDs);
                if (checkNetworkStatus()) {
                    // The coconuts they carry are saved in the database, which may not be copied yet.
                    checkDatabase();
                    _facebookHelper.getRequestData(requestIds);
                }
            }
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Each lifecycle override calls super first and then forwards the same event to the
	    // helper.
	    _facebookHelper.onStart();
	}

	@Override
	public void onStop() {
	    super.onStop();
	    _facebookHelper.onStop();
	}
	
	@Override
  	public void onActivityResult(int requestCode, int resultCode, Intent data) {
      	super.onActivityResult(requestCode, resultCode, data);
      	// Results from activities started by the helper come back here and are passed on to it.
      	_facebookHelper.onActivityResult(requestCode, resultCode, data);
  	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    _facebookHelper.onSaveInstanceState(outState);
	}
	
	/* +++++ Facebook Helper’s delegate +++++ */
	
    public void didLogin() { _game.didLogin(); }
    public void didLogout() { _game.didLogout(); }
    /**
     * Stores the user's id and name in the global data before notifying the game, so the game can
     * read them during didGetMe.
     */
    public void didGetMe(GraphUser user, com.facebook.Response response) {
    	_game.getData().global.setId(user.getId());
    	_game.getData().global.setName(user.getName());
		_game.didGetMe();
    }
    public void didGetRankingList(GraphObject graphObject) {
    	// Expects "data" to be an array of entries, each with a numeric "score" string and a
    	// "user" object holding id and name.
    	JSONArray datas = (JSONArray)graphObject.getProperty("data");
    	RankingData[] items = null;
		NumberFormat formatter = NumberFormat.getInstance();
    	try {
    		int countItem = datas.length();
    		items = new RankingData[countItem];
    		for(int index = 0; index < countItem; index++) {
    			JSONObject data = datas.getJSONObject(index);
    			String score = data.getString("score");
    			// Formats with the default locale's grouping; for example, "12345" becomes
    			// "12,345" in an English locale.
    			score = formatter.format(Long.parseLong(score));
    			JSONObject user = data.getJSONObject("user");
    			String id = user.getString("id");
    			String name = user.getString("name");
    			items[index] = new RankingData(id, name, score);
    		}
    	}
    	catch (JSONException e) {
    		e.printStackTrace();
    	}
    	finally {
    		// The finally block hands over the array even after a JSONException; in that case the
    		// failing row and every later slot stay null.
    		_game.didGetRankingList(items);
    	}
    }
    public void didGetMyScore(GraphObject graphObject) {
    	JSONArray datas = (JSONArray)graphObject.getProperty("data");
    	RankingData item = null;
    	NumberFormat formatter = NumberFormat.getInstance();
    	try {
    		int countItem = datas.length();
    		// Each row overwrites item, so the last row wins, and an empty array gives the game
    		// null.
    		for(int index = 0; index < countItem; index++) {
    			JSONObject data = datas.getJSONObject(index);
    			String score = data.getString("score");
    			JSONObject user = data.getJSONObject("user");
    			String id = user.getString("id");
    			String name = user.getString("name");
    			if(_game != null && _game.getData() != null) {
    				// The high score is stored from the raw digits before formatting, because a
    				// grouped string such as "1,234" would not parse as an integer.
    				_game.getData().global.setScoreHigh(Integer.parseInt(score));
    			}
    			score = formatter.format(Long.parseLong(score));
    			item = new RankingData(id, name, score);
    		}
    	}
    	catch (JSONException e) {
    		e.printStackTrace();
    	}
    	finally {
    		_game.didGetMyScore(item);
    	}
    }
    public void didPostMyScore(GraphObject graphObject) {
		_game.didPostMyScore();
    }
    public void didRequestDialog(final FACEBOOKHELPER_STATUS status, Bundle params, Bundle values) {
    	// The "data" JSON sent with the dialog picks the handler by its "action" value (invite,
    	// send or request); other values, or a missing "data", do nothing.
    	String dataRaw = params.getString("data");
    	if(dataRaw != null) {
    		try {
    			JSONObject data = new JSONObject(dataRaw);
    			if(data != null) {
    				// getString throws JSONException when the key is absent, and the catch below
    				// logs it.
    				String action = data.getString("action");
    				if(action != null) {
    					if(action.equals("invite")) {
    						_didRequestDialogInvite(status, params, values);
    					}
    					else if(action.equals("send")) {
    						_didRequestDialogSend(status, params, values);
    					}
    					else if(action.equals("request")) {
    						_didRequestDialogRequest(status, params, values);
    					}
    				}
    			}
    		}
			catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }
    /**
     * Handles one fetched app request: it reads the payload JSON and the sender, stores a coconut
     * when the action is send with coconut, and then deletes the request if a network is
     * available.
     */
    public void didRequestData(GraphObject graphObject) {
		try {			
			// A missing key in the payload or the sender makes getString throw, which skips both
			// the save and the delete.
			String dataRaw = (String)graphObject.getProperty("data");
			String id = (String)graphObject.getProperty("id");
			JSONObject data = new JSONObject(dataRaw);					
			String action = data.getString("action");
			String with = data.getString("with");
			String quantity = data.getString("quantity");
			JSONObject from = (JSONObject)graphObject.getProperty("from");
			String fromId = from.getString("id");
			String fromName = from.getString("name");
			String created_time = (String)graphObject.getProperty("created_time");
			Gdx.app.log("RajaKuis", String.format("%s %s %s %s %s", id, action, with, quantity, fromName));
			
			if(action.equals("invite")) {
				// TODO: add invite flag to database
			}
			else if(action.equals("request")) {
				// TODO: add request flag to database
			}										
			else if(action.equals("send")) {
				if(with.equals("coconut")) {
					// created_time goes to saveCoconut, which normalises it with SQLite's
					// datetime().
					saveCoconut(fromId, fromName, created_time);
				}
			}
			
			// The request is deleted only after it has been handled, and only when a network is
			// available.
			if (checkNetworkStatus()) {
                _facebookHelper.deleteRequest(id);
            }
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	@SuppressLint("DefaultLocale")
	private void _didRequestDialogInvite(FACEBOOKHELPER_STATUS status, Bundle params, Bundle values) {
	    switch (status) {
	    case SUCCESS:
	    	// Count the recipients returned as to[0], to[1], ...
	    	int count = 0;
			for(;;) {
				String toKey = String.format("to[%d]", count);
				if(values.getString(toKey) != null) {
					++count;
	    		}
	    		else {
	    			break;
	    		}
	    	}
			// For example, keys to[0] and to[1] give count 2, because to[2] is missing, so two
			// coconuts are added; a success with no recipients adds 0.
			_game.getData().global.addAdditionalCoconut(count);
	    	break;
	    }
	}
	@SuppressWarnings("unused")
	private void _didRequestDialogSend(FACEBOOKHELPER_STATUS status, Bundle params, Bundle values) {
	    switch (status) {
	    case SUCCESS:
	    	break;
	    }
	}
	@SuppressWarnings("unused")
	private void _didRequestDialogRequest(FACEBOOKHELPER_STATUS status, Bundle params, Bundle values) {
	    switch (status) {
	    case SUCCESS:
	    	break;
	    }
	}
	
	/* ----- Facebook Helper’s delegate ----- */
	
	
	/* +++++ Action delegate +++++ */
	
	@Override
	// Public method - login
	public void login() {
		// Each Facebook action here and below does nothing except show the offline toast when
		// checkNetworkStatus finds no network.
		if (checkNetworkStatus()) {
            _facebookHelper.login();
	    }
	}
	@Override
	// Public method - logout
	public void logout() {
		if (checkNetworkStatus()) {
            _facebookHelper.logout();
	    }
	}
	@Override
	// Public method - Show/Hide ads
	public void showAds(boolean show) {
		// The change is posted to _handler so the banner is only touched on the handler's thread,
		// whatever thread the game calls from.
		_handler.sendEmptyMessage(show ? _SHOW_ADS : _HIDE_ADS);
	}
	@Override
	// Public method - Open Facebook
	public void openFacebook(String id, String name) {
		if (checkNetworkStatus()) {
            _facebookHelper.openFacebook(id, name);
	    }
	}
	// Public method - check database
	@Override
	public boolean checkDatabase() {
		// Returns true when the database file already exists or was just copied; it returns false
		// when the folder cannot be made or the copy throws.
		boolean bResult = false;
		
		File fileOut = getDatabasePath(DATABASE_NAME);
		// An existing file is kept as it is, so the asset is copied only on first use.
		if(fileOut.exists()) {
			bResult = true;
		}
		else {
			File filePath = fileOut.getParentFile();
			boolean isPathExist = true;
			if(filePath.exists() == false) {
				// mkdirs creates every missing folder in the path.
				isPathExist = filePath.mkdirs();
			}
			if(isPathExist) {
				try {
					fileOut.createNewFile();
					
					// Reads the bundled copy from the assets folder under "database/".
					InputStream inputStream = this.getResources().getAssets().open("database/" + DATABASE_NAME);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
					FileOutputStream fileOutputStream = new FileOutputStream(fileOut);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
					
					byte[] buffer = new byte[1024];
					// Copies in chunks of up to 1024 bytes until read returns -1; for example, a
					// 2500-byte file may arrive as 1024, 1024 and 452 bytes.
					while(true) {
						int readSize = bufferedInputStream.read(buffer, 0, 1024);
						if(-1 == readSize) {
							break;
						}
						bufferedOutputStream.write(buffer, 0, readSize);
					}
					// Flushing before close pushes the last buffered bytes into the file.
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
					bufferedInputStream.close();
					fileOutputStream.close();
					inputStream.close();
					
					bResult = true;
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bResult;
	}
	@Override
	// Public method - load quiz
	public Quiz[] loadQuiz() {
		// Returns null, not an empty array, when the database cannot open or holds no quizzes.
		Quiz[] listResult = null;
		
		SQLiteDatabase db = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		if(db.isOpen()) {
			// The least-shown questions come first, and RANDOM() shuffles ties; for example,
			// questions shown 0, 0 and 2 times give the two unseen ones in random order, then the
			// third.
			String sqlSelect = "SELECT id, question, answer_correct, answer_wrong, level FROM quiz ORDER BY exposed_count ASC, RANDOM()";
			Cursor cursor = db.rawQuery(sqlSelect, null);
			if(cursor != null) {
				ArrayList<Quiz> listQuiz = new ArrayList<Quiz>();
				if(cursor.moveToFirst()) {
					do {
						// Text columns are trimmed before the Quiz is built.
						Quiz quizNew = new Quiz(cursor.getInt(0), cursor.getString(1).trim(), cursor.getString(2).trim(), cursor.getString(3).trim(), cursor.getInt(4)); 
						listQuiz.add(quizNew);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				if(listQuiz.size() > 0) {
					listResult = listQuiz.toArray(new Quiz[listQuiz.size()]); 
				}
			}
		}
		
		return listResult;
	}	
	@Override
	// Public method - add exposed count of quiz
	public void addExposedCount(int id) {
		SQLiteDatabase db = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		if(db.isOpen()) {
			// Raising exposed_count moves this question later in the next loadQuiz order.
			String sql = "UPDATE quiz SET exposed_count=exposed_count+1 WHERE id=" + Integer.toString(id);
			db.execSQL(sql);  
			db.close();
		}
	}
	@Override
	// Public method - save coconut
	public void saveCoconut(String sender_id, String sender_name, String datetime) {
		SQLiteDatabase db = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		if(db.isOpen()) {
			String sql = "";
			Object[] bindArgs;
			// Keeps one row per sender: an existing sender's count rises by one and
			// recent_datetime is updated, while a new sender is inserted with count 1.
			String sqlSelect = "SELECT sender_id FROM coconut WHERE sender_id=?";
			Cursor cursor = db.rawQuery(sqlSelect, new String[] {String.valueOf(sender_id)});
			if(cursor != null && cursor.getCount() > 0) {
				// The stored sender_name is left unchanged for a sender who already has a row.
				sql = "UPDATE coconut SET count=count+1, recent_datetime=datetime(?) WHERE sender_id=?";
				bindArgs = new Object[] {datetime, String.valueOf(sender_id)};
			}
			else {
				// The insert gives values by column position: sender_id, sender_name, count, then
				// the time.
				sql = "INSERT INTO coconut VALUES(?, ?, 1, datetime(?))";
				bindArgs = new Object[] {String.valueOf(sender_id), sender_name, datetime};
			}
			cursor.close();
			db.execSQL(sql, bindArgs);
			db.close();
		}	
	}
	@Override
	// Public method - get coconut list
	public Coconut[] getCoconutList() {
		Coconut[] listResult = null;
		
		SQLiteDatabase db = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		if(db.isOpen()) {
			// Rows come back newest first, and an empty table gives a null result.
			String sqlSelect = "SELECT sender_id, sender_name, count, recent_datetime FROM coconut ORDER BY recent_datetime DESC";
			Cursor cursor = db.rawQuery(sqlSelect, null);
			if(cursor != null) {
				ArrayList<Coconut> listCoconut = new ArrayList<Coconut>();
				if(cursor.moveToFirst()) {
					do {
						Coconut coconutNew = new Coconut(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)); 
						listCoconut.add(coconutNew);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				if(listCoconut.size() > 0) {
					listResult = listCoconut.toArray(new Coconut[listCoconut.size()]);
				}
			}
		}
		
		return listResult;
	}
	@Override
	// Public method - use coconut
	public int useCoconut(String id) {
		// Returns the sender's whole count and deletes the row, so every coconut from that sender
		// is spent at once; for example, a count of 3 returns 3 and a second call returns 0.
		int count = 0;
		
		SQLiteDatabase db = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		if(db.isOpen()) {
			String sqlSelect = "SELECT count FROM coconut WHERE sender_id=?";
			Cursor cursor = db.rawQuery(sqlSelect, new String[] {String.valueOf(id)});
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					count = cursor.getInt(0);
					
					String sql = "DELETE FROM coconut WHERE sender_id=?";
					db.execSQL(sql, new Object[] {String.valueOf(id)});
				}
				cursor.close();
			}
			db.close();
		}
		
		return count;
	}
	@Override
	// Public method - post my score
	public void postMyScore(int time, int count, int score) {
		if (checkNetworkStatus()) {
            // Only score reaches the helper, as a decimal string.
            _facebookHelper.postMyScore(Integer.toString(score));
        }
	}
	@Override
	// Public method - post on wall
	public void postOnWall(String name, String caption, String description, String link, String picture) {
		if (checkNetworkStatus()) {
			// These five values become the parameters of the helper's feed dialog.
			Bundle params = new Bundle();
	        params.putString("name", name);
	        params.putString("caption", caption);
	        params.putString("description", description);
	        params.putString("link", link);
	        params.putString("picture", picture);
            _facebookHelper.feedDialog(params);
        }
	}
	@Override
	// Public method - request me
	public void requestMe() {
		if (checkNetworkStatus()) {
            _facebookHelper.requestMe();
        }
	}
	@Override
	// Public method - request ranking list
	public void requestRankingList(String fid, String start, String count) {

	}
	@Override
	// Public method - request ranking list
	public void requestRankingList() {
		if (checkNetworkStatus()) {
            _facebookHelper.requestRankingList();
        }
	}
	@Override
	// Public method - request my score
	public void requestMyScore() {
		if (checkNetworkStatus()) {
            _facebookHelper.requestMyScore();
        }
	}
	@Override
	// Public method - request coconut
	public void requestCoconut() {
		if (checkNetworkStatus()) {
			// This dialog carries a message but no "data", so didRequestDialog ignores its result.
			Bundle params = new Bundle();
			params.putString("message", "Minta coconut dong!");
			_facebookHelper.requestDialog(params);
        }
	}
	@Override
	// Public method - request message list
	public void requestMessageList(String fid) {

	}
	@Override
	// Public method - send coconut
	public void sendCoconut(String to) {
		if (checkNetworkStatus()) {
			try {
				Bundle params = new Bundle();
				params.putString("message", "Main dengan kelapa ini! Kirimkan saya kelapa juga!!");
				
				// The payload keys match what didRequestData reads; quantity is stored as a
				// number, and Android's JSONObject.getString converts it back to text there.
				JSONObject data = new JSONObject();
				data.put("action", "send");
				data.put("with", "coconut");
				data.put("quantity", 1);
				
				params.putString("data", data.toString());
				// The "to" parameter is set only when a recipient is given.
				if(to != null) {
					params.putString("to", to);
				}
				_facebookHelper.requestDialog(params);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}
	@Override
	// Public method - receive coconut
	public void receiveCoconut(String fid, String flag, String mid) {

	}
	@Override
	// Public method - send invite with Kakaotalk
	public void sendInviteKakaoTalk() {
		if (checkNetworkStatus()) {
			// The KakaoTalk package name, used only for the store fallback below.
			final String appName = "com.kakao.talk";
			ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
			
			// One metadata map per platform, each with an install URL and an execute URL, is
			// passed to the link.
			Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
			metaInfoAndroid.put("os", "android");
			metaInfoAndroid.put("devicetype", "phone");
			metaInfoAndroid.put("installurl", "market://details?id=com.dratevel.rajakuis");
			metaInfoAndroid.put("executeurl", "RajaKuis://MainActivity");
			
			Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
			metaInfoIOS.put("os", "ios");
			metaInfoIOS.put("devicetype", "phone");
			metaInfoIOS.put("installurl", "https://play.google.com/store/apps/details?id=com.dratevel.rajakuis");
			metaInfoIOS.put("executeurl", "RajaKuis://MainActivity");
			
			metaInfoArray.add(metaInfoAndroid);
			metaInfoArray.add(metaInfoIOS);
			
		  	KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
		  	// When the KakaoLink intent can be handled the link is sent; otherwise the user goes
		  	// to the app's store page, first through a market intent and, if no activity handles
		  	// that, through the web store.
		  	if (kakaoLink.isAvailableIntent()) {
  		  		try {
  		  			// The version name comes from the package manager; a NameNotFoundException
  		  			// from that lookup is only logged.
  		  			kakaoLink.openKakaoAppLink(this, "http://www.facebook.com/ExampleQuizPage", 
  		  					"Ayo cobalah! Siapa tahu Anda paling pintar di Indonesia!", getPackageName(), 
  		  					getPackageManager().getPackageInfo(getPackageName(), 0).versionName, 
  		  					"Raja Kuis Indonesia", "UTF-8", metaInfoArray);
  		  		}
  		  		catch (NameNotFoundException e) {
  		  			Log.d("RajaKuis", "Package not found: " + e);
  		  		}
  		  	}
		  	else {
		  		try {
		  			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		  		}
		  		catch (android.content.ActivityNotFoundException anfe) {
		  			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		  		}
		  	}
		}
	}
	@Override
	// Public method - send invite with Kakaostory
	public void sendInviteKakaoStory() {
		if (checkNetworkStatus()) {
			final String appName = "com.kakao.story";
			
			// A single map carries the post's title, description, image and type for StoryLink.
			Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
			urlInfoAndroid.put("title", "Raja Kuis Indonesia");
			urlInfoAndroid.put("desc", "Ayo cobalah! Siapa tahu Anda paling pintar di Indonesia!");
			urlInfoAndroid.put("imageurl", new String[] {"https://lh3.ggpht.com/fPAcnEezdh86lrk6xx9vU15tC2nG1m8Ti3m2OtIU9fD-eKDkC0VS0tFURJCGbL09Xp0=w300"});
			urlInfoAndroid.put("type", "article");
			
			StoryLink storyLink = StoryLink.getLink(getApplicationContext());
		  	// Same fallback as the KakaoTalk invite, using the story app's package name.
		  	if (storyLink.isAvailableIntent()) {
  		  		try {
  		  			storyLink.openKakaoLink(this, "http://play.google.com/store/apps/details?id=com.dratevel.rajakuis", 
  		  					getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName, 
  		  					"Raja Kuis Indonesia", "UTF-8", urlInfoAndroid);
		  		}
		  		catch (NameNotFoundException e) {
		  			Log.d("RajaKuis", "Package not found: " + e);
		  		}
		  	}
		  	else {
		  		try {
		  			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		  		}
		  		catch (android.content.ActivityNotFoundException anfe) {
		  			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		  		}
		  	}
		}
	}
	@Override
	// Public method - send invite with Facebook friends
	public void sendInviteFacebook() {
		if (checkNetworkStatus()) {
			try {
				Bundle params = new Bundle();
				params.putString("message", "Main bareng yuk!");
				
				JSONObject data = new JSONObject();
				// The action invite sends this dialog's result to _didRequestDialogInvite, which
				// grants one coconut per recipient.
				data.put("action", "invite");
				data.put("with", "coconut");
				data.put("quantity", 1);
				
				params.putString("data", data.toString());
				_facebookHelper.requestDialog(params);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}
	
	/* ----- Action delegate ----- */

	
	public boolean checkNetworkStatus() {
		boolean result = false;
		// The toast is posted with runOnUiThread so it can be shown even when this is called from
		// a non-UI thread.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// This checks that a network is available, not that it is connected. Either Wi-Fi or
		// mobile is enough; a device without one of them gets no info for it.
		if (wifi != null && wifi.isAvailable()) {
		    result = true;
		}
		else if (mobile != null && mobile.isAvailable()) {
		  	result = true;
		}
		if (!result) {
		  	runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MainActivity.this, "Koneksi Internet tidak tersedia.", Toast.LENGTH_LONG).show();
			  	}
		  	});
		}
		return result;
	}
	
	/**
	 * Created during construction, so it is bound to the looper of the thread that creates the
	 * activity and makes the banner changes there.
	 */
	private Handler _handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			boolean result = true;
			switch (msg.what) {
			case _HIDE_ADS:
				_adView.setVisibility(View.GONE);
				break;
				
			case _SHOW_ADS:
				_adView.setVisibility(View.VISIBLE);
				// Each show also requests a fresh ad.
				_adView.loadAd(new AdRequest());
				break;
				
			case _SHOW_TOAST_OFFLINE:
				break;
				
			default:
				// Returning false leaves unknown codes to the Handler's own handleMessage.
				result = false;
				break;
			}
			
			return result;
	    }
	});
	
	/**
	 * The copy goes to getDatabasePath(DATABASE_NAME), the file that openOrCreateDatabase opens.
	 */
	private static final String DATABASE_NAME = "database.db";



}
