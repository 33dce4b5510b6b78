/*
 * Builds and drives the touch-effect layer. The constructor loads each effect's bitmap from
 * assets, scaled by screen width over 480. draw runs once per frame: it reads press and release
 * times from AppState.touchSounds, hands the elapsed milliseconds to each effect in a fixed order,
 * then draws a rotating flare at the last touch point.
 */
package app.effects;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import app.state.AppState;
import app.state.Config;
import cmm.landaswyn.ship.leafs.AssetBitmapLoader;

public final class EffectsRenderer {
	private float scale;
	private Bitmap flareBitmap;
	private Context context;
	private boolean visible;
	Streak streakEffect;
	ParticleSpray particleEffect;
	HoverLight hoverEffect;
	Ring ringEffect;
	public HexagonBurst hexagonEffect;
	public TrailBurst trailEffect;
	public Rainbow rainbowEffect;

	int flareAngle = 22;
	int screenWidth, screenHeight;
	InputStream inputStream = null;
	Matrix matrix = new Matrix();
	Paint paint = new Paint();
	int alpha = 120;
	int pulse = 5;
	AssetManager assets;
	public String encodedPackage = "Y21tLmxhbmRhc3d5bi5zaGlwLmxlYWZz";
	boolean enabled = true;

	long timeSinceRelease = 999999L;
	long timeSincePress = 999999L;

	public EffectsRenderer(Context context, int width, int height) {
		this.context = context;
		screenWidth = width;
		screenHeight = height;
		// Scale factor relative to a 480-pixel-wide layout. On a 1080-wide screen it is 2.25, so
		// every bitmap made by loadBitmap is 2.25 times its asset size.
		scale = screenWidth / 480F;
		alpha = 120;
		assets = context.getAssets();

		try {
			// Reset first so only the uniform scale is applied to every asset loaded below; draw
			// later resets the same matrix for its own transforms.
			matrix.reset();
			matrix.postScale(scale, scale);
			loadFlare();
			// The streak bitmap is decoded directly and is not scaled by matrix, unlike the
			// others.
			Bitmap streakBitmap = AssetBitmapLoader.decodeAssetBitmap(this.context, "xml/long.xml");
            streakEffect = new Streak(streakBitmap, screenWidth, screenHeight);
			// The package name to compare against is kept encoded and decoded at runtime with
			// ByteCodec over the whole string.
			byte[] allowed = encodedPackage.getBytes();
			byte[] encoded = ByteCodec.decode(allowed, 0, encodedPackage.length(), 0);
			String allowedPackage = new String(encoded);

			// The streak effect only runs under the expected package name
			boolean valid = this.context.getPackageName().equals(allowedPackage);

			// draw checks streakEffect for null, so clearing it here turns off only this one
			// effect.
			if (!valid) {
				streakEffect = null;
			}

			particleEffect = new ParticleSpray(
                    loadBitmap("xml/particle.xml", matrix), width, height);
			hoverEffect = new HoverLight(
                    loadBitmap("xml/hoverlight.xml", matrix), width, height);
			ringEffect = new Ring(loadBitmap("xml/ring.xml", matrix), width,
					height);
			Bitmap blueBitmap = loadBitmap("xml/hexagon_blue.xml", matrix);
			Bitmap orangeBitmap = loadBitmap("xml/hexagon_orange.xml", matrix);
			Bitmap greenBitmap = loadBitmap("xml/green.xml", matrix);

            hexagonEffect = new HexagonBurst(blueBitmap, orangeBitmap, greenBitmap, width, height);
            // Reuses the bitmaps already held by hexagonEffect instead of loading them again, so
            // hexagonEffect must be built first.
            trailEffect = new TrailBurst(hexagonEffect.blueBitmap, hexagonEffect.centerBitmap, hexagonEffect.orangeBitmap, width, height);

            rainbowEffect = new Rainbow(
                    loadBitmap("xml/rainbow.xml", matrix), width, height);
		} catch (IOException e) {
			// An exception here skips every assignment after the failing one, leaving those effect
			// fields unset.
			Log.e("tag", e.getMessage());
		}
	}

	private void loadFlare() throws IOException {
		flareBitmap = loadBitmap("xml/flare.xml", matrix);
	}

	/**
	 * Decodes an asset and returns a new bitmap transformed by the given matrix with filtering on;
	 * here that matrix only scales.
	 */
	private Bitmap loadBitmap(String assetName, Matrix matrix) {
		Bitmap bitmap = AssetBitmapLoader.decodeAssetBitmap(context, assetName);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/*
	 * Renders the touch effects based on the time elapsed since the last press and release.
	 */
	public final void draw(Canvas canvas) {
		// Until the flare has loaded, a frame draws nothing and instead retries loading it in the
		// else branch.
		if (flareBitmap != null) {
			matrix.reset();
			if (Config.getEffectsEnabled()) {
				long now = System.currentTimeMillis();
                timeSinceRelease = now - AppState.touchSounds.getReleaseTime();
                timeSincePress = now - AppState.touchSounds.getPressTime();
				// Effects stay visible for 1500 ms after either a press or a release. The 999999
				// start values make the idle case apply before any touch.
				if (timeSinceRelease > 1500 && timeSincePress > 1500) {
					visible = false;
					// While idle, alpha falls by 3 per frame and never below 0; any touch inside
					// the window snaps it back to 80.
					if (alpha >= 3) {
						alpha -= 3;
					}
				} else {
					visible = true;
					alpha = 80;
				}
			} else {
				visible = false;
			}

            if (streakEffect != null) {
                streakEffect.draw(canvas, timeSinceRelease);
            }
            // Press-driven effects get timeSincePress and release-driven ones get
            // timeSinceRelease; Rainbow measures its own time from the first touch.
            particleEffect.draw(canvas, timeSincePress);
            hoverEffect.draw(canvas, timeSinceRelease);
            ringEffect.draw(canvas, timeSincePress);
            hexagonEffect.draw(canvas, timeSincePress);
            rainbowEffect.draw(canvas);
            trailEffect.draw(canvas, timeSinceRelease);

            if (AppState.loadCount == 0 && visible) {
				// Turns 5 degrees per frame. Java's remainder keeps the sign, so the angle runs
				// 22, 17, … down through negatives and stays above -360.
				flareAngle = (flareAngle - 5) % 360;
                // Translate first, then preRotate about the bitmap centre, so the flare spins in
                // place while centred on the last touch point.
                matrix.postTranslate(AppState.touchSounds.getLastX() - flareBitmap.getWidth() / 2, AppState.touchSounds.getLastY() - flareBitmap.getHeight() / 2);
                matrix.preRotate(flareAngle, flareBitmap.getWidth() / 2,
						flareBitmap.getHeight() / 2);
				paint.setAlpha(alpha);
				canvas.drawBitmap(flareBitmap, matrix, paint);
			}
		} else {
			try {
				loadFlare();
			} catch (IOException e) {
				Log.e("tag", e.getMessage());
			}
		}
	}
}
