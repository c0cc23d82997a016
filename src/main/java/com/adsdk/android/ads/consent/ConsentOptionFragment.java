/*
 * Shows the detailed consent screen: a checkbox for the consent answer, a notice with clickable
 * links and a list of partner links. The checkbox starts from the stored choice, and the back and
 * save buttons both hand its current state to the host activity. The host must implement
 * OptionListener, because the listener is obtained by casting the activity. Tapping a list item
 * passes the item's text to the host as a URL to open.
 */
package com.adsdk.android.ads.consent;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import ox.ad.reporting.AdEvents;
import sudoku.merge.block.number.math.game.R;

public class ConsentOptionFragment extends Fragment {

    static final String TAG = ConsentOptionFragment.class.getSimpleName();

    private AppCompatCheckBox consentCheckBox;
    private OptionListener listener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after the view exists, so later clicks find it; a host that does not implement
        // OptionListener fails here with ClassCastException.
        this.listener = (OptionListener) getActivity();

        AdEvents.logEvent("show_sdk_consent_option", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.oxsdk_consent_fragment, container, false);
        // Defaults to 1 here, unlike -1 elsewhere, so with nothing stored the box starts checked.
        int consentChoice = ConsentPreferences.getInstance(view.getContext()).getPreferences().getInt(
                "pref_custom_consent_string", 1
        );
        // Both an acceptance and the no-answer value -1 show as checked; only a stored 0 leaves
        // the box clear.
        final boolean checked = consentChoice == 1
                || consentChoice == -1;

        consentCheckBox = view.findViewById(R.id.oxsdk_consent_cb);
        consentCheckBox.setChecked(checked);

        final AppCompatTextView notice = view.findViewById(R.id.oxsdk_consent_note);
        // Lets the link spans inside the notice text respond to taps.
        notice.setMovementMethod(LinkMovementMethod.getInstance());

        final ListView linksView = view.findViewById(R.id.oxsdk_consent_demand_links);
        final LinksAdapter adapter = new LinksAdapter(
                view.getContext(),
                R.layout.oxsdk_consent_links_item,
                getResources().getStringArray(R.array.oxsdk_consent_demand_links)
        );
        linksView.setAdapter(adapter);
        linksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The array entry itself is the URL, so the string shown in the list is what the
                // host opens.
                final String link = adapter.getItem(position);
                listener.onLinkClicked(link);
            }
        });

        view.findViewById(R.id.oxsdk_consent_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host's back handling does not use this value, so a change to the box that
                // was not saved is dropped.
                listener.onBackRequested(consentCheckBox.isChecked());
            }
        });

        view.findViewById(R.id.oxsdk_consent_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host turns a checked box into choice 1 and an unchecked box into 0, then
                // finishes.
                listener.onSaveRequested(consentCheckBox.isChecked());
            }
        });

        return view;
    }

    public static ConsentOptionFragment newInstance() {
        return new ConsentOptionFragment();
    }

    /**
     * Draws each link underlined. The root of the item layout must be an AppCompatTextView,
     * because the view from the base adapter is cast to it.
     */
    static class LinksAdapter extends ArrayAdapter<String> {

        LinksAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            final AppCompatTextView textView = (AppCompatTextView) view;
            final SpannableString spannableString = new SpannableString(getItem(position));
            // The span runs from 0 to the string's length, so the whole link is underlined.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);

            return view;
        }
    }

    interface OptionListener {
        void onLinkClicked(String url);
        void onSaveRequested(boolean isConsent);
        void onBackRequested(boolean prepareConsent);
    }
}
