package bannerevents;

/** Posted when the splash banner activity closes. */
public class SplashBannerClosedEvent {

    /**
     * 1 when the banner was tapped.
     */
    public final int result;
    public final String placeId;
    /**
     * The index of the shown banner in its place's banner list.
     */
    public final int bannerIndex;

    public SplashBannerClosedEvent(int result, String placeId, int bannerIndex) {
        this.result = result;
        this.placeId = placeId;
        this.bannerIndex = bannerIndex;
    }
}
