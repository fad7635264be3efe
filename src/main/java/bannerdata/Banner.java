package bannerdata;

import de.elmenex.messeapp.core.tools.LinkType;
import de.elmenex.module.android.bannerengine.BannerPlace;

/**
 * One banner shown in a banner place: its image, and the link that a click opens.
 */
public class Banner {

	private final String id;

	private final String imagePath;

	private final BannerPlace bannerPlace;

	private LinkType targetType = LinkType.URL;

	private String imageUrl;

	private String logoUrl;

	/**
	 * @param imagePath The banner's image: a file URL, an absolute path or one relative to the app's
	 *            files folder (SponsorBannerProvider gives the file URL of the graphic that the update
	 *            downloaded).
	 */
	public Banner(String id, String imagePath, BannerPlace bannerPlace) {
		this.id = id;
		this.imagePath = imagePath;
		this.bannerPlace = bannerPlace;
	}

	public String getId() {
		return id;
	}

	public String getImagePath() {
		return imagePath;
	}

	/** What a click opens: the URL that the banner's image links to. */
	public String getTarget() {
		return imageUrl;
	}

	/** The banner engine's name for the target; "none" or empty means the banner is not clickable. */
	public String getClickUrl() {
		return getTarget();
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

	/** The URL that the banner's image links to (a sponsor's page). */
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
