package company.coquettish.onelive.android.view.widget.refushlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Header of RefreshLayout: three balls that swell in turn for as long as it is shown.
 */
public class BallRefushHeader extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int height;

    public BallRefushHeader(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#3A64E3"));
        // The height is always 60dp, whatever the parent asks.
        height = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is an eighth of the height, and the centres are 3 radii apart, so the row
        // spans 8 radii.
        float radius = getHeight() / 8f;
        // One cycle every 900 ms; phase runs from 0 to 1.
        float phase = AnimationUtils.currentAnimationTimeMillis() % 900 / 900f;
        for (int i = 0; i < 3; i++) {
            // Each ball runs a third of a cycle behind the one before; its radius swings between
            // half and full.
            float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * (phase + i / 3f)));
            canvas.drawCircle(getWidth() / 2f + (i - 1) * radius * 3, getHeight() / 2f, radius * scale, paint);
        }
        // Drawn again on the next frame while visible; RefreshLayout hides it when pulled back.
        postInvalidateOnAnimation();
    }
}
