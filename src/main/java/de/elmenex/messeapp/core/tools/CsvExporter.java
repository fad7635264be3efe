/*
 * Writes CSV data, given either as rows of string fields or as a ready-made input stream, to a
 * named file in a csvExport folder under the current activity's files directory, and reports the
 * result through Callback2. export first checks that data is present, then asks the app's
 * permission tracker for WRITE_EXTERNAL_STORAGE. If the permission is held the file is written at
 * once; otherwise this object registers itself as the PermissionCallback, requests the permission
 * and continues in onPermissionsResult. setRows and setStream each clear the other, so the last
 * one called decides the source.
 */
package de.elmenex.messeapp.core.tools;

import android.Manifest;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

import org.zeroturnaround.zip.commons.IOUtils;

import app2.App;
import de.elmenex.messeapp.core.activities.BaseActivity;
import permissions.PermissionCallback;
import permissions.PermissionChecker;

public class CsvExporter implements PermissionCallback {

	/**
	 * Receives the outcome of export: the written file, an I/O or missing-data error, or a denied
	 * permission.
	 */
	public interface Callback2 {
		void onExported(File file);

		void onError(Exception e);

		void onPermissionDenied();
	}

	// users can either take a data structure or a stream
	private List<List<String>> rows;
	/**
	 * The stream is closed after it is written, so setStream must be called again before another
	 * export.
	 */
	private InputStream stream;
	private String fileName;
	private Callback2 callback;
	private String title, message;

	public CsvExporter (Callback2 callback) {
		this.callback = callback;
	}

	/**
	 * Builds the path from the current activity, replaces any old file of that name, writes the
	 * data as UTF-8 and returns the file; I/O errors propagate to exportAndNotify.
	 */
	private File writeCsvFile () throws IOException {
		File exportDir = new File(App.getComponent().getCurrentActivity().getFilesDir() + File.separator + "csvExport");
		File file = new File(exportDir, fileName);

		// An existing file is deleted; only when the file is absent are the folders created, which
		// covers the case where the folder does not exist yet.
		if(file.exists()) {
			file.delete();
		} else {
			exportDir.mkdirs();
		}

		BufferedWriter csvWriter = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8")));

		try {
			// if stream is set, we just write that content to the file
			if (null != stream)  {
				IOUtils.copy(stream, csvWriter, "UTF-8");
			} else {
				// rows we write line by line and field by field
				for (List<String> row : rows) {
					// i counts fields so that ';' goes between them but not after the last: a row
					// of a and b is written as "a";"b" followed by a line feed.
					int i = 0;
					int l = row.size();
					for (String currentField : row) {
						csvWriter.write(escapeField(currentField));

						if (i < (l - 1)) {
							csvWriter.write(';');
						}

						i++;
					}
					csvWriter.append("\n");
				}
			}
		} finally {
			// Runs even when writing fails, so the file and the source stream are closed before
			// the exception leaves.
			csvWriter.flush();
			csvWriter.close();
			if (null != stream) {
				stream.close();
			}
		}

		return file;
	}

	/**
	 * Only IOException is turned into onError; other exceptions escape to the caller.
	 */
	private void exportAndNotify() {
		try {
			File file = writeCsvFile();
			callback.onExported(file);
		} catch (IOException e) {
			callback.onError(e);
		}

	}

	/**
	 * Null becomes an empty, unquoted field; anything else is quoted, so say "hi" is written as
	 * "say ""hi""" and semicolons or line breaks stay inside the field.
	 */
	private String escapeField(String field) throws IOException {
		if (null == field) {
			return "";
		}

		// quote the field and double any embedded quotes
		return "\"" + field.replace("\"", "\"\"") +"\"";
	}

	private void onDialogOk(DialogInterface dialog, int id) {

		callback.onPermissionDenied();
	}

	/**
	 * If no activity is current it returns before unregistering and without calling back.
	 * Otherwise it unregisters, writes the file when the permission was granted, shows the
	 * rationale dialog when possible, and else reports denial.
	 */
	@Override
	public void onPermissionsResult(@NonNull Set<String> granted,
					 @NonNull Set<String> denied) {

		BaseActivity activity = App.component.getCurrentActivity();
		if (activity == null) return;
		App.component.getTracker().removeCallback(this);

		// The rationale dialog appears only if both setTitle and setMessage were called and the
		// system asks for a rationale.
		if(granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			exportAndNotify();
		} else if (null != title && null != message &&
				ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			new AlertDialog.Builder(activity)
					.setTitle(title)
					.setMessage(message)
					.setNeutralButton(android.R.string.ok,
							(dialog, id) -> {
								onDialogOk(dialog, id);
							}
					)
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.show();
		} else {
			callback.onPermissionDenied();
		}
	}

	/**
	 * Missing data is reported through onError rather than thrown, and no permission is requested
	 * in that case.
	 */
	public void export (String fileName) {
		if (null == rows && null == stream) {
			callback.onError(new NullPointerException("data cannot be null"));
			return;
		}

		this.fileName = fileName;

		PermissionChecker permissionChecker = App.component.getTracker();
		// Check, if the permissions are granted
		if (permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			exportAndNotify();
		} else {
			// Registering before the request makes sure the answer reaches onPermissionsResult.
			permissionChecker.addCallback(this);
			permissionChecker.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

	}

	public void setRows(List<List<String>> rows) {
		this.rows = rows;
		this.stream = null;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
		this.rows = null;
	}

	public InputStream getStream() {
		return stream;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only unregisters; the callback hears nothing when the request is cancelled.
	 */
	@Override
	public void onPermissionRequestCancelled() {
		App.component.getTracker().removeCallback(this);
	}

}
