package com.welsalin.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltano.sugar.SugarActivity;

/**
 * The app's own full-screen house ad, shown over the game frame when no interstitial is ready.
 */
public class AdLauncher {
    private final Activity activity;
    private AdCallback listener;
    /**
     * Non-null while the house ad is on screen, which blocks a second show.
     */
    private View adView;

    public AdLauncher(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public boolean canShow() {
        // False while an ad is shown or the activity is finishing or destroyed.
        return adView == null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void show() {
        // The game may ask from its own thread; views are only touched on the UI thread.
        activity.runOnUiThread(this::addAdView);
    }

    private void addAdView() {
        // Checked again on the UI thread, so two quick show calls attach only one view.
        if (!canShow()) return;

        // Placeholder art: one solid colour, the app's name and a close button.
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.DKGRAY);
        // Touches stop here, so the game underneath is not played through the ad.
        view.setClickable(true);

        TextView text = new TextView(activity);
        text.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        text.setTextColor(Color.WHITE);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> removeAdView());
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The activity must be a SugarActivity, or this cast throws.
        FrameLayout frame = ((SugarActivity) activity).getFrameLayout();
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView = view;

        // The listener hears of the show only after the view is attached.
        if (listener != null) listener.onShow();
    }

    private void removeAdView() {
        // A second close click finds no view and does nothing.
        View view = adView;
        if (view == null) return;
        ((ViewGroup) view.getParent()).removeView(view);
        adView = null;
    }
}
