package cmm.landaswyn.ship.leafs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Does Android's part for the wallpaper under Robolectric: binds the service, asks it for an
 * engine, hands the engine a surface backed by a Bitmap, makes it visible, plays touches and runs
 * the frame loop.
 */
final class WallpaperDriver implements SurfaceHolder
{
  final Bitmap frame;
  final Engine engine;
  int framesDrawn = 0;

  WallpaperDriver(int width, int height)
  {
    this.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    this.engine = Robolectric.setupService(WallpaperService.class).onCreateEngine();
    this.engine.onCreate(this);
    this.engine.onSurfaceCreated(this);
    this.engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, width, height);
    this.engine.onVisibilityChanged(true);
  }

  // Let the frame loop run for the given number of frames.
  void frames(int count)
  {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long)count * WallpaperService.FRAME_MILLIS));
  }

  // Press at the first point, move through the middle ones and release at the last, a frame apart.
  void gesture(int[]... points)
  {
    long downTime = SystemClock.uptimeMillis();
    for(int i = 0; i < points.length; i++)
    {
      int action = (i == 0) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
      touch(downTime, action, points[i]);
      frames(1);
    }
    touch(downTime, MotionEvent.ACTION_UP, points[points.length - 1]);
  }

  private void touch(long downTime, int action, int[] point)
  {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
    this.engine.onTouchEvent(event);
    event.recycle();
  }

  void stop()
  {
    this.engine.onVisibilityChanged(false);
    this.engine.onSurfaceDestroyed(this);
    this.engine.onDestroy();
  }

  @Override
  public Canvas lockCanvas()
  {
    this.framesDrawn++;
    return new Canvas(this.frame);
  }

  @Override
  public Canvas lockCanvas(Rect dirty)
  {
    return lockCanvas();
  }

  @Override
  public void unlockCanvasAndPost(Canvas canvas) {}

  @Override
  public Rect getSurfaceFrame()
  {
    return new Rect(0, 0, this.frame.getWidth(), this.frame.getHeight());
  }

  @Override
  public Surface getSurface()
  {
    return null;
  }

  @Override
  public boolean isCreating()
  {
    return false;
  }

  @Override
  public void addCallback(Callback callback) {}

  @Override
  public void removeCallback(Callback callback) {}

  @Override
  public void setType(int type) {}

  @Override
  public void setFixedSize(int width, int height) {}

  @Override
  public void setSizeFromLayout() {}

  @Override
  public void setFormat(int format) {}

  @Override
  public void setKeepScreenOn(boolean screenOn) {}
}
