/*
 * Dagger factory for EditionActivityBuilder: each get makes a new builder, so each caller starts
 * with its own empty Bundle and no options, while all builders share the one EditionActivity
 * provider held here.
 */
package activities;

import javax.inject.Provider;

public final class EditionActivityBuilderFactory implements dagger.internal.Factory<EditionActivityBuilder> {
    private final Provider<EditionActivity> provider;

    public EditionActivityBuilderFactory(Provider<EditionActivity> provider) {
        this.provider = provider;
    }

    public static EditionActivityBuilderFactory create(Provider<EditionActivity> provider) {
        return new EditionActivityBuilderFactory(provider);
    }

    public static EditionActivityBuilder newInstance(Provider<EditionActivity> provider) {
        return new EditionActivityBuilder(provider);
    }

    @Override
    public EditionActivityBuilder get() {
        return newInstance(provider);
    }

}
