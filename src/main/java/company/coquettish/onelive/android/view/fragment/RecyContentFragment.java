/*
 * Shows a paged two-column grid of users fetched from one of two server requests, chosen by the
 * fragment's position and filtered by a sex value. A static map keyed by position lets a filter
 * tap in one instance post a message to every registered instance's handler. That handler sets the
 * filter, resets to page one and triggers a refresh. Refresh and load-more both go through
 * getHomeList, which builds a signed request and then replaces or appends the adapter's data
 * depending on pageNo. Views must be bound and the adapter built in onCreateView before
 * onActivityCreated wires the listeners and loads data.
 */
package company.coquettish.onelive.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseListDataModel;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.util.DensityUtil;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.TalkingdataEvent;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.util.download.MD5Util;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;
import company.coquettish.onelive.android.view.adapter.HomeAdapter;
import company.coquettish.onelive.android.view.widget.recyclerview.SpacesItemDecoration;
import company.coquettish.onelive.android.view.widget.refushlayout.BallRefushHeader;
import company.coquettish.onelive.android.view.widget.refushlayout.RefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RecyContentFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.OnRefreshListener {

    /**
     * Registry of instances by position; the filter buttons in onClick broadcast to every entry,
     * and a later instance for the same position overwrites the earlier one.
     */
    private static Map<Integer, RecyContentFragment> fragments = new HashMap<>();
    @BindView(R.id.home_list_screen)
    ImageView                home_list_screen;
    @BindView(R.id.home_list_view_female_text)
    TextView                 home_list_view_female_text;
    @BindView(R.id.home_list_view_male_text)
    TextView                 home_list_view_male_text;
    @BindView(R.id.home_list_view_other)
    View                     home_list_view_other;
    @BindView(R.id.home_list_view)
    View                     home_list_view;
    @BindView(R.id.home_list_view_female)
    View                     home_list_view_female;
    @BindView(R.id.home_list_view_male)
    View                     home_list_view_male;
    @BindView(R.id.home_swipeLayout)
    RefreshLayout            home_swipeLayout;
    @BindView(R.id.recyclerView_content)
    RecyclerView             recyclerView_content;
    /**
     * Chooses the endpoint and key formula in getHomeList: 1 uses the request whose key includes
     * sex, and any other value uses the other request. It is restored from the arguments in
     * onCreate.
     */
    private   int                    home_position;
    private   View                   view;
    private   TextView               no_data;
    private   ArrayList<HomeUser>    users        = new ArrayList<>();
    private   HomeAdapter            homeAdapter  = null;
    /**
     * Next page to request; it is reset to 1 on refresh and on a filter change, and advanced only
     * after a full page arrives.
     */
    private   int                    pageNo       = 1;
    private   int                    pageSize     = 10;
    /**
     * Filter value sent to the server; 1 highlights the male view and any other value the female
     * view (see setSexBg).
     */
    private   int                    sex          = 2;
    public    Handler                dataHandler  = null;

    public static RecyContentFragment newInstance(int position) {
        RecyContentFragment fragment = new RecyContentFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        // Set directly as well as through the arguments; onCreate reads it back from the
        // arguments, so it survives recreation.
        fragment.home_position = position;
        if (fragments == null) {
            fragments = new HashMap<>();
        }
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recy_content, null);
        view.setBackgroundResource(R.color.blank10);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        home_position = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered again here because a recreated fragment never passes through newInstance.
        fragments.put(home_position, this);
        setListeners();
        initData();
    }

    private void initViews() {
        no_data = view.findViewById(R.id.no_data);
        home_swipeLayout.setRefreshListener(this);
        recyclerView_content.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView_content.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(2.5f), DensityUtil.dip2px(2.5f)));
        homeAdapter = new HomeAdapter(users);
        recyclerView_content.setAdapter(homeAdapter);
        BallRefushHeader header = new BallRefushHeader(getActivity());
        home_swipeLayout.setRefreshHeader(header);
        // Handler creation is guarded, so the extra initHandler calls from onClick never replace
        // an existing handler.
        initHandler();
    }

    // Message what: 1 = male filter, 2 = female filter; reloads the list from the first page
    private void initHandler() {
        if (dataHandler == null) {
            dataHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            sex = 1;
                            break;
                        case 2:
                            sex = 2;
                            break;
                        default:
                            break;
                    }
                    pageNo = 1;
                    setSexBg();
                    home_swipeLayout.autoRefresh();
                }
            };
        }
    }

    private void setListeners() {
        home_list_screen.setOnClickListener(this);
        home_list_view_other.setOnClickListener(this);
        home_list_view_female.setOnClickListener(this);
        home_list_view_male.setOnClickListener(this);
        recyclerView_content.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ProfileInfoNewActivity.class);
                // The position indexes the users field, which after a first-page load is the same
                // list handed to the adapter.
                intent.putExtra("user", users.get(position));
                getActivity().startActivity(intent);
            }
        });
        // Needs homeAdapter from initViews, so this must run after onCreateView.
        homeAdapter.setOnLoadMoreListener(this, recyclerView_content);
    }

    public void initData() {
        String fromSex = PreferencesUtils.getString(getActivity(), "sex", "");
        // A stored "2" selects filter 1; an empty, missing or any other value selects 2.
        if (!StringUtils.isBlank(fromSex) && fromSex.equals("2")) {
            sex = 1;
        } else {
            sex = 2;
        }
        setSexBg();
        // This fragment is the refresh layout's listener, so the refresh it requests reaches
        // onRefresh, which loads page 1.
        home_swipeLayout.autoRefresh();
    }

    public void getHomeList() {
        Map<String, Object> map = new HashMap<>();
        String head = GsonUtil.objectToJson(new HttpHead(getActivity()));
        map.put("head", head);
        String url;
        if (home_position == 1) {
            url = "http://api.example:8081/mapper/matchNewPerson1u0";
        } else {
            url = "http://api.example:8081/mapper/matchHotList.do";
        }
        // Callers with no stored userId are sent as ownId "0".
        String ownId = "0";
        String id = PreferencesUtils.getString(getActivity(), "userId", "");
        if (!StringUtils.isBlank(id)) {
            ownId = id;
        }
        map.put("ownId", ownId);
        map.put("sex", sex);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // Paging events are logged only for page 2 onward, and tagged by which list this is.
        if (pageNo > 1) {
            if (home_position == 1) {
                TalkingdataEvent.event("number_of_pages_new");
            } else {
                TalkingdataEvent.event("number_of_pages_hot");
            }
        }
        // The key is an MD5 of the concatenated fields plus a fixed suffix, and only position 1
        // includes sex. For example, ownId "0", page 2, size 10 and sex 1 give "02101" before the
        // suffix.
        if (home_position == 1) {
            String key = MD5Util.md5(ownId + pageNo + pageSize + sex + "mapper");
            map.put("key", key);
        } else {
            String key = MD5Util.md5(ownId + pageNo + pageSize+ "chat");
            map.put("key", key);
        }
        Call<BaseListDataModel<HomeUser>> call = ServiceGenerator.createService(ApiInterface.class).newPerson(url, map);
        call.enqueue(new ResponseCallBack<BaseListDataModel<HomeUser>>(getActivity(), false, "") {
            @Override
            public void success(Response<BaseListDataModel<HomeUser>> response) {
                // Stopped first so the refresh indicator ends even when the checks below return
                // early.
                home_swipeLayout.refreshComplete();
                // A true result from ValidateUtil.verifyResult ends handling without touching the
                // list.
                if (ValidateUtil.verifyResult(getActivity(), response)) {
                    return;
                }
                if (response.body().dataCollection == null) {
                    return;
                }
                // Page 1 replaces the list and points the users field at the response list; later
                // pages are appended.
                if (pageNo == 1) {
                    users = response.body().dataCollection;
                    homeAdapter.setNewData(users);
                    homeAdapter.notifyDataSetChanged();
                } else {
                    homeAdapter.addData(response.body().dataCollection);
                    homeAdapter.notifyDataSetChanged();
                }

                // A short page marks the end. With pageSize 10, a page of 10 items enables
                // load-more and moves pageNo from 1 to 2, while 7 items disable it and leave
                // pageNo unchanged.
                if (response.body().dataCollection.size() < pageSize) {
                    homeAdapter.setEnableLoadMore(false);
                } else {
                    homeAdapter.setEnableLoadMore(true);
                    pageNo++;
                }
            }

            @Override
            public void serverError(Response<?> response) {
                // Error paths only stop the indicator, so load-more stays as onLoadMoreRequested
                // left it, disabled.
                super.serverError(response);
                home_swipeLayout.refreshComplete();
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                home_swipeLayout.refreshComplete();
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                home_swipeLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_list_screen:
                // The screen icon toggles the filter panel; tapping the panel's background closes
                // it.
                if (home_list_view_other.getVisibility() == View.VISIBLE) {
                    home_list_view_other.setVisibility(View.GONE);
                } else {
                    home_list_view_other.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.home_list_view_other:
                home_list_view_other.setVisibility(View.GONE);
                break;
            case R.id.home_list_view_female:
                // Each registered fragment gets its own Message, since one Message can't be queued
                // twice, and initHandler ensures that a handler exists before sending.
                for (Map.Entry<Integer, RecyContentFragment> entry : fragments.entrySet()) {
                    Message msg1 = new Message();
                    msg1.what = 2;
                    entry.getValue().initHandler();
                    entry.getValue().dataHandler.sendMessage(msg1);
                }
                home_list_view_other.setVisibility(View.GONE);
                break;
            case R.id.home_list_view_male:
                for (Map.Entry<Integer, RecyContentFragment> entry : fragments.entrySet()) {
                    Message msg1 = new Message();
                    msg1.what = 1;
                    entry.getValue().initHandler();
                    entry.getValue().dataHandler.sendMessage(msg1);
                }
                home_list_view_other.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setSexBg() {
        if (sex == 1) {
            home_list_view_male.setBackgroundResource(R.mipmap.home_sex_selected);
            home_list_view_female.setBackgroundResource(R.mipmap.home_sex_unselected);
        } else {
            home_list_view_male.setBackgroundResource(R.mipmap.home_sex_unselected);
            home_list_view_female.setBackgroundResource(R.mipmap.home_sex_selected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending filter messages so none are handled after destruction.
        dataHandler.removeCallbacksAndMessages(null);
        // Removes only its own entry, so destroying an old instance doesn't drop a newer one
        // registered for the same position.
        if (fragments.get(home_position) == this) {
            fragments.remove(home_position);
        }
    }

    @Override
    public void onRefresh() {
        // Starting again at page 1 makes the success handler replace the list instead of appending
        // to it.
        pageNo = 1;
        getHomeList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Disabled while the request is in flight so scrolling can't fire the same page twice; a
        // full page re-enables it in the success handler.
        homeAdapter.setEnableLoadMore(false);
        getHomeList();
    }
}
