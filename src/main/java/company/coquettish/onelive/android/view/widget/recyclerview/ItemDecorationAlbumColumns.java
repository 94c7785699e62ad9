package company.coquettish.onelive.android.view.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces a grid of the given number of columns evenly, the given gap between cells and rows, and
 * paints the gaps with a colour or image resource.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
    private int spacing;
    private int columns;
    private Drawable divider;

    /**
     * spacing is in pixels; divider is a colour or drawable resource id.
     */
    public ItemDecorationAlbumColumns(Context context, int spacing, int columns, int divider) {
        this.spacing = spacing;
        this.columns = columns;
        this.divider = ContextCompat.getDrawable(context, divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position and gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Each cell gives up spacing*(columns-1)/columns in width, so all stay equal. With spacing
        // 30 and 3 columns, left/right is 0/20, 10/10, 20/0.
        int column = position % columns;
        outRect.left = column * spacing / columns;
        outRect.right = spacing - (column + 1) * spacing / columns;
        // Only the first row has no top gap; this assumes items fill rows left to right from
        // position 0.
        outRect.top = position < columns ? 0 : spacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Drawn under the cell, so it shows only in the gaps around it.
            divider.setBounds(manager.getDecoratedLeft(child), manager.getDecoratedTop(child),
                    manager.getDecoratedRight(child), manager.getDecoratedBottom(child));
            divider.draw(canvas);
        }
    }
}
