package com.galvezo.happybday.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes image files off the main thread. A result is dropped if the view has moved on to another
 * image by the time it arrives.
 */
public class ImageLoader {

	/**
	 * Asynchronously load bitmap and set resulting drawable into image view
	 *
	 * @param imagePath path to the image file
	 * @param imageView container of result bitmap
	 */
	public void loadImage(String imagePath, ImageView imageView) {
		if (shouldLoadImage(imagePath, imageView)) {
			final BitmapLoadTask task = new BitmapLoadTask(imageView);
			// The placeholder carries the task. It must be set before execute so that showBitmap
			// and shouldLoadImage can find the task.
			final AsyncDrawable drawable = new AsyncDrawable(task);
			imageView.setImageDrawable(drawable);

			task.execute(imagePath);
		}
	}

	/**
	 * Task to asynchronously load image from file system
	 */
	private class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
		private String imagePath;
		/**
		 * Held weakly, so a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public String getImagePath() {
			return imagePath;
		}

		public BitmapLoadTask(ImageView imageView) {
			imageViewReference = new WeakReference<>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... path) {
			return loadBitmap(path);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			showBitmap(bitmap);
		}

		/**
		 * Show loaded bitmap if required
		 */
		protected void showBitmap(Bitmap bitmap) {
			if (imageViewReference != null) {
				final ImageView imageView = imageViewReference.get();
				final BitmapLoadTask bitmapLoaderTask = getBitmapTask(imageView);

				// Only the task whose drawable the view still shows may set the bitmap. A
				// collected view yields a null task and is skipped. A failed decode sets null.
				if (this == bitmapLoaderTask) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		protected Bitmap loadBitmap(String... path) {
			// Set only once the task runs. A queued task has a null path, so shouldLoadImage
			// cancels it even for the same image.
			imagePath = path[0];
			return decodeFile(imagePath);
		}
	}

	private Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at full resolution, so large files take their full memory size.
		options.inSampleSize = 1;
		return BitmapFactory.decodeFile(path, options);
	}

	/*
	 * Internal drawable class with cotanins link to the loading async task
	 */
	private class AsyncDrawable extends ColorDrawable {
		/**
		 * Held weakly, so the drawable does not keep a finished task alive.
		 */
		private final WeakReference<BitmapLoadTask> taskReference;

		public AsyncDrawable(BitmapLoadTask bitmapLoadTask) {
			super(Color.parseColor("#EEFFFF"));
			taskReference = new WeakReference<>(bitmapLoadTask);
		}

		public BitmapLoadTask getBitmapTask() {
			return taskReference.get();
		}
	}

	/**
	 * Checks if the image should be loaded depending on the current state of the image view
	 */
	private static boolean shouldLoadImage(String imagePath, ImageView imageView) {
		BitmapLoadTask task = getBitmapTask(imageView);

		if (task != null) {
			String currentImagePath = task.getImagePath();
			if (currentImagePath == null || !currentImagePath.equals(imagePath)) {
				// A cancelled AsyncTask does not call onPostExecute, so the old result never
				// reaches the view.
				task.cancel(true);
			} else {
				// The same image is already loading.
				return false;
			}
		}

		return true;
	}

	/**
	 * Retrieve the loading task attached to the image view
	 */
	private static BitmapLoadTask getBitmapTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapTask();
			}
		}

		return null;
	}
}
