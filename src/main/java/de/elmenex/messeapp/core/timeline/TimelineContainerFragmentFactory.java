/*
 * Dependency-injection factory that makes a new TimelineContainerFragment on every get, passing it
 * the PageManager taken from the provider at that moment. The static create wraps a provider in a
 * factory, and newInstance builds a container from a PageManager given directly.
 */
package de.elmenex.messeapp.core.timeline;

import app.action.PageManager;

import javax.inject.Provider;

public final class TimelineContainerFragmentFactory implements dagger.internal.Factory<TimelineContainerFragment> {
    private final Provider<PageManager> provider;

    public TimelineContainerFragmentFactory(Provider<PageManager> provider) {
        this.provider = provider;
    }

    @Override
    public TimelineContainerFragment get() {
        return newInstance(provider.get());
    }

    public static TimelineContainerFragmentFactory create(Provider<PageManager> provider) {
        return new TimelineContainerFragmentFactory(provider);
    }

    public static TimelineContainerFragment newInstance(PageManager repository) {
        return new TimelineContainerFragment(repository);
    }
}
