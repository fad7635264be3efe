package bannerdata;

import de.elmenex.messeapp.core.tools.LinkType;
import de.elmenex.module.android.bannerengine.BannerPlace;

/**
 * One banner shown in a banner place: an image, and the link target that a click opens.
 */
public class Banner {

	private final String id;

	private final String target;

	private final BannerPlace bannerPlace;

	private LinkType targetType = LinkType.URL;

	private String imageUrl;

	private String logoUrl;

	public Banner(String id, String target, BannerPlace bannerPlace) {
		this.id = id;
		this.target = target;
		this.bannerPlace = bannerPlace;
	}

	public String getId() {
		return id;
	}

	/** What a click opens; "none" or empty means the banner is not clickable. */
	public String getTarget() {
		return target;
	}

	public LinkType getTargetType() {
		return targetType;
	}

	public void setTargetType(LinkType targetType) {
		this.targetType = targetType;
	}

	public BannerPlace getBannerPlace() {
		return bannerPlace;
	}

	/** The banner image: a path relative to the app's files folder, or an absolute one. */
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
