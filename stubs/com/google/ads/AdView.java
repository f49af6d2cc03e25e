/*
 * Stand-in for the AdMob SDK (ad service): a banner-sized empty view that the activity lays out,
 * shows and hides. loadAd fetches nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setMinimumHeight((int) (adSize.getHeight() * activity.getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
    }
}
