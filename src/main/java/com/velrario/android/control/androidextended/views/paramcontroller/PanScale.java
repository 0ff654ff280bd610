package com.velrario.android.control.androidextended.views.paramcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.androidextended.views.paramcontroller.widgets.VerticalParamController;
import com.velrario.android.control.console.parameter.ParameterSpec;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws a pan scale: ticks on both sides and a center line.
 * To enable PanScale to draw, set the Scale data by calling {@link #setController}. You can assign a {@link PanCapMoveable} through {@link #setMoveable}
 * that receives all touches on the scale.
 */


@SuppressWarnings({"StaticVariableMayNotBeInitialized"})
public class PanScale extends ImageView
{
  // Shared by all instances. It is cleared after each draw, so every draw allocates a buffer at
  // the current scaleWidth and height.
  private static Bitmap bitmapBuffer = null;
  private VerticalParamController controller ;
  private static Set instances=new HashSet();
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
  private static float centerLineWidth;
  /**
   * length of major lines when drawing
   */
  private static int majorLineLength = 1;
  /**
   * length of minor lines when drawing
   */
  private static int minorLineLength = 1;

  private static int lineOffset = 1;
  /**
   * Paints
   */
  private Paint majorPaint;
  private Paint minorPaint;
  private Paint centerPaint;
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

  private int range =1;
  /**
   * Top position
   */
  private int topOffset = 0;
  /**
   * Top position after line offset
   */
  private int bottomOffset = 0;
  /**
   * Top position for ticks
   */
  private int tickTop = 1;
  /**
   * Bottom for ticks
   */
  private int tickBottom = 1;

  private int tickStart = 1;

  private int tickEnd = 1;

  private int tickStep = 1;
  private int tickCount = 1;
  private ParameterSpec scaleData = null;
  /**
   * Minimum width at which the second tick pass is drawn
   */
  private static int minScaleWidth = 1;

  public PanScale(Context context)
  {
    super(context);
  }

  public PanScale(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public PanScale(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Density and line metrics are static and load only once. The first controller passed in sets
  // them for every PanScale. initDensity must run before initPaints, which reads majorLineWidth.
  public void setController(VerticalParamController controller)
  {
    this.controller = controller;
    initDensity();
    initPaints();
  }

  /**
   * Passes all touches on this scale to the moveable.
   * @param intoMoveable Layout to move.
   */
  public void setMoveable(PanCapMoveable intoMoveable)
  {
    setOnTouchListener(new PanScaleTouchListener(this, intoMoveable, this));


  }

  public int getMajorLineWidth()
  {
    return (int) majorLineWidth;
  }

  @Override protected void onDraw(Canvas canvas)

  {
    // Nothing is drawn until setController has been called and both sizes are positive.
    if (controller!=null && scaleWidth > 0 && height > 0)
    {

      if (bitmapBuffer == null)bitmapBuffer = Bitmap.createBitmap(scaleWidth, height, Bitmap.Config.ARGB_8888);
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
    if (controller==null || scaleData==null)return;
    drawTicks(canvas, controller.values);
    // The second pass runs only once the width reaches minScaleWidth. It draws the same tick
    // geometry over the first pass.
    if (minScaleWidth <= scaleWidth)
    {
      drawTicks(canvas, controller.ys);
    }
  }

  /**
   * Draw ticks and lines.
   * @param canvas
   * @param values
   */
  private void drawTicks(Canvas canvas, float[] values)
  {


    int x, finalY, x2, finalY2;
    float space;
    float stepWidth;
    int step;

    // width of step
    stepWidth = scaleWidth / 40f;
    step = (int) stepWidth;
    // Integer division happens before the float assignment, so 95 / 10 gives 9.0, not 9.5.
    space = (tickBottom - bottomOffset) / 10;
    int offLeft=0;
    int offRight=0;
    offLeft+=majorLineWidth/2;
    offRight+=majorLineWidth/2;
    // the ticks are centered against the first one
    int firstTop = 0;
    // Ten ticks, for i = 0, 2, ..., 18. Tick k starts lower by (k + 1) * space and so gets
    // shorter.
    for (int i = 0; i < 19; i=i+2)
    {

      x = (int) (majorLineWidth / 2 + (i * stepWidth) - 1);
      x2 = (int) (majorLineWidth / 2 + (i * stepWidth) + step - 1);
      finalY = (int) ((i / 2 + 1) * space);
      if (i==0) firstTop = tickBottom - finalY;

      // This shifts each tick up by half of how much shorter it is than the first, so all ticks
      // share the first tick's vertical middle, (space + tickBottom) / 2.
      finalY2 = (firstTop - (tickBottom - finalY)) / 2;

      canvas.drawRect(x,     finalY - finalY2, x2, tickBottom - finalY2, majorPaint);
    }
               // The center line runs from one space below the top down to tickBottom.
               canvas.drawLine(scaleWidth/2, (int)space, scaleWidth/2, tickBottom, centerPaint);
    for (int i = 0; i < 19; i=i+2)
    {

      // The right side mirrors the left from scaleWidth inwards. Here x is right of x2, so x2 is
      // passed as the left edge.
      x = scaleWidth - (int)(       (i *     stepWidth));
      x2 = scaleWidth - (int)( (    i *     stepWidth) + step);
      finalY = (int) ((i / 2 + 1) * space);
      finalY2 = (firstTop - (tickBottom - finalY)) / 2;

      canvas.drawRect(x2,     finalY - finalY2, x, tickBottom - finalY2, minorPaint);

    }
  }


  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int h = measureHeight(heightMeasureSpec);
    int w = measureWidth(widthMeasureSpec);
    setMeasuredDimension(w, h);
  }

  /**
   * Measures the height from the controller's slot size. With AT_MOST the result is limited and becomes the measured height.
   * @param measureSpec Height measure spec.
   * @return Size to measure.
   */
  private int measureHeight(int measureSpec)
  {
    int result = 1;
    if (controller==null)return result;

    // The controller's slot is the preferred height. range must be set before updateHeight, which
    // reads it.
    result = controller.slot;
    range = controller.minHeight;
    if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY)
    {
      //Must be this size
      result = MeasureSpec.getSize(measureSpec);
    }
    else if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST)
    {
      // AT_MOST also records measuredHeight. UNSPECIFIED keeps the slot height and leaves
      // measuredHeight unchanged.
      result = Math.min(result, MeasureSpec.getSize(measureSpec));
      measuredHeight = result;
    }

    updateHeight(result);
    return result;
  }


  private int measureWidth(int measureSpec)
  {
    final int MINWIDTH = (int) minWidth;
    int result = MINWIDTH;
    if (controller!=null)
    {
      // View.getWidth() is 0 before the controller's view has been laid out, so the first measure
      // falls back to MINWIDTH.
      result=controller.view.getWidth()-controller.paddingLeft -controller.paddingRight;
     

      if (result<=MINWIDTH)result = MINWIDTH;


      if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY)
      {
        //Must be this size
        result = MeasureSpec.getSize(measureSpec);
      }
      else if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST)
      {
        // Unlike the height, AT_MOST takes the full available width instead of the smaller of the
        // two.
        result = MeasureSpec.getSize(measureSpec);
      }

      // scaleData is only replaced when the width changes. drawScale draws nothing until this has
      // run once.
      if (scaleData == null || result != scaleWidth)
      {
        scaleWidth = result;
        scaleData = new ParameterSpec(scaleWidth, 0, new int[]{0});
      }

    }
    return result;
  }

  /**
   * Update sizes and offsets
   * @param newHeight
   */
  private void updateHeight(int newHeight)
  {

    // Offsets are recomputed only when the height changes. A new range with the same height keeps
    // the old offsets.
    if (height != newHeight)
    {
      height = newHeight;
      if (measuredHeight < newHeight) measuredHeight = newHeight;
      //offsets for scale render
      topOffset = (measuredHeight - newHeight) / 2;
      bottomOffset = topOffset + lineOffset;
      tickStep = measuredHeight - topOffset;
      tickCount = tickStep - lineOffset;
      //calc scale offsets
      tickTop = (measuredHeight - range) / 2;
      // For example, measuredHeight 100 and range 10 give tickBottom 80.
      tickBottom = measuredHeight-range*2;
      tickStart = measuredHeight - tickTop;
      tickEnd = measuredHeight - tickBottom;
    }

  }

  private void initPaints()
  {
    majorPaint = new Paint();
    majorPaint.setColor(ControlHub.accentColor);
    majorPaint.setStrokeWidth(majorLineWidth);

    majorPaint.setAntiAlias(false);

    minorPaint = new Paint();
    minorPaint.setColor(ControlHub.accentColor);
    minorPaint.setStrokeWidth(majorLineWidth);

    minorPaint.setAntiAlias(false);

    centerPaint=new Paint();
    centerPaint.setColor( Color.GRAY);
    centerPaint.setStrokeWidth(centerLineWidth);

    centerPaint.setAntiAlias(false);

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
   * Recalc all pixel widths of the controller for the screen density.
   */
  private void loadMetrics()
  {
    //read pixel densities from default controller
    majorLineWidth = (int) (controller.majorLineWidth * density + .5f);
    // Adding .5f before the cast rounds to the nearest pixel: 2 * 1.5 + .5 = 3.5, which gives 3.
    centerLineWidth = (int) (controller.centerLineWidth * density + .5f);
    majorLineLength = (int) (controller.majorLineLength * density + .5f);
    lineOffset = (int) (controller.lineOffset * density + .5f);
    // These two are set only while they still hold their initial value of 1.
    if (minScaleWidth == 1) minScaleWidth = (int) (controller.minScaleWidth * density + .5f);
    if (minorLineLength == 1) minorLineLength = (int) (controller.selected * density + .5f);


  }

  /**
   * Scalewidth in pixel known to everyone
   * @return width of scale as set
   */
  public int getScaleWidth()
  {
    return scaleWidth;
  }
}
