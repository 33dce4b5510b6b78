package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.state.AppState;
import app.state.Config;

/**
 * A streak laid from the press point to the release point for 1000 ms after each release, fading
 * as it goes.
 */
public final class Streak {
	int alpha;
	Bitmap bitmap;
	Matrix matrix = new Matrix();
	int screenWidth, screenHeight;
	Paint paint = new Paint();

	long lastEventTime = 0L;

	public Streak(Bitmap s, int wid, int hei) {
		bitmap = s;
		screenWidth = wid;
		screenHeight = hei;
		reset();
	}

	/**
	 * Draws nothing while loadCount is not 0, the bitmap is null or effects are off. A new release
	 * time restarts the fade at 250 without drawing on that frame; after that it draws while
	 * elapsed is at most 1000.
	 */
	public final void draw(Canvas canvas, long elapsed) {
		boolean shouldAnimate = false;

		if (AppState.loadCount != 0 || bitmap == null) {
		} else if (!Config.getEffectsEnabled()) {
		} else if (lastEventTime == AppState.touchSounds.getReleaseTime()) {
			if (elapsed <= 1000L) {
				// Fades by 10 per frame from 250.
				if (alpha >= 10) {
					alpha -= 10;
				}
				shouldAnimate = true;
			} else {
				// Past 1000 the alpha is held at 250 every frame, ready for the next release.
				reset();
			}
		} else {
			// Storing the new release time first makes the next frame take the fade branch. Two
			// releases in the same millisecond count as one.
			lastEventTime = AppState.touchSounds.getReleaseTime();
			reset();
		}

		if (shouldAnimate) {
			float dx = AppState.touchSounds.getLastX() - AppState.touchSounds.getStartX();
			float dy = AppState.touchSounds.getLastY() - AppState.touchSounds.getStartY();
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			// The bitmap's length is stretched to the drag, then turned along it about the press
			// point, its middle line on the drag.
			matrix.reset();
			matrix.postTranslate(0, -bitmap.getHeight() / 2F);
			// Math.max keeps a zero-length drag from scaling to 0. For example, a 300 px drag on a
			// 100 px wide bitmap scales x by 3.
			matrix.postScale(Math.max(length, 1F) / bitmap.getWidth(), 1F);
			// atan2 works in screen coordinates with y pointing down, so a positive dy turns the
			// streak clockwise.
			matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx)));
			matrix.postTranslate(AppState.touchSounds.getStartX(), AppState.touchSounds.getStartY());
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	private void reset() {
		alpha = 250;
	}
}
