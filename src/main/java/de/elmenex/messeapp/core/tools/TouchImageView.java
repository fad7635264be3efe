/*
 * Draws its bitmap through a Matrix so one finger can pan the image and two fingers can pinch-zoom
 * it. onMeasure fits the whole image into the view, centres it and resets zoom to 1. The touch
 * listener moves the matrix while dragging and keeps the image inside the scroll ranges, and the
 * nested ScaleListener scales it between minZoom and maxZoom. All three share matrix, currentZoom,
 * the margins and the scroll ranges, and onMeasure needs the image size recorded by setImageBitmap
 * or setImageResource. A tap that moves less than 3 pixels triggers performClick.
 */
package de.elmenex.messeapp.core.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	float imageWidth, imageHeight;
	float viewWidth, viewHeight;
	float contentWidth, contentHeight; // width and height, truly used by the image
	/**
	 * Half of the empty space left beside and above the fitted image.
	 */
	float marginX, marginY;

	float maxZoom;
	float minZoom;

	float currentZoom;
	// Scrollrange => if larger than view, scrolling is possible
	float scrollRangeX;
	/**
	 * Equals currentZoom times the content size minus the view size; dragging clamps each
	 * translation to between minus this value and 0.
	 */
	float scrollRangeY;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * NONE, DRAG or ZOOM; only DRAG lets ACTION_MOVE pan and lets ACTION_UP count as a click.
     */
    int touchMode;
	Matrix matrix;
	PointF lastTouch;
	PointF downTouch;
	/**
	 * Filled by matrix.getValues; indices 2 and 5 hold the x and y translation.
	 */
	float[] matrixValues;

	// For Scale-Gesture
    ScaleGestureDetector scaleDetector;

    public TouchImageView (Context context, AttributeSet attrs)
    {
		super(context, attrs);
		super.setClickable(true);

		// Initialisation
	    maxZoom = 3.0f;
	    minZoom = 1.0f;
	    currentZoom = 1.0f;
	    touchMode = NONE;
	    matrix = new Matrix();
	    lastTouch = new PointF();
		downTouch = new PointF();

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

	    // Temporary; onMeasure calls setScale, which replaces the whole matrix.
	    matrix.setTranslate(1f, 1f);

		matrixValues = new float[9];
		setImageMatrix(matrix);
		// The MATRIX scale type is needed for setImageMatrix to control drawing.
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener()
		{
			@SuppressWarnings("UnnecessaryLocalVariable")
            @Override
			public boolean onTouch (View view, MotionEvent ev)
			{
				PointF touch;

				// The detector sees every event first, so onScaleBegin can switch touchMode to
				// ZOOM before the switch below reads it.
				scaleDetector.onTouchEvent(ev);

				matrix.getValues(matrixValues);
				float x = matrixValues[2];
				float y = matrixValues[5];

				touch = new PointF(ev.getX(), ev.getY());

				// Here starts the real stuff: the touch-handling
				switch (ev.getAction()) {
				// When 1st finger goes down
				case MotionEvent.ACTION_DOWN:
					// lastTouch advances with each move for incremental panning, while downTouch
					// stays put for the click test on release.
					lastTouch.set(ev.getX(), ev.getY());
					downTouch.set(lastTouch);
					touchMode = DRAG;
					break;

				// When 1st finger goes up
				case MotionEvent.ACTION_UP:
					boolean wasDrag = touchMode == DRAG;
					touchMode = NONE;
					// Example: releasing 2 px right of and 1 px below the down point after a drag
					// gives a click; 3 px on either axis, or a pinch, does not.
					int xDiff = (int) Math.abs(touch.x - downTouch.x);
					int yDiff = (int) Math.abs(touch.y - downTouch.y);

                    // only trigger click, if the touch moved less than 3 pixels on each axis
					if (wasDrag && xDiff < 3 && yDiff < 3) {
						performClick();
					}

					break;

				// When the first of several fingers goes up
				case MotionEvent.ACTION_POINTER_UP:
					// Ends dragging; the remaining finger does not pan until a new ACTION_DOWN.
					touchMode = NONE;
					break;

				// When finger moves
				case MotionEvent.ACTION_MOVE:

					// Only move image if in Drag mode
					if (touchMode == DRAG)
					{
						// Calculation of distance traveled since last event
						float xChange = touch.x - lastTouch.x;
						float yChange = touch.y - lastTouch.y;

						// The zoomed content size, rounded to whole pixels, decides which axes can
						// scroll.
						float nowContentWidth = Math.round(currentZoom * contentWidth);
						float nowContentHeight = Math.round(currentZoom * contentHeight);

                        // Map/Image  is smaller than the screen
						if (nowContentWidth < viewWidth )
						{
							xChange = 0;
							if (y + yChange > 0) // top
								yChange = -y;
							else if (y + yChange < -scrollRangeY) // bottom
								yChange = -(y + scrollRangeY);
						}
						else if (nowContentHeight < viewHeight)
						{
							yChange = 0;
							if (x + xChange > 0) // left
								xChange = -x;
							else if (x + xChange < -scrollRangeX) // right
								xChange = -(x + scrollRangeX);
						}
                        // Map/Image is bigger than the view and can be scrolled
						else
						{
							if (x + xChange > 0) // left
								xChange = -x;
							else if (x + xChange < -scrollRangeX) // right
								xChange = -(x + scrollRangeX);

							if (y + yChange > 0) // top
								yChange = -y;
							else if (y + yChange < -scrollRangeY) // bottom
								yChange = -(y + scrollRangeY);
						}

						// Do the actual move
						matrix.postTranslate(xChange, yChange);
						// Updated only after the move, so the next event measures from here.
						lastTouch.set(touch.x, touch.y);
					}

					break;
				}

				// The matrix is applied after every event; returning true keeps the following MOVE
				// and UP events coming to this listener.
				setImageMatrix(matrix);
				invalidate();
				return true;
			} // END of onTouch
		}); // SetOnTouchListener
	}

    // Calculates image dimensions
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the spec sizes without checking their mode.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Ratio
		float ratio = Math.min((viewWidth / imageWidth), (viewHeight / imageHeight));

		matrix.setScale(ratio, ratio);
		setImageMatrix(matrix);
		// Every measure pass discards any zoom and pan the user made.
		currentZoom = 1;

		// Calculate margins (inhalt of view)
		marginY = viewHeight - (ratio * imageHeight);
		marginX = viewWidth - (ratio * imageWidth);
		marginY = marginY / 2f;
		marginX = marginX / 2f;

		matrix.postTranslate(marginX, marginY);
		contentWidth = viewWidth - (2f * marginX);
		contentHeight = viewHeight - (2f * marginY);

		// At zoom 1 this is content minus view, so 0 or negative (-200 in the example above); at
		// zoom 2 it is 2*800 - 1000 = 600 pixels of horizontal scroll.
		scrollRangeX = (currentZoom * viewWidth) - viewWidth - (2f * marginX * currentZoom);
		scrollRangeY = (currentZoom * viewHeight) - viewHeight - (2f * marginY * currentZoom);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageBitmap (Bitmap bitmap)
	{
		// A null bitmap is only logged; the previous image and its size stay.
		if (bitmap != null)
		{
			super.setImageBitmap(bitmap);

			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}
		else
		{
			Log.e("View", "setImageBitmap(null)");
		}
	}

	@Override
	public void setImageResource (int resId)
	{
		super.setImageResource(resId);
		// Assumes the resource decodes to a BitmapDrawable; any other drawable type makes this
		// cast throw ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();

		if (drawable == null)
		{
			return;
		}

		Bitmap bitmap = drawable.getBitmap();
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
	}

	// For setting the maximum possible zoom value
	public void setMaxZoom (float max)
	{
		// Only limits later pinch steps; the current zoom is not changed.
		maxZoom = max;
	}

	// The onScale-Method gets called during a pinch-gesture
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScaleBegin (ScaleGestureDetector detector)
		{
			// ZOOM stops panning in ACTION_MOVE and prevents a click on release.
			touchMode = ZOOM;
			return true;
		}

		@SuppressWarnings("UnnecessaryLocalVariable")
        @Override
		public boolean onScale (ScaleGestureDetector detector)
		{
			float scaleFactor = detector.getScaleFactor();
			// Each event may change the zoom by at most 5 percent: a factor of 1.2 is cut to 1.05.
			scaleFactor = (float) Math.max(0.95f, scaleFactor);
			scaleFactor = (float) Math.min(1.05, scaleFactor);

			float lastScaleFactor = currentZoom;

			currentZoom = currentZoom * scaleFactor;
			// Clamps the zoom and recomputes the factor actually applied. At zoom 2.9, a factor of
			// 1.05 would give 3.045, so the zoom becomes 3 and the factor 3 / 2.9, about 1.034.
			if (currentZoom > maxZoom)
			{
				currentZoom = maxZoom;
				scaleFactor = maxZoom / lastScaleFactor;
			} else if (currentZoom < minZoom)
			{
				currentZoom = minZoom;
				scaleFactor = minZoom / lastScaleFactor;
			}

			scrollRangeX = (currentZoom * viewWidth) - viewWidth - (2f * marginX * currentZoom);
			scrollRangeY = (currentZoom * viewHeight) - viewHeight - (2f * marginY * currentZoom);

			// Image fits within the view -> zoom around the view's center
			if ((contentWidth * currentZoom) <= viewWidth
			|| (contentHeight * currentZoom) <= viewHeight)
			{
				matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);
				if (scaleFactor < 1) {
					matrix.getValues(matrixValues);
					float x = matrixValues[2];
					float y = matrixValues[5];
					if (scaleFactor < 1) {

						float nowContentWidth = Math.round(currentZoom * contentWidth);
						if (nowContentWidth < viewWidth) {
							if (y < -scrollRangeY) {
								matrix.postTranslate(0, -(y + scrollRangeY));
							} else if (y > 0) {
								matrix.postTranslate(0, -y);
							}
						} else {
							if (x < -scrollRangeX) {
								matrix.postTranslate(-(x + scrollRangeX), 0);
							} else if (x > 0) {
								matrix.postTranslate(-x, 0);
							}
						}
					}
				}
			} else
			{
				// When the content is larger than the view both ways, it scales around the
				// fingers' focus, then on shrinking pulls both translations back into range.
				matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
				matrix.getValues(matrixValues);
				float x = matrixValues[2];
				float y = matrixValues[5];
				if (scaleFactor < 1) {
					if (x < -scrollRangeX) {
						matrix.postTranslate(-(x + scrollRangeX), 0);
					} else if (x > 0) {
						matrix.postTranslate(-x, 0);
					}
					if (y < -scrollRangeY) {
						matrix.postTranslate(0, -(y + scrollRangeY));
					} else if (y > 0) {
						matrix.postTranslate(0, -y);
					}
				}
			}

			return true; // indicate event was handled
		}
	}
}
