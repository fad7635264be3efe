package app.service;

import android.app.Application;
import android.app.Service;

import app2.App;

import app.match.event.AllActivitiesDestroyedEvent;

import java.io.Closeable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles the EventBus allocation and registration for
 * {@link android.app.Service}s
 */
public class EventBusRegistration implements Closeable {
    private Service service;

    /**
     * Instances are created only through {@link #register2(Service)}
     */
    private EventBusRegistration(Service service) {
        this.service = service;
    }

    /**
     * Handles the dependency injection and the EventBus registration
     */
    private void start() {
        // Injects immediately only when the app context is an Application; otherwise injection
        // waits for the AllActivitiesDestroyedEvent.
        if (isApplicationContext()) {
            App.component.getUpdater()
                         .inject(service);
        }
        // Since the subscriber is sticky, an AllActivitiesDestroyedEvent already posted is
        // delivered during register, so the service may be injected twice.
        EventBus.getDefault()
                .register(this);
    }

    /**
     * Creates a new instance of this class and executes {@link #start()} afterwards
     * @param service the service which will be injected and registered
     * @return a new instance
     */
    public static EventBusRegistration register2(Service service) {
        EventBusRegistration registration = new EventBusRegistration(service);
        registration.start();

        return registration;
    }

    private boolean isApplicationContext() {
        return App.component.getContext() instanceof Application;
    }

    @Override
    public void close() {
        // Must be called once for each register2 call to stop event delivery.
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * EventBus subscriber which will be invoked after all activities are destroyed
     */
    @Subscribe(sticky = true)
    public void onAllActivitiesDestroyedEvent(final AllActivitiesDestroyedEvent event) {
        App.component.getUpdater()
                     .inject(service);
    }
}
