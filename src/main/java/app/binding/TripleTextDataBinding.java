/*
 * Abstract data-binding base for a card with title, value and footer text views. It holds the view
 * references and the three bindable strings; subclasses implement the setters that record changes.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base class for the triple text card layout.
 */
public abstract class TripleTextDataBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView valueView;

    @NonNull
    public final TextView footerView;

    @Bindable
    protected String titleText;

    @Bindable
    protected String valueText;

    @Bindable
    protected String footerText;

    /**
     * The cLbl, cVal and cFooter arguments become titleView, valueView and footerView. flag goes
     * to ViewDataBinding as its count of locally observed fields.
     */
    protected TripleTextDataBinding(Object cmp, View root, int flag, ConstraintLayout layout, TextView cLbl, TextView cVal, TextView cFooter) {
        super(cmp, root, flag);
        this.titleView = cLbl;
        this.valueView = cVal;
        this.footerView = cFooter;
    }

    public abstract void setValueText(@Nullable String value);

    public abstract void setTitleText(@Nullable String value);

    public abstract void setFooterText(@Nullable String value);

}
