package de.elmenex.messeapp.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app2.App;

/**
 * Entry point for intents from outside the app, such as a tapped notification. It hands the
 * intent's extras (Extra.ActionType, Extra.ActionParam, Extra.TopicId) on to the app's launch
 * activity, which switches the topic and runs the action, and closes itself.
 */
public class ExternalIntentActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, App.instance.getMigrationClass());
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // An already running launch activity is brought to the front and gets the extras anew.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }
}
