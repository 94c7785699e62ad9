/*
 * Builds a centred, full-width list dialog. The nested Builder collects a list of items with
 * optional icons, a message, two button captions with their listeners, and an item-click listener.
 * create() inflates one layout, then fills in its message view, its two buttons and a vertical
 * RecyclerView driven by DialogListAdapter, and finally widens the window. The setters only store
 * values, so they may be called in any order before create(), and a later call overwrites an
 * earlier one.
 */
package company.coquettish.onelive.android.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.adapter.DialogListAdapter;

/**
 * A thin dialog subclass whose look comes from the theme passed in; the Builder always passes
 * R.style.CustomListDialogStyle.
 */
public class CustomListDialog extends AppCompatDialog {

    public CustomListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the same Builder so calls can chain, and nothing is checked until
     * create() reads the fields.
     */
    public static class Builder {
        private Context mContext;
        private CharSequence[] mItems;//显示的数据内容列表
        private int[] iconItems; //图标数据
        private CharSequence message;
        /**
         * No Builder method changes this, so every dialog built here can be cancelled by back
         * press and, through the check in create(), by a touch outside.
         */
        private boolean cancelable = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Receives the dialog and the zero-based row position when a row is tapped; when null,
         * rows get no click handler at all.
         */
        public OnClickListener mOnClickListener;


        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * 设置dialog 显示列表
         */
        public Builder setItems(
                CharSequence[] item,
                OnClickListener listener) {
            // The array reference is stored, not read, here; create() hands whatever the field
            // holds at that moment to the adapter.
            mItems = item;
            mOnClickListener = listener;
            return this;
        }

        /**
         * Passed to DialogListAdapter alongside the items without change; null is kept and handed
         * on as is.
         */
        public Builder setIconItems(int[] ids) {
            iconItems = ids;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener){
            positiveButtonText = text;
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener){
            negativeButtonText = text;
            negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams") public CustomListDialog create() {
            final CustomListDialog dialog = new CustomListDialog(mContext,
                    R.style.CustomListDialogStyle
            );
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            dialog.setCancelable(cancelable);
            // Inflated without a parent, which is what the InflateParams suppression on this
            // method covers; the size params are supplied when the view is added to the dialog.
            View layout = inflater.inflate(R.layout.dialog_custom_list, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView tv_msg = layout.findViewById(R.id.tv_msg);
            RecyclerView rcly_content = layout.findViewById(R.id.rcly_content);
            final Button btn_cancel = layout.findViewById(R.id.btn_cancel);
            final Button btn_ok = layout.findViewById(R.id.btn_ok);

            if (cancelable){
                dialog.setCanceledOnTouchOutside(true);
            }

            // A null caption leaves the button with its layout text and no handler. A caption with
            // a null listener shows the text, but tapping does nothing here. The listener receives
            // the dialog and BUTTON_POSITIVE, and the dialog stays open unless the listener calls
            // dismiss() itself.
            if(positiveButtonText != null){
                btn_ok.setText(positiveButtonText);
                if(positiveButtonClickListener != null){
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog , DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }

            // Same rules as the positive button, with BUTTON_NEGATIVE passed as the which value.
            if(negativeButtonText != null){
                btn_cancel.setText(negativeButtonText);
                if(negativeButtonClickListener != null){
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog , DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            // A null message hides the text view with GONE, so it takes no space above the list.
            if (message != null){
                tv_msg.setText(message);
                tv_msg.setVisibility(View.VISIBLE);
            }else{
                tv_msg.setVisibility(View.GONE);
            }

            DialogListAdapter adapter = new DialogListAdapter(mContext, mItems,iconItems);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rcly_content.setLayoutManager(manager);
            rcly_content.setAdapter(adapter);
            // Tapping the third row calls onClick(dialog, 2) first and only then dismisses, so the
            // listener runs while the dialog is still showing.
            if(mOnClickListener != null){
                rcly_content.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        mOnClickListener.onClick(dialog, position);
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(layout);
            // The window attributes are set after the content; MATCH_PARENT width with centre
            // gravity stretches the dialog across the screen width.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
            dialogWindow.setAttributes(lp);

            return dialog;
        }
    }
}
