package cmm.landaswyn.ship.leafs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.state.AppState;
import app.state.Config;

/**
 * A leaf with a random tint, size pulse, fade, spin and drift, moved one step on each draw.
 */
public final class LeafParticle extends Particle
{
  Bitmap sourceBitmap;
  Bitmap leafBitmap;
  
  Matrix matrix;
  int rotation = 1; // Starting rotation.
  int rotationDegrees = 0x168;
  boolean clockwise = true;
  int rotationStep = 1;
  Paint paint = new Paint();
  float alpha = 0.0f;

  boolean scaleIncreasing = true;

  private float scale = 2.0f;

  boolean alphaIncreasing = true;
  private boolean unusedFlag = false;


  private boolean touched = false;
  float driftX = 1.0f;
  float fallSpeed =3.0f;
  float alphaStep = 1.0f;

  private float scaleStep = 0.01f;

  private float scaleRange = 0.05f; // Overridden.

  private Long touchTime;

  private int touchX = 0;
  private int touchY = 0;

  private int resetY; // Overridden by placeByMode.

  private int wobbleLimit = 200;

  /**
   * Create a new leaf from a source Bitmap.
   * @param sourceBitmap
   */
  public LeafParticle(Bitmap sourceBitmap)
  {
    this.sourceBitmap = sourceBitmap;

    this.width = sourceBitmap.getWidth();
    this.height = sourceBitmap.getHeight();

    this.matrix = new Matrix();

    // Random initial properties.
    
    int scaleDx = nextIndex(0xa) + 1;
    scaleStep = (float)(scaleDx * 0.01d);

    clockwise = nextIndex(2) != 0;

    nextIndex(3); // Result is discarded.

    int dx = nextIndex(0x14) + 10;
    // Gives a fade step between 30 and 87 alpha units per frame.
    alphaStep = 3*dx;
    
    scaleDx = nextIndex(0xa) + 1;
    scaleRange = (float)(scaleDx * 0.001d);
    
    // randomRange(5, 2) returns a value from 2 to 5, so the start scale is 0.2 to 0.5.
    int rangeTest = randomRange(5, 2);

    scale = (float)(0.0d + rangeTest*0.1d);

    rotationStep = nextIndex(9) + 2;

    this.matrix.postScale(this.scale, this.scale); // Set the size of the leaf.
    alpha = 250.0f;

    // Only if the width and height are valid do we create the leaf.
    if((this.sourceBitmap.getWidth() > 0) &&
       (this.sourceBitmap.getHeight() > 0))
    {
    	this.leafBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.matrix, true);
    }

    int[] colorSet = new int[] {Color.rgb(202, 225, 13), Color.rgb(163, 194, 178)};

    // Tint the leaf's shape with a randomly chosen color.
    Bitmap monochromeBitmap = this.leafBitmap;
    int leafColor = colorSet[this.nextIndex(colorSet.length)];

    Bitmap tintedBitmap = Bitmap.createBitmap(monochromeBitmap.getWidth(), monochromeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvasTemp = new Canvas(tintedBitmap);
    Paint paintTemp = new Paint();
    paintTemp.setColor(leafColor);
    // extractAlpha keeps only the shape, so the paint colour fills it as a flat tint.
    canvasTemp.drawBitmap(monochromeBitmap.extractAlpha(), 0.0f, 0.0f, paintTemp);
    
    this.leafBitmap = tintedBitmap;
  }

