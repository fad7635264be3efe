/*
 * List page builder for ChatMessageListPageItem whose only addition is a default title read from
 * the string resources; build adds nothing of its own and returns the parent's result as is.
 */
package app.chat2;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app2.R;

import app.list.BaseListFragmentBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ScreenController extends BaseListFragmentBuilder<ScreenController, ChatMessageListPageItem> {

    @Inject
    ScreenController(Provider<ChatMessageListPageItem> modelProvider) {
        super(modelProvider);
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.chatMessageListKey);
    }

    @Override
    @NonNull
    public ChatMessageListPageItem build() {
        return super.build();
    }
}
