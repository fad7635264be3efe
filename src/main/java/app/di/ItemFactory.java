/*
 * Injectable builder for TicketListFragment that passes its fragment provider to the shared
 * list-fragment builder and returns that builder's result as non-null.
 */
package app.di;

import androidx.annotation.NonNull;

import app.list.BaseListFragmentBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ItemFactory extends BaseListFragmentBuilder<ItemFactory, TicketListFragment> {

    @Inject
    ItemFactory(Provider<TicketListFragment> provider) {
        super(provider);
    }

    @Override
    @NonNull
    public TicketListFragment build() {
        return super.build();
    }
}
