package app.state;

import app.effects.TouchSounds;
import cmm.landaswyn.ship.leafs.AdLoader;
import cmm.landaswyn.ship.leafs.SwipeDetector;

/**
 * State shared by the wallpaper's parts: the touch points and sounds, the swipe detector, the ad
 * loader and the drag lengths that start the effects.
 */
public final class AppState {
	/** Touch points and times, and the touch sounds. */
	public static TouchSounds touchSounds;
	/** Scroll offset and limit of the background. */
	public static SwipeDetector swipeDetector;
	/**
	 * All fields here are static and shared by every engine. Each new engine replaces touchSounds,
	 * and each surface change replaces swipeDetector, so readers always get the latest ones.
	 */
	public static AdLoader adController;
	/** Ads being loaded; while not 0 the leaves and effects stand still. */
	public static int loadCount = 0;
	/** Drag length in px past which the rainbow shows and the unlock sound plays. */
	public static int unlockDistance = 150;
	/** Drag length in px from which the trail is drawn. */
	public static int trailDistance = 100;
	/** Scroll offset the background starts at after a reload. */
	public static int startScrollOffset = 0;
	/** The expected package name, encoded. */
	public static String encodedPackage = "Y21tLmxhbmRhc3d5bi5zaGlwLmxlYWZz";
}
