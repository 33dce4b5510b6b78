package cmm.landaswyn.ship.leafs;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import cmm.bitmap.BitmapRecycler;
import app.state.AppState;
import app.state.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps one view-sized background bitmap and reloads it when the custom wallpaper settings change.
 * Only the scaled copy is kept after a reload; the source is recycled.
 */
public final class ScaledBackground
{
  private int scaledTargetWidth; // Width the default background is scaled to; 10% wider than the view.
  
  int viewWidth;
  int viewHeight;
  private int overflowWidth;
  
  AssetManager assets;
  private String[] assetFiles = null;

  private String resourcePath; // The asset path of the default background.

  BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

  InputStream unusedStream = null;

  private Bitmap sourceBitmap; // The decoded bitmap (large).
  private Bitmap scaledBitmap; // Resized to fit the view.

  private Matrix transform = new Matrix();

  public float scaleX;
  public float scaleY;

  private boolean sourceEnabled = false;
  private String sourcePath = "-";

  private Context context;
  int targetHeight;

  /**
   * Create a ScaledBackground associated with the given Context and view
   *  dimensions.
   * Lists the xml assets and triggers the initial refresh of the background Bitmap
   *  (which can be slow).
   */
  public ScaledBackground(Context context, int width, int height)
  {
    this.context = context;
    this.viewWidth = width;
    this.viewHeight = height;

    // Example: a 1080 px wide view gives floor(1188.0) = 1188, leaving 108 px to scroll.
    this.scaledTargetWidth = (int)Math.floor((double)width * 1.1);
    this.targetHeight = height;

    this.assets = context.getAssets();

    // Landscape and portrait views use different default backgrounds.
    if(width > height)
    {
      this.resourcePath = "xml/lbg.xml";
    }
    else
    {
      this.resourcePath = "xml/ship.xml";
    }
    
    try
    {
      if(AppState.adController == null)
        AppState.adController = new AdLoader();
      
      if(AppState.adController != null)
      {
        AppState.adController.startLoading(2);
      }

      this.assetFiles = assets.list("xml");

      // Runs while sourceEnabled is false and sourcePath is "-", so it reloads whenever the stored
      // settings differ from those starting values.
      refresh(); // Rebuild the Bitmap we are working with.

      sourceEnabled = Config.getCustomWallpaperEnabled();
      sourcePath = Config.getBackgroundPath();
    }
    catch (IOException ex)
    {
      Log.e("tag", ex.getMessage());
    }
  }

  /**
   * Draws the scaled Bitmap at the given horizontal offset, or reloads it if it is missing.
   */
  public final void drawBackground(Canvas canvas, int adjustment)
  {
    if(this.scaledBitmap != null)
    {
      canvas.drawBitmap(scaledBitmap, adjustment, 0.0f, (Paint) null);
    }
    else
    {
      try
      {
        this.reloadBitmap();
      }
      catch (IOException ex)
      {
        Log.e("tag", ex.getMessage());
      }
    }
  }

