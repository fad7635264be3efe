/*
 * Dependency-injection factory that makes a new TimelineFragmentBuilder on every get. It hands the
 * builder the container provider itself, not a container instance. create wraps a provider in a
 * factory, and newInstance builds a builder from a provider directly.
 */
package de.elmenex.messeapp.core.timeline;

import javax.inject.Provider;

public final class TimelineFragmentBuilderFactory implements dagger.internal.Factory<TimelineFragmentBuilder> {
    private final Provider<TimelineContainerFragment> provider;

    public TimelineFragmentBuilderFactory(Provider<TimelineContainerFragment> provider) {
        this.provider = provider;
    }

    @Override
    public TimelineFragmentBuilder get() {
        return newInstance(provider);
    }

    public static TimelineFragmentBuilderFactory create(Provider<TimelineContainerFragment> provider) {
        return new TimelineFragmentBuilderFactory(provider);
    }

    public static TimelineFragmentBuilder newInstance(Provider<TimelineContainerFragment> timelineFragmentProvider) {
        return new TimelineFragmentBuilder(timelineFragmentProvider);
    }
}
