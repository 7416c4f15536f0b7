/*
 * Image view that paints its drawable through a BitmapShader clipped to a circle or a rounded
 * rectangle instead of the normal ImageView drawing. init reads the shape and corner radius, and
 * onMeasure makes circle views square and records the diameter. onSizeChanged builds the rectangle
 * for the rounded shape, and each onDraw rebuilds the shader scaled to those sizes.
 */
package org.ixtetia.livePlay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import app.res.attrs.AttrIds;

@SuppressLint("AppCompatCustomView")
public class CustomRoundImageView extends ImageView {
    /**
     * Corner radius in pixels. It is set from attributes, with a 10 dp default, only when XML
     * attrs exist; otherwise it stays 0.
     */
    public int cornerRadius;
    // 0: circle, 1: rounded rectangle
    public int shapeType = 0;
    public int circleRadius;

    public CustomRoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public BitmapShader shader;
    public Paint paint;
    public RectF rect;
    public Matrix matrix;
    public int diameter;

    // drawable convert to bitmap
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
        // ARGB_8888 bitmap at its intrinsic size. A non-positive intrinsic width, which drawables
        // without a fixed size report, yields null, and updateShader then skips the draw setup.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0) return null;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public final void init(Context context, AttributeSet attrs) {
        setAdjustViewBounds(true);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet050);
            cornerRadius = typedArray.getDimensionPixelSize(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            shapeType = typedArray.getInt(1, 0);
            typedArray.recycle();
        }
    }

    // 设置Shader
    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) return;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // For a circle, the bitmap's shorter side is scaled to the diameter: a 400x300 bitmap in a
        // 200 px circle gets 200/300 ≈ 0.67. For a rounded rectangle, the larger axis scale is
        // taken so the bitmap covers the view: a 600x300 bitmap in 300x200 gets max(0.5, 0.67) =
        // 0.67, and the overflow at the right falls outside the shape.
        float scale = 1.0f;
        if (shapeType == 0) {
            int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = diameter * 1.0f / bitmapSize;
        } else if (shapeType == 1) {
            float scaleX = getWidth() * 1.0f / bitmap.getWidth();
            float scaleY = getHeight() * 1.0f / bitmap.getHeight();
            scale = Math.max(scaleX, scaleY);
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // return if drawable is empty
        Drawable drawable = getDrawable();
        // Nothing is painted without a drawable. super.onDraw is never called, so the
        // shader-filled shape is the only content drawn.
        if (drawable == null) return;

        // rebuild the shader before every draw
        updateShader();

        // draw shape
        if (shapeType == 1) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == 0) {
            // Circle views are forced square on the smaller measured side, so 300x200 becomes
            // 200x200 with radius 100. onDraw then centres the circle at (radius, radius).
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == 1) {
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
    }
}
