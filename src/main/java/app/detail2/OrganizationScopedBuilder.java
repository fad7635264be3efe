package app.detail2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class OrganizationScopedBuilder extends PageItemBuilder<OrganizationScopedBuilder, ExhibitorDetailPageItem> {

    private String organizationId;

    @Inject
    OrganizationScopedBuilder(Provider<ExhibitorDetailPageItem> provider) {
        super(provider);
    }

    @NonNull
    @Override
    public ExhibitorDetailPageItem build() {
        // setOrganizationId must be called first. The check runs before super.build(), so no page
        // is built when the id is missing.
        if (organizationId == null) {
            throw new IllegalArgumentException("organizationId must be set");
        }
        ExhibitorDetailPageItem page = super.build();
        page.setOrganizationId(organizationId);
        return page;
    }

    public OrganizationScopedBuilder setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
        return this;
    }
}
