package bannerdata;

import java.util.Comparator;

/**
 * Orders the banners of a place by id, so that a place shows them in a fixed order.
 */
public class BannerComparator implements Comparator<Banner> {

	@Override
	public int compare(Banner a, Banner b) {
		return a.getId().compareTo(b.getId());
	}
}
