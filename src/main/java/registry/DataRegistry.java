package registry;

import java.util.HashMap;
import java.util.Map;

import de.elmenex.module.android.listengine.recycler.RecyclerDependencies;

/**
 * Keeps, per list fragment tag, the component that fills that fragment's dependencies (its data
 * manager and listeners). A list page registers it when it makes the tag; the fragment removes
 * it when it is gone for good.
 */
public final class DataRegistry {

    public interface Component {
        void inject(RecyclerDependencies dependencies);
    }

    private static final Map<String, Component> components = new HashMap<>();

    private DataRegistry() {
    }

    public static synchronized void register(String tag, Component component) {
        components.put(tag, component);
    }

    /**
     * @throws IllegalStateException when no component is registered under the tag
     */
    public static synchronized Component getComponent(String tag) {
        Component component = components.get(tag);
        if (component == null) {
            throw new IllegalStateException("no list component registered for " + tag);
        }
        return component;
    }

    public static synchronized void remove(String tag) {
        components.remove(tag);
    }
}
