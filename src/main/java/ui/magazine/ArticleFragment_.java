/*
 * Binds ArticleFragment to its fragment_article layout and reads the articleId and articleUrl
 * arguments before the base onCreate uses them. Once the view exists, it binds the WebView and
 * progress bar. Calls flow from onCreate (listener registration and arguments, under a swapped
 * notifier) to onCreateView (inflate), onViewCreated (notify) and onViewChanged (find views, then
 * loadArticle). onDestroyView clears the view references after the base class has unregistered
 * from EventBus. FragmentBuilder_ writes the two strings under the same keys readArguments reads.
 */
package ui.magazine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app2.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleFragment_
    extends ArticleFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Returns null while no view exists; otherwise the search is limited to this fragment's
        // root view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments have to be in place before super.onCreate, because the base class resolves the
        // article by articleId there.
        loadArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent supplies no view; the framework attaches it to
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_article, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after the base teardown; the next onViewChanged binds them again from the new
        // view.
        webView = null;
        progressBar = null;
    }

    private void loadArguments(Bundle savedInstanceState) {
        // Registers with the notifier installed by onCreate, so only this instance's onViewCreated
        // triggers onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // A missing bundle or key leaves the field at its previous value.
        if (args!= null) {
            if (args.containsKey("articleId")) {
                articleId = args.getString("articleId");
            }
            if (args.containsKey("articleUrl")) {
                articleUrl = args.getString("articleUrl");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before loadArticle, because it configures webView and its page client
        // changes progressBar.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        loadArticle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ArticleFragment>
    {


        @Override
        public ArticleFragment build() {
            ArticleFragment_ fragment_ = new ArticleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the id under "articleId", the key readArguments reads.
         */
        public FragmentBuilder_ articleId(String articleId) {
            args.putString("articleId", articleId);
            return this;
        }

        public FragmentBuilder_ articleUrl(String articleUrl) {
            args.putString("articleUrl", articleUrl);
            return this;
        }

    }

}
