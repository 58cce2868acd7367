/*
 * Zooms the image with a pinch. Every touch goes to a ScaleGestureDetector, whose onScale clamps
 * the running zoom and applies only the step between the old and new zoom to zoomMatrix. The first
 * pinch after a reset saves the scale type and its matrix and switches to MATRIX. resetZoom
 * restores both and clears the saved state, so the next pinch starts fresh.
 */
package vn.telbevik.app.common.customView;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms with a pinch, between its normal size and MAX_ZOOM times it, around the
 * pinch point. resetZoom brings back the normal size and scale type.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    private Matrix baseMatrix;
    private ScaleType baseScaleType;
    /**
     * The total zoom relative to the base matrix, kept so the clamp applies to the product of all
     * pinch steps.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // The step actually applied. For example, a zoom of 3.5 and a pinch factor of 1.5
                // clamp to 4, so the factor is 4/3.5, about 1.14.
                float factor = newZoom / zoom;
                zoom = newZoom;
                if (baseScaleType == null) {
                    // The first zoom starts from the matrix the scale type draws with.
                    baseScaleType = getScaleType();
                    baseMatrix = new Matrix(getImageMatrix());
                    zoomMatrix.set(baseMatrix);
                    setScaleType(ScaleType.MATRIX);
                }
                // Scaling about the focus point keeps the spot under the fingers still on screen.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always consumes the event, so the detector sees the whole gesture.
        return true;
    }

    public void resetZoom() {
        zoom = 1f;
        if (baseScaleType != null) {
            setImageMatrix(baseMatrix);
            setScaleType(baseScaleType);
            baseScaleType = null;
        }
    }
}
