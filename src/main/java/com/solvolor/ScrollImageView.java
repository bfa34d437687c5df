/*
 * Full-screen view that draws the static Main4Activity.mImage, first fitted inside the view, then
 * panned with one finger and zoomed and rotated with two. Touch events update shared fields: the
 * translation dx/dy, the scale sx (kept between 1 and a memory-based maximum), the pivot px/py and
 * the rotation degrees. Each onDraw turns these fields into two matrices. Any failure to read the
 * second pointer or the image shows a toast and returns through the hosting Main4Activity.
 */
package com.solvolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Objects;

class ScrollImageView extends View {
    Paint paint;
    private int height, width, pointer1, pointer2, degreesTmp, degrees, pChange, degreesTmp2, degreesNew;
    private float px, py, pxOld, pyOld, pxNew, pyNew, dx, dy, sx = 0, sxMinTmp, dxZeroPoint, dyZeroPoint, cTmp, xMoveTMP, yMoveTMP;
    private Bitmap bitmap;
    Bitmap mImage;
    private long lastClick;
    private Display mDisplay;

    public ScrollImageView(Context context) {
        super(context);
        initScrollImageView(context);
    }

/**
 * Works only when the view's context is a Main4Activity; any other host makes the cast throw
 * ClassCastException.
 */
public void onBackPressed() {
    ((Main4Activity) getContext()).onBackPressed();
}
    private void initScrollImageView(Context context) {
        mDisplay = ((WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        mDisplay.getRefreshRate();
    }

    /**
     * Reads the static field on every call, so a replaced image takes effect on the next draw.
     */
    private Bitmap getImage() {
        mImage = Main4Activity.mImage;
        return mImage;
    }

    /**
     * Allows zooming until the image would use a quarter of the heap limit. Example: a 262144 KB
     * limit gives 65536 KB; an image of 46875 KB gives a maximum of about 1.40.
     */
    private float getSxMax() {
        int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int div = 4;
        return maxMemoryKb / div / (getImage().getByteCount() / 1024f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureDim(widthMeasureSpec, mDisplay.getWidth());
        height = measureDim(heightMeasureSpec, mDisplay.getHeight());
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the parent's size, AT_MOST caps the display size at it, and any other mode
     * keeps the display size.
     */
    private int measureDim(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Fit scale: the width ratio is used unless it would make the image taller than the view. For
     * a 1080×1920 view, a 4000×3000 image gets 0.27 (height 810 fits), and a 1000×4000 image gets
     * 1080/1000 = 1.08, which is too tall, so 1920/4000 = 0.48.
     */
    private float getSxMin() {
        float sxWidth;
        float x, y;

        x = getImage().getWidth();
        y = getImage().getHeight();
        sxWidth = width / x;

        if (y * sxWidth <= height)
            return sxWidth;
        else {
            return height / y;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int pointerCount = event.getPointerCount();
        // A third finger is consumed without changing any state.
        if (pointerCount > 2) return true;
        float x1, x2, y1, y2;
        switch (action) {
            case (MotionEvent.ACTION_MOVE):
                // One-finger panning starts only 300 ms after the last two-finger move, so lifting
                // one finger at the end of a pinch does not jerk the image.
                if (pointerCount == 1 && System.currentTimeMillis() - lastClick > 300) {
                    float xMove = event.getRawX();
                    float yMove = event.getRawY();
                    if (xMoveTMP - xMove < 150 & yMoveTMP - yMove < 150) {
                        dx -= xMoveTMP - xMove;
                        dy -= yMoveTMP - yMove;
                        xMoveTMP = xMove;
                        yMoveTMP = yMove;
                    }
                    // Marks that the translation changed, so the next pinch recomputes the pivot
                    // through coordinateNew; zeroing cTmp makes that pinch start a fresh distance
                    // baseline instead of jumping in scale.
                    pChange = 1;
                    cTmp = 0;
                }
                if (pointerCount == 2) {
                    lastClick = System.currentTimeMillis();
                    // Indices 0 and 1 are the two fingers down, whatever ids they were given.
                    x1 = event.getX(0);
                    y1 = event.getY(0);
                    x2 = y2 = 0;
                    try {
                        x2 = event.getX(1);
                        y2 = event.getY(1);
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }

                    pxNew = (x1 + x2) / 2;
                    pyNew = (y1 + y2) / 2;
                    getDegrees(x1, x2, y1, y2);
                    float cTmp1 = x1 - x2;
                    float cTmp2 = y1 - y2;
                    float cTmp = (float) Math.sqrt(cTmp1 * cTmp1 + cTmp2 * cTmp2);
                    if (this.cTmp != 0) {
                        // The growth is taken relative to the new distance: fingers moving from
                        // 200 to 220 px apart add 20/220 ≈ 0.09 to sx.
                        sx += (cTmp - this.cTmp) / cTmp;
                    }
                    this.cTmp = cTmp;
                    // The maximum is applied before the floor, so if getSxMax is below 1, sx ends
                    // at 1.
                    if (sx > getSxMax()) sx = getSxMax();
                    if (sx < 1) sx = 1;
                    if (pChange == 1) {
                        float[] coordinates = coordinateNew();
                        px = coordinates[0];
                        py = coordinates[1];
                        dx = coordinates[2];
                        dy = coordinates[3];
                        pChange = 0;
                    }
                    // Still at the origin only before the first pivot is set, so the first pinch
                    // zooms around the fingers' midpoint.
                    if (px == 0 && py == 0) {
                        px = pxNew;
                        py = pyNew;
                    }
                    pxOld = px;
                    pyOld = py;
                }
                invalidate();
                return true;
            case (MotionEvent.ACTION_POINTER_DOWN):
                pointer2 = event.getPointerId(event.getActionIndex());
                return true;
            case (MotionEvent.ACTION_DOWN):
                // Sets the pan baseline at touch-down so the first move adds no jump.
                xMoveTMP = event.getRawX();
                yMoveTMP = event.getRawY();
                pointer1 = event.getPointerId(event.getActionIndex());
                pointer2 = event.getPointerId(event.getActionIndex());
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setMatrix(matrixMove());
        try {
            // scaledBitmap() runs before matrixNew(), because Java evaluates arguments left to
            // right; matrixNew reads the bitmap field that scaledBitmap has just set, to centre
            // the image. A null image makes getImage() throw NullPointerException here.
            canvas.drawBitmap(scaledBitmap(), matrixNew(), paint);
        } catch (NullPointerException e) {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        matrixNew().reset();
        matrixMove().reset();

    }

    private Matrix matrixMove() {
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        return matrix;
    }

    /**
     * Rebuilt from the source image on every draw at the fit scale; zoom is applied later by the
     * matrix, not by resampling.
     */
    private Bitmap scaledBitmap() {
        float sxMin = getSxMin();
        float scaledWidth = getImage().getWidth() * sxMin;
        float scaledHeight = getImage().getHeight() * sxMin;
        bitmap = Bitmap.createScaledBitmap(getImage(), (int) scaledWidth, (int) scaledHeight, true);
        return bitmap;
    }

    private Matrix matrixNew() {
        Matrix matrix = new Matrix();
        // True only on the first draw, while sx and sxMinTmp are both still 0. It sets sx to 1 and
        // works out an offset that centres the fitted bitmap. A 1080×810 bitmap in a 1080×1920
        // view gives an offset of 0, 555.
        if (sx == 0 && sx == sxMinTmp) {
            sx = 1;
            sxMinTmp = sx;
            dxZeroPoint = width / 2 - bitmap.getWidth() / 2;
            dyZeroPoint = height / 2 - bitmap.getHeight() / 2;
        }
        matrix.setTranslate(dxZeroPoint, dyZeroPoint);
        // Scaling and then rotating about the same pivot keeps the pivot point fixed on screen
        // while the rest of the image turns and grows around it.
        matrix.postScale(sx, sx, px, py);
        matrix.postRotate(degrees, px, py);
        return matrix;
    }

    /**
     * Moves the pivot to the new finger midpoint and returns {px, py, dx, dy}, chosen so the image
     * does not move on screen. It turns the screen offset between the old pivot and the midpoint
     * back into image space by undoing the rotation and dividing by sx. Example: sx 2, degrees 0,
     * old pivot 500,500, dx 0 and midpoint 600,500. This gives an offset of 100, AB 90°, a
     * distance of 50, a new pivot of 550,500 and dx 50. The point under the old pivot still draws
     * at 50 + 550 + 2·(500−550) = 500.
     */
    private float[] coordinateNew() {
        float[] outputParameters = new float[4];
        float px2 = pxOld + dx;
        float py2 = pyOld + dy;
        float px1 = px2 - pxNew;
        float py1 = py2 - pyNew;
        float alpha, betta, AB;
        betta = (float) Math.sqrt(px1 * px1 + py1 * py1);
        // A zero distance would divide by zero in asin; the pivot is then already correct, so the
        // state is returned unchanged.
        if (betta == 0) {
            outputParameters[0] = pxOld;
            outputParameters[1] = pyOld;
            outputParameters[2] = dx;
            outputParameters[3] = dy;
            return outputParameters;
        }
        alpha = (float) Math.asin(py1 / betta);
        alpha = (float) Math.toDegrees(alpha);
        AB = px2 < pxNew ? 90 - alpha : 270 + alpha;
        AB -= degrees;
        AB = (float) Math.toRadians(AB);
        betta *= 1F / sx;
        float pxNew;
        float pyNew;
        pxNew = pxOld + (float) (Math.sin(AB) * betta);
        pyNew = pyOld - (float) (Math.cos(AB) * betta);
        float dxNew = this.pxNew - pxNew;
        float dyNew = this.pyNew - pyNew;
        outputParameters[0] = pxNew;
        outputParameters[1] = pyNew;
        outputParameters[2] = dxNew;
        outputParameters[3] = dyNew;
        return outputParameters;
    }


    /**
     * Measures the finger line's angle (0–90) in four quadrant cases; if x1 equals x2 or y1 equals
     * y2, no case matches and the previous angle stays. Rotation does not follow the angle's size:
     * each event steps degreesTmp2 by 2 in the direction the angle moved, so a change from 30° to
     * 33° adds only 2.
     */
    private void getDegrees(float x1, float x2, float y1, float y2) {
        if (x1 > x2 && y1 < y2) {
            degreesNew = (int) Math.toDegrees((Math.atan((Math.max(x1, x2) - Math.min(x1, x2)) / (Math.max(y1, y2) - Math.min(y1, y2)))));
        }
        if (x1 > x2 && y1 > y2) {
            degreesNew = (int) (90 - Math.toDegrees((Math.atan((Math.max(x1, x2) - Math.min(x1, x2)) / (Math.max(y1, y2) - Math.min(y1, y2))))));
        }
        if (x1 < x2 && y1 > y2) {
            degreesNew = (int) Math.toDegrees((Math.atan((Math.max(x1, x2) - Math.min(x1, x2)) / (Math.max(y1, y2) - Math.min(y1, y2)))));
        }
        if (x1 < x2 && y1 < y2) {
            degreesNew = (int) (90 - Math.toDegrees((Math.atan((Math.max(x1, x2) - Math.min(x1, x2)) / (Math.max(y1, y2) - Math.min(y1, y2))))));
        }
        if (degreesTmp > degreesNew) degreesTmp2 -= 2;
        if (degreesTmp < degreesNew) degreesTmp2 += 2;
        // The counter moves in steps of 2 from 0, so it reaches exactly ±360 and wraps to 0 there.
        if (degreesTmp2 == 360) degreesTmp2 = 0;
        if (degreesTmp2 == -360) degreesTmp2 = 0;
        degreesTmp = degreesNew;
        degrees = degreesTmp2;
        // Snapping affects only the drawn angle: values within a few degrees of a right angle,
        // such as 88 or 92, draw as 90, while degreesTmp2 keeps counting from its own value.
        if (degreesTmp2 < 359 && degreesTmp2 > 355) {
            degrees = 0;
            return;
        }
        if (degreesTmp2 < 5 && degreesTmp2 > 0) {
            degrees = 0;
            return;
        }
        if (degreesTmp2 < 95 && degreesTmp2 > 85) {
            degrees = 90;
            return;
        }
        if (degreesTmp2 < 185 && degreesTmp2 > 175) {
            degrees = 180;
            return;
        }
        if (degreesTmp2 < 275 && degreesTmp2 > 265) {
            degrees = 270;
            return;
        }
        if (degreesTmp2 < 0 && degreesTmp2 > -5) {
            degrees = 0;
            return;
        }
        if (degreesTmp2 < -85 && degreesTmp2 > -95) {
            degrees = -90;
            return;
        }
        if (degreesTmp2 > -185 && degreesTmp2 < -175) {
            degrees = -180;
            return;
        }
        if (degreesTmp2 > -275 && degreesTmp2 < -265) {
            degrees = -270;
        }
    }
}
