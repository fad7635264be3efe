package androidx.databinding;

/**
 * What the data-binding compiler generates beside the bindings: the holder of binding adapters.
 * The app's bindings use no adapter instances, so it has no members.
 */
public interface DataBindingComponent {
}
