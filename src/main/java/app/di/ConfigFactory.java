/*
 * Injectable builder for TicketListPage that passes its page provider to the shared page-item
 * builder and returns that builder's result as a non-null page.
 */
package app.di;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ConfigFactory extends PageItemBuilder<ConfigFactory, TicketListPage> {

    @Inject
    ConfigFactory(Provider<TicketListPage> provider) {
        super(provider);
    }

    @Override
    @NonNull
    public TicketListPage build() {
        return super.build();
    }
}
