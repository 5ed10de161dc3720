/*
 * Shrinks a bitmap toward a byte budget by scaling it and then lowering JPEG quality, saves
 * bitmaps as PNG files, and recycles bitmaps while tolerating null or already recycled ones.
 * compressToLimit decodes its final JPEG bytes into a new Bitmap, so callers get a freshly decoded
 * object rather than the scaled one.
 */
package app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	public static void recycleBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	public static Bitmap compressToLimit(final Bitmap srcBitmap, final double limitByteSize,
			boolean recycle) {
		if (srcBitmap == null) {
			return null;
		}
		Bitmap resultBitmap = null;
		byte[] data = null;
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		// Scales both sides by one factor so the pixel count comes out near limitByteSize; a
		// 1000×1000 source with a 100,000 limit gives a ratio of about 0.316, so the result is
		// 316×316.
		double ratio = Math.sqrt(
				limitByteSize / (srcWidth * srcHeight));
		resultBitmap = Bitmap.createScaledBitmap(srcBitmap,
				(int) (Math.floor(srcWidth * ratio)),
				(int) (Math.floor(srcHeight * ratio)), true);
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputstream);
		if (outputstream.toByteArray().length > limitByteSize) {
			double bitmapOrignSize = outputstream.toByteArray().length;
			// Starting quality is the limit as a share of the first pass: a 200,000-byte first
			// pass with a 100,000 limit gives quality 50.
			int bitmapQuality = (int) Math.ceil(
					(limitByteSize / bitmapOrignSize) * 100);
			outputstream.reset();
			resultBitmap.compress(Bitmap.CompressFormat.JPEG,
					bitmapQuality, outputstream);
			while (outputstream.toByteArray().length > limitByteSize) {
				outputstream.reset();
				// Truncating bitmapQuality - 1.5 lowers positive qualities by 2 per pass, e.g. 50,
				// 48, 46, until the output fits.
				resultBitmap.compress(Bitmap.CompressFormat.JPEG,
						bitmapQuality = (int) (bitmapQuality - 1.5), outputstream);
			}
			// The scaled bitmap, and the source if asked, are recycled only on this over-limit
			// path, once their bytes are already in the stream.
			recycleBitmap(resultBitmap);
			if (recycle) {
				recycleBitmap(srcBitmap);
			}
		}
		data = outputstream.toByteArray();
		try {
			outputstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;
	}

	public static void saveAsPng(Bitmap bitmap, File file) {
		// An existing file is deleted first; write errors are only logged. PNG is lossless, so the
		// quality argument of 90 has no effect.
		if (file.exists()) {
			file.delete();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
