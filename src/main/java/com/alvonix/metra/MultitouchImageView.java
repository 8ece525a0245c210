/*
 * Zooms the shown picture by pinching: each touch event goes to a ScaleGestureDetector, whose
 * onScale callback multiplies the kept matrix by that step's scale factor about the fingers' focus
 * point and applies it, so the zoom builds up over the steps of a gesture.
 */
package com.alvonix.metra;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is zoomed in and out by spreading or pinching two fingers, about
 * the point between them.
 */
public class MultitouchImageView extends ImageView {

	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;

	public MultitouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view uses the image matrix only in MATRIX mode.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(zoomMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
