/*
 * Shows the user's blacklist. onCreate sets the title and attaches a BlackListAdapter, built
 * without data, to a vertical RecyclerView, with an empty-state view. It then calls getData, which
 * posts a request carrying only the serialized HttpHead. When the asynchronous reply passes the
 * check, its dataCollection replaces the adapter's list.
 */
package company.coquettish.onelive.android.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseListDataModel;
import company.coquettish.onelive.android.model.BlackListBean;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.view.adapter.BlackListAdapter;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseAppCompatActivity {

    /**
     * Assigned in onCreate before getData is called, so the network callback always finds it set.
     */
    private BlackListAdapter adapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.black_list_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.black_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without items; rows arrive later through setNewData in getData's
        // callback.
        adapter = new BlackListAdapter(null);
        recyclerView.setAdapter(adapter);
        //缺省布局
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.no_data)).setText(R.string.black_list_null);
        // The empty view is inflated against the RecyclerView's parent with attachToRoot false, so
        // it gets that parent's layout params without being added to it; the adapter decides when
        // to show it.
        adapter.setEmptyView(emptyView);
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        Call<BaseListDataModel<BlackListBean>> call = ServiceGenerator.createService(ApiInterface.class)
                .getBlacklist("http://friend.app.example:8080/friend/blacklist/isLogin/getBlacklist.do", map);
        call.enqueue(new ResponseCallBack<BaseListDataModel<BlackListBean>>(context, true, "") {
            @Override
            public void success(Response<BaseListDataModel<BlackListBean>> response) {
                // The list is replaced only when verifyResult returns false; otherwise the adapter
                // keeps its current contents.
                if (!ValidateUtil.verifyResult(context, response)) {
                    adapter.setNewData(response.body().dataCollection);
                }
            }
        });
    }
}