  /**
   * If the custom background settings changed since the last check,
   *  reload the background Bitmap.
   */
  final public void refresh()
  {
    try
    {
      // Have the wallpaper options been updated?
      if((sourceEnabled != Config.getCustomWallpaperEnabled()) ||
         (sourcePath != Config.getBackgroundPath()))
      {
        reloadBitmap();

        sourceEnabled = Config.getCustomWallpaperEnabled();
        sourcePath = Config.getBackgroundPath();
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  // Reload the background Bitmap, from the custom wallpaper file if one is set, otherwise from the default asset.
  private void reloadBitmap()
          throws IOException
  {
    // Recycle the prior Bitmaps if not already recycled.
    BitmapRecycler.recycle(sourceBitmap);
    BitmapRecycler.recycle(scaledBitmap);

    boolean loadDefault = false;

    // Check for a custom wallpaper Bitmap, or use the default wallpaper Bitmap.
    if(Config.getCustomWallpaperEnabled() &&
       !Config.getBackgroundPath().equals("-"))
    {
      // Downsampling is sized from the view, so a very large file does not have to be decoded at
      // full size.
      sourceBitmap = decodeSampled(new File(Config.getBackgroundPath()), this.viewWidth, this.viewHeight);

      if(sourceBitmap == null)
      {
        // Error decoding desired custom background image.
        loadDefault = true;
      }

      else
      {
        this.transform.reset();// Reset the matrix.

        AppState.startScrollOffset = 0;

        int rotation = readExifRotation(Config.getBackgroundPath());
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        // A quarter turn swaps the image's width and height, so each view side is divided by the
        // opposite bitmap side.
        if(rotation == 90 || rotation == 270)
        {
          // Size scaling is swapped for 90/270 rotation.
          this.scaleX = viewWidth / (float)h;
          this.scaleY = viewHeight / (float)w;
        }
        else
        {
          this.scaleX = viewWidth / (float)w;
          this.scaleY = viewHeight / (float)h;
        }

        // Rotates about the bitmap centre, then scales, so the result fills the view for the EXIF
        // orientation.
        this.transform.preRotate(rotation, this.sourceBitmap.getWidth() / 2, this.sourceBitmap.getHeight() / 2);
        this.transform.postScale(this.scaleX, this.scaleY);

        this.scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, this.transform, true);
      }
    }
    else
      loadDefault = true;

    // Reached when no custom file is set or it could not be decoded; after this step scaledBitmap
    // is non-null for the width below.
    if(loadDefault)
      this.loadFallbackBitmap();

    // Pixels by which the background is wider than the view; this becomes the scroll limit.
    this.overflowWidth = this.scaledBitmap.getWidth()-this.viewWidth;
    AppState.swipeDetector.setMaxScroll(this.overflowWidth);
    AppState.swipeDetector.scrollOffset = AppState.startScrollOffset;

    // Always recycle the source Bitmap; only the scaled copy is kept.
    BitmapRecycler.recycle(this.sourceBitmap);
  }

  // Load the default background asset and scale it to the target size.
  private void loadFallbackBitmap()
  {
    this.sourceBitmap = AssetBitmapLoader.decodeAssetBitmap(this.context, this.resourcePath);

    // Scales the asset to 110% of the view width and exactly the view height.
    this.transform.reset();
    this.scaleX = (float)scaledTargetWidth / sourceBitmap.getWidth();
    this.scaleY = (float)targetHeight / sourceBitmap.getHeight();
    this.transform.postScale(this.scaleX, this.scaleY);

    this.scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), this.transform, true);

    AppState.startScrollOffset = 0;
  }

  /**
   * Decode a bitmap file. When both requested dimensions are positive, the bitmap
   *  is downsampled according to the view width.
   * @param file The file to load.
   * @param reqWidth Requested width.
   * @param reqHeight Requested height.
   * @return The decoded bitmap, or null if the file is missing or decoding failed.
   */
  private Bitmap decodeSampled(File file, int reqWidth, int reqHeight)
  {
    if(file == null)
      return null;
    
    if(!file.exists())
      return null;
    
    Bitmap bitmap;
    BitmapFactory.Options options = null;
    
    if(reqWidth > 0 && reqHeight > 0)
    {
      options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      
      BitmapFactory.decodeFile(file.getPath(), options);
      
      // Example: a 4000 px wide file in a 1080 px view gives 3 + 1 = 4, so it decodes at a quarter
      // of the width and height.
      options.inSampleSize = (int)(options.outWidth / (float)this.viewWidth) + 1;
      options.inJustDecodeBounds = false;
    }
    
    try
    {
      bitmap = BitmapFactory.decodeFile(file.getPath(), options); 
    }
    catch(OutOfMemoryError error)
    {
      error.printStackTrace();
      return null;
    }
    
    return bitmap;
  }

  /**
   * Return the clockwise rotation (in degrees [0, 90, 180, 270]) for the image with the given path.
   * @param path The file path.
   * @return The calculated clockwise rotation.
   */
  private static int readExifRotation(String path)
  {
    // Stays 0 when the tag is missing, is normal, or the file cannot be read.
    int result = 0x0;
    
    try
    {
      ExifInterface exif = new ExifInterface(path);
      
      switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
      {
        case ExifInterface.ORIENTATION_ROTATE_90:
          result = 0x5a;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          result = 0xb4;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          result = 0x10e;
          break;
        default:
          break;
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    
    return result;
  }

}
