package com.galtarix.AadhaarCardReader.others;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A 3D flip around the vertical axis, started on the parent of two faces. The first half turns the
 * front face edge-on; at the halfway point the front face is hidden and the back face shown, and
 * the second half turns the back face into view. reverse() flips from the back face to the front.
 */
public class FlipAnimation extends Animation {

    private View fromView;
    private View toView;
    private boolean forward = true;
    private boolean swapped = false;

    private Camera camera;
    private float centerX;
    private float centerY;

    public FlipAnimation(View front, View back, int duration) {
        this.fromView = front;
        this.toView = back;
        setDuration(duration);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Flips the other way: from the back face to the front face.
     */
    public void reverse() {
        forward = !forward;
        View front = fromView;
        fromView = toView;
        toView = front;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
        swapped = false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 -> 90 degrees shows the leaving face, 90 -> 180 the arriving one. The arriving face
        // is drawn at (degrees - 180) so it is not mirrored.
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            if (!swapped) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
                swapped = true;
            }
        }
        if (forward) {
            degrees = -degrees;
        }

        if (camera == null) {
            return;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Rotate about the centre of the view rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
