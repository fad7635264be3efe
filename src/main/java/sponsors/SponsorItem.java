package sponsors;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One sponsor graphic of the sponsors webservice: the file it is stored under, its version and its
 * download size in bytes. UpdateManager compares filename and version with the stored LocalFile to
 * tell whether the graphic must be downloaded.
 */
@Root(name = "sponsor", strict = false)
public class SponsorItem {

    @Attribute(required = false)
    public String name;

    @Attribute(name = "filename", required = false)
    public String localFilename;

    @Attribute(name = "version", required = false)
    public long localVersion;

    @Attribute(required = false)
    public long size;
}
