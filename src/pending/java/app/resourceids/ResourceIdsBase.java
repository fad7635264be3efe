package app.resourceids;

public class ResourceIdsBase {
    /**
     * The marker argument is never stored or read; callers only have to pass one.
     */
    protected ResourceIdsBase(ResourceIdsMarker ignored) {
    }
}
