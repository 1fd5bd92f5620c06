package cn.carbs.android.avatarimageview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the avatar image view library, which no registry serves: an ImageView that can
 * also show a text, such as initials, on a coloured circle.
 */
public class AvatarImageView extends ImageView {

    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC};

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() {
        return text;
    }

    /**
     * Shows the text on a circle of the given colour, in place of any image. A colour without
     * alpha bits is taken as an index into a small palette.
     */
    public void setTextAndColor(String text, int bgColor) {
        this.text = text;
        circlePaint.setColor((bgColor >>> 24) == 0 ? COLORS[Math.abs(bgColor) % COLORS.length] : bgColor);
        super.setImageDrawable(null);
        invalidate();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        text = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        text = null;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            super.onDraw(canvas);
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        textPaint.setTextSize(radius * 0.8f);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
