package app.listconfig;

import androidx.annotation.Nullable;

import de.elmenex.module.android.bannerengine.BannerPlace;

/**
 * The page-level settings of a list: its search listener, the sponsor banner shown as the first
 * row, and the parts above and below the list.
 */
public interface ListConfiguration extends SearchListener {

    @Nullable
    BannerPlace getSponsorTabBannerPlace();

    @Nullable
    ListAddon getHeaderAddon();

    @Nullable
    ListAddon getFooterAddon();
}
