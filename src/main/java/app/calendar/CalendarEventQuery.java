/*
 * Reads event data from the Android calendar content provider through the ContentResolver of the
 * injected Context. findEvent looks up one event by its _id and returns an object holding only its
 * title. findMaxId asks the provider for the largest event _id. Both methods close their cursor
 * before returning.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import javax.inject.Inject;

public class CalendarEventQuery {

    private static final Uri eventsUri;

    private ContentResolver resolver;

    static {
        Uri.parse( "content://com.android.calendar/calendars" );
        eventsUri = Uri.parse( "content://com.android.calendar/events" );
    }

    @Inject
    CalendarEventQuery(Context context) {
        this.resolver = context.getContentResolver();
    }

    public CalendarEvent findEvent(long id) {
        // The id is bound to the "_id = ?" placeholder through the selection arguments rather than
        // written into the selection text, and only the title column is projected.
        Cursor cursor = resolver.query( eventsUri, new String[]{"title"}, "_id = ?", new String[]{id+""}, "_id" );
        // A null cursor, or a cursor with no row for that id, falls through to the null return
        // below.
        if( ( null != cursor ) && ( cursor.moveToFirst() ) ) {
            CalendarEvent ev = new CalendarEvent();
            String title = cursor.getString( cursor.getColumnIndex( "title" ) );
            ev.title = title;
            cursor.close();
            return ev;
        }
        if( null != cursor ) {
            cursor.close();
        }

        return null;
    }

    public long findMaxId() {
        // The projection "MAX(_id) as max_id" makes the provider return a single aggregate row,
        // and its column is read back by that alias.
        Cursor cursor = resolver.query( eventsUri, new String[]{"MAX(_id) as max_id"}, null, null, "_id" );
        // A null cursor yields 0.
        if( null == cursor ) {
            return 0;
        }
        cursor.moveToFirst();
        final long maxId = cursor.getLong( cursor.getColumnIndex( "max_id" ) );
        cursor.close();
        return maxId;
    }
}
