package cmm.landaswyn.ship.leafs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.effects.ByteCodec;
import app.state.AppState;
import app.state.Config;

/**
 * Turns horizontal flings into 50 px scroll steps within [-maxScroll, 0] and records the location
 * and time of each touch.
 */
public final class SwipeDetector
{
  final int directionLeft = 0x0;
  final int directionRight = 0x1;

  private boolean tampered = false;

  
  private GestureDetector.OnGestureListener listener = new GestureDetector.SimpleOnGestureListener()
  {
    @Override
    public final boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY)
    {
      float dx = to.getX() - from.getX();

      // A fling to the right moves the offset toward 0, and a fling to the left moves it toward
      // -maxScroll.
      if(dx > 0)
      {
        scroll(directionLeft);
      }
      else if(dx < 0)
      {
        scroll(directionRight);
      }

      return true;
    }
    
    @Override
    public final boolean onDown(MotionEvent evt)
    {
      // Stores the touch x and y in these settings so leaves can pick up a recent tap.
      Config.setTouchX((int)evt.getX()); // Click location.
      Config.setTouchY((int)evt.getY());

      Config.setTouchTime(System.currentTimeMillis());

      return true;
    }
  };

  GestureDetector detector;
  private int maxScroll;

  /**
   * Create a SwipeDetector with the given maximum scroll distance.
   */
  public SwipeDetector(int startIndex, int maxScroll, Context context)
  {
    // The constructor sets the offset to 0, replacing the -100 field default; startIndex is not
    // used.
    this.scrollOffset = 0;
    this.maxScroll = maxScroll;

    this.detector = new GestureDetector(context, listener);
    
    String packageName = new String(ByteCodec.decode(AppState.encodedPackage.getBytes(), 0, AppState.encodedPackage.length(), 0));

    // Flag a package name that does not match the expected one.
    if(!context.getPackageName().equals(packageName))
      this.tampered = true;
  }

  public final void scroll(int direction)
  {
    switch(direction)
    {
      case directionLeft: // Scroll back toward the start (offset at most 0).
        // A step is skipped if it would pass the limit. The offset only changes in whole 50 px
        // steps, so it can stop short of either end.
        if((this.scrollOffset + 50) <= 0)
        {
          this.scrollOffset = this.scrollOffset + 50;
        }
        break;
      case directionRight:
        if((this.scrollOffset - 50) >= (-1 * this.maxScroll))
          this.scrollOffset = this.scrollOffset - 50;
        break;
      default:
        break;
    }
  }

  // Set the maximum total pixels that can be scrolled.
  public final void setMaxScroll(int maxScroll)
  {
    this.maxScroll = maxScroll;
  }
  
  public final boolean isTampered()
  {
    return this.tampered;
  }

  int scrollOffset = -100; // Ranges from 0 down to -maxScroll.
}
