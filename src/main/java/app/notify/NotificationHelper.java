/*
 * Creates two notification channels and turns a string map into a notification that opens
 * ExternalIntentActivity with action and topic extras. buildNotification returns null when there
 * is no message, and postNotification skips null and chooses the id. sendNotification packs
 * separate arguments into such a map; the show methods chain build and post. On Android O and
 * later a notification only appears on an existing channel, so createNotificationChannels has to
 * run first.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.elmenex.messeapp.core.activities.ExternalIntentActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.text.StringUtils;

import app2.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class NotificationHelper {

    private Provider<Context> contextProvider;

    @Inject
    NotificationHelper(Provider<Context> contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    /**
     * Below API 26 this does nothing; these two ids are the channel strings callers pass in, and
     * the match channel gets higher importance than the default one.
     */
    public void createNotificationChannels(Context context)
    {
        // Device APIs 26 and above support notification channels
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String defaultChannelId = "DefaultAppNotificationChannel";
            String defaultChannelName = CoreUtils.getString(R.string.default_notification_channel_name);
            NotificationChannel defaultChannel = new NotificationChannel(defaultChannelId, defaultChannelName, NotificationManager.IMPORTANCE_DEFAULT);

            String matchChannelId = "MatchNotificationChannel";
            String matchChannelName = CoreUtils.getString(R.string.match_notification_channel_name);
            NotificationChannel matchChannel = new NotificationChannel(matchChannelId, matchChannelName, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(defaultChannel);
            notificationManager.createNotificationChannel(matchChannel);
        }
    }

    public Notification buildNotification(Map<String, String> data, String channel)
    {
        String content = data.get("message");
        // A missing or empty message yields null, which postNotification ignores, so nothing is
        // shown.
        if(StringUtils.isEmpty(content))
            return null;

        Context context = contextProvider.get();
        String title = data.get("title");

        // Only below API 24 is a missing title replaced by the default; from 24 on it stays null.
        if(title == null && Build.VERSION.SDK_INT < 24)
            title = StringUtils.getString(context, R.string.default_notification_title);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);

        // The big text style shows the full message when the notification is expanded.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        notificationBuilder.setStyle(bigTextStyle);

        final String soundId = data.get("sound");
        // Any non-null sound value, not just "default", selects the device's default notification
        // sound.
        if(soundId != null)
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Before android OREO notification channels were not supported so you had to set the priority yourself.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
        {
            // Without channels, priority stands in for the match channel's high importance; a null
            // channel throws here on those versions.
            if(channel.equals("MatchNotificationChannel"))
            {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        }

        // intent for opening action
        final Intent i = new Intent(context, ExternalIntentActivity.class);
        // Absent keys put null extras; these names match the extras LaunchActivity reads and
        // clears.
        i.putExtra("Extra.ActionType", data.get("actionType"));
        i.putExtra("Extra.ActionParam", data.get("actionParam"));
        i.putExtra("Extra.TopicId", data.get("topic"));

        // The time-based request code keeps PendingIntents of different notifications apart; with
        // equal request code and intent the system would reuse the first one's extras.
        final PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pi);

        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    public void postNotification(Notification notification, int id)
    {
        if(notification != null) {
            // use a time based id if no id is given
            NotificationManagerCompat.from(contextProvider.get()) //
                    .notify(id > -1 ? id : (int) System.currentTimeMillis(), notification);
        }
    }


    public void sendNotification(String title, String message, String topic, String actionType, String actionParam,
                                 boolean playSound, String channel)
    {
        // Title, message and topic are stored even when null; a null message means nothing is
        // posted.
        Map<String, String> data = new HashMap<>();

        data.put("title", title);
        data.put("message", message);
        data.put("topic", topic);
        if(actionType != null)
            data.put("actionType", actionType);
        if(actionParam != null)
            data.put("actionParam", actionParam);
        if(playSound)
            data.put("sound", "default");

        showNotification(data, channel);
    }

    public void showNotificationWithId(Map<String, String> data, int id, String channel)
    {
        Notification notification = buildNotification(data, channel);
        postNotification(notification, id);
    }
    public void showNotification(Map<String, String> data, String channel)
    {
        Notification notification = buildNotification(data, channel);
        // Passing -1 gives each notification its own time-based id.
        postNotification(notification, -1);
    }

}
