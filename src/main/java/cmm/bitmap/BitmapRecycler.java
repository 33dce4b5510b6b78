package cmm.bitmap;

import android.graphics.Bitmap;

/**
 * Frees bitmaps that are no longer drawn.
 */
public final class BitmapRecycler
{
  // Recycle the bitmap unless it is null or recycled already.
  public static void recycle(Bitmap bitmap)
  {
    // The isRecycled check means one bitmap can be passed here more than once.
    if((bitmap != null) && !bitmap.isRecycled())
      bitmap.recycle();
  }
}
