/*
 * Shows a details screen with a fixed title, a toolbar recoloured in code, and a vertical list
 * filled with five blank DetailsModel entries. onCreate binds the annotated views first, then
 * styles them in initViews, runs setListeners (which has an empty body), and builds the list in
 * initData. Binding has to come first because the view fields stay null until it runs.
 */
package company.coquettish.onelive.android.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import company.coquettish.onelive.android.R;

import company.coquettish.onelive.android.model.DetailsModel;
import company.coquettish.onelive.android.view.adapter.DetailsAdapter;
import company.coquettish.onelive.android.view.widget.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends BaseAppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar_ti)
    View toolbar_ti;
    @BindView(R.id.detaels_recycler)
    RecyclerView detaels_recycler;
    private List<DetailsModel> detailsModels=new ArrayList<>();
    private DetailsAdapter detailsAdapter=null;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        setListeners();
        initData();
    }

    private void initViews(){
        // The title comes from a string resource, and the toolbar colour is parsed from a fixed
        // hex string on every create.
        title.setText(getString(R.string.details_title));
        toolbar_ti.setBackgroundColor(Color.parseColor("#3A64E3"));
    }
    private  void setListeners(){

    }

    private  void initData(){
        // A vertical, non-reversed LinearLayoutManager stacks the rows from top to bottom, and
        // SpacesItemDecoration is added with both spacings set to zero.
        detaels_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        detaels_recycler.addItemDecoration(new SpacesItemDecoration(0, 0));
        detailsAdapter=new DetailsAdapter(detailsModels);
        detaels_recycler.setAdapter(detailsAdapter);
        // The five entries are added after setAdapter has already run, so the notifyDataSetChanged
        // call below is what makes the RecyclerView draw them.
        detailsModels.add(new DetailsModel());
        detailsModels.add(new DetailsModel());
        detailsModels.add(new DetailsModel());
        detailsModels.add(new DetailsModel());
        detailsModels.add(new DetailsModel());
        detailsAdapter.notifyDataSetChanged();

    }
}
