/*
 * Drives the settings screen through WallpaperDriver as a user would, then checks what a 600x900
 * wallpaper draws. With effects off, a press leaves no mark, and the leaf mode sets where the
 * leaves start. A custom background follows its EXIF orientation, fills the view, and gives way to
 * the default picture when its file is missing. The pixel checks reuse WallpaperServiceTest's
 * helpers.
 */
package cmm.landaswyn.ship.leafs;

import static cmm.landaswyn.ship.leafs.WallpaperServiceTest.countPixels;
import static cmm.landaswyn.ship.leafs.WallpaperServiceTest.isLight;
import static cmm.landaswyn.ship.leafs.WallpaperServiceTest.isSea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
  @Test
  public void effectsOffLeavesAPressWithoutEffects()
  {
    WallpaperDriver.settings("effects=false");
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);

    wallpaper.gesture(new int[] {450, 250});
    wallpaper.frames(3);
    // This counts non-sea pixels in the 300x300 box around the press at 450,250, and zero means
    // only sea shows there.
    assertEquals(0, countPixels(wallpaper, 300, 100, 600, 400, false));
  }

  @Test
  public void leafModeStartsTheLeavesWhereItPlacesThem()
  {
    WallpaperDriver.settings("leaf_mode=4");
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);

    // Mode 4 starts them at the left edge, 40 to 42% down the view, rising.
    assertTrue(countPixels(wallpaper, 0, 300, 100, 430, false) > 0);
    // Leaves stay out of the area above y 300.
    assertEquals(0, countPixels(wallpaper, 0, 0, 600, 300, false));
    // They also stay out of the band to the right of x 100.
    assertEquals(0, countPixels(wallpaper, 100, 300, 600, 430, false));
  }

  static boolean isRed(int pixel)
  {
    // Loose thresholds allow for JPEG colour shifts.
    return Color.red(pixel) > 180 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
  }

  static boolean isBlue(int pixel)
  {
    return Color.blue(pixel) > 180 && Color.red(pixel) < 80 && Color.green(pixel) < 80;
  }

  @Test
  public void customBackgroundIsTurnedByItsExifFillsTheViewAndFallsBack() throws IOException
  {
    // 200x100: the left half red, the right half blue; its EXIF says to turn it 90 degrees.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
    Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(picture);
    canvas.drawColor(Color.BLUE);
    Paint red = new Paint();
    red.setColor(Color.RED);
    canvas.drawRect(0, 0, 100, 100, red);
    try(OutputStream out = new FileOutputStream(file))
    {
      picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    ExifInterface exif = new ExifInterface(file.getPath());
    // ROTATE_90 asks for a quarter turn clockwise on display, which makes the picture 100x200.
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();

    // The wallpaper starts before the custom settings are made, so the switch shows on a later
    // frame while it runs.
    WallpaperDriver wallpaper = new WallpaperDriver(600, 900);
    WallpaperDriver.settings("custom_background=true", "background_path=" + file.getPath());
    wallpaper.frames(1);

    // Turned clockwise, the red half is on top and the blue one below, from edge to edge.
    assertTrue(isRed(wallpaper.frame.getPixel(590, 10)));
    // Turned to 100x200 with red on top, the halves meet halfway down, near y 450 of 900, and 430
    // and 470 lie on either side.
    assertTrue(isRed(wallpaper.frame.getPixel(300, 430)));
    assertTrue(isBlue(wallpaper.frame.getPixel(300, 470)));
    assertTrue(isBlue(wallpaper.frame.getPixel(10, 890)));
    assertTrue(isBlue(wallpaper.frame.getPixel(590, 890)));

    // This is a path to a missing file, so the next frame falls back to the default background's
    // light block and sea.
    WallpaperDriver.settings("background_path=" + new File(file.getParent(), "missing.jpg").getPath());
    wallpaper.frames(1);
    assertTrue(isLight(wallpaper.frame.getPixel(180, 560)));
    assertTrue(isSea(wallpaper.frame.getPixel(590, 890)));
  }
}
