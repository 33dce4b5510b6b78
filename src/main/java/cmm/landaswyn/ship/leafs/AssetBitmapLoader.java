package cmm.landaswyn.ship.leafs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the pictures stored in the assets.
 */
public final class AssetBitmapLoader
{
  /**
   * Decode the named asset.
   * @return The Bitmap, or null if the asset cannot be read or decoded.
   */
  public static Bitmap decodeAssetBitmap(Context context, String assetName)
  {
    try(InputStream stream = context.getAssets().open(assetName))
    {
      // decodeStream returns null, without throwing, for data it cannot decode. Try-with-resources
      // closes the stream on every path.
      return BitmapFactory.decodeStream(stream);
    }
    catch (IOException ex)
    {
      Log.e("tag", "Cannot read asset " + assetName, ex);
      return null;
    }
  }
}
