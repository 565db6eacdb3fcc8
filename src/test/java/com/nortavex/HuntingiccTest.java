package com.nortavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job of the game shell, through the activity as the launcher starts it and the engine's static calls. */
@RunWith(RobolectricTestRunner.class)
public class HuntingiccTest
{
	/**
	 * Set by launch and kept so that tests can drive later lifecycle steps, such as pause, stop,
	 * destroy and configuration changes, on the same activity that start returned.
	 */
	private ActivityController<? extends Huntingicc> controller;

	@Before
	public void forgetTheLastRun()
	{
		// The statics outlive an activity, as they would in one process.
		Huntingicc.shownAdView = null;
		Huntingicc.interstitialAd = null;
		Huntingicc.finishAfterAd = false;
	}

	/** Builds the activity that the manifest's launcher intent names. */
	private ActivityController<? extends Huntingicc> launch() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launcher intent rather than being named here, so the test
		// follows the manifest's launcher entry. asSubclass throws ClassCastException when that
		// class is not a Huntingicc, and a package with no launcher activity gives a null intent,
		// which fails at getComponent.
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Huntingicc.class), intent);
		return controller;
	}

	private Huntingicc start(boolean online) throws Exception
	{
		if (!online)
			goOffline();
		launch().setup();
		idle();
		return controller.get();
	}

	private static ShadowConnectivityManager network()
	{
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static void goOffline()
	{
		network().setActiveNetworkInfo(null);
	}

	private static void idle()
	{
		// Runs only the main-looper tasks that are due now, not delayed ones, which is why the
		// launch test needs idleFor to reach its two-second interstitial.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag)
	{
		// Keeps only the message texts for one tag, in the order they were logged, so that tests
		// can compare exact sequences.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void launcherIntentStartsTheGame() throws Exception
	{
		Huntingicc game = start(true);
		Window window = game.getWindow();
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		// Masking with both flags keeps any other flag set on the window from affecting the check.
		assertEquals(flags, window.getAttributes().flags & flags);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		DisplayMetrics metrics = new DisplayMetrics();
		game.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Bitmap frame = Huntingicc.gameView.getBitmap();
		// The frame is expected in landscape shape whatever the display reports: its longer side
		// is the width and its shorter side the height.
		assertEquals(Math.max(metrics.widthPixels, metrics.heightPixels), frame.getWidth());
		assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels), frame.getHeight());
		assertEquals(Bitmap.Config.RGB_565, frame.getConfig());
		assertSame(Huntingicc.gameView, game.rootLayout.getChildAt(0));
		// The first log under "m" is expected to be the l call. The prefix checks its first four
		// arguments and leaves out the callback, whose text varies by object.
		assertTrue(logs("m").get(0).startsWith("l(35, " + frame.getWidth() + ", " + frame.getHeight() + ", " + frame + ", "));
		assertSame(Huntingicc.adView, game.rootLayout.getChildAt(1));
		assertTrue(logs("MobileCore").contains("stickee shown"));
		assertFalse(logs("AdMob").contains("interstitial shown"));
		// idle alone must not show the AdMob interstitial; only after two seconds of looper time
		// is the delayed show expected to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(logs("AdMob").contains("interstitial shown"));
	}

	@Test
	public void bannerAttachesOnceAndFollowsTheAdsSetting() throws Exception
	{
		Huntingicc game = start(true);
		View banner = game.rootLayout.getChildAt(1);
		float density = game.getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertSame(Huntingicc.adView, banner);
		// The banner is expected at 320 by 50 density-independent pixels, truncated by the int
		// cast: at a density of 1.5 that gives 480 by 75.
		assertEquals((int) (320 * density), params.width);
		assertEquals((int) (50 * density), params.height);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
		assertEquals(0.8f, banner.getAlpha(), 0.001f);
		// A second load answered while online must not attach the banner again, so the root stays
		// at the game view plus one banner.
		Huntingicc.adView.loadAd(new AdRequest.Builder().build());
		idle();
		assertEquals(2, game.rootLayout.getChildCount());
		Huntingicc.handleSetting("ads", "false");
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Huntingicc.handleSetting("ads", "true");
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		controller.pause().stop().destroy();
		assertNull(Huntingicc.adView);
		assertTrue(logs("AdMob").contains("YOUR_ADMOB_BANNER_UNIT_ID destroyed"));
	}

	@Test
	public void bannerStaysOffWhileOffline() throws Exception
	{
		Huntingicc game = start(false);
		// Only the game view is present: no banner is expected to be attached when the device is
		// offline at start.
		assertEquals(1, game.rootLayout.getChildCount());
	}

	@Test
	public void adCommandsEndInOneOfTheirAds() throws Exception
	{
		start(true);
		// Clearing first makes each check see only what the command itself caused.
		ShadowLog.clear();
		Huntingicc.runCommand("showinterstitial");
		idle();
		// Either network may answer: the check accepts an AdMob interstitial or a Chartboost one
		// at the Default location.
		assertTrue(logs("AdMob").contains("interstitial shown") || logs("Chartboost").contains("shows interstitial Default"));
		ShadowLog.clear();
		Huntingicc.runCommand("more");
		idle();
		assertTrue(logs("AdMob").contains("interstitial shown") || logs("Chartboost").contains("shows more apps Default"));
	}

	@Test
	public void menuKeyAsksAdMobAndItsFailureFallsBackToChartboost() throws Exception
	{
		Huntingicc game = start(true);
		// true means the menu key is consumed rather than passed on.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		idle();
		assertTrue(logs("AdMob").contains("interstitial shown"));
		goOffline();
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle();
		assertTrue(logs("Chartboost").contains("shows more apps Default"));
	}

	@Test
	public void failedChartboostCacheFallsBackToMobileCore() throws Exception
	{
		// The order matters. Whatever readies MobileCore must run online during create, while
		// Chartboost's cache requests made during start must see no network and fail; that failure
		// is what is expected to lead to MobileCore's interstitial.
		launch().create();
		goOffline();
		controller.start();
		idle();
		assertTrue(logs("MobileCore").contains("interstitial shown on BUTTON_CLICK"));
		// A network that is still connecting passes the activity's check, but no ad loads over it.
		network().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		Huntingicc.showChartboostAd();
		// Capped at ten tasks: if the failed load kept posting follow-up work forever, the looper
		// would never go idle, and the assertion below reports that instead of hanging.
		for (int task = 0; task < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); task++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void backClosesAShownAdFirstThenExitsWhenTheExitAdIsDismissed() throws Exception
	{
		Huntingicc game = start(true);
		// Chartboost's interstitial was cached while online during launch, so this show uses it,
		// and back must close that ad before doing anything else.
		Huntingicc.showChartboostInterstitial();
		game.onBackPressed();
		assertTrue(logs("Chartboost").contains("closed interstitial Default"));
		idle();
		// After the dismissal has been handled, the next back is expected to show an exit ad
		// instead of finishing, and the one after that to dismiss it, which finishes the activity
		// and reports onKillProcess.
		game.onBackPressed();
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertTrue(game.isFinishing());
		assertTrue(logs("Umeng").contains("onKillProcess"));
	}

	@Test
	public void backShowsTheMobileCoreExitAdWhenChartboostHasNone() throws Exception
	{
		Huntingicc game = start(true);
		// Offline, nothing can be cached again. Showing and then closing both cached Chartboost
		// ads uses them up, which leaves Chartboost with nothing for the exit.
		goOffline();
		Chartboost.showInterstitial("Default");
		Chartboost.onBackPressed();
		Chartboost.showMoreApps("Default");
		Chartboost.onBackPressed();
		game.onBackPressed();
		assertTrue(logs("MobileCore").contains("interstitial shown on APP_EXIT"));
		assertFalse(game.isFinishing());
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backWithNoAdReadyExitsAtOnce() throws Exception
	{
		// Offline from the start, no network has an ad ready, so the first back is expected to
		// finish at once and report the kill to analytics.
		Huntingicc game = start(false);
		game.onBackPressed();
		assertTrue(game.isFinishing());
		assertTrue(logs("Umeng").contains("onKillProcess"));
	}

	@Test
	public void touchesReachTheEngine() throws Exception
	{
		Huntingicc game = start(true);
		ShadowLog.clear();
		assertTrue(game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.7f, 20, 0)));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 60, 0));
		assertFalse(game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 70, 80, 0)));
		// An x of 10.7 is expected to reach the engine as 10. Down, up and move map to codes 1, 2
		// and 3, while a cancel is neither forwarded nor consumed.
		assertEquals(Arrays.asList("y(1, 10, 20)", "y(3, 30, 40)", "y(2, 50, 60)"), logs("m"));
	}

	@Test
	public void lifecycleReachesTheEngineAndAnalytics() throws Exception
	{
		Huntingicc game = start(true);
		ShadowLog.clear();
		controller.pause();
		Huntingicc.handleSetting("ads", "false");
		idle();
		controller.resume();
		idle();
		// Ads are turned off while paused, yet the banner is expected to be visible again after
		// resume.
		assertEquals(View.VISIBLE, Huntingicc.adView.getVisibility());
		game.onWindowFocusChanged(false);
		game.onWindowFocusChanged(true);
		controller.pause().stop().destroy();
		// Pause and lost focus both send code 5, resume and regained focus send 6, and destroy
		// sends 7; stop is expected to send nothing to the engine.
		assertEquals(Arrays.asList("y(5, 0, 0)", "y(6, 0, 0)", "y(5, 0, 0)", "y(6, 0, 0)", "y(5, 0, 0)", "y(7, 0, 0)"), logs("m"));
		// Umeng hears only pause and resume, neither SDK hears focus changes, and Chartboost also
		// hears stop and destroy.
		assertEquals(Arrays.asList("onPause", "onResume", "onPause"), logs("Umeng"));
		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onStop", "onDestroy"), logs("Chartboost"));
	}

	@Test
	public void onlyLandscapeShowsTheWindow() throws Exception
	{
		Huntingicc game = start(true);
		// Android marks a resumed activity visible to its window manager; Robolectric's controller doesn't.
		Field shown = Activity.class.getDeclaredField("mVisibleFromServer");
		shown.setAccessible(true);
		shown.set(game, true);
		Configuration config = new Configuration(game.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		// Robolectric's controller recreates the activity for any change the manifest doesn't
		// declare as handled, so the same instance here means the activity handles orientation
		// itself.
		assertSame(game, controller.get());
		// The decor view is expected to be hidden while the orientation is portrait and shown
		// again on the return to landscape.
		assertEquals(View.INVISIBLE, game.getWindow().getDecorView().getVisibility());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		assertEquals(View.VISIBLE, game.getWindow().getDecorView().getVisibility());
	}

	@Test
	public void urlSettingOpensTheAddress() throws Exception
	{
		Huntingicc game = start(true);
		Huntingicc.handleSetting("url", "http://localhost/more");
		// The setting is expected to start a view intent for the exact address at once, with no
		// idle in between.
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://localhost/more"), opened.getData());
	}

	@Test
	public void preferencesKeepStringsButNotTheGSensor() throws Exception
	{
		Huntingicc game = start(true);
		Huntingicc.setSharedPreference("game", "level", "7");
		assertEquals("7", game.getSharedPreferences("game", 0).getString("level", null));
		assertEquals("7", Huntingicc.getSharedPreference("game", "level"));
		// A missing key is expected to come back as an empty string, not null.
		assertEquals("", Huntingicc.getSharedPreference("game", "missing"));
		Huntingicc.setSharedPreference("G-Sensor", "G-State", "true");
		// The G-State key of the G-Sensor file is expected to stay unwritten even when asked.
		assertFalse(game.getSharedPreferences("G-Sensor", 0).contains("G-State"));
	}

	@Test
	public void audioPlaysSupportedFormatsAndItsNotificationsReachTheEngine() throws Exception
	{
		start(true);
		// Only the third call, with 2 and 16, is expected to succeed: 12 in the third place or 3
		// in the second gives 0.
		assertEquals(0, Huntingicc.startAudio(44100, 2, 12, 8192));
		assertEquals(0, Huntingicc.startAudio(44100, 3, 16, 8192));
		assertEquals(1, Huntingicc.startAudio(44100, 2, 16, 8192));
		short[] samples = new short[256];
		assertEquals(0, Huntingicc.writeAudio(samples, 256));
		Huntingicc.handleSetting("sound", "false");
		// writeAudio is expected to return 0 while sound plays, and the full count of 256 while
		// sound is off or audio is paused.
		assertEquals(256, Huntingicc.writeAudio(samples, 256));
		Huntingicc.handleSetting("sound", "true");
		assertEquals(0, Huntingicc.writeAudio(samples, 256));
		Huntingicc.pauseAudio();
		assertEquals(256, Huntingicc.writeAudio(samples, 256));
		Huntingicc.resumeAudio();
		assertEquals(0, Huntingicc.writeAudio(samples, 256));
		// The host's audio layer reports a new playback position, as its native side would.
		Field track = Huntingicc.AudioPlayer.class.getDeclaredField("track");
		track.setAccessible(true);
		Method post = AudioTrack.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
		post.setAccessible(true);
		// postEventFromNative expects a weak reference to the track, so the player's own track is
		// wrapped. idle then delivers the posted event, after which the engine is expected to hear
		// t().
		post.invoke(null, new WeakReference<Object>(track.get(Huntingicc.audioPlayer)), 4, 0, 0, null);
		idle();
		assertTrue(logs("m").contains("t()"));
	}

	@Test
	public void exitCommandFinishesAndTheOthersDoNothing() throws Exception
	{
		Huntingicc game = start(true);
		Huntingicc.runCommand("showkeypad");
		Huntingicc.runCommand("scoreboard");
		idle();
		// showkeypad and scoreboard are expected not to finish the activity.
		assertFalse(game.isFinishing());
		Huntingicc.runCommand("exit");
		// exit is expected to finish at once, before any idle.
		assertTrue(game.isFinishing());
	}

	@Test
	public void drawFrameLocksTheChangedRegion() throws Exception
	{
		start(true);
		final List<Rect> locked = new ArrayList<Rect>();
		Field holder = Huntingicc.GameView.class.getDeclaredField("holder");
		holder.setAccessible(true);
		// The fake records each dirty rectangle passed to lockCanvas, so the test can see exactly
		// which region a frame locks.
		holder.set(Huntingicc.gameView, new ShadowSurfaceView.FakeSurfaceHolder()
		{
			@Override
			public Canvas lockCanvas(Rect dirty)
			{
				locked.add(new Rect(dirty));
				return new Canvas();
			}
		});
		Huntingicc.drawFrame(10, 10, 100, 50);
		// Before surfaceCreated, no canvas is expected to be locked at all.
		assertTrue(locked.isEmpty());
		Huntingicc.gameView.surfaceCreated(Huntingicc.gameView.getHolder());
		Huntingicc.drawFrame(10, 10, 100, 50);
		// The arguments read as left, top, width and height: (10, 10, 100, 50) locks the rectangle
		// from 10,10 to 110,60.
		assertEquals(Arrays.asList(new Rect(10, 10, 110, 60)), locked);
	}
}
