/*
 * Fills a contact block on a detail page from a mapper keyed by ContactField. Address, phone, fax,
 * mail and web each have a row that is hidden when its value is empty, and the social networks
 * share one row of icons. setupViews sets the title, wires the click and long-click listeners, and
 * then runs bindAll. bindAll calls each bind method in a fixed order and records which rows stayed
 * visible. Phone, mail, web and any social values found are kept in socialValues, and once the
 * social row has been laid out, onGlobalLayout sizes the icons and marks each network active or
 * inactive.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.detail.ConfigException;
import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import app.listfields.Section;

import app.text.StringUtils;

import app.contacts.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ContactPresenter extends BaseDetailBlock<app.listfields.ContactField> implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnLongClickListener {

    public enum ContactField {
        ADDRESS,
        MAP_URL,
        PHONE,
        FAX,
        MAIL,
        WEB,
        ENTITY_NAME,
        FACEBOOK,
        XING,
        LINKED_IN,
        TWITTER,
        YOUTUBE,
        PINTEREST,
        INSTAGRAM,
    }

    /**
     * Order of the networks in the icon row. The three int arrays below are indexed by position in
     * this array, not by enum ordinal, so INSTAGRAM at index 4 uses the fifth entry of each array
     * although it is last in the enum. A new network must go into all four arrays at the same
     * position.
     */
    private static final ContactField[] SOCIAL_TYPES = new ContactField[] {
            ContactField.FACEBOOK,
            ContactField.XING,
            ContactField.LINKED_IN,
            ContactField.TWITTER,
            ContactField.INSTAGRAM,
            ContactField.YOUTUBE,
            ContactField.PINTEREST,
    };

    /**
     * Source of every field value. Each bind method treats a ConfigException from map as an empty
     * value.
     */
    private final EnumValueMapper<ContactField, String> data2;
    private View addressRow;
    private View phoneRow;
    private View faxRow;
    private View mailRow;
    private View webRow;
    private View socialRow;
    private View divider;

    private TextView addressText;
    private TextView phoneText;
    private TextView faxText;
    private TextView mailText;
    private TextView webText;
    /**
     * Found values keyed by field. onGlobalLayout only looks up the social types here, and the
     * phone, mail and web entries sit alongside them.
     */
    private final Map<ContactField, String> socialValues;
    /**
     * Number of social types mapped in the last bindSocial run, counted whether or not they had a
     * value. It is the divisor for the icon width.
     */
    private int socialCount;
    /**
     * Holds the rows normally. showSingleRow hides it and moves a lone visible row into
     * targetContainer, whose width also drives the icon size.
     */
    private ViewGroup sourceContainer;
    private ViewGroup targetContainer;

    /**
     * Icon view ids, in SOCIAL_TYPES order.
     */
    int[] socialIconIds = {
            R.id.facebookIcon,
            R.id.xingIcon,
            R.id.linkedInIcon,
            R.id.twitterIcon,
            R.id.instagramIcon,
            R.id.youtubeIcon,
            R.id.pinterestIcon
    };

    /**
     * Images for networks with a value, in SOCIAL_TYPES order.
     */
    int[] socialActiveIcons = {
            R.drawable.facebookActive,
            R.drawable.xingActive,
            R.drawable.linkedInActive,
            R.drawable.twitterActive,
            R.drawable.instagramActive,
            R.drawable.youtubeActive,
            R.drawable.pinterestActive
    };

    /**
     * Images for networks without a value, in SOCIAL_TYPES order.
     */
    int[] socialInactiveIcons = {
            R.drawable.facebookInactive,
            R.drawable.xingInactive,
            R.drawable.linkedInInactive,
            R.drawable.twitterInactive,
            R.drawable.instagramInactive,
            R.drawable.youtubeInactive,
            R.drawable.pinterestInactive
    };

    public ContactPresenter(EnumValueMapper<ContactField, String> data2) {
        super(R.layout.contactBlock);
        this.data2 = data2;
        socialValues = new HashMap<>();
    }

    private void findViews() {
    }

    private void bindClicks() {
        addressRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        mailRow.setOnClickListener(this);
        webRow.setOnClickListener(this);
        divider.setOnClickListener(this);

        addressRow.setOnLongClickListener(this);
        phoneRow.setOnLongClickListener(this);
        faxRow.setOnLongClickListener(this);
        mailRow.setOnLongClickListener(this);
        webRow.setOnLongClickListener(this);
    }

    /**
     * Keeps the address row only when the mapped value is non-empty. The result is stored by
     * bindAll in slot 0 of the visible flags, and the other bind methods follow the same pattern.
     */
    private boolean bindAddress() {
        String address = null;
        try {
            address = data2.map(ContactField.ADDRESS);
        } catch (ConfigException ignore) { }

        if (StringUtils.isEmpty(address)) {
            addressRow.setVisibility(View.GONE);
            return false;
        }

        addressText.setText(address);
        return true;
    }

    /**
     * Like bindAddress, but the number is also recorded in socialValues.
     */
    private boolean bindPhone() {
        String phone = null;
        try {
            phone = data2.map(ContactField.PHONE);
        } catch (ConfigException ignore) { }

        if (StringUtils.isEmpty(phone)) {
            phoneRow.setVisibility(View.GONE);
            return false;
        }

        phoneText.setText(phone);
        socialValues.put(ContactField.PHONE, phone);
        return true;
    }

    private boolean bindFax() {
        String fax = null;
        try { fax = data2.map(ContactField.FAX); } catch (ConfigException ignore) { }

        if (StringUtils.isEmpty(fax)) {
            faxRow.setVisibility(View.GONE);
            return false;
        }

        faxText.setText(fax);
        return true;
    }

    private boolean bindMail() {
        String mail = null;
        try { mail = data2.map(ContactField.MAIL); } catch (ConfigException ignore) { }

        if (StringUtils.isEmpty(mail)) {
            mailRow.setVisibility(View.GONE);
            return false;
        }

        mailText.setText(mail);
        socialValues.put(ContactField.MAIL, mail);
        return true;
    }

    private boolean bindWeb() {
        String web = null;
        try { web = data2.map(ContactField.WEB); } catch (ConfigException ignore) { }

        if (StringUtils.isEmpty(web)) {
            webRow.setVisibility(View.GONE);
            return false;
        }

        webText.setText(web);
        socialValues.put(ContactField.WEB, web);
        return true;
    }

    /**
     * Collects every non-empty social value. A ConfigException ends the loop but keeps the values
     * and count gathered so far. The row is shown only when at least one value exists and the
     * footer flag is on. Showing it registers this object as a layout listener, so the icons are
     * sized once the row has a real width.
     */
    private boolean bindSocial() {
        boolean socialFound = false;
        try {
            socialCount = 0;
            for (ContactField type : SOCIAL_TYPES) {
                String value = data2.map(type);
                if (!StringUtils.isEmpty(value)) {
                    socialValues.put(type, value);
                    socialFound = true;
                }
                ++socialCount;
            }
        } catch (ConfigException e) {
            Log.e("ContactPresenter", "configure failed: ", e);
        }

        if (AppConfig.getInstance().showFooter && socialFound) {
            socialRow.getViewTreeObserver().addOnGlobalLayoutListener(ContactPresenter.this);
            socialRow.setVisibility(View.VISIBLE);
            return true;
        } else {
            socialRow.setVisibility(View.GONE);
            return false;
        }
    }

    private void applyVisibility(boolean[] visible) {
    }

    // a single visible row is moved out of the source container
    private void showSingleRow(boolean[] visible) {
        // Same order as the flags filled in bindAll, so visible[i] refers to views[i].
        View[] views = {addressRow, phoneRow, faxRow, mailRow, webRow, socialRow};
        View superFluentView = null;
        boolean multipleRows = false;
        // Stops at the second visible row. For example, if only index 1 is true, phoneRow is
        // picked; if indexes 1 and 3 are true, multipleRows is set and the layout is left
        // untouched.
        for (int i = 0; i < visible.length; i++) {
            boolean val = visible[i];
            if (!val) continue;

            if (superFluentView != null) {
                multipleRows = true;
                break;
            }

            superFluentView = views[i];
        }

        if (superFluentView == null || multipleRows) return;

        sourceContainer.setVisibility(View.GONE);
        // The row must leave its parent before addView, because a view can have only one parent.
        sourceContainer.removeView(superFluentView);
        targetContainer.addView(superFluentView);

        if (!multipleRows) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Every bind runs even when earlier ones return false, so each row gets its visibility set. If
     * no row is visible the whole block is hidden; otherwise the single-row handling is applied.
     */
    private void bindAll() {
        boolean[] visible = new boolean[6];

        visible[0] = bindAddress();
        visible[1] = bindPhone();
        visible[2] = bindFax();
        visible[3] = bindMail();
        visible[4] = bindWeb();
        visible[5] = bindSocial();

        if (!(visible[0] | visible[1] | visible[2] | visible[3] | visible[4] | visible[5])) blockView.setVisibility(View.GONE);
        else {
            applyVisibility(visible);
            showSingleRow(visible);
        }
    }

    @Override
    public void refreshContent() {
        rebuild();
    }

    @Override
    public void close() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the sizing run once rather than on every later layout
        // pass.
        socialRow.getViewTreeObserver().removeOnGlobalLayoutListener(ContactPresenter.this);

        final int containerWidth = targetContainer.getWidth();
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        final int internalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        final int internalMargins = internalMargin * (1 + socialCount);
        final int preferredImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, metrics);
        // Icon size is the smaller of 36dp and an equal share of the width left after one 10dp
        // margin per icon plus one. For example, 1080px at density 3 gives margins 30*8=240, a
        // share of (1080-240)/7=120 and a preferred size of 108, so each icon is 108px square.
        final int calculatedWidth = (containerWidth - internalMargins) / socialCount;

        final int w = Math.min(calculatedWidth, preferredImageSize);

        for (int i = 0; i < SOCIAL_TYPES.length; ++i) {
            ContactField type = SOCIAL_TYPES[i];
            int resId = socialIconIds[i];
            final ImageView imageView = blockView.findViewById(resId);
            // Only networks with a value get the active image and a click listener; the others
            // stay visible with the inactive image.
            if (socialValues.containsKey(type)) {
                int socialIconActive = socialActiveIcons[i];
                imageView.setImageResource(socialIconActive);
                imageView.setOnClickListener(this);
            } else {
                int socialIconInactive = socialInactiveIcons[i];
                imageView.setImageResource(socialIconInactive);
            }
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = w;
            params.height = w;
            params.leftMargin = internalMargin;
            params.topMargin = internalMargin;
            params.bottomMargin = internalMargin;
            imageView.setLayoutParams(params);
        }
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.CONTACT;
    }

    @Override
    public boolean setupViews(DetailFragmentBase.DetailType type) {
        // Any exception from the title lookup, the listener wiring or the binding is logged and
        // reported as false instead of propagating.
        try {
            TextView title = this.blockView.findViewById(R.id.sectionTitle);
            int tKey = ResourceLookup.resolveStringId("detail_block_contact", type);
            title.setText(tKey);

            findViews();
            bindClicks();
            bindAll();

            return true;
        } catch (Exception e) {
            Log.e("ContactPresenter", "init failed", e);
        }

        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        final ViewUtils viewUtils = ViewUtils.instance;
        final View view = v;

        final int id = v.getId();
        if (id == R.id.phoneRow) {
            viewUtils.showCopyMenu(activity, view, CoreUtils.getString(R.string.phoneLabel), this.phoneText.getText());
        }

        return true;
    }
}
