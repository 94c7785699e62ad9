/*
 * Lays the header one header-height above the top edge and the content below it. Pull-to-refresh
 * works by moving every child together with the same translationY: offset holds that distance, and
 * moveTo sets it. A drag is intercepted only when it goes down past the touch slop and nothing
 * inside can scroll up. Releasing at or beyond the header's height calls autoRefresh, which holds
 * the header in view until refreshComplete animates it away.
 */
package company.coquettish.onelive.android.view.widget.refushlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. The header waits above the top edge; pulling the content down (when
 * it cannot scroll up) brings the header in with it, and letting go past the header's height
 * refreshes: the header stays until refreshComplete().
 */
public class RefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View header;
    private OnRefreshListener refreshListener;
    /**
     * Set from the start of a refresh until refreshComplete; while set, touches pass through to
     * the content.
     */
    private boolean refreshing;
    /**
     * Current translation of all children in px: 0 at rest, the header's height while refreshing.
     */
    private float offset;
    /**
     * Finger y of the last ACTION_DOWN; move distances are measured from here.
     */
    private float downY;
    private ValueAnimator animator;
    /**
     * Minimum downward move, in px, before a drag counts as a pull.
     */
    private int touchSlop;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Replaces any previous header. The new one is added last, hidden, with a WRAP_CONTENT height
     * so that its measured height sets the pull distance.
     */
    public void setRefreshHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(INVISIBLE);
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the header and refreshes as a pull would. */
    public void autoRefresh() {
        // Set first, so touch handling stops while the listener runs.
        refreshing = true;
        // Before the first layout the header has no height yet: onLayout brings it in then.
        if (headerHeight() > 0) {
            animateTo(headerHeight());
        }
        // The listener is called at once, while the header is still moving in.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        // The header slides out from wherever it is, to offset 0.
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh, or with no header, every gesture stays with the content.
        if (header == null || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Intercept sees every ACTION_DOWN, so downY is ready before onTouchEvent takes over
            // the moves.
            downY = event.getY();
        }
        // For example, with a 16 px slop a 10 px move down stays with the content, and a 30 px
        // move is taken only if no child can scroll up.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop
                && !canScrollUp(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (header == null || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half its pace.
                moveTo(Math.max(0, (event.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 180 px header the finger has to travel 360 px for a refresh; a shorter
                // pull slides back to 0.
                if (offset >= headerHeight()) {
                    autoRefresh();
                } else {
                    animateTo(0);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes this layout from its specs; each child is then measured with its margins and no
        // used space.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = getPaddingLeft() + params.leftMargin;
            // The header's top is minus its height, so a translation of offset px shows exactly
            // offset px of it.
            int childTop = child == header ? -child.getMeasuredHeight() : getPaddingTop() + params.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        // This covers autoRefresh before the first layout: once the header has a height it is
        // placed at once, unless an animation is already moving it.
        if (refreshing && (animator == null || !animator.isRunning())) {
            moveTo(headerHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // onMeasure and onLayout rely on margins, so only MarginLayoutParams are accepted and the
        // generators below all produce them.
        return params instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    /**
     * A running animation is cancelled so that two never fight over offset; the new one starts
     * from the current offset and runs 200 ms.
     */
    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(float y) {
        offset = y;
        // Header and content move together, keeping the header just above the content.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(y);
        }
        if (header != null) {
            // Hidden at 0, so the header draws nothing while parked above the edge.
            header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        }
    }

    // Whether the view under the header, or any view inside it, can still scroll up.
    private boolean canScrollUp(View view) {
        // Checks depth first; the layout itself and the header are skipped, and -1 asks whether
        // the view can scroll toward its top.
        if (view != this && view != header && view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup && view != header) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
