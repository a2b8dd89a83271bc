/*
 * Drives Chartboost interstitial ads and reports ad events back to native code. afterOnCreate
 * reads the app id and signature from manifest meta-data, starts the SDK with a delegate, and
 * fills two maps from game-side location keys to Chartboost location names. The other lifecycle
 * methods forward to the SDK with the activity kept there, so afterOnCreate must run first.
 * Delegate callbacks reach chartboostExtensionCallback with a CB_CMD id and a text parameter.
 */
package extension.klb.Chartboost;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

public class PFInterface {
	
	/**
	 * Command ids sent as the first argument of chartboostExtensionCallback; the native side tells
	 * events apart by these numbers.
	 */
	enum CB_CMD
	{
	    CB_CMD_ON_ERROR(0),
	    CB_CMD_ON_ADV_CLICKED(1),
	    CB_CMD_ON_ADV_CLOSED(2),
	    
	    ;
	    
	    private final int id;
	    private CB_CMD(int id) { this.id = id; }
	    public int getId() { return id; }
	};
	
	static Activity refActivity = null;
	
	static String appId;
	static String appSignature;
	
	static Map<String, String> adLocationDic = new HashMap<String, String>();
	static Map<String, String> adCacheDic = new HashMap<String, String>();
	
	/**
	 * Implemented in native code; each delegate callback below ends here.
	 */
	public static native void chartboostExtensionCallback(int command, String params);
	
	private static ChartboostDelegate delegate = new ChartboostDelegate() {
		
	    // Called when an interstitial fails to load.
	    @Override
	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	    	// Example: a failed load at "Main Menu" sends id 0 with "DID FAIL TO LOAD INTERSTITIAL
	    	// Main Menu Error: " followed by the error name.
	    	String params = "DID FAIL TO LOAD INTERSTITIAL " + location  + " Error: " + error.name();	    	
	    	chartboostExtensionCallback(CB_CMD.CB_CMD_ON_ERROR.getId(), params);	    	
	    }
	    
	    // Called after an interstitial has been closed.
	    @Override
	    public void didCloseInterstitial(String location) {
	    	chartboostExtensionCallback(CB_CMD.CB_CMD_ON_ADV_CLOSED.getId(), location);
	    }
	    
	    // Called after an interstitial has been clicked.
	    @Override
	    public void didClickInterstitial(String location) {
	    	chartboostExtensionCallback(CB_CMD.CB_CMD_ON_ADV_CLICKED.getId(), location);
	    }
	};
	
	public static void afterOnCreate(final Activity activity, final Bundle savedInstanceState) {
		refActivity = activity;
		// Missing meta-data is caught as NullPointerException, leaving appId and appSignature null
		// when they are passed to Chartboost.
		try {
            ApplicationInfo ai = refActivity.getPackageManager().getApplicationInfo(
            		refActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            appId = bundle.getString("chartboost_app_id");
            appSignature = bundle.getString("chartboost_app_signature");
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }
		Chartboost.startWithAppId(refActivity, appId, appSignature);
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(refActivity);
        
        // Maps the key the game passes to showInterstitial onto the location name given to
        // Chartboost. A key not listed here makes showInterstitial log and return.
        adLocationDic.put("Startup", "Startup");
        adLocationDic.put("HomeScreen", "Home Screen");
		adLocationDic.put("MainMenu", "Main Menu");
		adLocationDic.put("GameScreen", "Game Screen");
		adLocationDic.put("Achievements", "Achievements");
		adLocationDic.put("Quests", "Quests");
		adLocationDic.put("Pause", "Pause");
		adLocationDic.put("LevelStart", "Level Start");
		adLocationDic.put("LevelComplete", "Level Complete");
		adLocationDic.put("TurnComplete", "Turn Complete");
		adLocationDic.put("IAPStore", "GItem Store");
		adLocationDic.put("GameOver", "Game Over");
		adLocationDic.put("LeaderBoard", "Leaderboard");
		adLocationDic.put("Settings", "Settings");
		adLocationDic.put("Quit", "Quit");
		adLocationDic.put("Default", "Default");
		
		// Same keys as adLocationDic, but each entry is removed after its first use, so each
		// location is cached at most once until afterOnCreate refills the map.
		adCacheDic.put("Startup", "Startup");
        adCacheDic.put("HomeScreen", "Home Screen");
		adCacheDic.put("MainMenu", "Main Menu");
		adCacheDic.put("GameScreen", "Game Screen");
		adCacheDic.put("Achievements", "Achievements");
		adCacheDic.put("Quests", "Quests");
		adCacheDic.put("Pause", "Pause");
		adCacheDic.put("LevelStart", "Level Start");
		adCacheDic.put("LevelComplete", "Level Complete");
		adCacheDic.put("TurnComplete", "Turn Complete");
		adCacheDic.put("IAPStore", "GItem Store");
		adCacheDic.put("GameOver", "Game Over");
		adCacheDic.put("LeaderBoard", "Leaderboard");
		adCacheDic.put("Settings", "Settings");
		adCacheDic.put("Quit", "Quit");
		adCacheDic.put("Default", "Default");
	}
	
	public static void afterOnStart() {
		Chartboost.onStart(refActivity);
	}
	
	public static void afterOnStop() {
		Chartboost.onStop(refActivity);
	}
	
	public static void afterOnResume(Activity activity) {
		// Uses the activity saved in afterOnCreate; the activity argument is not read.
		Chartboost.onResume(refActivity);
	}	
	
	public static void afterOnPause() {
		Chartboost.onPause(refActivity);
	}

	public static void beforeOnDestroy() {
		Chartboost.onDestroy(refActivity);
	}
	
	
	/**
	 * Example: "HomeScreen" shows "Home Screen", then caches "Home Screen" and drops the key from
	 * adCacheDic, so a second call only shows. An unknown key such as "Foo" logs "ad undefined"
	 * and does nothing.
	 */
	public static void showInterstitial(String location) {
		String adLocationStr = adLocationDic.get(location);
		if(adLocationStr == null){
			Log.i("Chartboost", "ad undefined");
			return;
		}
		Chartboost.showInterstitial(adLocationStr);
		
		adLocationStr = adCacheDic.get(location);
		if(adLocationStr != null){
			Chartboost.cacheInterstitial(adLocationStr);
			adCacheDic.remove(location);
		}
	}
}
