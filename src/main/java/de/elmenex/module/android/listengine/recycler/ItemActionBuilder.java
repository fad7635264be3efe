package de.elmenex.module.android.listengine.recycler;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the actions that a list row offers (an id, a title and an icon each); the adapter
 * shows them in a menu at the row's options view.
 */
public class ItemActionBuilder {

    public static class Action {
        public final int id;
        @StringRes
        public final int titleRes;
        @DrawableRes
        public final int iconRes;

        Action(int id, int titleRes, int iconRes) {
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    private final List<Action> actions = new ArrayList<>();

    public ItemActionBuilder addAction(int id, @StringRes int titleRes, @DrawableRes int iconRes) {
        actions.add(new Action(id, titleRes, iconRes));
        return this;
    }

    public List<Action> getActions() {
        return Collections.unmodifiableList(actions);
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    /**
     * Whether the actions are offered as entries of a menu (each showing what it does) rather
     * than as the row's one toggle (showing the current state): so once the builder holds more
     * than one action. The adapter opens either in a popup menu.
     */
    public boolean isMultiSelect() {
        return actions.size() > 1;
    }
}
