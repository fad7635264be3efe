package app.download;

/**
 * One loaded webservice: the local file of its response (null after a HEAD request), whether the
 * server's version differs from the last one stored, and the request's record.
 */
public class WebserviceEntry {
    public String label;
    public String file;
    public boolean modified;
    public DownloadRecord<WebserviceId> download;

    public WebserviceEntry(String label, String file, boolean modified, DownloadRecord<WebserviceId> download) {
        this.label = label;
        this.file = file;
        this.modified = modified;
        this.download = download;
    }
}
