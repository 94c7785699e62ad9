/*
 * Shows each blacklisted user as a row with name and avatar. Tapping the avatar opens that
 * person's profile, and the delete button sends a server request to remove them from the
 * blacklist. convert binds one row and wires both click handlers. removeBlacklist sends the
 * request; when ValidateUtil.verifyResult returns false for the reply, it drops the bean from the
 * adapter's data and redraws the whole list. The reply handler casts mContext to Activity, so the
 * adapter needs an Activity context.
 */
package company.coquettish.onelive.android.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.BlackListBean;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BlackListAdapter extends BaseQuickAdapter<BlackListBean, BaseViewHolder> {

    /**
     * Each row uses the list_item_blacklist layout; the annotation allows the initial data list to
     * be null.
     */
    public BlackListAdapter(@Nullable List<BlackListBean> data) {
        super(R.layout.list_item_blacklist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BlackListBean bean) {
        helper.setText(R.id.blil_name_txt, bean.getNickName());
        RoundedImageView blil_img = helper.getView(R.id.blil_img);
        // The same default avatar covers loading, a failed load and a null portrait URL;
        // thumbnail(0.1f) shows a tenth-size version first.
        GlideApp.with(mContext).load(bean.getPortrait())
                .error(R.drawable.homepage_avatar_h)
                .placeholder(R.drawable.homepage_avatar_h)
                .fallback(R.drawable.homepage_avatar_h)
                .thumbnail(0.1f)
                .into(blil_img);
        helper.getView(R.id.blackllist_list_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The bean is the final parameter captured at bind time, so the click acts on
                    // the row's own entry.
                    removeBlacklist(bean);
            }
        });
        blil_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is filled in on the HomeUser sent under the "user" extra; its other
                // fields keep their defaults.
                HomeUser user = new HomeUser();
                user.id = bean.getBlacklistedId();

                Intent intent = new Intent(mContext,ProfileInfoNewActivity.class);
                intent.putExtra("user",user);
                mContext.startActivity(intent);


            }
        });
    }

    private void removeBlacklist(final BlackListBean bean) {
        // The request body holds a JSON-serialized HttpHead under "head" and the blacklisted
        // user's id under "blackedId".
        HashMap params = new HashMap<>();
        String headJson = GsonUtil.objectToJson(new HttpHead(mContext));
        params.put("head", headJson);

        params.put("blackedId", bean.getBlacklistedId());

        String url = "http://friend.app.example:8080/friend/blacklist/isLogin/removeBlacklist.do";
        Call<BaseModel<String>> removeBlacklist = ServiceGenerator.createService(ApiInterface.class)
                .removeBlacklist(url, params);
        // The callback gets the context, true and an empty string; its success method handles the
        // reply.
        removeBlacklist.enqueue(new ResponseCallBack<BaseModel<String>>(mContext, true, "") {

            @Override
            public void success(Response<BaseModel<String>> response) {
                // When verifyResult returns false, a toast shows the text for the reply's result
                // code, then the bean leaves getData() and the list is redrawn. Both casts require
                // mContext to be an Activity.
                if (!ValidateUtil.verifyResult(((Activity)mContext), response)) {
                    ToastUtil.customToast((Activity) mContext, StringUtils.getResString(mContext, response.body().getResultCode()), 2);
                    getData().remove(bean);
                    // The call is qualified with BlackListAdapter.this because it runs inside the
                    // anonymous callback.
                    BlackListAdapter.this.notifyDataSetChanged();
                }

            }
        });
    }
}
