/*
 * Makes new bitmaps for avatars and logos and never changes the source. getRoundedBitmap scales
 * the source to a square and paints it through a circular shader onto a transparent canvas.
 * scaleBitmap fits the longer side to a limit and keeps the aspect ratio.
 */
package pk.meltatec.employer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Pictures for avatars and logos: a round copy of a bitmap, or a copy scaled to fit a size.
 */
public class BitmapUtils {

	/**
	 * A size x size copy of the bitmap, cut to a circle; the bitmap is scaled to fill the square.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, int size) {
		// Scaling straight to size x size stretches a non-square picture, so a 200x100 image is
		// squashed sideways before it is cut.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// For size 100 the circle is centred at (50, 50) with radius 50. The corners outside it
		// stay transparent because ARGB_8888 bitmaps start clear.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/**
	 * A copy whose longer side is maxSize pixels, keeping the proportions.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width >= height) {
			// For example, 800x600 with maxSize 200 gives 200x150. 1000x3 with maxSize 100 would
			// round to height 0, so Math.max keeps it at 1. A smaller image is enlarged: 50x40
			// with maxSize 200 becomes 200x160.
			height = Math.max(1, height * maxSize / width);
			width = maxSize;
		} else {
			width = Math.max(1, width * maxSize / height);
			height = maxSize;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
