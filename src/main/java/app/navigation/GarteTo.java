package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import app2.App;

import confirm.MenuEntry;
import confirm.RootElement;
import confirm.RootGroup;
import drawer.DrawerItems;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Keeps the app's launcher shortcuts in line with the current topic: they are the entries of the
 * topic's APP_SHORTCUTS navigation config. A shortcut starts the launch activity with the entry's
 * page as a "page" action (Extra.ActionType / Extra.ActionParam), which the launch activity hands
 * on to the dashboard.
 */
public class GarteTo {

    private final Context context;
    private final RootItemProvider rootItemProvider;

    @Inject
    public GarteTo(Context context, RootItemProvider rootItemProvider) {
        this.context = context;
        this.rootItemProvider = rootItemProvider;
    }

    /**
     * Replaces the dynamic shortcuts with the new topic's ones; a topic without shortcut config
     * leaves none. Entries without a name are skipped, and at most as many as the launcher shows
     * are published.
     */
    public void onTopicSwitched() {
        List<RootGroup> groups = rootItemProvider.getRootItems(RootElement.Type.APP_SHORTCUTS);
        int max = ShortcutManagerCompat.getMaxShortcutCountPerActivity(context);
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        if (groups != null) {
            for (RootGroup group : groups) {
                for (MenuEntry entry : group.entries) {
                    if (shortcuts.size() >= max) {
                        break;
                    }
                    if (TextUtils.isEmpty(entry.name) || TextUtils.isEmpty(entry.description)) {
                        continue;
                    }
                    shortcuts.add(new ShortcutInfoCompat.Builder(context, entry.description)
                            .setShortLabel(entry.name)
                            .setIntent(buildIntent(DrawerItems.pageIdOf(entry.description)))
                            .build());
                }
            }
        }
        if (shortcuts.isEmpty()) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context);
        } else {
            ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts);
        }
    }

    private Intent buildIntent(String pageId) {
        return new Intent(context, App.instance.getMigrationClass())
                .setAction(Intent.ACTION_VIEW)
                .putExtra("Extra.ActionType", "page")
                .putExtra("Extra.ActionParam", pageId);
    }
}
