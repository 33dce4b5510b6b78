package cmm.landaswyn.ship.leafs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
    // setupService runs the service's onCreate, which calls Config.init.
    this.engine = Robolectric.setupService(WallpaperService.class).onCreateEngine();
    this.engine.onCreate(this);
    this.engine.onSurfaceCreated(this);
    this.engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, width, height);
    // Same order as Android. onSurfaceChanged draws one frame without starting the loop because
    // the engine is not yet visible; becoming visible draws a second frame and starts the loop.
    this.engine.onVisibilityChanged(true);
  }

  // Let the frame loop run for the given number of frames.
  void frames(int count)
  {
    // Each frame posts the next 40 ms later, so advancing the paused clock by count times 40 ms
    // runs exactly count frames. The long cast keeps the product from overflowing int.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long)count * WallpaperService.FRAME_MILLIS));
  }

  // Press at the first point, move through the middle ones and release at the last, a frame apart.
  void gesture(int[]... points)
  {
    // All events of one gesture share this down time.
    long downTime = SystemClock.uptimeMillis();
    for(int i = 0; i < points.length; i++)
    {
      int action = (i == 0) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
      touch(downTime, action, points[i]);
      // A frame follows the press and each move, but not the release; callers run their own frames
      // after it.
      frames(1);
    }
    // With a single point, the press and the release fall on the same spot.
    touch(downTime, MotionEvent.ACTION_UP, points[points.length - 1]);
  }

  void touch(long downTime, int action, int[] point)
  {
    // Event times come from uptime, which the paused looper's clock advances.
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
    this.engine.onTouchEvent(event);
    // Returned to the pool once the engine has handled it.
    event.recycle();
  }

  void stop()
  {
    // Same order as Android: hide the wallpaper, destroy the surface, then destroy the engine.
    this.engine.onVisibilityChanged(false);
    this.engine.onSurfaceDestroyed(this);
    this.engine.onDestroy();
  }

  // Open the settings screen, set each "key=value" on it as a user would, and return its picture.
  static Bitmap settings(String... settings)
  {
    SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
    // Lets the preference list be built before it is searched.
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = activity.getListView();
    ListAdapter adapter = list.getAdapter();
    for(String setting : settings)
    {
      // The key is the text before the first '=' and the value everything after it, so a value may
      // itself contain '='. A setting without '=' cannot be parsed.
      String value = setting.substring(setting.indexOf('=') + 1);
      Preference preference = activity.findPreference(setting.substring(0, setting.indexOf('=')));
      // Clicking a check box toggles it, so one already in the wanted state is left alone.
      if((preference instanceof CheckBoxPreference) && (((CheckBoxPreference)preference).isChecked() == Boolean.parseBoolean(value)))
        continue;

      int position = 0;
      // Finds the row by identity, so the key must be on the settings screen.
      while(adapter.getItem(position) != preference)
        position++;
      list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));

      // The dialog the click just opened. It is only used for list and text preferences.
      AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
      if(preference instanceof ListPreference)
      {
        int index = ((ListPreference)preference).findIndexOfValue(value);
        dialog.getListView().performItemClick(null, index, index);
        // ListPreference closes its list with a post to the dialog's window, which never runs here.
        dialog.dismiss();
      }
      else if(preference instanceof EditTextPreference)
      {
        ((EditTextPreference)preference).getEditText().setText(value);
        // The positive button stores the typed text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      }
      // Runs the posted work, including the save, before the next setting.
      shadowOf(Looper.getMainLooper()).idle();
    }

    // Robolectric plays no frames of the check boxes' animations: end them, so that they show their values.
    View screen = activity.getWindow().getDecorView();
    screen.jumpDrawablesToCurrentState();
    // The picture has the decor view's laid-out size.
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    return picture;
  }

  @Override
  public Canvas lockCanvas()
  {
    // Counts one drawn frame per lock. Every frame draws into the same bitmap, so frame always
    // holds the latest one.
    this.framesDrawn++;
    return new Canvas(this.frame);
  }

  @Override
  public Canvas lockCanvas(Rect dirty)
  {
    return lockCanvas();
  }

  /**
   * Nothing to post: the frame bitmap already holds what was drawn.
   */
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
    // The surface is never still being created here.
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
