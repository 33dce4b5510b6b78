package cmm.landaswyn.ship.leafs;

import android.graphics.Canvas;

import java.util.Random;

/**
 * Base for drawn particles: position, source size and one shared random generator.
 */
public abstract class Particle
{
  // The width and height of the source bitmap.
  int width;
  int height;
  boolean visible = true;
  
  float x;
  float y;
  
  private static final Random random = new Random();

  public Particle(){}

  public final float getX()
  {
    return this.x;
  }

  public final float getY()
  {
    return this.y;
  }

  /**
   * Draw the Particle onto the given canvas.
   *
   * @param canvas The canvas to draw on.
   */
  public abstract void draw(Canvas canvas);

  public void setPosition(float x, float y)
  {
    this.x = x;
    this.y = y;
  }
  
  public static int nextIndex(int num)
  {
    // Integer.MIN_VALUE stays negative after negation, so the result can be negative in that one
    // case. num must be positive.
    int result = random.nextInt();
    if(result < 0)
      result = -result;

    return result % num;
  }
  
  // Random integer between minValue and maxValue, rounded.
  public static int randomRange(int minValue, int maxValue)
  {
    // Rounding gives the two end values half the weight of inner values. The order of the bounds
    // does not matter.
    return (int) Math.round((Math.random() * (maxValue - minValue)) + minValue);
  }
}
