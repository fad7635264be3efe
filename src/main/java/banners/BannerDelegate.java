package banners;

import java.sql.SQLException;
import java.util.List;

import bannerdata.Banner;
import de.elmenex.module.android.bannerengine.BannerPlace;

/**
 * Supplies the banners of a place to the banner engine and hears which of them were shown and
 * clicked.
 */
public interface BannerDelegate {

    List<Banner> getBanners(BannerPlace place) throws SQLException;

    void onBannerShown(Banner banner);

    void onBannerClicked(Banner banner);
}
