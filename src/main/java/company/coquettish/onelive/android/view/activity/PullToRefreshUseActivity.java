/*
 * Shows a RecyclerView inside a SwipeRefreshLayout, filled from a fixed list of BillInfo items
 * through PullToRefreshAdapter, with a clickable header row. onCreate wires the views, builds the
 * adapter and only then adds the header, because the header is attached to that adapter. A
 * pull-to-refresh turns off load-more, and one second later stops the spinner and turns load-more
 * back on. Tapping the header swaps in a CustomLoadMoreView, and tapping a row toasts its adapter
 * position.
 */
package company.coquettish.onelive.android.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.BillInfo;
import company.coquettish.onelive.android.view.adapter.PullToRefreshAdapter;
import company.coquettish.onelive.android.view.adapter.loadmore.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshUseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Wait in milliseconds between the start of a refresh and hiding the spinner, so each refresh
     * shows for 1000 ms.
     */
    private int                     delayMillis         = 1000;

    private SwipeRefreshLayout      mSwipeRefreshLayout;
    private RecyclerView            mRecyclerView;
    private PullToRefreshAdapter pullToRefreshAdapter;
    private int                     mCurrentCounter     = 0;

    private boolean                 mLoadMoreEndGone     = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulltorefresh_use);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner uses this single green-teal color.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        setTitle("Pull TO Refresh Use");
        // initAdapter must come first: addHeadView calls addHeaderView on pullToRefreshAdapter,
        // which is still null until initAdapter assigns it.
        initAdapter();
        addHeadView();
    }

    private void addHeadView() {
        // Passing the RecyclerView's parent with attachToRoot false gives the header layout params
        // sized for that container without adding it there. The adapter places it instead.
        View headView = getLayoutInflater().inflate(R.layout.item_custom,
                (ViewGroup) mRecyclerView.getParent(), false);
        headView.findViewById(R.id.iv_red).setVisibility(View.GONE);
        ((TextView) headView.findViewById(R.id.tv)).setText("header");

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mLoadMoreEndGone = true;

                // Setting the same adapter again makes the RecyclerView discard and rebind its
                // rows, so the newly set load-more view is what appears at the end of the list.
                pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
                mRecyclerView.setAdapter(pullToRefreshAdapter);
                Toast.makeText(PullToRefreshUseActivity.this, "change complete", Toast.LENGTH_LONG).show();

            }
        });
        pullToRefreshAdapter.addHeaderView(headView);
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while a refresh runs so the two cannot fire together. The
        // delayed task stops the spinner and re-enables it.
        pullToRefreshAdapter.setEnableLoadMore(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);

                pullToRefreshAdapter.setEnableLoadMore(true);

            }
        }, delayMillis);
    }

    private void initAdapter() {
        // The same BillInfo instance is added five times, so every row shows one shared object,
        // and mCurrentCounter below ends up as 5.
        List<BillInfo> data = new ArrayList<>();
        BillInfo billInfo = new BillInfo();
        data.add(billInfo);
        data.add(billInfo);
        data.add(billInfo);
        data.add(billInfo);
        data.add(billInfo);

        pullToRefreshAdapter = new PullToRefreshAdapter(data);
        // Registering with mRecyclerView relies on the layout manager already set in onCreate, so
        // the adapter can tell when the list nears its end.
        pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();
        // Row taps arrive through an item touch listener on the RecyclerView rather than a
        // listener set on the adapter.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Toast.makeText(PullToRefreshUseActivity.this, Integer.toString(position), Toast.LENGTH_LONG).show();
            }
        });
    }
}
