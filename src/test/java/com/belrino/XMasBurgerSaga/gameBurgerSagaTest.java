package com.belrino.XMasBurgerSaga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;

import com.google.android.gms.ads.*;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class gameBurgerSagaTest {
    /** Starts the activity as Android's launcher does: the package's launch intent, created, started and resumed. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The class is taken from the manifest's launch intent, not named here, so the tests
        // follow whichever activity the manifest marks as the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    static gameBurgerSaga start() throws Exception {
        // Throws ClassCastException if the launcher activity is not gameBurgerSaga.
        return (gameBurgerSaga) launch().get();
    }

    static void setNetwork(NetworkInfo info) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    static void setOnline(boolean online) {
        setNetwork(online ? ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts loadAd calls without starting a load, so no callback is posted and the counter stays
     * exact.
     */
    static class CountingAdView extends AdView {
        int loads;

        CountingAdView(Context context) {
            super(context);
        }

        @Override
        public void loadAd(AdRequest request) {
            loads++;
        }
    }

    @Test
    public void launcherStartsGameFullScreenWithEngineViewAndBanner() throws Exception {
        gameBurgerSaga game = start();
        assertSame(game, gameBurgerSaga.mContext);
        assertSame(game, gameBurgerSaga.actHan);
        assertNull(game.getActionBar());
        int wanted = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(wanted, game.getWindow().getAttributes().flags & wanted);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The content's first child is the FrameLayout that Cocos2dxActivity builds around the
        // engine view, and its second child is the banner.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(gameBurgerSaga.adView, content.getChildAt(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bannerSitsCentredAtBottomAndFollowsLifecycle() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gameBurgerSaga.adView.getLayoutParams();
        // With xhdpi the density is 2, so a 640dp screen is 1280 px and the 50dp banner is
        // (int)(50 × 2 + 0.5) = 100 px. A top margin of 1180 therefore puts the banner's bottom
        // edge at the bottom of the screen.
        assertEquals(1280 - 100, params.topMargin);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(100, gameBurgerSaga.adView.getHeight());
        // The test fails if any lifecycle step throws.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void failedBannerLoadIsRetriedOnlyWhileOnline() throws Exception {
        gameBurgerSaga game = start();
        AdView banner = gameBurgerSaga.adView;
        CountingAdView retries = new CountingAdView(game);
        // The original banner keeps the game's listener, so any reload that listener makes through
        // the static adView field is counted here instead.
        gameBurgerSaga.adView = retries;
        setOnline(false);
        banner.loadAd(gameBurgerSaga.adBannerRequest);
        idle();
        assertEquals(0, retries.loads);
        // This load is requested while offline, so it fails, but the network is back before idle()
        // delivers the failure. A retry is then expected: exactly one.
        banner.loadAd(gameBurgerSaga.adBannerRequest);
        setOnline(true);
        idle();
        assertEquals(1, retries.loads);
    }

    @Test
    public void showAdFullShowsLoadedAdAndReplacesItWhenClosed() throws Exception {
        start();
        assertTrue(gameBurgerSaga.showAdFull());
        // show() clears the loaded flag, so a second call before any reload has finished has
        // nothing to show.
        assertFalse(gameBurgerSaga.showAdFull());
        idle();
        assertTrue(gameBurgerSaga.showAdFull());
        idle();
        // A one-element array, because the lambda can only capture effectively final locals.
        final boolean[] shown = new boolean[1];
        Thread render = new Thread(() -> shown[0] = gameBurgerSaga.showAdFull());
        render.start();
        // The main looper keeps running until the background call ends, so any work that call
        // hands to the main thread can finish.
        while (render.isAlive()) {
            idle();
        }
        assertTrue(shown[0]);
    }

    @Test
    public void fullAdLoadsFailedOfflineAreReloadedOnceOnline() throws Exception {
        setOnline(false);
        start();
        assertFalse(gameBurgerSaga.showAdFull());
        setOnline(true);
        // Going online alone starts nothing; only this call and the idle() that follows stand
        // between it and a loaded ad.
        assertFalse(gameBurgerSaga.showAdFull());
        idle();
        assertTrue(gameBurgerSaga.showAdFull());
    }

    @Test
    public void fullAdLoadFailedWhileOnlineIsRetriedAtOnce() throws Exception {
        start();
        setOnline(false);
        gameBurgerSaga.interstitial.loadAd(gameBurgerSaga.adFullADRequest);
        setOnline(true);
        idle();
        assertTrue(gameBurgerSaga.interstitial.isLoaded());
    }

    @Test
    public void checkNetWorkNeedsActivityAndAvailableNetwork() throws Exception {
        // With no activity, the check has to return false before it touches any context.
        gameBurgerSaga.mContext = null;
        assertFalse(gameBurgerSaga.checkNetWork());
        start();
        assertTrue(gameBurgerSaga.checkNetWork());
        // A network that exists but is neither available nor connected counts as offline, as does
        // no network at all.
        setNetwork(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(gameBurgerSaga.checkNetWork());
        setOnline(false);
        assertFalse(gameBurgerSaga.checkNetWork());
    }

    @Test
    public void rateAppOpensStorePageElseSaysNoApp() throws Exception {
        gameBurgerSaga game = start();
        gameBurgerSaga.rateApp();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.belrino.XMasBurgerSaga"), store.getData());
        // From here, starting an activity that nothing resolves throws. The second call must not
        // let that escape and must record no started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gameBurgerSaga.rateApp();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void signInAndOutNeedPlayServices() throws Exception {
        start();
        gameBurgerSaga.gameServicesSignIn();
        assertFalse(gameBurgerSaga.isSignedInM());
        installPlayServices();
        // A fresh launch after the install, so the static members point at an activity created
        // while Play services is present.
        start();
        gameBurgerSaga.gameServicesSignIn();
        assertTrue(gameBurgerSaga.isSignedInM());
        gameBurgerSaga.gameServicesSignOut();
        assertFalse(gameBurgerSaga.isSignedInM());
    }

    @Test
    public void submitScoreReachesLeaderboardOnlyWhenSignedIn() throws Exception {
        installPlayServices();
        gameBurgerSaga game = start();
        gameBurgerSaga.submitScore(Integer.MAX_VALUE);
        gameBurgerSaga.gameServicesSignIn();
        gameBurgerSaga.submitScore(120);
        Intent board = Games.Leaderboards.getLeaderboardIntent(game.getCustomApiClient(),
                game.getString(R.string.leaderboard_top_score));
        assertEquals(120, board.getLongExtra("best_score", -1));
    }

    @Test
    public void showLeaderboardOpensItWhenSignedInElseSignsIn() throws Exception {
        installPlayServices();
        gameBurgerSaga game = start();
        // When signed out, the first call only signs in, and only the second opens the leaderboard
        // screen, with request code 10002.
        gameBurgerSaga.showLeaderboard();
        assertTrue(gameBurgerSaga.isSignedInM());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        gameBurgerSaga.showLeaderboard();
        ShadowActivity.IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10002, board.requestCode);
        assertEquals(game.getString(R.string.leaderboard_top_score), board.intent.getStringExtra("leaderboard_id"));
    }

    @Test
    public void showLeaderboardWithoutPlayServicesAlerts() throws Exception {
        gameBurgerSaga game = start();
        // Without the Play services package, an alert shows the no-Play-services message instead.
        gameBurgerSaga.showLeaderboard();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.fail_no_google_play_services), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void displayAlertShowsMessageWithOk() throws Exception {
        start();
        gameBurgerSaga.displayAlert("Merry Christmas");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Merry Christmas", shadowOf(alert).getMessage().toString());
        // The alert's only button is the neutral one.
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
