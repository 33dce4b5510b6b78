/*
 * Grows a sprite at the press start point for 1200 ms after each new press, at a constant alpha of
 * 250. A press time that differs from lastEventTime marks a new press and resets the scale.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

import app.state.AppState;
import app.state.Config;

public final class ParticleSpray {
	private static final Random random = new Random();

	int alpha;
	Bitmap bitmap;
	private float scale;
	private float scaleX, scaleY;
	Matrix matrix = new Matrix();
	int densityDivisor = 5;
	int screenWidth, screenHeight;
	Paint paint = new Paint();

	long lastEventTime = 0L;
	long timeLimit = 999999L;

	public ParticleSpray(Bitmap s, int wid, int hei) {
		bitmap = s;
		screenWidth = wid;
		screenHeight = hei;
		reset();
	}

	public final void draw(Canvas canvas, long elapsed) {
		boolean shouldAnimate = false;

		if (bitmap != null) {
			matrix.reset();
		}

        if (AppState.loadCount != 0) {
        }
        else if (!Config.getEffectsEnabled()) {
        } else if (lastEventTime == AppState.touchSounds.getPressTime()) {
            if (elapsed <= 1200L) {
                // Scale starts at 0.01, so after 30 frames it is 1.21 times the bitmap size;
                // growth is counted per frame, not per millisecond.
                scale += 0.04;
                shouldAnimate = true;
            } else {
                // Past the window it resets on every frame, so the next press starts small.
                reset();
			}
		} else {
            lastEventTime = AppState.touchSounds.getPressTime();
            reset();
        }

		if (shouldAnimate) {
			matrix.reset();
            matrix.postTranslate(AppState.touchSounds.getStartX() - bitmap.getWidth() / 2, AppState.touchSounds.getStartY() - bitmap.getHeight() / 2);
            matrix.preScale(scale, scale, bitmap.getWidth() / 2,
					bitmap.getHeight() / 2);
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	private void reset() {
		scaleX = screenWidth / (densityDivisor * 480F);
		scaleY = screenHeight / (densityDivisor * 800F);
		alpha = 250;
		scale = .01F;
	}
}
