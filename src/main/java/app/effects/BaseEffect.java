package app.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Base of the hexagon effects: three bitmaps placed at growing scales, with one shared matrix,
 * paint and alpha.
 */
public abstract class BaseEffect {
	Bitmap blueBitmap;
	Bitmap orangeBitmap;
	Bitmap centerBitmap;
	Matrix matrix = new Matrix();
	Paint paint = new Paint();
	int alpha = 255;

	protected float nearScale1, nearScale2, nearScale3, nearScale4;
	/** Width in px that the fan of a burst spreads over. */
	protected int spread;
	/** Age in ms of the effect. */
	protected long age = 0L;

	/**
	 * Keeps the given bitmaps by reference, shared with the caller. Only the width is used, as the
	 * starting spread; the screen height is not kept.
	 */
	public BaseEffect(Bitmap blueBitmap, Bitmap orangeBitmap, Bitmap centerBitmap, int screenWidth, int screenHeight) {
		this.blueBitmap = blueBitmap;
		this.orangeBitmap = orangeBitmap;
		this.centerBitmap = centerBitmap;
		spread = screenWidth;
	}

	public abstract void resetAlpha();
}
