/*
 * Runs a live wallpaper whose engine redraws itself on the main looper every FRAME_MILLIS while it
 * is visible. Each surface change rebuilds the swipe detector, the background, the effects
 * renderer and LEAF_COUNT leaves for the new size, then draws at once. A frame draws the
 * background at the detector's scroll offset, then the leaves, replacing any that are outside the
 * view, then the effects. Touches go first to the swipe detector, then their points and times are
 * stored in the shared TouchSounds that effects such as Streak read while drawing. The engine
 * shares its state through AppState's static fields, so a new engine replaces the previous one's.
 */
package cmm.landaswyn.ship.leafs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.effects.EffectsRenderer;
import app.effects.TouchSounds;
import app.state.AppState;
import app.state.Config;

/**
 * The live wallpaper: its engine draws the background, the leaves and the touch effects frame
 * after frame while visible, and hands the touches to the swipe detector and the effects.
 */
public class WallpaperService extends android.service.wallpaper.WallpaperService
{
  /**
   * Delay between frames: 40 ms gives at most 25 frames a second, and the tests step the loop in
   * multiples of it.
   */
  static final int FRAME_MILLIS = 40;
  static final int LEAF_COUNT = 12;

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Config's getters read the preferences set here, so this runs before any engine exists.
    Config.init(this);
  }

  @Override
  public Engine onCreateEngine()
  {
    return new ShipEngine();
  }

  class ShipEngine extends Engine
  {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable()
    {
      @Override
      public void run()
      {
        drawFrame();
      }
    };

    private SurfaceHolder surfaceHolder;
    private ScaledBackground background;
    private EffectsRenderer effects;
    private LeafParticle[] leaves;
    private int width;
    private int height;
    private boolean visible = false;

    ShipEngine()
    {
      TouchSounds sounds = new TouchSounds(WallpaperService.this);
      // The effects read these times from the first frame on.
      sounds.setFirstTouchTime(0L);
      sounds.setPressTime(0L);
      sounds.setReleaseTime(0L);
      AppState.touchSounds = sounds;
    }

    @Override
    public void onCreate(SurfaceHolder holder)
    {
      super.onCreate(holder);
      // Without this the engine gets no onTouchEvent calls.
      setTouchEventsEnabled(true);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
      super.onSurfaceChanged(holder, format, width, height);
      this.surfaceHolder = holder;
      this.width = width;
      this.height = height;

      // ScaledBackground's reload sets the scroll limit on the detector, so it comes first.
      AppState.swipeDetector = new SwipeDetector(0, 0, WallpaperService.this);
      this.background = new ScaledBackground(WallpaperService.this, width, height);
      this.effects = new EffectsRenderer(WallpaperService.this, width, height);

      // One bitmap is shared by every leaf.
      Bitmap leafBitmap = AssetBitmapLoader.decodeAssetBitmap(WallpaperService.this, "xml/leaf.xml");
      this.leaves = new LeafParticle[LEAF_COUNT];
      for(int i = 0; i < LEAF_COUNT; i++)
      {
        this.leaves[i] = new LeafParticle(leafBitmap);
        this.leaves[i].placeByMode(width, height);
      }

      drawFrame();
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
      this.visible = visible;
      // Becoming visible restarts the loop at once, and hiding removes the queued frame so the
      // chain stops.
      if(visible)
        drawFrame();
      else
        this.handler.removeCallbacks(this.frame);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {
      super.onSurfaceDestroyed(holder);
      // Clearing visible also keeps a frame that is already running from posting another.
      this.visible = false;
      this.handler.removeCallbacks(this.frame);
    }

    @Override
    public void onDestroy()
    {
      super.onDestroy();
      this.visible = false;
      this.handler.removeCallbacks(this.frame);
    }

    @Override
    public void onTouchEvent(MotionEvent event)
    {
      AppState.swipeDetector.detector.onTouchEvent(event);

      TouchSounds sounds = AppState.touchSounds;
      int x = (int)event.getX();
      int y = (int)event.getY();
      // One reading serves both the press time and the first-touch time.
      Long now = System.currentTimeMillis();

      switch(event.getActionMasked())
      {
        case MotionEvent.ACTION_DOWN:
          sounds.setStartX(x);
          sounds.setStartY(y);
          sounds.setCurrentX(x);
          sounds.setCurrentY(y);
          sounds.setPressTime(now);
          sounds.setFirstTouchTime(now);
          this.effects.hexagonEffect.scatter();
          sounds.playTap();
          break;
        case MotionEvent.ACTION_MOVE:
          // setCurrentY measures the drag with the x already set.
          sounds.setCurrentX(x);
          sounds.setCurrentY(y);
          break;
        case MotionEvent.ACTION_UP:
          sounds.setLastX(x);
          sounds.setLastY(y);
          sounds.setReleaseTime(now);
          this.effects.trailEffect.initScales();
          break;
        // Cancels and the actions of other pointers leave the stored points unchanged.
        default:
          break;
      }
    }

    // Draw one frame, and while visible ask for the next.
    void drawFrame()
    {
      // Dropping any queued frame first keeps a single chain of posts when this is also called
      // from onSurfaceChanged or onVisibilityChanged.
      this.handler.removeCallbacks(this.frame);
      if(this.surfaceHolder == null)
        return;

      // A null canvas skips the drawing, but a visible engine still schedules the next try.
      Canvas canvas = this.surfaceHolder.lockCanvas();
      if(canvas != null)
      {
        try
        {
          this.background.refresh();
          this.background.drawBackground(canvas, AppState.swipeDetector.scrollOffset);

          for(LeafParticle leaf : this.leaves)
          {
            // A leaf that has left the view starts again where its mode places it.
            if((leaf.getX() < 0) || (leaf.getX() > this.width) || (leaf.getY() < 0) || (leaf.getY() > this.height))
              leaf.placeByMode(this.width, this.height);
            leaf.draw(canvas);
          }

          this.effects.draw(canvas);
        }
        finally
        {
          // This sits in finally, so the canvas is unlocked and posted even if drawing throws.
          this.surfaceHolder.unlockCanvasAndPost(canvas);
        }
      }

      if(this.visible)
        this.handler.postDelayed(this.frame, FRAME_MILLIS);
    }
  }
}
