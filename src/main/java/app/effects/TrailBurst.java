/*
 * Draws a trail of six hexagon sprites laid along the drag from the start point to the last touch
 * point. It draws only while the given elapsed time is within 1500 ms and the drag is at least
 * AppState.trailDistance long; EffectsRenderer passes the time since release. initScales picks the
 * fractions of the drag where the sprites sit and restores full alpha, and draw places and fades
 * them each frame from current touch data. Unlike HexagonBurst, sprite sizes are fixed and
 * positions follow the real drag instead of a random velocity.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.state.AppState;
import app.state.Config;

public final class TrailBurst extends BaseEffect {
    private float originX, originY;

    private float lead1X, lead1Y;
    private float lead2X, lead2Y;
    private float lead3X, lead3Y;
	private float trailX1, trailY1;
	private float trailX2, trailY2;

    private float scale1, scale2, scale3, scale4, scale5;
    protected float farScale;
    protected float farthestScale;

	long lastSeenTime = 0L;

    public TrailBurst(Bitmap blueBitmap, Bitmap orangeBitmap, Bitmap centerBitmap, int screenWidth, int screenHeight) {
        super(blueBitmap, orangeBitmap, centerBitmap, screenWidth, screenHeight);
        // Fixed sizes from 0.1 at the start point to 0.7 at the far end, so the sprites grow
        // toward the last touch point.
        nearScale1 = 0.1F;
        nearScale2 = 0.3F;
        nearScale3 = 0.4F;
        nearScale4 = 0.5F;
        farScale = 0.6F;
        farthestScale = 0.7F;
    }

    public final void draw(Canvas canvas, long elapsed) {
		boolean shouldAnimate = false;

		if (blueBitmap != null && centerBitmap != null) {
			matrix.reset();
		}

		if (Config.getEffectsEnabled()) {
            // Straight-line drag length from the start point to the last point. A shorter drag
            // than AppState.trailDistance draws nothing.
            float touchDistance = (float) Math.sqrt(Math.pow(AppState.touchSounds.getLastX() - AppState.touchSounds.getStartX(), 2) + Math.pow(AppState.touchSounds.getLastY() - AppState.touchSounds.getStartY(), 2));
            if (touchDistance >= AppState.trailDistance && elapsed <= 1500L) {
                // Same top-left offset as in HexagonBurst: it centres the blue bitmap on the start
                // point.
                originX = AppState.touchSounds.getStartX() - blueBitmap.getWidth() / 2;
                originY = AppState.touchSounds.getStartY() - blueBitmap.getHeight() / 2;
                // Integer drag vector. Each sprite sits at a fraction of it; for example a drag of
                // (200, 0) with scale1 0.25 puts the first lead 50 pixels right of the origin.
                int dragX = AppState.touchSounds.getLastX() - AppState.touchSounds.getStartX();
                int dragY = AppState.touchSounds.getLastY() - AppState.touchSounds.getStartY();
                lead1X = originX + dragX * scale1;
                lead1Y = originY + dragY * scale1;
                lead2X = originX + dragX * scale2;
                lead2Y = originY + dragY * scale2;
                lead3X = originX + dragX * scale3;
                lead3Y = originY + dragY * scale3;
                trailX1 = originX + dragX * scale4;
                trailY1 = originY + dragY * scale4;
                trailX2 = originX + dragX * scale5;
                trailY2 = originY + dragY * scale5;
                // After age 1400 alpha stops changing. Before that it drops 50 per frame, which is
                // much faster than HexagonBurst's 5, and stops at 5 instead of going negative.
                if (age > 1400L) {
                } else if (alpha >= 50) {
                    alpha -= 50;
                }
                shouldAnimate = true;
            }
		}

		if (shouldAnimate) {
			// Alpha is set before the loadCount check and applies to every sprite drawn below.
			paint.setAlpha(alpha);
            if (AppState.loadCount == 0) {
                drawOrange(canvas, originX, originY, nearScale1);
                drawBlue(canvas, lead1X, lead1Y, nearScale2);
                drawOrange(canvas, lead2X, lead2Y, nearScale3);
				// Scale Green
				matrix.reset();
				matrix.postTranslate(lead3X, lead3Y);
				matrix.preScale(nearScale4, nearScale4, centerBitmap.getWidth() / 2, centerBitmap.getHeight() / 2);
                canvas.drawBitmap(centerBitmap, matrix, paint);
                drawOrange(canvas, trailX1, trailY1, farScale);
                drawBlue(canvas, trailX2, trailY2, farthestScale);
			}
		}
	}

	/**
	 * Same transform as in HexagonBurst: translate to the top-left point, then scale about the
	 * bitmap centre.
	 */
	private void drawOrange(Canvas c, float x, float y, float s) {
		matrix.reset();
        matrix.postTranslate(x, y);
        matrix.preScale(s, s, orangeBitmap.getWidth() / 2, orangeBitmap.getHeight() / 2);
		c.drawBitmap(orangeBitmap, matrix, paint);
	}

	private void drawBlue(Canvas c, float x, float y, float s) {
        matrix.reset();
        matrix.postTranslate(x, y);
        matrix.preScale(s, s, blueBitmap.getWidth() / 2, blueBitmap.getHeight() / 2);
		c.drawBitmap(blueBitmap, matrix, paint);
	}

	public final void initScales() {
        // The fractions rise toward 1 without reaching it, so the last sprite stays short of the
        // last touch point; for example 1/3 ≈ 0.333, then 0.333 + 0.667/5 ≈ 0.467. Until this
        // method is called, every fraction is 0 and all sprites are drawn at the origin.
        scale1 = (float) (1.0 / randomBetween(3, 5));
        scale2 = (float) (scale1 + (1F - scale1) * (1.0 / randomBetween(5, 7)));
        scale3 = (float) (scale2 + (1F - scale2) * (1.0 / randomBetween(5, 7)));
        scale4 = (float) (scale3 + (1F - scale3) * (1.0 / randomBetween(5, 7)));
        scale5 = (float) (scale4 + (1F - scale4) * (1.0 / randomBetween(5, 7)));
		alpha = 255;
	}

	@Override
	public final void resetAlpha() {
		alpha = 255;
	}

    private static int randomBetween(int min, int max) {
        // Same rounding as in HexagonBurst: middle values come up twice as often as the end
        // values.
        return (int) (min + Math.round(Math.random() * (max - min)));
    }
}
