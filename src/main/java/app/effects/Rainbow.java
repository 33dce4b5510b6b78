/*
 * Draws a sprite that follows the current touch point once a drag passes AppState.unlockDistance
 * within 600 ms of the first touch, growing and fading each frame. Unlike the other effects it
 * takes no elapsed time from its caller and measures its own from the first-touch time. A new
 * first-touch time resets it.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

import app.state.AppState;
import app.state.Config;

public final class Rainbow {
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
	long elapsedTime = 999999L;

	public Rainbow(Bitmap s, int wid, int hei) {
		bitmap = s;
		screenWidth = wid;
		screenHeight = hei;
		reset();
	}

	public final void draw(Canvas canvas) {
		boolean shouldAnimate = false;

        if (AppState.loadCount != 0) {
        }
        else {
			if (bitmap != null) {
				matrix.reset();
			}

            if (!Config.getEffectsEnabled()) {
            } else {
                this.elapsedTime = System.currentTimeMillis() - AppState.touchSounds.getFirstTouchTime();
                if (lastEventTime == AppState.touchSounds.getFirstTouchTime()) {
                    // Animates only within 600 ms of the first touch, and only once the drag
                    // exceeds AppState.unlockDistance.
                    if (this.elapsedTime <= 600L) {
                        // Straight-line drag length from the start point to the current point; for
                        // example a move of (30, 40) gives 50.
                        double delta = Math.sqrt(Math.pow(AppState.touchSounds.getCurrentX() - AppState.touchSounds.getStartX(), 2) + Math.pow(AppState.touchSounds.getCurrentY() - AppState.touchSounds.getStartY(), 2));
                        if (delta <= AppState.unlockDistance) {
                        } else {
                            // Starting from scale 1.5 and alpha 180, each frame past the threshold
                            // adds 0.08 and removes 10, so after 5 such frames it is at 1.9 and
                            // 130.
                            scale += 0.08;
                            alpha -= 10;
                            shouldAnimate = true;
                        }
					} else {
                        reset();
					}
				} else {
                    lastEventTime = AppState.touchSounds.getFirstTouchTime();
                    reset();
                }
			}

			if (shouldAnimate) {
				matrix.reset();
                // Translate so the bitmap centres on the current point, then preScale about the
                // centre so it stays centred as it grows.
                matrix.postTranslate(AppState.touchSounds.getCurrentX() - bitmap.getWidth() / 2, AppState.touchSounds.getCurrentY() - bitmap.getHeight() / 2);
                matrix.preScale(scale, scale, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
				paint.setAlpha(alpha);
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		}
	}

	private void reset() {
		scaleX = screenWidth / (densityDivisor * 480F);
		scaleY = screenHeight / (densityDivisor * 800F);
		alpha = 180;
		scale = 1.5F;
	}
}
