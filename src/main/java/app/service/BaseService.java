/*
 * Base for services: wraps the context in the app locale, takes the updater component on creation
 * and keeps an EventBus registration until destruction.
 */
package app.service;

import android.app.Service;
import android.content.Context;

import app2.App;

import app.di2.UpdateServiceInjector;

import de.elmenex.messeapp.core.LocaleManager;

public abstract class BaseService extends Service {
    protected UpdateServiceInjector component;
    private EventBusRegistration eventRegistration;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.applyLocale(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = App.component.getUpdater();
        eventRegistration = EventBusRegistration.register2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus; the field is set only in onCreate.
        eventRegistration.close();
    }
}
