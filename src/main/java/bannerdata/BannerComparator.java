package bannerdata;

import java.util.Comparator;

/**
 * Keeps the order in which the banner delegate hands a place's banners over: SponsorBannerProvider
 * shuffles them on every load, so that each sponsor leads the rotation in turn, and the banners
 * carry no position of their own (the sponsors data gives none). Collections.sort is stable, so
 * banners that compare equal keep their order.
 */
public class BannerComparator implements Comparator<Banner> {

	@Override
	public int compare(Banner a, Banner b) {
		return 0;
	}
}
