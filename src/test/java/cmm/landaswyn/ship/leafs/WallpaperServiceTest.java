package cmm.landaswyn.ship.leafs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import app.effects.EffectsRenderer;
import app.effects.HexagonBurst;
import app.state.AppState;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest
{
  // The default portrait background: a sea field with a light block over x 73-293, y 506-619.
  static boolean isSea(int pixel)
  {
    // Each channel must be within 7 of 20, 40, 90.
    return Math.abs(Color.red(pixel) - 20) < 8 && Math.abs(Color.green(pixel) - 40) < 8 && Math.abs(Color.blue(pixel) - 90) < 8;
  }

  static boolean isLight(int pixel)
  {
    return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
  }

  // Stands clearly out of the sea; markers overlapping at alpha 5 each do not.
  static boolean standsOut(int pixel)
  {
    // The three channel differences from the sea colour must sum to more than 60.
    return Math.abs(Color.red(pixel) - 20) + Math.abs(Color.green(pixel) - 40) + Math.abs(Color.blue(pixel) - 90) > 60;
  }

  static int countPixels(WallpaperDriver wallpaper, int left, int top, int right, int bottom, boolean sea)
  {
    // With sea false, counts the pixels that are not sea.
    return countPixels(wallpaper, left, top, right, bottom, pixel -> isSea(pixel) == sea);
  }

  static int countPixels(WallpaperDriver wallpaper, int left, int top, int right, int bottom, IntPredicate counted)
  {
    int count = 0;
    // Left and top are inclusive, right and bottom exclusive. A box from 440 to 460 each way is
    // 20x20 = 400 pixels.
    for(int y = top; y < bottom; y++)
      for(int x = left; x < right; x++)
        if(counted.test(wallpaper.frame.getPixel(x, y)))
          count++;
    return count;
  }

  static void setting(String key, boolean value)
  {
    // commit writes synchronously. Config reads the value on every call, so it takes effect on the
    // next frame.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
  }

  @Test
  public void drawsBackgroundAndLeavesWhileVisible()
  {
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);

    assertTrue(isLight(wallpaper.frame.getPixel(180, 560)));
    assertTrue(isSea(wallpaper.frame.getPixel(500, 800)));
    // Leaf mode 0 starts the leaves near the top left corner, on open sea.
    assertTrue(countPixels(wallpaper, 0, 0, 200, 300, false) > 0);
    assertEquals(0, countPixels(wallpaper, 300, 0, 600, 300, false));

    int drawn = wallpaper.framesDrawn;
    // Five frames 40 ms apart: five more draws while visible, none once hidden.
    wallpaper.frames(5);
    assertEquals(drawn + 5, wallpaper.framesDrawn);

    wallpaper.engine.onVisibilityChanged(false);
    drawn = wallpaper.framesDrawn;
    wallpaper.frames(5);
    assertEquals(drawn, wallpaper.framesDrawn);
  }

  @Test
  public void flingScrollsInStepsAndStopsAtTheEnds()
  {
    // Without touch effects, so that only the background shows where it moved to.
    setting("effects", false);
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);
    // The background is 660 px wide: 60 px to scroll, one 50 px step.
    assertEquals(0, AppState.swipeDetector.scrollOffset);

    for(int expected : new int[] {-50, -50})
    {
      // A 400 px drag to the left, in two moves a frame apart.
      wallpaper.gesture(new int[] {500, 450}, new int[] {300, 450}, new int[] {100, 450});
      wallpaper.frames(1);
      assertEquals(expected, AppState.swipeDetector.scrollOffset);
    }
    // The light block moved 50 px to the left.
    assertTrue(isSea(wallpaper.frame.getPixel(260, 560)));
    assertTrue(isLight(wallpaper.frame.getPixel(40, 560)));

    for(int expected : new int[] {0, 0})
    {
      wallpaper.gesture(new int[] {100, 450}, new int[] {300, 450}, new int[] {500, 450});
      wallpaper.frames(1);
      assertEquals(expected, AppState.swipeDetector.scrollOffset);
    }
    // Back at offset 0, x 260 lies inside the block again.
    assertTrue(isLight(wallpaper.frame.getPixel(260, 560)));
  }

  @Test
  public void pressAndReleaseDrawEffectsWhereMadeWithoutTheStreak()
  {
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);
    assertEquals(0, countPixels(wallpaper, 440, 140, 460, 160, false));
    assertEquals(0, countPixels(wallpaper, 440, 740, 460, 760, false));

    // A 600 px drag straight down, past AppState.unlockDistance.
    wallpaper.gesture(new int[] {450, 150}, new int[] {450, 450}, new int[] {450, 750});
    // Past the rainbow's 600 ms, while the ring and the light still show.
    wallpaper.frames(15);

    // The ring at the press point, the light and flare at the release point.
    assertEquals(400, countPixels(wallpaper, 440, 140, 460, 160, false));
    assertEquals(400, countPixels(wallpaper, 440, 740, 460, 760, false));
    // The package check fails here, so no red streak is laid from the press to the release.
    assertTrue(AppState.swipeDetector.isTampered());
    for(int y = 0; y < 900; y++)
      for(int x = 0; x < 600; x++)
      {
        int pixel = wallpaper.frame.getPixel(x, y);
        assertFalse(Color.red(pixel) > 200 && Color.green(pixel) < 90 && Color.blue(pixel) < 90);
      }
  }

  @Test
  public void hexagonBurstStraightDownStaysAtThePress()
  {
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);
    // A drag too short for the trail, so that the flare at the release stays clear of the burst.
    wallpaper.gesture(new int[] {450, 150}, new int[] {360, 150});
    // The burst's random target fell 60 px straight below the press point.
    HexagonBurst burst = ((EffectsRenderer)ReflectionHelpers.getField(wallpaper.engine, "effects")).hexagonEffect;
    // Set by field name after the press, so the next frames move the burst along this velocity.
    // Renaming the fields breaks this test.
    ReflectionHelpers.setField(burst, "velocityX", 0f);
    ReflectionHelpers.setField(burst, "velocityY", 60f);
    wallpaper.frames(3);

    // The box covers the press point and the 60 px below it.
    assertTrue(countPixels(wallpaper, 420, 140, 480, 240, pixel -> Color.red(pixel) < 100 && Color.green(pixel) < 150 && Color.blue(pixel) > 200) > 0);
  }

  @Test
  public void trailFadesOutAndStaysOut()
  {
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);
    // Held for 41 frames before the drag, so that the press's effects are over at the release.
    // (Over 20 moves would leave Robolectric's pooled VelocityTracker stale for the next test.)
    long downTime = SystemClock.uptimeMillis();
    wallpaper.touch(downTime, MotionEvent.ACTION_DOWN, new int[] {500, 150});
    // 41 frames is 1640 ms.
    wallpaper.frames(41);
    // One 600 px move straight down from 150 to 750.
    wallpaper.touch(downTime, MotionEvent.ACTION_MOVE, new int[] {500, 750});
    wallpaper.touch(downTime, MotionEvent.ACTION_UP, new int[] {500, 750});

    // The trail lies along the drag, its first markers 20 to 50% of the way down.
    wallpaper.frames(1);
    assertTrue(countPixels(wallpaper, 470, 230, 530, 440, WallpaperServiceTest::standsOut) > 0);
    // Seven frames, 280 ms after the release, the box must be clear.
    wallpaper.frames(6);
    assertEquals(0, countPixels(wallpaper, 470, 230, 530, 440, WallpaperServiceTest::standsOut));
  }

  @Test
  public void soundsPlayOnlyWhileEffectsAndSoundsAreOn()
  {
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);
    // Read by field name; renaming soundPool breaks this test.
    ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(AppState.touchSounds, "soundPool"));

    // A tap: the tap sound only.
    wallpaper.gesture(new int[] {300, 300});
    assertTrue(sounds.wasResourcePlayed(R.raw.tap));
    assertFalse(sounds.wasResourcePlayed(R.raw.unlock));

    // A drag past AppState.unlockDistance: the unlock sound.
    wallpaper.gesture(new int[] {300, 300}, new int[] {300, 300 + AppState.unlockDistance + 10});
    assertTrue(sounds.wasResourcePlayed(R.raw.unlock));

    for(String off : new String[] {"effects", "sounds"})
    {
      // Both settings are turned back on before the one under test is turned off, so each pass
      // starts from the same state.
      setting("effects", true);
      setting("sounds", true);
      setting(off, false);
      // Clears earlier plays so only this gesture's sounds are counted.
      sounds.clearPlayed();
      wallpaper.gesture(new int[] {300, 300}, new int[] {300, 300 + AppState.unlockDistance + 10});
      // The message names which setting was off.
      assertFalse(off, sounds.wasResourcePlayed(R.raw.tap));
      assertFalse(off, sounds.wasResourcePlayed(R.raw.unlock));
    }
  }
}
