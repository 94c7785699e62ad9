/*
 * Connects EditInfoImgActivity's annotated view fields to the views under a given root, and later
 * clears them. The constructor looks up each view by its resource id, casts it to the field's
 * type, and stores it on the target. unbind drops the target reference and sets every one of those
 * fields to null, so the activity keeps no view references afterwards.
 */
package company.coquettish.onelive.android.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import company.coquettish.onelive.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditInfoImgActivity_ViewBinding implements Unbinder {
    private EditInfoImgActivity target;

    @UiThread
    public EditInfoImgActivity_ViewBinding(EditInfoImgActivity target, View source) {
        this.target = target;

        // Each lookup passes the field's name so that a missing view or a wrong type can be
        // reported against that field. The Required form does not accept a missing view.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.toolbarTi = Utils.findRequiredViewAsType(source, R.id.toolbar_ti, "field 'toolbarTi'", Toolbar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
        target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", RoundedImageView.class);
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", Button.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.rclvAddPic = Utils.findRequiredViewAsType(source, R.id.rclv_addPic, "field 'rclvAddPic'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EditInfoImgActivity target = this.target;
        // The stored target is cleared before the fields, so a second unbind finds null and throws
        // instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.toolbarTi = null;
        target.toolbar = null;
        target.pic = null;
        target.ivLoading = null;
        target.tvLoading = null;
        target.ivDelete = null;
        target.rclvAddPic = null;
    }
}
