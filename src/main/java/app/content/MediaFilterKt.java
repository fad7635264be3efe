/*
 * Tells whether a local file is a video by checking, case-sensitively, that its MIME type contains
 * "video" anywhere.
 */
package app.content;

import kotlin.text.StringsKt;

import app.localfile.LocalFileSummary;

public final class MediaFilterKt {

    public static final boolean isVideo(LocalFileSummary $this$isVideo) {
        boolean typeMatches = hasVideoType($this$isVideo);
        return typeMatches;
    }

    private static final boolean hasVideoType(LocalFileSummary $this$hasVideoType) {
        boolean containsVideo = StringsKt.contains($this$hasVideoType.getMimeType(), "video", false);
        return containsVideo;
    }
}
