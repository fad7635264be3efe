/*
 * Declares the data-binding type for a screen with header, footer and content sections, each
 * exposed as its own nested binding. Since the class is abstract, inflate returns a concrete
 * subclass created by the data binding runtime. The instance holds only these final references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app2.R;

public abstract class ScreenBinding extends ViewDataBinding {

	@NonNull
	public final TripleTextDataBinding headerBinding;

	@NonNull
	public final TripleTextDataBinding footerBinding;

	@NonNull
	public final ConstraintRootBinding contentBinding;

	/**
	 * _localFieldCount goes to ViewDataBinding, which uses it to size its per-field listener
	 * storage.
	 */
	protected ScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
	                        TripleTextDataBinding _headerBinding, TripleTextDataBinding _footerBinding, ConstraintRootBinding _contentBinding,
	                        TextView footer) {
		super(_bindingComponent, _root, _localFieldCount);
		headerBinding = _headerBinding;
		footerBinding = _footerBinding;
		contentBinding = _contentBinding;
	}

	@NonNull
	public static ScreenBinding inflate(@NonNull LayoutInflater inflater) {
		// Falls back to the default binding component set through DataBindingUtil, so callers need
		// not supply one.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
		// Inflated with no parent and without attaching, so the caller must place getRoot() in a
		// hierarchy itself; the cast throws ClassCastException if the layout's binding is of
		// another class.
		return (ScreenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ticket_guard_unlock_method, null, false, _bindingComponent);
	}
}
