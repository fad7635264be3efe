/*
 * Holds one request's outcome: URL, target file path, optional item id, success flag, response and
 * body length.
 */
package app.download;

import okhttp3.Response;

public class DownloadRecord<ID> {

    public String url;
    public String filePath;
    public ID itemId;
    public boolean succeeded;
    public Response response;
    public int contentLength;

    public DownloadRecord(ID itemId, String url) {
        this.itemId = itemId;
        this.url = url;
    }
}
