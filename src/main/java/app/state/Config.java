package app.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The wallpaper's stored settings, read from its default SharedPreferences, and the last touch
 * that the leaves react to.
 */
public final class Config {
	/**
	 * These are the keys the settings screen writes into the default preferences. The tests set
	 * them under the same names.
	 */
	private static final String KEY_EFFECTS = "effects";
	private static final String KEY_SOUNDS = "sounds";
	private static final String KEY_LEAF_MODE = "leaf_mode";
	private static final String KEY_CUSTOM_BACKGROUND = "custom_background";
	private static final String KEY_BACKGROUND_PATH = "background_path";

	private static SharedPreferences preferences;

	private static int touchX, touchY;
	/**
	 * Starts at 0, so reading before any touch gives 0 rather than null.
	 */
	private static Long touchTime = 0L;

	/**
	 * Must run before any getter. Until then preferences is null and every getter throws
	 * NullPointerException. WallpaperService.onCreate calls it.
	 */
	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Touch effects on. */
	public static boolean getEffectsEnabled() {
		return preferences.getBoolean(KEY_EFFECTS, true);
	}

	/** Touch sounds on. */
	public static boolean getSoundsEnabled() {
		return preferences.getBoolean(KEY_SOUNDS, true);
	}

	/** Leaf mode, 0 to 4. */
	public static int getLeafMode() {
		// The list setting is stored as a string. A stored value that is not an integer throws
		// NumberFormatException.
		return Integer.parseInt(preferences.getString(KEY_LEAF_MODE, "0"));
	}

	/** Custom background on. */
	public static boolean getCustomWallpaperEnabled() {
		return preferences.getBoolean(KEY_CUSTOM_BACKGROUND, false);
	}

	/** The custom background's file path, "-" when none. The stored string itself is returned. */
	public static String getBackgroundPath() {
		return preferences.getString(KEY_BACKGROUND_PATH, "-");
	}

	public static int getTouchX() {
		return touchX;
	}

	public static void setTouchX(int x) {
		touchX = x;
	}

	public static int getTouchY() {
		return touchY;
	}

	public static void setTouchY(int y) {
		touchY = y;
	}

	public static Long getTouchTime() {
		return touchTime;
	}

	public static void setTouchTime(Long time) {
		touchTime = time;
	}
}
