/*
 * Shows web content inside a WebView: either HTML fetched through SettingsRepository or a page at
 * an http/https URL taken from the fragment arguments. onCreateView raises the loading indicator,
 * configures the WebView (no cache, JavaScript, a script bridge and a navigation client), then
 * chooses what to load. The indicator is lowered when a page finishes loading or when the error
 * popup appears. The loaded page can call the bridge to clear a stored preference, set a flag and
 * leave the screen.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;

import preferences.AppPreferences;

import preferences.PreferenceHelper;

import app.dialogs.AppDialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import app.customer.SettingsRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebViewFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";

    /**
     * Stays null if the layout has no view with the expected id, which is why every use below is
     * null-checked.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(View view) {

        webView = view.findViewById(R.id.cameraWebView);

        WebSettings settings;
        if (webView != null) {
            settings = webView.getSettings();
        } else {
            settings = null;
        }
        if (settings != null) {
            // Every load goes to the network and ignores cached responses.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient());
        }
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
        if (settings != null) {
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        if (webView != null) {
            // Page scripts reach the bridge as window.JSInterface; only its @JavascriptInterface
            // methods are callable.
            webView.addJavascriptInterface(new JSInterface(), "JSInterface");
        }
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // PDF links are handed to an external viewer
                    if (StringsKt.endsWith(url, ".pdf", false)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } else {
                        AppDialogs.setLoading(getActivity(), true);
                        WebView fragmentWebView = WebViewFragment.this.getWebView();
                        if (fragmentWebView != null) {
                            fragmentWebView.loadUrl(url);
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Also fires for content loaded with loadDataWithBaseURL, so the HTML path
                    // clears the indicator here too.
                    AppDialogs.setLoading(getActivity(), false);
                }
            });
        }
    }

    private void loadDataIntoWebView() {
        Bundle arguments = getArguments();
        WebViewType parcelable = arguments != null ? arguments.getParcelable("WebViewType") : null;

        String string = arguments != null ? arguments.getString("NewCreditCardWebView") : null;

        if (parcelable instanceof WebViewType.HTML) {
            // The error callback goes to handleError and the success callback to showHtmlContent;
            // both receive this fragment explicitly.
            new SettingsRepository(getContext(), error -> onContentLoadError(this, error))
                    .fetchHtmlContent(((WebViewType.HTML) parcelable).getContentType(), htmlContent -> showHtmlContent(this, htmlContent));
        } else if (string == null) {
            showErrorPopup();
        } else if (StringsKt.startsWith(string, HTTP_PREFIX, false) || StringsKt.startsWith(string, HTTPS_PREFIX, false)) {
            if (webView != null) {
                webView.loadUrl(string);
            }
        } else {
            showErrorPopup();
        }
    }

    private static final void onContentLoadError(WebViewFragment fragment, Error error) {
        fragment.handleError(error);
    }

    private static final void showHtmlContent(WebViewFragment fragment, String str) {
        // Wraps the fetched markup for right-to-left reading; "<p>Hi</p>" becomes the same
        // paragraph inside the rtl, right-aligned div.
        String html = "<div dir=\"rtl\" style=\"text-align:right;\">" + str + "</div>";
        WebView webView = fragment.webView;
        if (webView != null) {
            // With a null base URL, relative links in the markup have no site to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void showErrorPopup() {
        // No page will finish after this, so the indicator raised in onCreateView must be cleared
        // here.
        AppDialogs.setLoading(getActivity(), false);
        AppDialogs.showConfirmDialog(getContext(), getString(R.string.camera_url_error_message), getString(R.string.ok), () -> onErrorPopupClosed(this));
    }

    private static final void onErrorPopupClosed(WebViewFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // Throws if the fragment is no longer attached when OK is tapped; otherwise the back stack
        // is popped to leave the screen.
        Intrinsics.checkNotNull(activity);
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void processScreenData() {

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context;
        super.onCreate(savedInstanceState);
        // Analytics is initialised only when a context is attached.
        if ((context = getContext()) != null) {
            Analytics.init(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_camera_web_view, container, false);
        // The indicator is raised before any content is requested. setupWebView must run before
        // loadDataIntoWebView because loading reads the webView field and relies on the client to
        // lower the indicator.
        AppDialogs.setLoading(getActivity(), true);
        Intrinsics.checkNotNullExpressionValue(view, "v");
        setupWebView(view);
        loadDataIntoWebView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen from the back stack is tracked again.
        String string = getString(R.string.add_new_credit_card_screen);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.add_new_credit_card_screen)");
        Analytics.trackScreenName(string);
    }

    public final WebView getWebView() {
        return webView;
    }

    public final void setWebView(WebView webView) {
        this.webView = webView;
    }

    // Exposed to the loaded page as "JSInterface"
    public final class JSInterface {

        /**
         * WebView invokes bridge methods on its own background thread, not the main thread.
         * commit() writes the preference removal synchronously before the flag is set and the
         * screen is popped. It throws if the fragment is detached, because there is no fragment
         * manager.
         */
        @JavascriptInterface
        public final void func() {
            new AppPreferences(getContext()).edit().remove("User_Credit_Card").commit();
            PreferenceHelper.getInstance(getActivity()).putBoolean("DidCameFromCart", true);
            FragmentManager fragmentManager = getFragmentManager();
            Intrinsics.checkNotNull(fragmentManager);
            fragmentManager.popBackStack();
        }
    }

    /**
     * Has no members; the public constructor taking a marker only delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
