/*
 * Draws an expanding ring at the press start point for 1000 ms after each new press, growing fast
 * at first and then more slowly. A press time that differs from lastEventTime marks a new press
 * and resets scale, alpha and growth step.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

import app.state.AppState;
import app.state.Config;

public final class Ring {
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
	float growthStep = 0.2F;

	public Ring(Bitmap s, int wid, int hei) {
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

		if (AppState.loadCount == 0) {
            if (Config.getEffectsEnabled()) {
                if (lastEventTime == AppState.touchSounds.getPressTime()) {
                    if (elapsed <= 1000L) {
                        // The step shrinks by 0.02 per frame while it is at least 0.02, so scale
                        // goes 0.01, 0.21, 0.39, 0.55 …: the ring expands quickly, then slows.
                        scale += growthStep;
                        if (growthStep >= 0.02) {
                            growthStep -= 0.02;
                        }
                        shouldAnimate = true;
                    } else {
                        reset();
                    }
                } else {
                    lastEventTime = AppState.touchSounds.getPressTime();
                    reset();
                }
            }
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
		growthStep = 0.2F;
	}
}
