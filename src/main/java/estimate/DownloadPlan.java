package estimate;

/**
 * What a data update would download: the byte count and a checksum of the etags involved, so
 * that two estimates of the same server state compare equal.
 */
public class DownloadPlan
{
    public final long bytes;
    public final String checksum;

    public DownloadPlan(long bytes, String checksum)
    {
        this.bytes = bytes;
        this.checksum = checksum;
    }
}
