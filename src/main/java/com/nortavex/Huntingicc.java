/*
 * Hosts a fullscreen game: onCreate builds a GameView surface backed by a screen-sized RGB_565
 * bitmap, an AudioPlayer and the ad SDKs, and passes the bitmap to m.l. Static entry points for
 * drawing, audio, settings, commands and preferences reach the instance through static fields that
 * onCreate sets. Work that touches views, such as showing or hiding the banner and showing
 * interstitials, is posted to uiHandler as message codes 1 to 4. Interstitials are picked at
 * random between AdMob and Chartboost, and a failure falls back to another network. Lifecycle,
 * focus and touch events are passed to m.y as numeric codes.
 */
package com.nortavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.m;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class Huntingicc extends Activity 
{
	/**
	 * Created during class initialization, so it is bound to the looper of the thread that
	 * initializes the class. Code 1 shows the banner, 2 hides it, 3 runs the one-in-four AdMob or
	 * Chartboost pick and 4 runs the one-in-three pick. Codes 3 and 4 are dropped until onCreate
	 * has set activity.
	 */
	public static Handler uiHandler = new Handler()
	{
		@Override
		public final void handleMessage(Message msg)
		{
			if (msg.what == 4)
			{
				if (activity != null)
					showRandomInterstitial();
			}
			else if (msg.what == 2)
			{
				// Codes 1 and 2 do nothing until a banner has loaded, because AdLoadListener is
				// the only shown code that sets shownAdView.
				if (shownAdView != null)
					shownAdView.setVisibility(View.INVISIBLE);
			}
			else if (msg.what == 3)
			{
				if (activity != null)
					showRandomChartboostAd();
			}
			else if (msg.what == 1)
			{
				if (shownAdView != null)
					shownAdView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Set in onCreate and not cleared in onDestroy; isNetworkAvailable, exitApp, the preference
	 * methods and runCommand("exit") dereference it, so they must not run before onCreate.
	 */
	public static Huntingicc activity = null;
	public static View shownAdView = null;
	public static AdView adView = null;
	/**
	 * Armed by onBackPressed when it shows a Chartboost ad on exit; the delegate's dismiss
	 * callbacks clear it and finish the activity, so the app closes after the user dismisses that
	 * ad.
	 */
	public static boolean finishAfterAd = false;
	/**
	 * True only while the nested showChartboostAd call in didFailToLoadInterstitial is running.
	 */
	private static boolean chartboostLoadFailed = false;
	public static InterstitialAd interstitialAd = null;
	
	public FrameLayout rootLayout = null;
	/**
	 * Read in onCreate to choose the requested orientation, and in onConfigurationChanged to
	 * decide which orientation keeps the window visible.
	 */
	public boolean landscape = true;
	public static GameView gameView = null;
	public static AudioPlayer audioPlayer = null;
	
	/**
	 * Sends code 1 with no delay, so the banner is shown when the handler processes the message,
	 * after the current callback returns.
	 */
	private static void showBannerDelayed()
	{
		uiHandler.sendEmptyMessageDelayed(1, 0);
	}
	
	/**
	 * Caching is requested only while online, and not after a failed load. The show checks still
	 * run offline and can use an ad cached earlier. The more-apps page wins over the interstitial,
	 * and with neither cached the MobileCore ads are tried.
	 */
	public static void showChartboostAd()
	{
		// A failed-load retry skips this block, so the checks below see only what was already
		// cached.
		if (isNetworkAvailable() && !chartboostLoadFailed)
		{
			Chartboost.cacheInterstitial("Default");
			Chartboost.cacheMoreApps("Default");
		}
		if (Chartboost.hasMoreApps("Default"))
		{
    		Chartboost.showMoreApps("Default");
		}
		else if (Chartboost.hasInterstitial("Default"))
			Chartboost.showInterstitial("Default");
		else
		{
			showMobileCoreInterstitial();
			showStickee();
		}
	}
	
	/**
	 * Caches on every online call, even after a failed load, and has no more-apps or MobileCore
	 * fallback; nothing is shown if no interstitial is cached yet.
	 */
	public static void showChartboostInterstitial()
	{
		if (isNetworkAvailable())
		{
			Chartboost.cacheInterstitial("Default");
		}
		if (Chartboost.hasInterstitial("Default"))
			Chartboost.showInterstitial("Default");
	}
	
	public static void showRandomInterstitial()
	{
		// nextInt(3) is 0 with probability 1/3, so one call in three goes to AdMob and the other
		// two to Chartboost.
		if (new Random().nextInt(3) == 0)
			showAdMobInterstitial();
		else
			showChartboostInterstitial();
	}
	
	public static void showRandomChartboostAd()
	{
		// One call in four goes to AdMob; the other three use showChartboostAd with its more-apps
		// and MobileCore fallbacks.
		if (new Random().nextInt(4) == 0)
			showAdMobInterstitial();
		else
			showChartboostAd();
	}
	
	/**
	 * Creates the interstitial once from activity, so the first call must come after onCreate.
	 * Each call requests a new ad and installs a new listener that shows the ad when it loads; a
	 * failed load runs the full Chartboost chain.
	 */
	public static void showAdMobInterstitial()
	{
		if (interstitialAd == null)
		{
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		}
		if (interstitialAd != null)
		{
			interstitialAd.loadAd(new AdRequest.Builder().build());
			AdListener interstitialListener = new AdListener()
			{
				@Override
				public final void onAdLoaded()
				{
					// isLoaded is checked again; if it is false, the Chartboost interstitial is
					// tried instead.
					if (interstitialAd.isLoaded())
						interstitialAd.show();
					else
						showChartboostInterstitial();
				}
				
				@Override
				public final void onAdFailedToLoad(int errorCode)
				{
					showChartboostAd();
				}
			};
			interstitialAd.setAdListener(interstitialListener);
		}
	}
	
	private static void showStickee()
	{
		// The sticky unit is shown when it is ready or already on screen in either of its showing
		// states.
		if (MobileCore.isStickeeReady() || MobileCore.isStickeeShowing() || MobileCore.isStickeeShowingOffers())
			MobileCore.showStickee(activity);
	}
	
	public static void showMobileCoreInterstitial()
	{
		// Does nothing when MobileCore has no interstitial ready; the show is reported with the
		// button-click trigger and no callback.
		if (MobileCore.isInterstitialReady())
			MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_SHOW_TRIGGER.BUTTON_CLICK, null);
	}
	
	/**
	 * Set-up order matters here: activity is stored first because the SDK calls below and
	 * showStickee use it, and the view tree is in place before the banner listener can attach to
	 * rootLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		activity = this;
		
		// requestWindowFeature must be called before setContentView, which runs later in this
		// method; otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = 0;
        int screenHeight = 0;
        // The display metrics follow the current orientation, so max and min are used: a 1080 x
        // 1920 report in portrait still gives a 1920 x 1080 surface in landscape mode.
        if (landscape)
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	screenWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        	screenHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        else
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        	screenHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        
        rootLayout = new FrameLayout(this);
        audioPlayer = new AudioPlayer();
        // The bitmap is allocated at full screen size in RGB_565, 2 bytes per pixel, so about 4 MB
        // at 1920 x 1080. It goes to m.l with the SDK level and the dimensions, and GameView later
        // copies it to the surface.
        gameView = new GameView(this, screenWidth, screenHeight, Bitmap.Config.RGB_565);
		m.l(Build.VERSION.SDK_INT, screenWidth, screenHeight, gameView.getBitmap(), new m());
		// GameView is added first, so the banner that AdLoadListener adds later is drawn above it
		// in the FrameLayout.
		rootLayout.addView(gameView);
		setContentView(rootLayout);
		
		// Init MobileCore
		MobileCore.init(activity, "YOUR_MOBILECORE_DEV_HASH",
		MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.DIRECT_TO_MARKET, MobileCore.AD_UNITS.NATIVE_ADS);
		
		// Init Chartboost
    	Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
    	Chartboost.setLoggingLevel(CBLogging.Level.ALL);
    	// The delegate field already has its value here, because instance field initializers run
    	// in the constructor before onCreate.
    	Chartboost.setDelegate(chartboostDelegate);
    	Chartboost.onCreate(this);
		
		// Init Admob ad.
		adView = new AdView(activity);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
	    adView.loadAd(new AdRequest.Builder().build());
	    // Nothing is shown until AdLoadListener receives a successful load and adds the banner to
	    // rootLayout.
	    adView.setAdListener(new AdLoadListener(this));
	    
		showStickee();
		// This Handler is bound to the main thread. Two seconds after creation,
		// InterstitialDelayTask requests an AdMob interstitial.
		new Handler().postDelayed(new InterstitialDelayTask(this), 2000);
	}

	/**
	 * The two dismiss callbacks end the app only when onBackPressed has armed finishAfterAd; the
	 * flag is cleared before exiting, so a later dismissal does not finish again.
	 */
	public ChartboostDelegate chartboostDelegate = new ChartboostDelegate() 
	{   
	    @Override
	    public void didDismissInterstitial(String location) 
	    {
	    	if (finishAfterAd)
	    	{
	    		finishAfterAd = false;
	    		exitApp();
	    	}
	    }
	   
	    @Override
	    public void didDismissMoreApps(String location) 
	    {
	    	if (finishAfterAd)
	    	{
	    		finishAfterAd = false;
	    		exitApp();
	    	}
	    }
	    
	    @Override
	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) 
	    {
	        // A failed interstitial load runs the Chartboost chain again without a new cache
	        // request, which would fail the same way.
	        chartboostLoadFailed = true;
	        showChartboostAd();
	        chartboostLoadFailed = false;
	        super.didFailToLoadInterstitial(location, error);
	    }
	    
	    @Override
	    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) 
	    {
	        // A failed more-apps load falls back only to the MobileCore interstitial and does not
	        // retry Chartboost.
	        showMobileCoreInterstitial();
	    	super.didFailToLoadMoreApps(location, error);
	    }
	};
	
	 @Override
	 public void onStart()
	 {
	    super.onStart();
	    // Both Chartboost units are cached on every start, so onBackPressed and the show helpers
	    // can find them ready.
	    Chartboost.onStart(this);
	    Chartboost.cacheInterstitial("Default");
        Chartboost.cacheMoreApps("Default");
	 }
	 
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		Chartboost.onPause(this);
		
		// Code 5 is sent here and when focus is lost, and code 6 on resume and when focus returns,
		// so m.y can receive the same code twice in a row.
		m.y(5, 0, 0);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		Chartboost.onResume(this);
		
		m.y(6, 0, 0);
		// Shows the banner again in case code 2 hid it.
		showBannerDelayed();
	}
	
	@Override
	public void onStop()
	{
	    super.onStop();
	    Chartboost.onStop(this);
	}
	
	@Override
	public void onDestroy()
	{
		// The banner is destroyed whether or not a successful load attached it.
		if (adView != null)
		{
			adView.destroy();
			adView = null;
		}
		// Clearing shownAdView stops uiHandler codes 1 and 2 from touching the destroyed view.
		shownAdView = null;
		
		m.y(7, 0, 0);
		
		Chartboost.onDestroy(this);
		
		super.onDestroy();
	}
	
    @Override
    public void onBackPressed() 
    {    	
        // When Chartboost.onBackPressed returns true, it has consumed the press and nothing else
        // happens.
        if (!Chartboost.onBackPressed())
        {
        	// Exit order: cached Chartboost interstitial, then the more-apps page, then the
        	// MobileCore interstitial, then an immediate exit. The Chartboost paths finish later
        	// through the delegate, and MobileCore finishes in its confirmation callback.
        	if (Chartboost.hasInterstitial("Default"))
        	{
        		finishAfterAd = true;
        		Chartboost.showInterstitial("Default");
        	}
        	else if (Chartboost.hasMoreApps("Default"))
        	{
        		finishAfterAd = true;
        		Chartboost.showMoreApps("Default");
        	}
        	else if (MobileCore.isInterstitialReady())
        		MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, 
        			new CallbackResponse()
			        {
			            @Override
			            public void onConfirmation(CallbackResponse.TYPE type)
			            {
			            	MobclickAgent.onKillProcess(activity);
			            	activity.finish();
			            }
			        });
        	else
        		exitApp();
        }
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent e)
	{
		boolean bHandled = false;
		
		// The menu key requests an AdMob interstitial and consumes the event; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			showAdMobInterstitial();
			bHandled = true;
		}
		else
			bHandled = super.onKeyDown(keyCode, e);

		return bHandled;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bHandled = true;
		
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
        // Touch codes are 1 for down, 2 for up and 3 for move, each with pixel coordinates
        // truncated to int; other actions, such as cancel, go to the superclass.
        if (action == MotionEvent.ACTION_MOVE)
        	m.y(3, x, y);
        else if (action == MotionEvent.ACTION_DOWN)
        	m.y(1, x, y);
        else if (action == MotionEvent.ACTION_UP)
        	m.y(2, x, y);
        else
        	bHandled = super.onTouchEvent(event);

		return bHandled;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus)
		{
			m.y(6, 0, 0);
			showBannerDelayed();
		}
		else
		{
			m.y(5, 0, 0);
		}

		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Marker and periodic callbacks both call m.t; AudioPlayer.start sets the period in frames.
	 */
	private final class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener
	{
		public final void onMarkerReached(AudioTrack track)
        {
			m.t();
        }
        
        public final void onPeriodicNotification(AudioTrack track)
        {
        	m.t();
        }
	}

	/**
	 * Returns true while a network is connecting as well as when it is connected; activity must be
	 * set.
	 */
	private static boolean isNetworkAvailable()
	{
	    ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	private static void exitApp() 
	{
		// Reports to MobclickAgent and then finishes; the MobileCore exit callback does the same
		// pair of steps.
		MobclickAgent.onKillProcess(activity);
    	activity.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);
		
		// The window is hidden while the device is in the orientation opposite to the requested
		// one and shown again when it returns; other orientation values leave visibility
		// unchanged.
		if (landscape)
		{
	        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	        {
	        	// landscape mode
	        	setVisible(true);
	        }
	        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	        {
	        	// portrait mode
	        	setVisible(false);
	        }
		}
		else
		{
	        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	        {
	        	// portrait mode
	        	setVisible(true);
	        }
	        else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	        {
	        	setVisible(false);
	        }
		}
	}
	
	/**
	 * Names and values are compared case-insensitively, and an unknown name or value does nothing.
	 * The ads setting goes through uiHandler so the banner is changed on the handler's thread.
	 * "url" opens the value with an ACTION_VIEW intent and needs activity. Always returns 1.
	 */
	public static int handleSetting(String name, String value) 
	{
		if (name.equalsIgnoreCase("score"))
		{
			
		}
		else if (name.equalsIgnoreCase("sound"))
		{
			// resume and pause only change AudioPlayer.paused, which makes write discard samples
			// while it is set; the track itself keeps playing.
			if (value.equalsIgnoreCase("true"))
			{
				audioPlayer.resume();
			}
			else if (value.equalsIgnoreCase("false"))
			{
				audioPlayer.pause();
			}
		}
		else if (name.equalsIgnoreCase("ads"))
		{
			if (value.equalsIgnoreCase("true"))
			{
				if (uiHandler != null)
					uiHandler.sendEmptyMessageDelayed(1, 0);
			}
			else if (value.equalsIgnoreCase("false"))
			{
				if (uiHandler != null)
					uiHandler.sendEmptyMessageDelayed(2, 0);
			}
		}
		else if (name.equalsIgnoreCase("url"))
		{
	        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
		}
		return 1;
	}
	
	/**
	 * "G-Sensor" is never persisted. Any other name is a private preferences file, and
	 * commit() writes synchronously. Needs activity to be non-null. Always returns 1.
	 */
	public static int setSharedPreference(String name, String key, String value)
	{
		if (name.equalsIgnoreCase("G-Sensor"))
		{
			if (activity != null)
			{
				if (key.equalsIgnoreCase("G-State"))
				{
					if (value.equalsIgnoreCase("true"))
					{
					}
					else
					{
					}
				}
			}
		}
		else
		{
			activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
		}
		return 1;
	}
	
	/**
	 * Returns the empty string for "G-Sensor" and for a key that is not stored; any other name
	 * reads a private preferences file and needs activity.
	 */
	public static String getSharedPreference(String name, String key)
	{
		String output = "";
		if (name.equalsIgnoreCase("G-Sensor"))
		{
			if (activity != null)
			{

			}
		}
		else
		{
			output = activity.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
		}
		return output;
	}

	public static void resumeAudio()
	{
		audioPlayer.resume();
	}

	/**
	 * Returns 1 on success and 0 for unsupported bits or channel counts, or when the new track is
	 * not in the stopped state.
	 */
	public static int startAudio(int sampleRate, int channels, int bits, int bufferSize)
	{
		return audioPlayer.start(sampleRate, channels, bits, bufferSize);
	}

	public static void pauseAudio()
	{
		audioPlayer.pause();
	}

	/**
	 * Returns length unchanged while audio is paused or not playing, so the caller sees the data
	 * as consumed.
	 */
	public static int writeAudio(short[] data, int length)
	{
		return audioPlayer.write(data, length);
	}

	public static void stopAudio()
	{
		audioPlayer.stop();
	}

	/**
	 * The ad commands are posted to uiHandler, 4 for "showinterstitial" and 3 for "more", instead
	 * of running here. "exit" finishes directly, without the MobclickAgent call that exitApp
	 * makes. Always returns 1.
	 */
	public static int runCommand(String name)
	{
		if (name.equalsIgnoreCase("showinterstitial"))
		{
			if (uiHandler != null)
				uiHandler.sendEmptyMessageDelayed(4, 0);
		}
		else if (name.equalsIgnoreCase("more"))
		{
			if (uiHandler != null)
				uiHandler.sendEmptyMessageDelayed(3, 0);
		}
		else if (name.equalsIgnoreCase("showkeypad"))
		{
			
		}
		else if (name.equalsIgnoreCase("hidekeypad"))
		{
			
		}
		else if (name.equalsIgnoreCase("exit"))
		{
			activity.finish();
		}
		else if (name.equalsIgnoreCase("scoreboard"))
		{
			
		}
		
		return 1;
	}
	
	/**
	 * Converts width and height into the right and bottom edges that drawRegion expects: left 10
	 * with width 100 gives right 110. The frame is skipped while gameView is null.
	 */
	public static void drawFrame(int left, int top, int width, int height)
	{
		if (gameView != null)
		{
			gameView.drawRegion(left, top, left + width, top + height);
		}
	}
	
	/**
	 * Copies the shared bitmap to the surface. Drawing works only between surfaceCreated and
	 * surfaceDestroyed, which surfaceReady tracks. The size passed to surfaceChanged is ignored in
	 * favour of the size given at construction.
	 */
	public final class GameView extends SurfaceView implements SurfaceHolder.Callback
	{
		private Bitmap bitmap;
		private int width;
		private int height;
		private int pixelFormat;
		private SurfaceHolder holder;
		private boolean surfaceReady = false;
		
		public final void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
		{
			// Repaints the whole bitmap whenever the surface format or size changes.
			drawRegion(0, 0, this.width, this.height);
			Log.d("GameView", "Update: width:" + this.width + " height:" + this.height);
		} 
		
		public final void surfaceDestroyed(SurfaceHolder holder)
		{
			surfaceReady = false;
		}

		public final void surfaceCreated(SurfaceHolder holder)
		{
			// The holder format matches the RGB_565 bitmap.
			holder.setFormat(this.pixelFormat);
			surfaceReady = true;
			Log.d("GameView", "surfaceCreated: width:" + this.width + " height:" + this.height);
		}

		public GameView(Context context, int width, int height, Bitmap.Config config)
		{
			super(context);
			
			this.width = width;
			this.height = height;
			this.pixelFormat = PixelFormat.RGB_565;
			this.holder = getHolder();
			
			holder.addCallback(this);
			bitmap = Bitmap.createBitmap(width, height, config);
		}
		
		/**
		 * Returns false when the surface is not ready or lockCanvas returns null. The dirty
		 * rectangle limits what is repainted, but the whole bitmap is drawn at 0,0, so bitmap
		 * coordinates equal surface coordinates.
		 */
		public final boolean drawRegion(int left, int top, int right, int bottom)
		{
			if (surfaceReady)
			{	 
				Canvas canvas = holder.lockCanvas(new Rect(left, top, right, bottom));
				if (canvas != null)
				{
					canvas.drawBitmap(bitmap, 0, 0, null);
					holder.unlockCanvasAndPost(canvas);
					return true;
				}
			}
			return false;
		}
		
		public final Bitmap getBitmap()
		{
			return bitmap;
		}
	}
	
	/**
	 * Holds at most one streaming AudioTrack: start replaces any previous track, stop releases it,
	 * and pause and resume only control whether write passes data on.
	 */
	public final class AudioPlayer
	{
		private AudioTrack track;
		private PlaybackListener listener = new PlaybackListener();
		private boolean paused = false;
		
		public final void pause()
		{
			paused = true;
		}
		public final void resume()
		{
			paused = false;
		}
		public final int write(short[] data, int length)
		{
			int retVal = length;
			if (!paused)
			{
				// A successful start must come first, because track is dereferenced here.
				if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				{
					retVal = track.write(data, 0, length);
				}
			}
			return retVal;
		}
		
		/**
		 * Safe to call repeatedly; track is null afterwards, so the next start creates a new one.
		 */
		public final void stop()
		{
			if(track!=null){
				track.stop();
				track.release();
			}
			track = null;
		}

		public final int start(int sampleRate, int channels, int bits, int bufferSize)
		{
			int success = 0;
			if(track != null){
				track.stop();
				track.release();
				track = null;
			}
			//init AudioTrack
			int format = 0;
			// The default notification period, replaced when the buffer is raised to the minimum
			// size.
			int periodInFrames = 4096;
			if(bits==16){
				format = AudioFormat.ENCODING_PCM_16BIT;
			}else if(bits==8){
				format = AudioFormat.ENCODING_PCM_8BIT;
			}else		{
				return success;
			}

			int channelConfig = 0;
			if(channels==2){
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}else if(channels==1){
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			}else		{
				return success;
			}

			int minBufSize = AudioTrack.getMinBufferSize(sampleRate,  channelConfig, format);

			int bufSize = bufferSize;

			if(bufSize < minBufSize)		{

				bufSize = minBufSize;	
				// Converts bytes to frames using a frame size of channels*bits/8: an 8192-byte
				// minimum in 16-bit stereo gives 8192/4 = 2048 frames.
				periodInFrames = bufSize/(channels*bits/8);
			}
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, format, bufSize, AudioTrack.MODE_STREAM);
			track.setPlaybackPositionUpdateListener(listener);

			track.setPositionNotificationPeriod(periodInFrames);
			// Any play state other than stopped right after construction releases the track and
			// returns 0; otherwise playback starts and 1 is returned.
			if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
			{
				track.release();
				track = null;
			} 
			else
			{
				track.play();
				success = 1;
			}
			return success;
		}
	}

}