  /**
   * Draw the Particle onto the given Canvas, and update its internal position/rotation/size/alpha/etc.
   */
  @Override
  public final void draw(Canvas canvas)
  {
    if(canvas.getMatrix() != null)
      this.matrix = canvas.getMatrix();

    // Movement and drawing only happen when loadCount is 0; otherwise the leaf stays frozen.
    if(AppState.loadCount == 0)
    {
      this.matrix.reset();

      boolean effectsEnabled = Config.getEffectsEnabled();
      Long tapTime = Config.getTouchTime();
      int tapX = Config.getTouchX();
      int tapY = Config.getTouchY();

      if(effectsEnabled)
      {
        long elapsed = System.currentTimeMillis()-tapTime;
        
        // Record a recent tap close to the leaf.
        if(!this.touched && (elapsed <= 300L))
        {
          float dx = tapX-this.x;
          float dy = tapY-this.y;
          
          if((Math.sqrt((dx*dx)+(dy*dy)) <= 220.0d) && (Math.sqrt((dx*dx)+(dy*dy)) > 0))
          {
            this.touched = true;
            this.touchTime = tapTime;
            this.touchX = tapX;
            this.touchY = tapY;
          }
        }
      }
        
      this.x += this.driftX;
      this.y += this.fallSpeed;
      // The drift speeds up by 0.1 per frame in the way the leaf already moves; a leaf without
      // drift keeps none.
      this.driftX = (float)(this.driftX + Math.signum(this.driftX) * 0.1);

      // On rising to resetY, upward speed is set once to a small value, and gravity then adds 0.005
      // per frame, so the leaf falls back.
      if((this.y <= this.resetY) && (this.fallSpeed < -0.1f))
        this.fallSpeed = -0.1f;
      else
        this.fallSpeed = (float)(this.fallSpeed + 0.005);

      // Scale pulses between the two limits by scaleStep.
      if(this.scale >= 0.8)
        this.scaleIncreasing = false;
      else if(this.scale <= 0.15)
        this.scaleIncreasing = true;

      if(this.scaleIncreasing)
        this.scale = this.scale + this.scaleStep;
      else
        this.scale = this.scale - this.scaleStep;

      // Fade in from 0, keep increasing until 255, switch, then decrement logic.
      if(this.alpha >= 255.0f)
        this.alphaIncreasing = false;
      else if(this.alpha <= 0.0f)
        this.alphaIncreasing = true;

      if(this.alphaIncreasing)
      {
        this.alpha = this.alpha + this.alphaStep;
        
        if(this.alpha >= 255.0f) 
          this.alpha = 255.0f;
      }
      else
      {
        this.alpha = this.alpha - this.alphaStep;
        
        if(this.alpha <= 0) 
          this.alpha = 0f; 
      }

      // The angle stays in [0, 359]; the counter-clockwise value maps into [1, 360].
      this.rotation = ((this.rotation + this.rotationStep) % 360);
      if(this.clockwise)
        this.rotationDegrees = this.rotation;
      else
        this.rotationDegrees = (-this.rotation) + 360;
      
      if(this.leafBitmap != null)
      {
        // The scale and the turn are applied in bitmap space about the leaf centre, then the matrix
        // moves to (x, y).
        this.matrix.postTranslate(this.x, this.y);
        this.matrix.preScale(this.scale, this.scale, this.leafBitmap.getWidth() / 2, this.leafBitmap.getHeight() / 2);
        this.matrix.preRotate(this.rotationDegrees, this.leafBitmap.getWidth() / 2, this.leafBitmap.getHeight() / 2);
        this.paint.setAlpha((int)this.alpha);
        
        canvas.drawBitmap(this.leafBitmap, this.matrix, this.paint);
      }
    }
  }

  /**
   * Place the leaf at a start position and give it a velocity, depending on the configured mode.
   */
  public final void placeByMode(int viewWidth, int viewHeight)
  {
    if(Config.getLeafMode() == 4)
    {
      // Start at the left edge, moving up and to the right.
      super.setPosition(0, randomRange((int)Math.round(viewHeight * 0.4d), (int)Math.round(viewHeight * 0.42d)));
      this.driftX = nextIndex(2) + 1;
      this.fallSpeed = -(nextIndex(0xa) + 6);
      // nextIndex throws if viewHeight * 0.1 rounds to 0, since the remainder is taken by zero.
      this.resetY = nextIndex((int)Math.round(viewHeight * 0.1d));
    }
    else if(Config.getLeafMode() == 0)
    {
      // Start near the top left corner.
      if(nextIndex(2) == 1)
      {
        float randomOffset = randomRange(0, (int)Math.round(viewWidth * 0.1d));
        super.setPosition(randomOffset, 0.0f);
        if(randomOffset <= (viewWidth * 0.15d))
          this.driftX = nextIndex((int)Math.round(viewWidth * 0.0018518518518519d)) + 0x2;
        else
          this.driftX = 0.0f;
        
        // 0.0046875 is 9/1920, so this gives 0 to 8 extra px per frame on a 1920 px tall view.
        this.fallSpeed = nextIndex((int)Math.round(viewHeight * 0.0046875d)) + 0x2;
      }
      else
      {
        super.setPosition(randomRange(0, (int)Math.round(viewWidth * 0.1d)), randomRange((int)Math.round(viewHeight * 0.1d), (int)Math.round(viewHeight * 0.2d)));
        this.driftX = nextIndex((int)Math.round(viewWidth * 0.0018518518518519d)) + 0x1;
        this.fallSpeed = 0.0f;
      }
    }
    else if(Config.getLeafMode() == 1)
    {
      // Rise from the bottom edge.
      super.setPosition(randomRange(0, viewWidth), viewHeight);
      this.driftX = 0.0f;
      this.fallSpeed = -(nextIndex(0x4) + 0x2);
    }
    else if(Config.getLeafMode() == 2)
    {
      // Straight right across the screen.
      super.setPosition(0.0f, randomRange(0, viewHeight));
      this.driftX = nextIndex(4) + 2;
      this.fallSpeed = 0;
    }
    else if(Config.getLeafMode() == 3)
    {
      // Straight left across the screen.
      super.setPosition(viewWidth, randomRange(0, viewHeight));
      this.driftX = -(nextIndex(4) + 2);
      this.fallSpeed = 0;
    }
  }

  @Override
  public final void setPosition(float x, float y)
  {
    super.setPosition(x, y);
  }
}
