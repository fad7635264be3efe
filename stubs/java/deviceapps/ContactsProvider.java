package deviceapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts, the address book, a system app that
 * Robolectric lacks): its data rows (a contact's name, organization, phone, e-mail, photo rows by mimetype, in the
 * provider's generic data1.. columns) in an in-memory SQLite database; the Phone and Email URIs are the data rows of
 * their mimetype. The launcher installs it as a device has it (empty); the contacts app inserts data rows.
 */
public class ContactsProvider extends ContentProvider {
  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, mimetype TEXT, data1 TEXT, data2 TEXT,"
        + " data3 TEXT, data4 TEXT, photo_id TEXT, has_phone_number INTEGER)");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    String kind = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        : uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE : null;
    String where = kind == null ? selection : "mimetype = '" + kind + "'" + (selection == null ? "" : " AND (" + selection + ")");
    return db.query("data", projection, where, args, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return Uri.withAppendedPath(uri, String.valueOf(db.insert("data", null, values)));
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return db.delete("data", selection, args);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return db.update("data", values, selection, args);
  }
}
