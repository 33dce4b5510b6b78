/*
 * Draws a burst of six hexagon sprites flying out from the touch start point, each placed at a
 * growing fraction of one shared velocity vector. scatter picks those fractions and a random
 * direction, and restores full alpha. draw then moves the sprites every frame while the given
 * elapsed time is within 1500 ms, fading them and lengthening the velocity along its own direction
 * by a shrinking drift. matrix and paint are shared by every sprite draw, so each draw step resets
 * matrix first.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.state.AppState;
import app.state.Config;

public final class HexagonBurst extends BaseEffect {
	private float hexX1, hexY1;
	private float hexX2, hexY2;
	private float hexX3, hexY3;
	private float hexX4, hexY4;
	private float hexX5, hexY5;
	private float scale1, scale2, scale3, scale4, scale5;

	float targetX, targetY;
	float velocityX, velocityY;

	private float originX, originY;
	private float decay = 0.8F;

	float drift;

    protected float farScale;
    protected float farthestScale;

	long lastSeenTime = 0L;
	long lastChangedTime = 999999L;

	public HexagonBurst(Bitmap blueBitmap, Bitmap orangeBitmap, Bitmap centerBitmap, int screenWidth, int screenHeight) {
		super(blueBitmap, orangeBitmap, centerBitmap, screenWidth, screenHeight);
		// randomBetween(a, a+1) returns a or a+1, so each near scale is one of two tenths, for
		// example 0.1 or 0.2.
		nearScale1 = (float) (randomBetween(1, 2) * 0.1);
		nearScale2 = (float) (randomBetween(2, 3) * 0.1);
		nearScale3 = (float) (randomBetween(3, 4) * 0.1);
		nearScale4 = (float) (randomBetween(4, 5) * 0.1);
        farScale = (float) (randomBetween(5, 6) * 0.1);
        farthestScale = (float) (randomBetween(6, 7) * 0.1);
		// Drift decay is tuned for 1080-pixel-wide screens. At 1080 it stays 0.8 and at 540 it
		// becomes 0.4, so drift dies out faster on narrow screens.
		decay = decay * (screenWidth / 1080F);
	}

    public final void draw(Canvas canvas, long elapsed) {
		boolean shouldAnimate = false;

		if (blueBitmap != null && centerBitmap != null) {
			matrix.reset();
		}

		if (Config.getEffectsEnabled() && elapsed <= 1500L) {
			// Top-left corner that centres the blue bitmap on the start point; every sprite
			// position is this corner plus a fraction of the velocity.
			originX = AppState.touchSounds.getStartX() - blueBitmap.getWidth() / 2;
			originY = AppState.touchSounds.getStartY() - blueBitmap.getHeight() / 2;
			// Positions use the velocity from before this frame's drift is added.
			hexX1 = originX + velocityX * scale1;
			hexY1 = originY + velocityY * scale1;
			hexX2 = originX + velocityX * scale2;
			hexY2 = originY + velocityY * scale2;
			hexX3 = originX + velocityX * scale3;
			hexY3 = originY + velocityY * scale3;
			hexX4 = originX + velocityX * scale4;
			hexY4 = originY + velocityY * scale4;
			hexX5 = originX + velocityX * scale5;
			hexY5 = originY + velocityY * scale5;

			if (alpha >= 5) {
				alpha -= 5;
			}

			// The slope is taken before velocityX changes, so the velocity keeps its direction
			// while drift only changes its length. A burst straight up or down has no slope and
			// keeps its velocity.
			if (velocityX != 0) {
				float slope = velocityY / velocityX;
				velocityX += drift;
				velocityY = slope * velocityX;
			}
			// Drift shrinks geometrically each frame, for example 75, 60, 48 at decay 0.8.
			drift *= decay;

			shouldAnimate = true;
		}

        if (shouldAnimate && AppState.loadCount == 0) {
			paint.setAlpha(alpha);
            // Sprites are drawn nearest first, so farther ones paint over nearer ones where they
            // overlap.
            drawOrange(canvas, originX, originY, nearScale1);
            drawBlue(canvas, hexX1, hexY1, nearScale2);
            drawOrange(canvas, hexX2, hexY2, nearScale3);
			// Scale Green
			matrix.reset();
			matrix.postTranslate(hexX3, hexY3);
			matrix.preScale(nearScale4, nearScale4, centerBitmap.getWidth() / 2, centerBitmap.getHeight() / 2);
			canvas.drawBitmap(centerBitmap, matrix, paint);

            drawOrange(canvas, hexX4, hexY4, farScale);
            drawBlue(canvas, hexX5, hexY5, farthestScale);
		}
	}

	/**
	 * Translates to the top-left point, then scales about the bitmap centre, so a smaller scale
	 * shrinks the sprite around the same centre.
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

	public final void scatter() {
        // Each fraction covers part of the remaining gap to 1, so the fractions rise but stay
        // below 1. For example 1/4 = 0.25, then 0.25 + 0.75/6 = 0.375, then 0.375 + 0.625/6 ≈
        // 0.479.
        scale1 = (float) (1.0 / randomBetween(3, 5));
        scale2 = (float) (scale1 + (1F - scale1) * (1.0 / randomBetween(5, 7)));
        scale3 = (float) (scale2 + (1F - scale2) * (1.0 / randomBetween(5, 7)));
        scale4 = (float) (scale3 + (1F - scale3) * (1.0 / randomBetween(5, 7)));
        scale5 = (float) (scale4 + (1F - scale4) * (1.0 / randomBetween(5, 7)));
		alpha = 255;

        // The target lies in a square of ±arc pixels around the start point, so each velocity
        // component is in [-arc, arc].
        int arc = (int) (spread * 0.1);
		/*
		 * Fan spread
		 */
        targetX = randomBetween(AppState.touchSounds.getStartX() - arc, AppState.touchSounds.getStartX() + arc);
        targetY = randomBetween(AppState.touchSounds.getStartY() - arc, AppState.touchSounds.getStartY() + arc);
        velocityX = (int) (targetX - AppState.touchSounds.getStartX());
        velocityY = (int) (targetY - AppState.touchSounds.getStartY());
		// Drift takes the sign of velocityX, so it lengthens the velocity rather than reversing
		// it. When velocityX is 0, draw never applies drift.
		if (velocityX > 0) {
			drift = randomBetween(60, 90);
		}
		else {
			drift = randomBetween(60, 90) * -1;
		}
	}

	@Override
	public final void resetAlpha() {
		alpha = 255;
	}

    /**
     * Math.round gives the end values half the weight of the middle ones. For (3, 5), 4 comes up
     * about half the time and 3 and 5 a quarter each.
     */
    private static int randomBetween(int min, int max) {
        return (int) (min + Math.round(Math.random() * (max - min)));
    }
}
