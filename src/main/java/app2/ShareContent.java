package app2;

import android.content.Intent;

import de.elmenex.messeapp.core.tools.CoreUtils;

/**
 * A subject and text that the user shares as plain text through the system's share chooser.
 */
public class ShareContent {

    private String subject;
    private String text;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Opens the share chooser from the current activity; with none, nothing is shared.
     */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        CoreUtils.startIntentSafely(Intent.createChooser(send, subject), false);
    }
}
