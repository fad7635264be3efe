package app.content;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app2.R;
import de.elmenex.messeapp.core.tools.CoreUtils;

/**
 * Shows the page at the "url" argument in a WebView, following its links inside the view. The
 * "showShareButton" argument adds the share action, which hands the url on; with "auto_rotate" the
 * page follows the device orientation instead of staying in portrait.
 */
public class NewsWebFragment extends BasePageFragment {

    protected WebView webView;
    protected boolean showShareButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showShareButton = getArguments().getBoolean("showShareButton");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_news_web, container, false);
        setupWebView(view);
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    /**
     * Finds the WebView in the page's view and sets it up; subclasses add to it after calling
     * through.
     */
    protected void setupWebView(View view) {
        webView = view.findViewById(R.id.webView);
        // keeps followed links in this view instead of handing them to a browser
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // pages may come from the app's downloaded files
        settings.setAllowFileAccess(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (showShareButton) {
            inflater.inflate(R.menu.share, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menuShare) {
            shareNews();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the shown url, with the page title as subject.
     */
    protected void shareNews() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        CharSequence title = getPageTitle();
        if (title != null) {
            share.putExtra(Intent.EXTRA_SUBJECT, title.toString());
        }
        share.putExtra(Intent.EXTRA_TEXT, getUrl());
        startActivity(Intent.createChooser(share, CoreUtils.getString(R.string.share_chooser_title)));
    }

    @Override
    protected int getOrientation() {
        if (getArguments() != null && getArguments().getBoolean("auto_rotate")) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        return super.getOrientation();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Nullable
    private String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }
}
