/*
 * Binds HomeUser cards with the name, city, age, a sex flag icon, a cover image over a cycling
 * background color, and a handle icon chosen by isNotrouble. Before filling the card,
 * changeViewSize sets its size. The width is half the screen width minus a margin. The height is
 * scaled from the size encoded in the cover url and is never shorter than a square.
 */
package company.coquettish.onelive.android.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.util.DensityUtil;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HomeUser, BaseViewHolder> {
    private int item_bg[] = {Color.parseColor("#7F79F3"), Color.parseColor("#EFDF48"), Color.parseColor("#EFC748"), Color.parseColor("#66AAF8"), Color.parseColor("#51DBBA"), Color.parseColor("#EFA948")};

    public HomeAdapter(@Nullable List<HomeUser> homeUsers) {
        super(R.layout.item_home_fragment, homeUsers);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeUser item) {
        final View home_item_view = helper.getView(R.id.home_item_view);
        changeViewSize(item, home_item_view);
        // Six colors cycle by layout position, so row 6 gets the same color as row 0. The color is
        // the image view's background and sits behind the cover that Glide loads into it.
        int i = helper.getLayoutPosition() % item_bg.length;
        ImageView home_item_image = helper.getView(R.id.home_item_image);
        home_item_image.setBackgroundColor(item_bg[i]);
        helper.setText(R.id.home_item_name, item.nickName);
        helper.setText(R.id.home_item_address, item.city);
        helper.setText(R.id.home_item_age, item.userAge);
        ImageView home_item_sex = helper.getView(R.id.home_item_sex);
        // Only 1 selects the female flag; 0 and any other value show the male flag.
        if (item.sex == 1) {
            home_item_sex.setImageResource(R.drawable.home_item_female_flay);
        } else {
            home_item_sex.setImageResource(R.drawable.home_item_male_flay);
        }
        GlideApp.with(mContext).load(item.coverVo).into(home_item_image);
        // The handle background is set for values 1 to 3 and cleared for any other value.
        switch (item.isNotrouble) {
            case 1:
                helper.getView(R.id.home_item_handle).setBackgroundResource(R.drawable.home_item_audio);
                break;
            case 2:
                helper.getView(R.id.home_item_handle).setBackgroundResource(R.drawable.home_item_video);
                break;
            case 3:
                helper.getView(R.id.home_item_handle).setBackgroundResource(R.drawable.home_item_phone);
                break;
            default:
                helper.getView(R.id.home_item_handle).setBackgroundResource(0);
                break;
        }
    }


    public void changeViewSize(HomeUser item, View home_item_view) {
        String url = item.coverVo;
        // Two cells share the screen width less 10 dp. For example, with a 1080 px screen and
        // dip2px(10) returning 30, the cell width is (1080 - 30) / 2 = 525.
        int cellWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(10)) / 2;

        int height = cellWidth;
        if (url != null && url.length() > 0) {
            // cover urls carry their size as "..._<height>X<width>.<ext>"
            try {
                String[] hw = url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf(".")).split("X");
                if (hw.length > 1) {
                    int width = Integer.parseInt(hw[1]);
                    int imgHeight = Integer.parseInt(hw[0]);
                    // For example, "a_1200X800.jpg" with cellWidth 525 gives 1200 * 525 / 800 =
                    // 787 after integer division. A non-number, a width of 0 or a url without "."
                    // throws, the exception is swallowed, and the height stays square.
                    height = imgHeight * cellWidth / width;
                }
            } catch (Exception e) {
            }
        }
        // Wide images are never made shorter than square: "a_400X800.jpg" would give 262, which is
        // raised to 525.
        if (height < cellWidth) {
            height = cellWidth;
        }
        ViewGroup.LayoutParams lp = home_item_view.getLayoutParams();
        lp.width = cellWidth;
        lp.height = height;
        home_item_view.setLayoutParams(lp);
    }
}
