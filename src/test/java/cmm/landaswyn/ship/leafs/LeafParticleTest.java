package cmm.landaswyn.ship.leafs;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.Config;

@RunWith(RobolectricTestRunner.class)
public class LeafParticleTest
{
  // A leaf cut from a white 400x100 bar, placed by the given leaf mode in a 600x900 view.
  static LeafParticle leaf(String mode)
  {
    // commit writes synchronously, so Config reads this mode when the leaf is placed below.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("leaf_mode", mode).commit();
    Config.init(RuntimeEnvironment.getApplication());
    Bitmap bar = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
    bar.eraseColor(Color.WHITE);
    LeafParticle leaf = new LeafParticle(bar);
    leaf.placeByMode(600, 900);
    return leaf;
  }

  @Test
  public void leafTurnsAsItDrifts()
  {
    // Mode 1 rises straight up, so the bar stays inside the frame.
    LeafParticle leaf = leaf("1");
    leaf.setPosition(200, 450);
    Bitmap frame = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(frame);
    int[] pixels = new int[600 * 600];

    // Turning 2 to 10 degrees a frame, the bar stands between 45 and 135 degrees for frames on end
    // within the first 70: drawn taller than wide.
    boolean standing = false;
    for(int i = 0; (i < 70) && !standing; i++)
    {
      frame.eraseColor(Color.TRANSPARENT);
      leaf.draw(canvas);
      frame.getPixels(pixels, 0, 600, 0, 0, 600, 600);
      // Starting values of 600 and -1 make an empty frame measure -601 by -601, which does not
      // count as standing.
      int left = 600, right = -1, top = 600, bottom = -1;
      for(int p = 0; p < pixels.length; p++)
        if(Color.alpha(pixels[p]) > 0)
        {
          // p % 600 is the column and p / 600 the row of the 600 px wide frame.
          left = Math.min(left, p % 600);
          right = Math.max(right, p % 600);
          top = Math.min(top, p / 600);
          bottom = Math.max(bottom, p / 600);
        }
      // The loop stops at the first standing frame. If 70 frames pass without one, the test fails.
      standing = (bottom - top) > (right - left);
    }
    assertTrue(standing);
  }

  @Test
  public void leafBlownLeftKeepsGoingLeft()
  {
    LeafParticle leaf = leaf("3");
    Canvas canvas = new Canvas(Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888));
    for(int i = 0; i < 60; i++)
    {
      float x = leaf.getX();
      leaf.draw(canvas);
      // Checked on every one of the 60 frames: x must strictly decrease each time, never stall.
      assertTrue(leaf.getX() < x);
    }
  }

  @Test
  public void leafRisenToItsHeightFallsBack()
  {
    LeafParticle leaf = leaf("4");
    Canvas canvas = new Canvas(Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888));
    // y grows downward, so top tracks the highest point reached. Ending below it means the leaf
    // rose and then fell back within 300 frames.
    float top = leaf.getY();
    for(int i = 0; i < 300; i++)
    {
      leaf.draw(canvas);
      top = Math.min(top, leaf.getY());
    }
    assertTrue(leaf.getY() > top);
  }
}
