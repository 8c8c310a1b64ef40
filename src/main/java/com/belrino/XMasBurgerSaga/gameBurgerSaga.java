/*
 * Hosts a Cocos2d-x game whose native library loads when the class is first initialized. Around
 * the game it adds a banner ad along the bottom, a preloaded interstitial ad, Umeng analytics
 * lifecycle calls, and Google Play Games sign-in and leaderboard support. Native code reaches Java
 * through the static methods. Those methods rely on mContext and actHan, which onCreate sets, so
 * none of them may run before the activity exists. Work that touches views or the games client is
 * posted to the UI thread. showAdFull also blocks its caller for a short time until the UI thread
 * reports whether an interstitial is ready.
 */
package com.belrino.XMasBurgerSaga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * BaseGameActivity supplies the helpers used below: beginUserInitiatedSignIn, signOut, isSignedIn
 * and getApiClient, plus the onSignInFailed and onSignInSucceeded callbacks.
 */
public class gameBurgerSaga extends BaseGameActivity{
	private static final boolean AD_DEBUG_INFO_DISPLAY = false;
	private static final boolean TEST_MODE = false;
	private static final String TEST_DEVICE_ID = "ECEF2EDA69F91662C76ACDB231E9BC59";
	/**
	 * Zero means no offline-skipped interstitial load is waiting. Every path that retries the load
	 * sets it back to zero.
	 */
	private static int networkStateCounter = 0;
	
	/**
	 * mContext and actHan point to the same activity. Because they are static, the most recently
	 * created instance wins. The static methods cast mContext to this class.
	 */
	static Context mContext;
	static Activity actHan;
	static AdView adView;
	static InterstitialAd interstitial;
    /**
     * These requests are kept so that retries reuse them. showAdFull rebuilds adFullADRequest if
     * it is still null.
     */
    static AdRequest adBannerRequest = null;
    static AdRequest adFullADRequest = null; 
    
	static {
        // Runs once when the class loads, before onCreate. If the library is missing, loading the
        // class fails with UnsatisfiedLinkError.
        System.loadLibrary("cocos2dcpp");
    }
	
