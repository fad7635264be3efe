package drawer;

import android.view.View;

import androidx.annotation.Nullable;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.action.PageItem;
import app.action.PageManager;
import app.navigation.RootItemProvider;
import confirm.MenuEntry;
import confirm.RootElement;
import confirm.RootGroup;

/**
 * The navigation drawer's entries: the menu entries of the NAVIGATION_DRAWER root config, one
 * group after another with a divider between groups. An entry's tag is its page id (or
 * "subItem|id", as on the dashboard); a click shows that page as the root page.
 */
public class DrawerItems implements Drawer.OnDrawerItemClickListener {

    private final RootItemProvider rootItemProvider;
    private final PageManager pageManager;
    @Nullable
    private Long selected;

    @Inject
    public DrawerItems(RootItemProvider rootItemProvider, PageManager pageManager) {
        this.rootItemProvider = rootItemProvider;
        this.pageManager = pageManager;
    }

    /** Builds the drawer items anew; identifiers count from 1 in config order. */
    public List<IDrawerItem> get() {
        List<IDrawerItem> items = new ArrayList<>();
        List<RootGroup> groups = rootItemProvider.getRootItems(RootElement.Type.NAVIGATION_DRAWER);
        if (groups == null) {
            return items;
        }
        long identifier = 1;
        for (RootGroup group : groups) {
            if (!items.isEmpty()) {
                items.add(new DividerDrawerItem());
            }
            for (MenuEntry entry : group.entries) {
                PrimaryDrawerItem item = new PrimaryDrawerItem()
                        .withIdentifier(identifier++)
                        .withName(entry.name)
                        .withTag(entry.description);
                PageItem pageItem = pageManager.getPageItem(pageIdOf(entry.description));
                if (pageItem != null && pageItem.getBubbleLabel() != null) {
                    item.withBadge(pageItem.getBubbleLabel());
                }
                items.add(item);
            }
        }
        return items;
    }

    /** The identifier of the item clicked last, or null before any click. */
    @Nullable
    public Object getSelected() {
        return selected;
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        Object tag = drawerItem.getTag();
        if (!(tag instanceof String)) {
            return false;
        }
        PageItem pageItem = pageManager.getPageItem(pageIdOf((String) tag));
        if (pageItem == null) {
            return false;
        }
        selected = drawerItem.getIdentifier();
        pageItem.showAsRoot();
        // false lets the drawer close itself
        return false;
    }

    /**
     * A menu entry's description is a page id, or "subItem|pageId".
     */
    public static String pageIdOf(String tag) {
        String[] parts = tag.split("\\|");
        return parts.length == 2 ? parts[1] : tag;
    }
}
