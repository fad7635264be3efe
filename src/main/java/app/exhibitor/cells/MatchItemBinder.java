/*
 * Binds Person rows in two modes. CHAT shows the phone, the last message on one line, and an icon.
 * Any other mode shows a connection row whose shape follows AppConfig.showBookmarks, with a name,
 * a disabled overlay, an icon, and status and topic badges. getLayoutId and bindConnectionView
 * read the same flag, so the inflated layout and the views looked up always match. The favorite
 * action is built from the PersonRepository's ContactRecord and applied in a transaction on its
 * cache Realm, followed by a favorites sync.
 */
package app.exhibitor.cells;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.PageManager;
import app.badge.RealmBaseModel;
import app.contacts.MatchPersonView;
import app.contacts.TextFormatter;
import app.favorites.FavoriteChange;
import app.list.EmptyState;
import app.match.event.FavoriteChangedEvent;
import app.persistence.Person;
import app.persistence.PersonRepository;
import app.realm.ContactRecord;
import app.text.StringUtils;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;
import de.elmenex.messeapp.core.view.IconView;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MatchItemBinder implements ItemBinder<Person> {

    private PageManager app;
    private PersonRepository bookmarks;

    public enum Mode {
        DEFAULT,
        CHAT
    }

    /**
     * Null until setMode is called; bindItem treats null the same as DEFAULT and binds the
     * connection view.
     */
    private Mode mode;

    public MatchItemBinder(PageManager app, PersonRepository bookmarks) {
        this.app = app;
        this.bookmarks = bookmarks;
    }

    private void bindChatView(@NonNull final View view, @NonNull final Person person) {
        // The title and the icon both come from the MatchPersonView built here; each bind creates
        // a new one.
        final MatchPersonView matchPerson = person.createSortedPair();

        TextView topTextView = view.findViewById(R.id.title);
        topTextView.setText(matchPerson.getPhone());

        TextView bottomTextView = view.findViewById(R.id.subtitle);
        if (person.getLastMessage() == null) {
            bottomTextView.setVisibility(View.GONE);
        } else {
            // Line breaks are flattened so a multi-line message fits the single subtitle line; for
            // example, "hi\r\nthere" becomes "hi  there" with two spaces, one for each break
            // character.
            CharSequence text = person.getLastMessage().text.replaceAll("[\n\r]", " ");
            bottomTextView.setText(text);
            bottomTextView.setVisibility(View.VISIBLE);
        }
        // The typeface is reset on every bind because the same view may be reused for another row.
        bottomTextView.setTypeface(null, Typeface.NORMAL);

        final IconView iconView = view.findViewById(R.id.icon);
        final String initials = TextFormatter.instance.formatInitials(matchPerson);
        iconView.setIconUrl(matchPerson.getCompany(), initials);
    }

    private void bindConnectionView(@NonNull final View view, @NonNull final Person person) {
        final MatchPersonView matchPerson = person.createSortedPair();
        // Without bookmarks, getLayoutId inflated matchItem, which is bound only through
        // singleTitle, so the rest of this method is skipped.
        if (!AppConfig.getInstance().showBookmarks) {
            TextView phoneView = view.findViewById(R.id.singleTitle);
            phoneView.setText(matchPerson.getPhone());
            return;
        }

        TextView topTextView = view.findViewById(R.id.title);
        topTextView.setText(matchPerson.getPhone());

        final TextView bottomTextView = view.findViewById(R.id.subtitle);
        final TextFormatter textFormatter = TextFormatter.instance;
        final String name = textFormatter.formatPersonName(matchPerson);
        if (StringUtils.isEmpty(name)) {
            bottomTextView.setVisibility(View.GONE);
        } else {
            bottomTextView.setText(name);
            bottomTextView.setVisibility(View.VISIBLE);
        }

        // Disabled persons get the overlay drawn over the row. Both branches set visibility
        // because the view may be reused.
        if (person.enabled) {
            view.findViewById(R.id.overlay).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        }

        final IconView iconView = view.findViewById(R.id.icon);
        final String initials = textFormatter.formatInitials(matchPerson);
        iconView.setIconUrl(matchPerson.getCompany(), initials);

        bindBadges(view, matchPerson);
    }

    /**
     * Called from executeTransaction in onItemAction. It stamps a FavoriteChange with the current
     * time and the record's present favorite flag, then posts the change event.
     */
    private void recordVisit(MatchPersonView matchPerson, Realm cacheRealm) {
        final ContactRecord favorite = bookmarks.contactRecordFor(matchPerson.getPerson());
        favorite.applyFavoriteChange(new FavoriteChange(new Date().getTime(), favorite.isFavorite()));
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    @NotNull
    private void bindBadges(@NonNull final View view, MatchPersonView matchPerson) {
        final BadgesLayout badgesLayout = view.findViewById(R.id.badges);
        // Cleared first so that badges from a previously bound person do not accumulate.
        badgesLayout.removeAllViews();

        final MatchConnectionStatus connectionStatus = matchPerson.getConnectionStatus();
        // show status
        final int badgeColor = CoreUtils.getColorResource(R.color.badgeStatus);
        // Each status adds one icon badge in the same color. HOLLYWOOD shares the connected icon,
        // and a status without a case adds no badge.
        switch (connectionStatus) {
            case OPENREQUEST:
                badgesLayout.addIconBadge(R.drawable.icStatusOpenRequest, badgeColor, badgeColor);
                break;
            case REQUESTED:
                badgesLayout.addIconBadge(R.drawable.icStatusRequested, badgeColor, badgeColor);
                break;
            case IGNORED:
                badgesLayout.addIconBadge(R.drawable.icStatusIgnored, badgeColor, badgeColor);
                break;
            case CONNECTED:
                badgesLayout.addIconBadge(R.drawable.icStatusConnected, badgeColor, badgeColor);
                break;
            case HOLLYWOOD:
                badgesLayout.addIconBadge(R.drawable.icStatusConnected, badgeColor, badgeColor);
                break;
        }

        // show topic based relations
        final List<RealmBaseModel> primaryTopics = new ArrayList<>();
        final List<RealmBaseModel> secondaryTopics = new ArrayList<>();

        final BaseActivity activity = App.getComponent().getCurrentActivity();
        // Without an activity or its topic Realm, topic badges cannot be loaded. Returning here
        // also skips the visibility update below, so the layout keeps its previous visibility.
        if (activity == null) {
            return;
        }
        Realm realm = activity.getTopicRealm();
        if (realm == null) {
            return;
        }

        // Topics are split so that every primary badge is added before any secondary one, each
        // group in the order getCategories returns; other types are dropped.
        for (RealmBaseModel item : matchPerson.getCategories(realm)) {
            switch (item.getType()) {
                case PRIMARY:
                    primaryTopics.add(item);
                    break;
                case SECONDARY:
                    secondaryTopics.add(item);
                    break;
            }
        }
        for (RealmBaseModel item : primaryTopics) {
            // A primary topic with an attachment shows its image; one without an attachment shows
            // its subtitle as a text badge.
            if (item.getAttachment() == null) {
                badgesLayout.addTextBadge(item.getSubtitle(), item.getPriority(), item.getLevel(), item.getGroupId());
            } else {
                badgesLayout.addImageBadge(item.getAttachment().getUrl(), item.getLevel(), item.getGroupId());
            }
        }
        for (RealmBaseModel item : secondaryTopics) {
            badgesLayout.addTextBadge(item.getSubtitle(), item.getPriority(), item.getLevel(), item.getGroupId());
        }
        // hide layout if empty
        if (badgesLayout.getChildCount() == 0) {
            badgesLayout.setVisibility(View.GONE);
        } else {
            badgesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        if (AppConfig.getInstance().showBookmarks) {
            return R.layout.matchConnectionItem;
        }
        return R.layout.matchItem;
    }

    @Override
    @Nullable
    public EmptyState getItemHeader() {
        // Each call creates a new header whose height is the itemHeaderHeight dimension in pixels.
        final EmptyState emptyState = EmptyState.create();
        emptyState.header.height = CoreUtils.getDimensionPixels(R.dimen.itemHeaderHeight);
        return emptyState;
    }

    public void bindItem(@NonNull final View view, @NonNull final Person person) {
        if (mode == Mode.CHAT) {
            bindChatView(view, person);
        } else {
            bindConnectionView(view, person);
        }
    }

    /**
     * Does nothing unless bookmarks are enabled; otherwise the chat page is opened with the
     * person's id as its label.
     */
    public void openChat(@NonNull final View view, @NonNull final Person person) {
        if (!AppConfig.getInstance().showBookmarks) return;

        app.chatPageItem().setLabel(person.getId()).build().open();
    }

    public int addBadge(@NonNull final ItemActionBuilder factory, @NonNull final Person person) {
        final MatchPersonView matchPerson = person.createSortedPair();

        // The favorite action needs all four conditions: map off, a resolved person, an unsynced
        // person, and a mode other than CHAT. For example, a synced person in DEFAULT mode gets no
        // action.
        if (!AppConfig.getInstance().showMap && matchPerson.getPerson() != null && !person.synced && mode != Mode.CHAT) {
            final ContactRecord contactRecord = bookmarks.contactRecordFor(matchPerson.getPerson());

            final int pinIcon = (contactRecord.isFavorite()) ? R.drawable.icFavoriteOn : R.drawable.icFavoriteOff;
            final int titleString = (contactRecord.isFavorite()) ? R.string.removeFavorite : R.string.addFavorite;

            factory.addAction(0, titleString, pinIcon);
        }

        // The favoriteAction id is returned whether or not an action was added.
        return R.id.favoriteAction;
    }

    public void onItemAction(int position, @NonNull final Person person, @Nullable final RecyclerListAdapter.ActionCallback callback) {
        final MatchPersonView matchPerson = person.createSortedPair();
        // When the pair has no person, nothing is written and the callback is not completed.
        if (matchPerson.getPerson() == null) return;

        bookmarks.getCacheRealm().executeTransaction(cacheRealm -> recordVisit(matchPerson, cacheRealm));

        // The sync is scheduled after the transaction returns; a null callback is allowed and
        // simply skipped.
        App.component.getFavorites().scheduleSync();
        if (callback != null) {
            callback.onComplete();
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void bind(@NonNull final View view, @NonNull final Person person) {
        bindItem(view, person);
    }
}
