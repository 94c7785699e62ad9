/*
 * Shows a grid of pickable images, optionally preceded by a live camera tile. Selection state
 * lives in the shared ImagePicker instance, not in the adapter. With the camera on, position 0 is
 * the camera tile and position n shows mImageItems[n-1]. In multi-select mode, checkbox taps add
 * or remove items within the picker's limit and report the new count through UpDateBtnNumListener.
 * In single mode, a thumbnail tap either starts a square crop or asks for confirmation and returns
 * the image to the calling Activity.
 */
package company.coquettish.onelive.android.view.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.model.ImageItem;
import company.coquettish.onelive.android.util.ExternalUtils;
import company.coquettish.onelive.android.util.ImagePicker;
import company.coquettish.onelive.android.util.TakePictureUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.view.activity.MyUCropActivity;
import company.coquettish.onelive.android.view.widget.CameraPreview;
import company.coquettish.onelive.android.view.widget.CustomDialog;
import company.coquettish.onelive.android.view.widget.imgcrop.MyUCrop;

import java.io.File;
import java.util.ArrayList;

public class ChoosePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
	/**
	 * View types: 0 is the camera tile and 1 is an image tile.
	 */
	private final static int ITEM_CAMERA = 0;
	private final static int ITEM_DATA = 1;
	private Activity mContext;
	/**
	 * The adapter's own list; refreshData clears it and copies the given entries into it.
	 */
	private ArrayList<ImageItem> mImageItems = new ArrayList<>();
	private ImagePicker imagePicker;
	/**
	 * hasCamera and maxSize are read once in the constructor, so later changes to the picker's
	 * settings do not reach them.
	 */
	private boolean hasCamera;
	private int maxSize;
	private UpDateBtnNumListener updateBtnNumListener;
	/**
	 * The camera behind the preview tile; it is released before each rebind of that tile and
	 * before a photo is taken.
	 */
	private Camera mCamera;
	private LayoutInflater inflater;

	public void setUpdateBtnNumListener(UpDateBtnNumListener updateBtnNumListener){
		this.updateBtnNumListener = updateBtnNumListener;
	}

	public interface UpDateBtnNumListener {
		void updateBtnNum(int num);
	}

	/**
	 * The context must be an Activity: the adapter sets its result, finishes it, and starts the
	 * crop and photo flows from it.
	 */
	public ChoosePhotoAdapter(Activity context) {
		this.mContext = context;
		imagePicker = ImagePicker.getInstance();
        hasCamera = imagePicker.isUseCamera();
        maxSize = imagePicker.getSelectLimit();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case ITEM_CAMERA:
                // Both layouts are inflated with a null parent, so the RecyclerView's layout
                // parameters are not applied to the item root.
                View view = inflater.inflate(R.layout.layout_item_image_camera,null);
                holder = new ImageCameraHolder(view);
				break;
			case ITEM_DATA:
				View itemView = inflater.inflate(R.layout.adapter_image_list_item,null);
				holder = new ImageGrideHolder(itemView);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		ImageItem item = null;
		switch (holder.getItemViewType()) {
			case ITEM_DATA:
				final ImageGrideHolder grideHolder = (ImageGrideHolder) holder;
				// With the camera tile on, position 0 maps to no item, so item stays null and the
				// selection and click setup below is skipped.
				if (hasCamera) {
					if (position == 0){
					}else{
						item = mImageItems.get(position - 1);
					}
				} else {
					item = mImageItems.get(position);
				}
				if (item != null) {
					// Checkbox and mask are set on every bind because holders are reused;
					// otherwise a reused holder would keep the previous image's state.
					if (imagePicker.isSelect(item)) {
						grideHolder.cbCheck.setChecked(true);
						grideHolder.mask.setVisibility(View.VISIBLE);
					} else {
						grideHolder.cbCheck.setChecked(false);
						grideHolder.mask.setVisibility(View.GONE);
					}
					final ImageItem finalItem = item;

					GlideApp.with(mContext)
							.load(finalItem.getPath())
							.thumbnail(0.1f)
							.into(grideHolder.ivThumb);

					grideHolder.cbCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// When the click listener runs, isChecked already shows the new state,
							// so unchecked here means the user has just cleared the box.
							if (!grideHolder.cbCheck.isChecked()) {
								grideHolder.mask.setVisibility(View.GONE);
								if (imagePicker.isSelect(finalItem)) {
									imagePicker.removeImageItem(finalItem);
								}
								if (updateBtnNumListener != null) {
									updateBtnNumListener.updateBtnNum(imagePicker.getSelectImageCount());
								}
							} else {
								// When the picker already holds maxSize items, the tick is undone
								// and a toast names the limit; with a limit of 9 and 9 chosen, a
								// tenth tap is refused.
								if (maxSize <= imagePicker.getSelectImageCount()) {
									ToastUtil.customToast(mContext, mContext.getString(R.string.bottom_dialog_limit, imagePicker.getSelectLimit()), 4);
									grideHolder.cbCheck.setChecked(false);
								} else {
									grideHolder.mask.setVisibility(View.VISIBLE);
									// The isSelect check stops the same item from being added
									// twice.
									if (!imagePicker.isSelect(finalItem)) {
										imagePicker.addImageItem(finalItem);
									}
									// 如果用于更新按钮的状态。
									if (updateBtnNumListener != null){
										updateBtnNumListener.updateBtnNum(imagePicker.getSelectImageCount());
									}
								}

							}
						}
					});
				}
				// 判断是多选还是单选。
				if (imagePicker.isMultiMode()) {
					grideHolder.cbCheck.setVisibility(View.VISIBLE);
				} else {
					grideHolder.cbCheck.setVisibility(View.GONE);
				}

				grideHolder.ivThumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the value captured when the holder was bound; with the
						// camera on, the item sits at position - 1.
						if (!imagePicker.isMultiMode()){  // 单选。
							if (imagePicker.isCrop()){   // 单选裁剪。
								if (imagePicker.isUseCamera()){
									doCrop(mImageItems.get(position - 1).getPath());
								}else {
									doCrop(mImageItems.get(position).getPath());
								}
							}else { // 单选直接传回。
                                // Asks before returning the image. Confirming puts the item under
                                // "ImagItem" and finishes the Activity with RESULT_OK; cancelling
                                // only closes the dialog.
                                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                builder.setMessage(mContext.getResources().getString(R.string.single_img_chosen_msg));
                                builder.setPositiveButton(mContext.getResources().getString(R.string.single_img_chosen_pos),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                Bundle bd = new Bundle();
                                                if (imagePicker.isUseCamera()){
                                                    bd.putParcelable("ImagItem", mImageItems.get(position - 1));
                                                }else {
                                                    bd.putParcelable("ImagItem", mImageItems.get(position));
                                                }
                                                intent.putExtras(bd);
                                                mContext.setResult(Activity.RESULT_OK,intent);
                                                mContext.finish();
                                            }
                                        });
                                builder.setNegativeButton(mContext.getResources().getString(R.string.single_img_chosen_neg),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                CustomDialog dialog = builder.create();
                                dialog.show();
							}

						}
					}
				});

                break;
			case ITEM_CAMERA:
                final ImageCameraHolder cameraHolder = (ImageCameraHolder) holder;
                // The previous camera is released and the frame's old preview views are removed
                // before another camera is opened; when getCameraInstance returns null, no preview
                // is added.
                TakePictureUtils.releaseCamera(mCamera);
                mCamera = TakePictureUtils.getCameraInstance();
                cameraHolder.cameraPreview.removeAllViews();
                if (mCamera != null) {
                    CameraPreview mPreview = new CameraPreview(mContext, mCamera);
                    cameraHolder.cameraPreview.addView(mPreview);
                }
                cameraHolder.ivCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In multi mode, a photo is refused once the selection limit is reached;
                        // otherwise the preview camera is released before the capture flow starts.
                        if (imagePicker.isMultiMode()){   // 是多选。
                            if (imagePicker.getSelectLimit() <= imagePicker.getSelectImageCount()){
                                ToastUtil.showShortMessage(mContext,mContext.getString(R.string.bottom_dialog_limit, imagePicker.getSelectLimit()));
                            }else {
                                TakePictureUtils.releaseCamera(mCamera);
                                    TakePictureUtils.takePhotoNoCompres(mContext);
                            }
                        }else {
                            TakePictureUtils.releaseCamera(mCamera);
                                TakePictureUtils.takePhotoNoCompres(mContext);
                        }
                    }
                });
                break;
		}
	}

	/**
	 * Crops to a 1:1 ratio and writes the result to the disk cache directory under the source
	 * file's name, the text after the last '/'; "/a/b/c.jpg" yields "c.jpg".
	 */
	public void doCrop(String path){
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		MyUCrop.Options options = new MyUCrop.Options();
		options.setShowCropGrid(false);
		MyUCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(ExternalUtils.getDiskCacheDir(mContext, fileName)))
				.withAspectRatio(1, 1)
				.withMaxResultSize(R.attr.maxWidth, R.attr.maxHeight)
				.withSkipActivity(MyUCropActivity.class)
				.withOptions(options)
				.start(mContext);
	}

	@Override
	public int getItemCount() {
		// The camera tile adds one position; 5 images with the camera on give 6 items.
		return hasCamera ? mImageItems.size() + 1 : mImageItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		return hasCamera ? (position == 0 ? ITEM_CAMERA : ITEM_DATA) : ITEM_DATA;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshData(ArrayList<ImageItem> datas) {
		mImageItems.clear();
		mImageItems.addAll(datas);
		notifyDataSetChanged();
	}


    public class ImageCameraHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.preview_view)
        FrameLayout cameraPreview;
        @BindView(R.id.iv_camera)
        ImageView ivCamera;

        public ImageCameraHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Declared static, unlike ImageCameraHolder, so it holds no reference to the adapter; its
     * fields are package-visible so the binding class can assign them.
     */
    static class ImageGrideHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_thumb)
            ImageView ivThumb;
            @BindView(R.id.mask)
            View mask;
            @BindView(R.id.cb_check)
            CheckBox cbCheck;

            public ImageGrideHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
	}
}
