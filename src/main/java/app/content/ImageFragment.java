/*
 * Shows one zoomable image described by the fragment arguments: a drawable resource id, a URL
 * string and a background color. onCreateView reads them, then picks the first matching source in
 * a fixed order: non-zero resource id, app asset URL, path under the app files directory, content
 * URI, and finally the shared ImageLoader for anything else. Asset and file images are decoded
 * synchronously, and any failure makes onCreateView return no view. The fragment also contributes
 * an image menu and copies its three values into the saved state.
 */
package app.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.ImageLoader;
import de.elmenex.messeapp.core.tools.TouchImageView;

import app2.R;

import java.io.IOException;
import java.io.InputStream;

public class ImageFragment extends BasePageFragment {

	private int imageResId;
	private String imageUrl;
	private int backgroundColor;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the host never calls onCreateOptionsMenu below.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.image_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View inflated = inflater.inflate(R.layout.image_layout, container, false);
		// Arguments are required. When imageResId is 0 (the default for a missing key), imageUrl
		// must be non-null, since it is tested against prefixes.
		Bundle arguments = getArguments();
		imageResId = arguments.getInt("imageResId");
		imageUrl = arguments.getString("imageUrl");
		backgroundColor = arguments.getInt("backgroundColor");

		final TouchImageView image = inflated.findViewById(R.id.touchImage);
		image.setBackgroundColor(backgroundColor);
		image.setScrollBarStyle(0);
		image.setMaxZoom(4f);
		if (imageResId != 0) {
			image.setImageResource(imageResId);
		} else if (imageUrl.startsWith("file:///android_asset/")) {
			try {
				loadAssetImage(imageUrl, image);
			} catch (Exception e) {
				// A failed decode leaves the fragment without a view.
				return null;
			}
		} else if (imageUrl.startsWith(CoreUtils.getFilesDirPath())) {
			try {
				loadFileImage(imageUrl, image);
			} catch (Exception e) {
				return null;
			}
		} else if (imageUrl.startsWith("content://")) {
			// Content URIs are decoded in place through the CoreUtils scaling helper.
			Bitmap source = CoreUtils.loadScaledBitmap(imageUrl, 200000, true);
			image.setImageBitmap(source);
		} else {
			ImageLoader.getInstance().load(imageUrl, image, false);
		}
		return inflated;
	}

	/**
	 * decodeFile reports failure by returning null, so that case is turned into an exception for
	 * the caller.
	 */
	private void loadFileImage(String imageUrl, TouchImageView image) throws Exception {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
			if (null == bitmap) {
				Log.e("ImageFragment", "setImageFromAssets: cannot decode Bitmap:" + imageUrl);
				throw new Exception("decode Bitmap:" + imageUrl);
			} else {
				image.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			Log.e("ImageFragment", "setImageFromAssets: " + e.getLocalizedMessage());
			throw new Exception("decode Bitmap:" + imageUrl);
		}
	}

	private void loadAssetImage(final String imageUrl, final TouchImageView image) throws Exception {
		String fileSourceUrl = imageUrl;
		InputStream ims = null;
		try {
			fileSourceUrl = imageUrl.replace("file:///android_asset/", "");
			ims = CoreUtils.getAppContext().getAssets().open(fileSourceUrl);
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			if (null == bitmap) {
				Log.e("ImageFragment", "setImageFromAssets: cannot decode Bitmap:" + fileSourceUrl);
				throw new Exception("decode Bitmap:" + fileSourceUrl);
			} else {
				image.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			Log.e("ImageFragment", "setImageFromAssets: " + e.getLocalizedMessage());
			throw new Exception("decode Bitmap:" + fileSourceUrl);
		} finally {
			// The stream is closed whether decoding succeeded or threw; close errors are ignored.
			if (null != ims) {
				try {
					ims.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		// save imageResId
		outState.putInt("imageResId", imageResId);
		outState.putString("imageUrl", imageUrl);
		outState.putInt("backgroundColor", backgroundColor);
		super.onSaveInstanceState(outState);
	}

}
