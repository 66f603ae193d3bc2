/*
 * Zooms the picture with a two-finger pinch by scaling the view's own matrix about the pinch's
 * focus point. The first scale step copies the matrix that the current scale type produced and
 * then switches to MATRIX, so zooming starts from the fitted picture and not from an identity
 * matrix. Each later step multiplies the stored matrix by the detector's factor.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that a pinch zooms, around the pinch, starting from the picture as fitted.
 */
public class TouchImageView extends ImageView {
	private final Matrix matrix = new Matrix();

	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					TouchImageView.this.matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				TouchImageView.this.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				setImageMatrix(TouchImageView.this.matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.scaleDetector.onTouchEvent(event);
		// Every event is consumed so the detector also receives the moves that follow the first
		// touch; if the view returned false, it would get no further events of that gesture.
		return true;
	}
}
