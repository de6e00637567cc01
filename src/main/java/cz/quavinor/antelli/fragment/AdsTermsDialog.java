/*
 * Dialog that shows the terms page in a WebView, loaded from a fixed address when the view is
 * created.
 */
package cz.quavinor.antelli.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import cz.quavinor.antelli.R;

public class AdsTermsDialog extends DialogFragment {
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ads_terms, container, false);

        WebView webView = v.findViewById(R.id.webView);
        webView.loadUrl("http://www.terms-site.example/ads_terms.html");

        // Unlike the login and register dialogs, this one keeps the title bar and sets its text.
        getDialog().setTitle("Obchodní podmínky");
        return v;
    }
}
