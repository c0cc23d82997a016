/*
 * Shows the short privacy notice that names the app, with an accept button and a button for more
 * options. Both buttons only notify the host activity through PrivacyListener, obtained by casting
 * the activity. Accepting leads the host to store choice 1 and close, and more options switches to
 * the option screen.
 */
package com.adsdk.android.ads.consent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.teltano.sugar.AppUtils;

import ox.ad.reporting.AdEvents;
import sudoku.merge.block.number.math.game.R;

public class ConsentPrivacyFragment extends Fragment {

    public static final String TAG = ConsentPrivacyFragment.class.getSimpleName();

    private PrivacyListener listener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that does not implement PrivacyListener fails here with ClassCastException.
        this.listener = (PrivacyListener) getActivity();

        AdEvents.logEvent("show_sdk_consent_privacy", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.oxsdk_consent_privacy_fragment, container, false);
        final String defaultAppName = getString(R.string.oxsdk_consent_privacy_app_name_default);
        final String appName = AppUtils.getAppLabel(view.getContext());
        // TextUtils.isEmpty covers both a null and an empty label, and either one falls back to
        // the default name.
        final String displayName = TextUtils.isEmpty(appName) ? defaultAppName : appName;

        final AppCompatTextView privacy = view.findViewById(R.id.oxsdk_consent_privacy_content);
        // The content string must hold one format placeholder, which receives the display name.
        privacy.setText(String.format(getString(R.string.oxsdk_consent_privacy_content), displayName));

        view.findViewById(R.id.oxsdk_consent_privacy_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notify activity
                listener.onAcceptRequested();
            }
        });

        view.findViewById(R.id.oxsdk_consent_privacy_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host answers by pushing the option screen onto the back stack.
                listener.onMoreRequested();
            }
        });

        return view;
    }

    public static ConsentPrivacyFragment newInstance() {
        return new ConsentPrivacyFragment();
    }

    interface PrivacyListener {
        void onMoreRequested();
        void onAcceptRequested();
    }
}
