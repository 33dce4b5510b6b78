package cmm.landaswyn.ship.leafs;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the wallpaper as Android would and plays the touches given on the command line:
 *   mvn -B test -Dtest=WallpaperHost [-Dsize=WIDTHxHEIGHT] [-Dtouches="x,y x,y ...;x,y ..."]
 *     [-Dsettings=key=value,...]
 * Settings are first set on the settings screen, whose picture is written as target/settings.png.
 * A gesture is a list of points: a press at the first, moves through the middle ones and a release
 * at the last; gestures are split by ';'. The first frame, and the frame after each gesture, are
 * written as PNG files under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost
{
  @Test
  public void run() throws IOException
  {
    // Settings are split on ',', so a value cannot contain a comma.
    String settings = System.getProperty("settings", "").trim();
    if(!settings.isEmpty())
      write(WallpaperDriver.settings(settings.split(",")), "settings.png");

    // Must be WIDTHxHEIGHT, for example 1080x1920, the default.
    String[] size = System.getProperty("size", "1080x1920").split("x");
    WallpaperDriver wallpaper = new WallpaperDriver(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
    // Ten frames run before the first picture is written.
    wallpaper.frames(10);
    write(wallpaper.frame, "wallpaper-0.png");

    String touches = System.getProperty("touches", "").trim();
    // An empty property gives no gestures rather than one empty gesture.
    String[] gestures = touches.isEmpty() ? new String[0] : touches.split(";");
    for(int g = 0; g < gestures.length; g++)
    {
      // Points are split on whitespace and each is "x,y"; anything else throws.
      String[] words = gestures[g].trim().split("\\s+");
      int[][] points = new int[words.length][];
      for(int i = 0; i < words.length; i++)
      {
        String[] xy = words[i].split(",");
        points[i] = new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
      }
      wallpaper.gesture(points);
      // Three frames after the release let the effects show before the picture is taken.
      wallpaper.frames(3);
      write(wallpaper.frame, "wallpaper-" + (g + 1) + ".png");
    }
    // Ends the frame loop and the engine.
    wallpaper.stop();
  }

  static void write(Bitmap bitmap, String name) throws IOException
  {
    // Relative to the working directory; FileOutputStream throws if target/ does not exist.
    File file = new File("target", name);
    try(OutputStream out = new FileOutputStream(file))
    {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Wrote " + file.getAbsolutePath());
  }
}
