/*
 * Launch activity that only adds the topic switcher layout.
 */
package app;

import app.activity.LaunchActivity;
import de.elmenex.daltara12.R;

import org.androidannotations.annotations.EActivity;

@EActivity( R.layout.activity_topic_switcher )
public class GarteToActivity extends LaunchActivity {}
