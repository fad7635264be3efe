package deviceapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar, a system app that
 * Robolectric lacks): the events table that the calendar app writes, in an in-memory SQLite
 * database. The launcher installs it as a device has it.
 */
public class CalendarProvider extends ContentProvider {
  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER)");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    return db.query("events", projection, selection, args, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return Uri.withAppendedPath(uri, String.valueOf(db.insert("events", null, values)));
  }

  /** content://com.android.calendar/events/<id> deletes that event. */
  @Override
  public int delete(Uri uri, String selection, String[] args) {
    if (uri.getPathSegments().size() > 1) return db.delete("events", "_id = ?", new String[] {uri.getLastPathSegment()});
    return db.delete("events", selection, args);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return db.update("events", values, selection, args);
  }

  @Override
  public String getType(Uri uri) {
    return "vnd.android.cursor.dir/event";
  }
}
