/*
 * Shows the title block of a detail page: name and subname text that hide when empty, and a
 * picture loaded with Picasso, cropped to a circle for persons. Values are read from one mapper,
 * and favorite changes are written back through a FieldSetter. A tap on the picture, the name or
 * the favorite button stores a new FavoriteChange inside a Realm transaction, schedules a
 * favorites sync and sends an analytics event. setupViews must run first, because it finds the
 * views that refreshContent and onClick use.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AnalyticsTracker.AnalyticsEvent;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.detail.FieldSetter;

import app.favorites.FavoriteChange;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.Realm;

import app.listfields.Section;

import app.contacts.CircleCropTransformation;

import java.util.Date;

public class TitlePresenter extends BaseDetailBlock<app.listfields.TitleField> implements View.OnClickListener {

    public enum TitleField {
        ENTITY_NAME,
        ENTITY_SUBNAME,
        ENTITY_TYPE,
        PICTURE_URL,
        FAVORITE_STATUS,
        ENTITY_TRACKING_NAME,
    }

    public enum EntityType {
        EXHIBITOR("exhibitor"),
        PRODUCT("product"),
        TRADEMARK("trademark"),
        NEWS_ITEM("news"),
        EVENT("event"),
        EVENT_DATE("eventdate"),
        PERSON("person"),
        ;

        /**
         * Prefix of the analytics action and label built in trackFavorite.
         */
        final String trackingName;

        EntityType(String trackingName) {
            this.trackingName = trackingName;
        }
    }

    private ImageView pictureView;
    private TextView nameText;
    private TextView subnameText;

    private final EnumValueMapper<TitleField, Object> data4;
    private final FieldSetter<TitleField, Object> callbacks;

    public TitlePresenter(EnumValueMapper<TitleField, Object> data4, FieldSetter<TitleField, Object> callbacks) {
        super(R.layout.titleBlock);
        this.data4 = data4;
        this.callbacks = callbacks;
    }

    private boolean isFavorite() {
        FavoriteChange favoriteChange = getValue(data4, TitleField.FAVORITE_STATUS);
        // Favorite only when a change exists, has a positive timestamp and is not marked deleted;
        // a null status counts as not favorite.
        return favoriteChange != null && favoriteChange.timestamp > 0 && !favoriteChange.deleted;
    }

    private void saveFavorite(FavoriteChange favoriteChange, Realm realm) {
        // Passes the change to the FieldSetter. onClick calls this inside a Realm transaction.
        callbacks.set(TitleField.FAVORITE_STATUS, favoriteChange);
    }

    private void loadPicture() {
        String pictureUrl = getValue(data4, TitleField.PICTURE_URL);
        // A null URL hides the picture view. Otherwise the view is made visible and Picasso loads
        // into it.
        if (pictureUrl != null) {
            Context appContext = App.component.getContext();
            EntityType entityType = getValue(data4, TitleField.ENTITY_TYPE);
            RequestCreator imageRequest = Picasso.with(appContext).load(pictureUrl);
            if (entityType == EntityType.PERSON) {
                imageRequest.transform(new CircleCropTransformation());
            }

            imageRequest.into(pictureView);
            pictureView.setVisibility(View.VISIBLE);
        } else {
            pictureView.setVisibility(View.GONE);
        }
    }

    private void trackFavorite() {
        // Reads the favorite state after the save, so the choice of add or remove follows whatever
        // the mapper reports at that point.
        boolean favorite = isFavorite();
        String entityName = getValue(data4, TitleField.ENTITY_NAME);
        // The tracking name falls back to the entity name. For example, type EXHIBITOR and name
        // Hall Cafe give the action exhibitorDetails_optionButtonFavorite and the label
        // exhibitor_Hall Cafe. Without a name or a type, only an error is logged.
        String entityTrackingName = valueOr(data4, TitleField.ENTITY_TRACKING_NAME, entityName);
        EntityType entityType = getValue(data4, TitleField.ENTITY_TYPE);
        if (entityTrackingName != null && entityType != null) {
            AnalyticsEvent event = favorite ? AnalyticsEvent.FAVORITE_ADD : AnalyticsEvent.FAVORITE_REMOVE;
            String action = entityType.trackingName + "Details_optionButtonFavorite";
            String label = entityType.trackingName + "_" + entityTrackingName;
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.trackContentSelection(event, action, label);
        } else {
            Log.e("TitlePresenter", "no valid tracking params");
        }
    }

    @Override
    public void refreshContent() {
        String entityName = getValue(data4, TitleField.ENTITY_NAME);
        String entitySubname = getValue(data4, TitleField.ENTITY_SUBNAME);

        CoreUtils.setTextOrHide(entityName, nameText);
        CoreUtils.setTextOrHide(entitySubname, subnameText);

        loadPicture();
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.TITLE;
    }

    @Override
    public boolean setupViews(DetailFragmentBase.DetailType type) {
        EntityType entityType = getValue(data4, TitleField.ENTITY_TYPE);

        pictureView = (ImageView) blockView.findViewById(R.id.titlePicture);
        nameText = (TextView) blockView.findViewById(R.id.titleName);
        subnameText = (TextView) blockView.findViewById(R.id.titleSubname);

        // News items with the tutorial flag on get a collapsed header, a picture with no side
        // margins and a maximum height of half the display height, for example 1000px on a
        // 2000px-tall display.
        if (entityType == EntityType.NEWS_ITEM) {
            if (AppConfig.getInstance().showTutorial) {
                blockView.findViewById(R.id.titleHeader).getLayoutParams().height = 0;
                ConstraintLayout.LayoutParams mParams = (ConstraintLayout.LayoutParams) pictureView.getLayoutParams();
                mParams.leftMargin = 0; mParams.rightMargin = 0;
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                pictureView.setMaxHeight((int) (size.y / 2f));
            }
        }

        // Filling the text and picture here means the block shows content without a separate
        // refresh.
        refreshContent();

        // Clicks are wired only when the map flag is off and a FieldSetter exists. The favorite
        // button is optional in the layout, so it is checked for null.
        if (!AppConfig.getInstance().showMap && callbacks != null) {
            pictureView.setOnClickListener(this);
            nameText.setOnClickListener(this);
            View favoriteButton = blockView.findViewById(R.id.favoriteButton);
            if (favoriteButton != null) {
                favoriteButton.setOnClickListener(this);
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.titlePicture || id == R.id.titleName || id == R.id.favoriteButton) {
            // The new change takes the current time and, as its second argument, the favorite
            // state read before the save.
            FavoriteChange favoriteChange = new FavoriteChange(new Date().getTime(), isFavorite());
            activity.getRealm().executeTransaction((Realm realm) -> saveFavorite(favoriteChange, realm));
            App.component.getFavorites().scheduleSync();
            trackFavorite();
        }
    }

    @Override
    public void close() {

    }
}
