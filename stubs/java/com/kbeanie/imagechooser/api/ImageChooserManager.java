/*
 * Stand-in for kbeanie image-chooser-library's ImageChooserManager (1.4.x), which no registry serves: the hand-off
 * to the system picker (291, ACTION_GET_CONTENT image/*) or camera (294, ACTION_IMAGE_CAPTURE), then, in submit,
 * the chosen picture copied into a local file, a small thumbnail made, and the listener told on a background
 * thread, as the library does. Only the members the app calls.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
	private static final int REQUEST_PICK_PICTURE = 291;
	private static final int REQUEST_CAPTURE_PICTURE = 294;
	private static final int THUMBNAIL_SIZE = 256;

	private final Activity activity;
	private final int type;
	private final boolean shouldCreateThumbnails;
	private ImageChooserListener listener;
	private String filePathOriginal;

	public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
		this.activity = activity;
		this.type = type;
		this.shouldCreateThumbnails = shouldCreateThumbnails;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	/** Starts the picker or the camera; for a capture returns where the picture will be written. */
	public String choose() throws Exception {
		if (listener == null) {
			throw new IllegalArgumentException("ImageChooserListener cannot be null. Forgot to set ImageChooserListener???");
		}
		Intent intent;
		if (type == REQUEST_PICK_PICTURE) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			filePathOriginal = null;
		} else if (type == REQUEST_CAPTURE_PICTURE) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A capture first goes to a new MediaStore entry and falls back to a plain file only
			// when that insert fails, whereas the library always writes the capture to a plain
			// file under its own folder.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureOutput());
		} else {
			throw new IllegalArgumentException("Cannot choose a file of type: " + type);
		}
		try {
			activity.startActivityForResult(intent, type);
		} catch (ActivityNotFoundException e) {
			throw new Exception("Activity not found");
		} catch (RuntimeException e) {
			throw new Exception("Cannot start chooser: " + e);
		}
		return filePathOriginal;
	}

	/** After the system was left: where the capture was being written (from choose()). */
	public void reinitialize(String path) {
		filePathOriginal = path;
	}

	public void submit(int requestCode, final Intent data) {
		if (requestCode != type) {
			notifyError("onActivityResult requestCode is different from the type the chooser was initialized with.");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String original;
					if (type == REQUEST_PICK_PICTURE) {
						Uri uri = data == null ? null : data.getData();
						if (uri == null) {
							notifyError("Image Uri was null!");
							return;
						}
						original = "file".equals(uri.getScheme()) ? uri.getPath() : copyToFile(uri);
					} else {
						if (filePathOriginal == null) {
							notifyError("Image file was not captured");
							return;
						}
						original = filePathOriginal.startsWith("content:")
								? copyToFile(Uri.parse(filePathOriginal)) : filePathOriginal;
					}
					File file = new File(original);
					if (!file.isFile() || file.length() == 0) {
						notifyError("Image file not found: " + original);
						return;
					}
					String thumbnail = shouldCreateThumbnails ? createThumbnail(original) : original;
					if (listener != null) {
						listener.onImageChosen(new ChosenImage(original, thumbnail));
					}
				} catch (Exception e) {
					notifyError(String.valueOf(e));
				}
			}
		}).start();
	}

	private Uri captureOutput() {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri != null) {
				filePathOriginal = uri.toString();
				return uri;
			}
		} catch (RuntimeException e) {
			// no media store to write to: fall back to a plain file
		}
		File file = new File(directory(), "IMG_" + System.currentTimeMillis() + ".jpg");
		filePathOriginal = file.getAbsolutePath();
		return Uri.fromFile(file);
	}

	private File directory() {
		File base = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (base == null) {
			base = activity.getCacheDir();
		}
		File dir = new File(base, "imagechooser");
		dir.mkdirs();
		return dir;
	}

	private String copyToFile(Uri uri) throws Exception {
		File file = new File(directory(), "IMG_" + System.currentTimeMillis() + ".jpg");
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new Exception("Cannot read " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Makes only one thumbnail, whereas the library also makes a smaller second one, which this
	 * stub's ChosenImage has no field for.
	 */
	private String createThumbnail(String original) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(original, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (bounds.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
					&& bounds.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(original, options);
			if (bitmap == null) {
				return original;
			}
			String thumbnail = original.replaceFirst("(\\.[^./]*)?$", "_thumbnail.jpg");
			OutputStream out = new FileOutputStream(thumbnail);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			return thumbnail;
		} catch (Exception e) {
			return original;
		}
	}

	private void notifyError(String reason) {
		if (listener != null) {
			listener.onError(reason);
		}
	}
}
