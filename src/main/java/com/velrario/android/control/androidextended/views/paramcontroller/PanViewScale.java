package com.velrario.android.control.androidextended.views.paramcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.androidextended.views.paramcontroller.widgets.VerticalParamController;
import com.velrario.android.control.console.parameter.ParameterSpec;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws a pan scale whose ticks light up from the center towards the value set with {@link #setIntValue}.
 * To enable PanViewScale to draw, set the Scale data by calling {@link #setSpec}.
 */


@SuppressWarnings({"StaticVariableMayNotBeInitialized"})
public class PanViewScale extends ImageView
{
  // Shared by all instances and cleared after each draw, so every draw allocates a buffer at the
  // current size.
  private static Bitmap bitmapBuffer = null;
  private VerticalParamController spec;
  private static Set instances = new HashSet();
  /**
   * Density at starttime
   */
  private static float density = 0;
  /**
   * Minimum width of the scale
   */
  private static float minWidth = 1;
  /**
   * width of major lines when drawing
   */
  private static float majorLineWidth;
  /**
   * Paints
   */
  private Paint brightPaint;
  private Paint dimPaint;
  private Paint brightAltPaint;
  private Paint dimAltPaint;
  private Paint centerPaint;
  private Paint accentPaint, shadowPaint, gridPaint;
  private final RectF bounds = new RectF();
  /**
   * Current size
   */
  private int height = 1;
  /**
   * Width of scale
   */
  private int scaleWidth = 1;
  /**
   * Total height of view
   */
  private int measuredHeight = 1;

  /**
   * Top position
   */
  private int topOffset = 1;

  /**
   * Top position for ticks
   */
  private int tickTop = 0;

  private int tickBottom = 0;

  private int tickStart = 1;
  /**
   * Bottom for ticks
   */
  private int tickEnd = 1;
  /**
   * Margin around the ticks
   */
  private static int lineMargin = 6;
  private static int tickStep = 1;
  /**
   * Minimum width at which the second tick pass is drawn
   */
  private static int minScaleWidth = 1;

  private ViewGroup.MarginLayoutParams layoutParams;
  private int rightOffset = 1;
  private ScaleSource owner = null;
  private int minValue = -100;
  private int maxValue = 100;
  private int value = 0;
  private ParameterSpec scaleData = null;

  public PanViewScale(Context context)
  {
    super(context);
  }

  public PanViewScale(Context context, AttributeSet attrs)
  {

    super(context, attrs);

  }

  public PanViewScale(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

  }

  // Metrics are static and load once, from the first spec given to any PanViewScale.
  public void setSpec(VerticalParamController controller)
  {
    spec = controller;
    initDensity();
    initPaints();
  }

  public int getMajorLineWidth()
  {
    return (int) majorLineWidth;
  }

  @Override protected void onDraw(Canvas canvas)

  {
    // Drawing needs setSpec and at least one measure pass, which creates scaleData.
    if (spec != null && scaleData != null)
    {

      if (bitmapBuffer == null) bitmapBuffer = Bitmap.createBitmap(scaleWidth, height, Bitmap.Config.ARGB_8888);
      Canvas myCanvas = new Canvas(bitmapBuffer);

      drawScale(myCanvas);
      canvas.drawBitmap(bitmapBuffer, 0, 0, null);
      bitmapBuffer = null;
    }


  }

  /**
   * Draws the scale out
   * @param canvas
   */
  private void drawScale(Canvas canvas)
  {
    if (spec != null && scaleData != null)
    {
      drawTicks(canvas, spec.values);
      if (minScaleWidth <= scaleWidth)
      {
        drawTicks(canvas, spec.ys);
      }
    }
  }

  /**
   * Draw ticks and lines.
   * @param canvas
   * @param values
   */
  private void drawTicks(Canvas canvas, float[] values)
  {
    int x, finalY, x2, tickLen;
    float yStart;
    float space;
    float tickWidth;
    int step;
   
    // Maps value onto the tick thresholds: 50 gives 0 (center), 0 gives -100, 100 gives 100.
    int val = value * 2 - 100;
    int y3;

    // width of one tick
    tickWidth = ((scaleWidth-(lineMargin * 2)) / 44f);
    step = Math.max((int) tickWidth, 1);
    // height difference between neighbouring ticks
    space = (tickEnd - tickTop) / 20f;
    int a = 0;
    int d;
    Paint pA;
    // Ten left ticks. tickLen is (20 - i) * space, so the outermost tick is the tallest.
    for (int i = 0; i < 19; i = i + 2)
    {

      x = (int) (i * tickWidth) + lineMargin + 1;
      if (i==0) x--;
      x2 = (int) ((i + 1) * tickWidth) + lineMargin + 1;
      // This keeps every tick at least 1 px wide when tickWidth is below 1.
      if (x2 - x < 1) x2 = x + 1;
      tickLen = (int) ((20.0f - i) * space);
      yStart = tickLen+lineMargin;
      finalY = (int) (yStart);


      // ticks reached by a negative value are bright, fading out over the last 10 units
      if (val < 0)
      {
        // Thresholds run from -100 at i = 0 to -10 at i = 18. Ticks with a threshold at or above
        // val are full brightness, so the lit ticks span from the value to the center.
        a = minValue + (i * 5);
        d = val - a;
        if (d > 10)
        {
                  pA=dimPaint;
        }
        else if (d <= 10 && d > 0)
        {
          // Fades over d = 1..10: alpha runs from 209 down to 20. The paint is shared, so its
          // alpha is set again before each use.
          brightPaint.setAlpha(230 - (d * 21));
          pA = brightPaint;
        }
        else
        {
          pA=brightPaint;
          brightPaint.setAlpha(255);
        }
      }
      else {pA=dimPaint;}
      y3=(height - lineMargin - finalY);
      // Half the unused height. Subtracting it centers every tick on height / 2.
      y3=(y3/2);
      canvas.drawRect(x,     height - finalY-y3, x2, height - lineMargin -y3, pA);
    }

    // The center line turns to the accent color only when val is exactly 0.
    pA = val == 0 ? accentPaint : centerPaint;
    canvas.drawLine(scaleWidth / 2, lineMargin, scaleWidth / 2, height - lineMargin, pA);
    for (int i = 0; i < 19; i = i + 2)
    {
      x = (int) (scaleWidth - i * tickWidth - lineMargin - 1f);
      if (i==0) x++;
      x2 = (int) (scaleWidth - (i + 1) * tickWidth - lineMargin - 1f);
      // Mirrored side: x2 is left of x, and the tick is kept at least 1 px wide.
      if (x-x2<1)x2=x-1;
      tickLen = (int) ((20.0f - i) * space);
      yStart = tickLen+ lineMargin;

      finalY = (int) (yStart);

      // ticks reached by a positive value are bright, fading out over the last 10 units
      if (val > 0)
      {
       // Thresholds run from 100 at i = 0 down to 10 at i = 18. Ticks with a threshold at or below
       // val are lit.
       a = maxValue - (i * 5);
        d = a - val;
        if (d > 10)
        {
          pA=dimAltPaint;

        }
        else if (d <= 10 && d > 0)
        {
          brightAltPaint.setAlpha(230 - (d * 21));
          pA=brightAltPaint;
        }
        else
        {
          pA=brightAltPaint;
          brightAltPaint.setAlpha(255);
        }

      }   else {pA=dimAltPaint;}
      y3=(height - lineMargin - finalY);
      y3=(y3/2);
      canvas.drawRect(x, height - finalY-y3, x2, height - lineMargin -y3, pA);
    }

  }


  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int h = measureHeight(heightMeasureSpec);
    int w = measureWidth(widthMeasureSpec);
    setMeasuredDimension(w, h);
  }

  /**
   * Measures the height, 20 by default. With AT_MOST the result is limited and becomes the measured height.
   * @param measureSpec Height measure spec.
   * @return Size to measure.
   */
  private int measureHeight(int measureSpec)
  {
    // 20 px by default. UNSPECIFIED keeps this value.
    int result = 20;

    topOffset = 0;
    if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY)
    {
      //Must be this size
      result = MeasureSpec.getSize(measureSpec);
    }
    else if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST)
    {
      result = Math.min(result, MeasureSpec.getSize(measureSpec));
      measuredHeight = result;
    }

    updateHeight(result);
    return result;
  }


  private int measureWidth(int measureSpec)
  {
    int result = 100;
    final int MINWIDTH = (int) minWidth;
    if (result <= MINWIDTH) result = MINWIDTH;

    if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY)
    {
      //Must be this size
      result = MeasureSpec.getSize(measureSpec);
    }
    else if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST)
    {
      // AT_MOST takes the full available width, unlike the height.
      result = MeasureSpec.getSize(measureSpec);
    }

    if (scaleData == null || result != scaleWidth)
    {
      scaleWidth = result;
      scaleData = new ParameterSpec(scaleWidth, 0, new int[]{0});
    }

    return result;
  }

  /**
   * Update sizes and offsets
   * @param newHeight
   */
  private void updateHeight(int newHeight)
  {

    if (height != newHeight)
    {
      height = newHeight;
      if (measuredHeight < newHeight) measuredHeight = newHeight;
      // Ticks stay lineMargin inside the top and bottom edges.
      tickTop = lineMargin;
      tickEnd = newHeight - lineMargin;
    }

  }

  private void initPaints()
  {
    brightPaint = new Paint();
    brightPaint.setColor(
    ControlHub.accentColor
    );
    brightPaint.setStrokeWidth(1);
    brightPaint.setAntiAlias(false);
    dimPaint = new Paint();
    dimPaint.setColor(
    ControlHub.accentColor
    );
    // Paint.setColor also sets the alpha, so the dim alpha must be set after the color.
    dimPaint.setAlpha(20);
    dimPaint.setStrokeWidth(1);
    dimPaint.setAntiAlias(false);

    brightAltPaint = new Paint();
    brightAltPaint.setColor(
    ControlHub.accentColor
    );
    brightAltPaint.setStrokeWidth(1);
    brightAltPaint.setAntiAlias(false);
    dimAltPaint = new Paint();
    dimAltPaint.setColor(
    ControlHub.accentColor
    );
    dimAltPaint.setAlpha(20);
    dimAltPaint.setStrokeWidth(1);
    dimAltPaint.setAntiAlias(false);

    centerPaint = new Paint();
    centerPaint.setColor(Color.GRAY);
    centerPaint.setAlpha(127);
    centerPaint.setStrokeWidth(1);

    centerPaint.setAntiAlias(false);

    accentPaint = new Paint();
    accentPaint.setColor(ControlHub.accentColor);
    accentPaint.setStrokeWidth(3);
    accentPaint.setAntiAlias(false);


    shadowPaint = new Paint();
    shadowPaint.setColor(Color.BLACK);
    shadowPaint.setStrokeWidth(2);

    shadowPaint.setAlpha(127);
    shadowPaint.setAntiAlias(false);

    gridPaint = new Paint();
    gridPaint.setColor(Color.DKGRAY);
    gridPaint.setAlpha(192);
    gridPaint.setStrokeWidth(1);

    gridPaint.setAntiAlias(false);
  }

  private void initDensity()
  {
    //Load density if not yet loaded
    if (density == 0)
    {

      density = getResources().getDisplayMetrics().density;
      loadMetrics();
    }
  }

  /**
   * Recalc the line width of the spec for the screen density.
   */
  private void loadMetrics()
  {
    //read pixel densities from default controller
    majorLineWidth = Math.max((int) (spec.majorLineWidth * density + .5f), 1);

  }

  /**
   * Scalewidth in pixel known to everyone
   * @return width of scale as set
   */
  public int getScaleWidth()
  {
    return scaleWidth;
  }

  public void setIntValue(int nVal)
  {
    // adjustValue runs before clamping, so whatever a subclass returns still ends up within
    // minValue..maxValue (-100..100).
    nVal = adjustValue(nVal, true);
    if (nVal < minValue) nVal = minValue;
    else if (nVal > maxValue) nVal = maxValue;

    setValue(nVal);
  }

  // The default leaves the value unchanged. Subclasses can override it to map raw values.
  protected int adjustValue(int i, boolean level)
  {
    return i;
  }

  private void setValue(int i)
  {
    value = i;
  }

  @Override protected void onVisibilityChanged(View changedView, int visibility)
  {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility == View.VISIBLE)
    {
      // This is the space between this view's right edge and its parent's width.
      rightOffset = ((View) getParent()).getWidth() - getWidth();


    }
  }

  /**
   * Stores the layout params and the space to the right of this view.
   * @param w
   * @param h
   * @param oldw
   * @param oldh
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // The cast requires a parent whose layout params are ViewGroup.MarginLayoutParams. Any other
    // type throws ClassCastException.
    layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
    rightOffset = ((View) getParent()).getWidth() - w;
    setValue(value);
  }
}
