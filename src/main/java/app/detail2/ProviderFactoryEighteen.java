package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() returns a new PersonEventBuilder. It receives the Provider itself, so no
 * PersonDetailPageItem is created at this point.
 */
public final class ProviderFactoryEighteen implements Factory<PersonEventBuilder> {
    private final Provider<PersonDetailPageItem> provider;

    public ProviderFactoryEighteen(Provider<PersonDetailPageItem> provider) {
        this.provider = provider;
    }

    public static ProviderFactoryEighteen create(Provider<PersonDetailPageItem> provider) {
        return new ProviderFactoryEighteen(provider);
    }

    public static PersonEventBuilder newInstance(Provider<PersonDetailPageItem> provider) {
        return new PersonEventBuilder(provider);
    }

    @Override
    public PersonEventBuilder get() {
        return newInstance(provider);
    }
}
