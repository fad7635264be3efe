package app.chat2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.action.PageManager;
import app.content.ChatFragment_;

import javax.inject.Inject;

/**
 * The chat page with one person: shows ChatFragment for the person whose id is the label.
 */
public class LabelledModel extends PageItem {

    String label;

    /**
     * The page manager comes from the injection but is not needed by this page.
     */
    @Inject
    LabelledModel(PageManager pageManager) {
    }

    @Override
    protected String getRegistrationKey() {
        return label;
    }

    @Override
    @NonNull
    protected Fragment buildFragment() {
        return ChatFragment_.builder().receiverId(label).build();
    }
}
