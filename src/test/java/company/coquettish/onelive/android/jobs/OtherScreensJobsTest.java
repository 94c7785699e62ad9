package company.coquettish.onelive.android.jobs;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.activity.DetailsActivity;
import company.coquettish.onelive.android.view.activity.PullToRefreshUseActivity;
import company.coquettish.onelive.android.view.widget.CustomListDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static company.coquettish.onelive.backend.JobsSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The first commit's other screens: DetailsActivity, PullToRefreshUseActivity, CustomListDialog. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {

    @Test
    public void detailsShowsItsTitleAndFiveRowsInAlternatingColours() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals(details.getString(R.string.details_title), ((TextView) details.findViewById(R.id.title)).getText().toString());
        RecyclerView rows = (RecyclerView) details.findViewById(R.id.detaels_recycler);
        assertEquals(5, rows.getChildCount());
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            colours.add(((ColorDrawable) rows.getChildAt(i).getBackground()).getColor());
        }
        assertEquals(colours.get(0), colours.get(2));
        assertEquals(colours.get(1), colours.get(3));
        assertFalse(colours.get(0).equals(colours.get(1)));
    }

    @Test
    public void pullToRefreshEndsTheRefreshBringsLoadMoreBackAndTheHeaderSwapsTheFooter() {
        PullToRefreshUseActivity activity = Robolectric.buildActivity(PullToRefreshUseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        assertEquals(1 + 5 + 1, list.getAdapter().getItemCount());

        swipe.setRefreshing(true);
        activity.onRefresh();
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(swipe.isRefreshing());
        assertEquals(1 + 5 + 1, list.getAdapter().getItemCount());

        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("change complete", ShadowToast.getTextOfLatestToast());
        list.scrollToPosition(1 + 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.findViewHolderForAdapterPosition(1 + 5).itemView.findViewById(R.id.load_more_loading_view));
    }

    @Test
    public void customListDialogShowsItemsWithIconsAndReportsTheClickedOne() {
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        final int[] clicked = {-1};
        CustomListDialog dialog = new CustomListDialog.Builder(activity)
                .setItems(new CharSequence[]{"Camera", "Album"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clicked[0] = which;
                    }
                })
                .setIconItems(new int[]{R.drawable.ic_dialog_tip, R.drawable.dialog_error})
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = (RecyclerView) dialog.findViewById(R.id.rcly_content);
        assertEquals(2, items.getChildCount());
        assertEquals("Album", ((TextView) items.getChildAt(1).findViewById(R.id.tv_itemContent)).getText().toString());
        assertNotNull(((ImageView) items.getChildAt(1).findViewById(R.id.iv_itemImg)).getDrawable());

        tap(items, items.getChildAt(1));
        assertEquals(1, clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
