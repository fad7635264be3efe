package deviceapps;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's media store (authority media, a system provider that Robolectric lacks): the images
 * table that the gallery app lists (path, bucket, date taken, type), in an in-memory SQLite database. An insert
 * takes the time as its date taken, as the media store does. The launcher installs it as a device has it.
 */
public class GalleryProvider extends ContentProvider {
  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT)");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    if (uri.getLastPathSegment().matches("\\d+")) { selection = "_id = ?"; args = new String[] {uri.getLastPathSegment()}; }
    return db.query("images", projection, selection, args, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    if (!row.containsKey(MediaStore.Images.Media.DATE_TAKEN)) row.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  /** A picture's bytes (a content uri's openInputStream): the file that its row names. */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    try (Cursor row = query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
      if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
      return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
    }
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }
}
