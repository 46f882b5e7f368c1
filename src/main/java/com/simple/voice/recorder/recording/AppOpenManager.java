/*
 * Shows an app open ad whenever the whole process comes to the foreground. It registers itself for
 * activity callbacks to track the current activity, and for process lifecycle events through
 * ProcessLifecycleOwner. On each process start, onStart shows a cached ad over the current
 * activity unless that activity is the splash screen; otherwise it asks loadAd to fetch one. A
 * cached ad counts as available for four hours after it loads.
 */
package com.simple.voice.recorder.recording;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import app.recorder.ui.AppOpenAdCallback;

/**
 * Loads and shows app open ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

  /**
   * Static and read in onStart: while true, onStart takes the load branch instead of showing.
   */
  public static boolean isShowingAd;
  /**
   * When false, the next onStart skips showing once and sets it back to true.
   */
  public static boolean shouldShowOnStart = true;
  /**
   * Wall-clock time in milliseconds when appOpenAd was loaded; isAdAvailable measures the
   * four-hour expiry from it.
   */
  public long loadTime = 0;
  public final SampleApplication application;
  /**
   * Set on every activity start and resume and cleared on any activity's destroy; onStart shows
   * the ad over it.
   */
  public Activity currentActivity;
  public AppOpenAd appOpenAd = null;

  public AppOpenAd.AppOpenAdLoadCallback loadCallback;

  public AppOpenManager(SampleApplication application) {
    this.application = application;
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /**
   * Request an ad.
   */
  public void loadAd() {
    // Do not load an ad if an unexpired one is already available.
    if (isAdAvailable()) {
      return;
    }

    loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
      @Override
      public void onAdLoaded(AppOpenAd ad) {
        super.onAdLoaded(ad);
        // The ad and its load time are stored together, so the expiry check always matches the ad
        // held.
        appOpenAd = ad;
        loadTime = (new Date()).getTime();
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
      }
    };
    AdRequest request = new AdRequest.Builder().build();
    // Requests a portrait app open ad for the unit ID held in the admob_app_open string resource.
    AppOpenAd.load(
        application, application.getString(R.string.admob_app_open), request,
        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
  }

  /**
   * Utility method that checks if ad exists and can be shown.
   */
  public boolean isAdAvailable() {
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is under 4 × 3,600,000 =
    // 14,400,000, so it is still fresh; after 5 hours it is not.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    return dateDifference < (numMilliSecondsPerHour * numHours);
  }

  /**
   * LifecycleObserver method that shows the app open ad when the app moves to foreground.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    if (!isShowingAd && isAdAvailable()) {
      AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(this);
      if (shouldShowOnStart) {
        // The ad is never shown over the splash activity; the flag stays true, so a later
        // foreground event can still show it.
        if (currentActivity.getComponentName().getClassName().equals("com.simple.voice.recorder.recording.Splash")) {
          shouldShowOnStart = true;
        } else {
          appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
          appOpenAd.show(currentActivity);
        }
      } else {
        shouldShowOnStart = true;
      }
    } else {
      // Runs when an ad is showing or none is available; loadAd returns at once while a fresh ad
      // is cached.
      loadAd();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    currentActivity = null;
  }
}
