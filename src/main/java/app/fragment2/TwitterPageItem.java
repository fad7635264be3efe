package app.fragment2;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;

public class TwitterPageItem extends PageItem {

    private String hashtag;
    private String account;

    @Inject
    TwitterPageItem() {
        // only injectable package local
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

    @Override
    protected void dispatchDisplay(Class<? extends BaseActivity> onActivityClass) {
        super.dispatchDisplay(null);
    }

    @Override
    protected Fragment buildFragment() {
        return null;
    }

    @Override
    protected void performDisplay(Class<? extends BaseActivity> onActivityClass) {
        String twitterUrl;
        Intent intent = null;
        // the twitter app is used when installed, the website otherwise
        try {
            // getPackageInfo throws when the package is not installed, so the catch below is the
            // web path; because it catches any Exception, every other failure in this block also
            // ends there.
            CoreUtils.getAppContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
            if (account != null) {
                twitterUrl = "twitter://user?screen_name=" + account;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                // FLAG_ACTIVITY_NEW_TASK is added only to the app links; the web intents below go
                // without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                twitterUrl = "twitter://search?query=%23" + hashtag;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } catch (Exception e) {
            if (account != null) {
                twitterUrl = "http://twitter.com/intent/user?screen_name=" + account;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
            } else {
                twitterUrl = "http://twitter.com/hashtag/" + hashtag;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
            }
        }
        CoreUtils.showIntentDialogOnUiThread(intent);
    }

    void setHashOrAccount(String hashtagOrAccount) {
        // Example: "@news" sets account "news", and "#fair" sets hashtag "fair"; any input without
        // a leading "@" loses its first character. An empty string throws
        // StringIndexOutOfBoundsException from substring(1).
        if (hashtagOrAccount.startsWith("@")) {
            account = hashtagOrAccount.substring(1);
            hashtag = null;
        } else {
            hashtag = hashtagOrAccount.substring(1);
            account = null;
        }
        // The raw input is stored, so the argument keeps its "@" or "#".
        getPageArguments().putString("hash_or_account", hashtagOrAccount);
    }

}
