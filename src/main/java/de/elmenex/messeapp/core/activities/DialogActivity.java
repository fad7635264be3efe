package de.elmenex.messeapp.core.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app2.App;

/**
 * Shows a message dialog when there is no activity to show it from, e.g. from the Application
 * during start-up. The activity finishes when the dialog is closed. An alert can only be closed
 * with its button.
 */
public class DialogActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "dialogTitle";
    private static final String EXTRA_MESSAGE = "dialogMessage";
    private static final String EXTRA_ALERT = "dialogAlert";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean alert = intent.getBooleanExtra(EXTRA_ALERT, false);
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setMessage(intent.getStringExtra(EXTRA_MESSAGE))
                .setCancelable(!alert)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    public static class Builder {
        private String title;
        private String message;
        private boolean alert;

        public Builder setAlert(boolean alert) {
            this.alert = alert;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage2(String message) {
            this.message = message;
            return this;
        }

        /** Starts the dialog activity from the application context. */
        public void show() {
            Context context = App.instance;
            Intent intent = new Intent(context, DialogActivity.class)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_MESSAGE, message)
                    .putExtra(EXTRA_ALERT, alert)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
