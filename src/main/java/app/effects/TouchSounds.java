/*
 * Holds the touch state that the effects read through AppState.touchSounds, namely the start, last
 * and current points plus the first-touch, press and release times, and plays the tap and unlock
 * sounds. setCurrentY also measures the drag from the start point; past AppState.unlockDistance it
 * plays the unlock sound and asks the ad loader to start loading. The times are boxed Long values
 * and stay null until their setters are called.
 */
package app.effects;

import android.media.AudioManager;
import android.media.SoundPool;

import cmm.landaswyn.ship.leafs.AdLoader;
import cmm.landaswyn.ship.leafs.R;
import cmm.landaswyn.ship.leafs.WallpaperService;

import java.util.HashMap;

import app.state.AppState;
import app.state.Config;

public final class TouchSounds {
	private int activeSound = -1;
	private int startX, startY;
	private int lastX, lastY;
    private int currentX, currentY;
    private Long firstTouchTime;
    private Long pressTime;
    private Long releaseTime;
	private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	/**
	 * The pool lets two sounds play at once on the ring stream. Sounds are looked up by key: 1 for
	 * tap and 2 for unlock.
	 */
	private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_RING, 5);

	public TouchSounds(WallpaperService service) {
		int priority = 5;

		// load returns a pool sound id, not the resource id, so play must go through soundIds.
		soundIds.put(1, soundPool.load(service, R.raw.tap, priority));
		soundIds.put(2, soundPool.load(service, R.raw.unlock, priority));
	}

	public final void playTap() {
		if (Config.getEffectsEnabled() && Config.getSoundsEnabled()) {
			soundPool.play(soundIds.get(1), 5F, 5F, 0,
					0, 1F);
		}
	}

	public final void setActiveSound(int sound) {
		activeSound = sound;
	}

	public final int getStartX() {
		return startX;
	}

	public final void setStartX(int x) {
		startX = x;
	}

	public final int getLastX() {
		return lastX;
	}

	public final void setLastX(int x) {
		lastX = x;
	}

	public final int getLastY() {
		return lastY;
	}

	public final void setLastY(int y) {
		lastY = y;
	}

	public final int getCurrentX() {
		return currentX;
	}

	public final void setCurrentX(int x) {
		currentX = x;
	}

	public final int getCurrentY() {
		return currentY;
	}

	public final void setCurrentY(int y) {
		currentY = y;
		// Uses currentX as it is now, so callers must set X before Y for the distance to match one
		// touch point; for example start (0,0) and current (60,80) give 100.
		double diff = Math.sqrt(Math.pow(currentX - startX, 2)
				+ Math.pow(currentY - startY, 2));
		// Every call beyond AppState.unlockDistance plays the sound and starts loading again, so a long
		// drag triggers it repeatedly.
		if (diff >= AppState.unlockDistance && Config.getEffectsEnabled()	&& Config.getSoundsEnabled()) {
			soundPool.play(soundIds.get(2), 5F, 5F, 0,
					0, 1F);
			// Creates the loader on demand if AppState holds none yet.
			if (AppState.adController == null) {
				AppState.adController = new AdLoader();
			}
			if (AppState.adController != null) {
				AppState.adController.startLoading(2);
			}
		}

	}

	public final int getStartY() {
		return startY;
	}

	public final void setStartY(int y) {
        startY = y;
    }

    public final Long getFirstTouchTime() {
		return firstTouchTime;
	}

	public final void setFirstTouchTime(Long time) {
		firstTouchTime = time;
	}

    public final Long getPressTime() {
        return pressTime;
    }

    public final void setPressTime(Long time) {
        pressTime = time;
    }

    public final Long getReleaseTime() {
        return releaseTime;
    }

    public final void setReleaseTime(Long time) {
        releaseTime = time;
    }
}