    /**
     * Written on the UI thread and read on the calling thread after the latch wait. volatile makes
     * the read valid even when the wait times out.
     */
    static volatile boolean blADLoaded = false;
    /**
     * Checked once in onCreate and never refreshed. While false, the games methods do nothing and
     * showLeaderboard shows an alert instead.
     */
    static boolean isGoogleGamesCanUse = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext and actHan are assigned before setBanner and preloadAdFull run, because both of
        // those call getStr, which reads actHan.
        super.onCreate(savedInstanceState);
        mContext = this;
        actHan = this;
        setBanner();
        preloadAdFull();
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            isGoogleGamesCanUse = true;
            debugMessage("Google play services存在");
        } else {
            isGoogleGamesCanUse = false;
            debugMessage("Google paly services不存在");
        }
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The + 0.5f rounds positive values to the nearest pixel. For example, 50dp at density 3.0
        // gives 150.5, which the int cast turns into 150.
        return (int) (dpValue * scale + 0.5f);
    }
    
	public void setBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getStr(R.string.AD_UNIT_ID));
        adView.setAdSize(AdSize.BANNER);
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// This is the full display height in pixels, used to measure the banner's offset from the
    	// top.
    	int height = dm.heightPixels;
        adBannerRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adBannerRequest);
        // Place the banner 50dp above the bottom edge, centered horizontally
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With a 1920px height at density 3.0 this is 1920 - 150 = 1770. AdSize.BANNER is 50dp
        // tall, so the banner fills the bottom strip.
        layoutParams.topMargin = height - dip2px(this, 50);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addContentView(adView, layoutParams);
        adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                }
                     
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    debugMessage("广告条内容接收错误：" + errorCode);
                                    // An error while offline is not retried here. While online,
                                    // the same request is reloaded at once, with no delay and no
                                    // limit.
                                    if (!checkNetWork()) {
                                        debugMessage("网络连接不可用");
                                        return;
                                    }
                                    adView.loadAd(adBannerRequest);
                                }
                     
                                @Override
                                public void onAdLeftApplication() {
                                }
                     
                                @Override
                                public void onAdOpened() {
                                }
                     
                                @Override
                                public void onAdLoaded() {
                                    debugMessage("广告条内容已收到");
                                 }
                              });        
    }

    public static String getStr(int strKeyID) {
        // Requires onCreate to have run, since actHan stays null until then.
        return actHan.getResources().getString(strKeyID);
    }
    
	public void debugMessage(String p) {
	}
	
    @Override
    public void onPause() {
        // The banner and the analytics are paused before super.onPause. On resume they restart
        // only after super.onResume, in the mirror order.
        adView.pause();
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        adView.resume(); 
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onDestroy() {
        // Releases the banner's resources before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }

    public void preloadAdFull() {
          // Each call builds a new interstitial and starts loading it straight away. The listener
          // is attached right after loadAd.
          interstitial = new InterstitialAd(this);
          interstitial.setAdUnitId(getStr(R.string.AD_UNIT_INTERSTITIAL_ID));
          adFullADRequest = new AdRequest.Builder().build();
          interstitial.loadAd(adFullADRequest);
          interstitial.setAdListener(new AdListener() {
              // A shown interstitial cannot be shown again, so closing it requests the next load
              // while the network is up.
              public void onAdClosed() {
                  if (!checkNetWork()) {
                      debugMessage("网络连接不可用");
                      networkStateCounter++;
                      return;
                  }
                  interstitial.loadAd(adFullADRequest);
              } 
              public void onAdFailedToLoad(int errorCode) {
                  debugMessage("全屏广告接收错误：" + errorCode);
                  if (!checkNetWork()) {
                      debugMessage("网络连接不可用");
                      // Counts interstitial loads that failed, or were skipped on close, while
                      // offline; showAdFull retries the load only when this is above zero and the
                      // network is back, since no listener fires again on its own.
                      networkStateCounter++;
                      return;
                  } else {
                      // The network is available, so there is nothing pending to count. The load
                      // is retried right away instead.
                      networkStateCounter = 0;
                      interstitial.loadAd(adFullADRequest);
                  }
              }
              public void onAdLeftApplication() {
              }
              public void onAdOpened() {
              }
              public void onAdLoaded() {
                  debugMessage("全屏广告接已收到");
              }
          });
     }
    
    /**
     * Returns true only if an ad was already loaded when the UI thread checked. The show itself is
     * posted, so this returns before the ad appears. blADLoaded is cleared first so that a timeout
     * reports false.
     */
    public static boolean showAdFull() {
        blADLoaded = false;
          // Native code calls this from its render thread, so wait for the check to run on the UI
          // thread; the wait is bounded, as the UI thread waits for the render thread while the GL
          // view pauses or loses its surface.
          final CountDownLatch checked = new CountDownLatch(1);
          ((gameBurgerSaga)mContext).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  // Retry loading if earlier attempts failed while offline
                  if (checkNetWork() && (networkStateCounter > 0)) {
                      networkStateCounter = 0;
                      if (adFullADRequest == null) {
                          adFullADRequest = new AdRequest.Builder().build();
                      }
                      interstitial.loadAd(adFullADRequest);
                  }
                  blADLoaded = interstitial.isLoaded();
                  checked.countDown();
              }
          }); 
          try {
              // The result of await is ignored. If the wait times out, the return value depends on
              // whatever blADLoaded holds at that moment.
              checked.await(1, TimeUnit.SECONDS);
          } catch (InterruptedException e) {
              // Restores the interrupt flag so the native caller can still see it. The method then
              // answers with the current flag value.
              Thread.currentThread().interrupt();
          }
          if (blADLoaded) {
              ((gameBurgerSaga)mContext).runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // This runs after showAdFull has already returned true.
                      interstitial.show();
                  }
              });
              return true;
          } else {
              return false;
          }
    }

    public static void exitAD() {

    }
    
    /**
     * Returns false when onCreate has not yet set mContext, or when there is no active network.
     * Otherwise it returns whether that network is available.
     */
    public static boolean checkNetWork() {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static void rateApp() {
    	try {
        	// The market: scheme opens a store app. If no activity can handle it, the exception is
        	// caught and only printed.
        	String url = "market://details?id=" + mContext.getPackageName();
        	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        	mContext.startActivity(intent);
    	} catch (ActivityNotFoundException anfe) {
    		System.out.println("Not this APP");
    	}
    }
    
    public static boolean isSignedInM() {
        // Depends on the base class sign-in state. The static wrappers below call it only from
        // runnables posted to the UI thread.
        return ((gameBurgerSaga)mContext).isSignedIn();
    }
    
    public void signInGooglePlay() {
        beginUserInitiatedSignIn();
    }
    
    public void signOutGooglePlay() {
        signOut();
    }
    
    @Override
    public void onSignInFailed() {
    }



    @Override
    public void onSignInSucceeded() {
    }
    
    public GoogleApiClient getCustomApiClient() {
        return getApiClient();
    }
    
    public static void gameServicesSignIn() {
        // Does nothing when Play services are unavailable. Otherwise it starts a user-initiated
        // sign-in on the UI thread, unless the user is already signed in.
        if (isGoogleGamesCanUse) {
            ((gameBurgerSaga)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isSignedInM()) {
                        ((gameBurgerSaga)mContext).signInGooglePlay();
                    }
                }
            });
         }    
    }
    
    public static void gameServicesSignOut() {
        // Signs out on the UI thread, only if Play services exist and the user is currently signed
        // in.
        if (isGoogleGamesCanUse) {
            ((gameBurgerSaga)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSignedInM()) {
                        ((gameBurgerSaga)mContext).signOutGooglePlay();
                    }
                }
            });
        }    
    }
    
    public static void submitScore(final int score) {
        // The score is sent to the top-score leaderboard only if the user is signed in. Otherwise
        // it is neither sent nor queued.
        if (isGoogleGamesCanUse) {
            ((gameBurgerSaga)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSignedInM()) {
                        String leaderboardID =  getStr(R.string.leaderboard_top_score);
                        Games.Leaderboards.submitScore(((gameBurgerSaga)mContext).getCustomApiClient(),
                                leaderboardID,
                                score);
                    }
                }
            });
        }
    }
    
    public static void displayAlert(String message) {
        // Builds and shows a dialog on mContext, so it must be called on the UI thread, as
        // showLeaderboard does.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(getStr(android.R.string.ok), null);
        alertDialog.create().show();       
     }
    
    public static void showLeaderboard() {
        // Without Play services the user sees an alert explaining the failure. With them, the
        // leaderboard opens or sign-in begins.
        if (!isGoogleGamesCanUse) {
            ((gameBurgerSaga)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayAlert(getStr(R.string.fail_no_google_play_services));
                }
            });
        } else {
            ((gameBurgerSaga)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSignedInM()) {
                        String leaderboardID =  getStr(R.string.leaderboard_top_score);
                        ((gameBurgerSaga)mContext).startActivityForResult(
                                Games.Leaderboards.getLeaderboardIntent(((gameBurgerSaga)mContext).getCustomApiClient(), leaderboardID), 10002);
                    } else {
                        // Posts a sign-in runnable in place of opening the board. After signing
                        // in, the user has to ask for the leaderboard again.
                        gameServicesSignIn();
                    }
                }
            });
        }
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	// The game's rendering surface. Its EGL configuration is chosen below, before the view is
    	// returned.
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 with a 16-bit depth and 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
}
