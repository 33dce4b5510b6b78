/*
 * Draws a light at the last touch point after each release: a large copy that shrinks and fades
 * over up to 2000 ms, with a fixed-size, nearly opaque copy on top. A release time in
 * AppState.touchSounds that differs from the stored one marks a new release and resets the
 * animation.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

import app.state.AppState;
import app.state.Config;

public final class HoverLight {
	private static final Random random = new Random();

	int angle;
	int alpha;
	Bitmap bitmap;
	Matrix matrix = new Matrix();
	int screenWidth, screenHeight;
	float scale = 5F;
	Paint paint = new Paint();

	long lastEventTime = 0L;
	long timeLimit = 999999L;

	public HoverLight(Bitmap s, int wid, int hei) {
		screenWidth = wid;
		screenHeight = hei;
		bitmap = s;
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
        } else if (lastEventTime == AppState.touchSounds.getReleaseTime()) {
            if (elapsed <= 2000L) {
                // alpha falls 5 per frame from 120 and never below 0.
                if (alpha >= 5) {
                    alpha -= 5;
                }
                // Scale steps 16, 15.2, 14.4 … and stops once below 1, ending near 0.8 after 19
                // steps.
                if (scale >= 1) {
                    scale -= 0.8;
                }
                shouldAnimate = true;
            } else {
                reset();
            }
        } else {
            lastEventTime = AppState.touchSounds.getReleaseTime();
            reset();
        }

		if (shouldAnimate) {
			angle = (angle + 2) % 360;
            matrix.reset();
            matrix.postTranslate(AppState.touchSounds.getLastX() - bitmap.getWidth() / 2, AppState.touchSounds.getLastY() - bitmap.getHeight() / 2);
            matrix.preScale(scale, scale, bitmap.getWidth() / 2,
					bitmap.getHeight() / 2);
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, matrix, paint);
			matrix.reset();
            matrix.postTranslate(AppState.touchSounds.getLastX() - bitmap.getWidth() / 2, AppState.touchSounds.getLastY() - bitmap.getHeight() / 2);
            matrix.preScale(1F, 1F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			paint.setAlpha(250);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	private void reset() {
		scale = 16F;
		int startAngle = random.nextInt();
		if (startAngle < 0) {
			startAngle = -startAngle;
		}
		angle = startAngle % 360;
		alpha = 120;
	}
}
