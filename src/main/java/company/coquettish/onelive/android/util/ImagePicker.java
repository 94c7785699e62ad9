/*
 * Holds one shared picking setup and the current selection in a lazily created singleton. The
 * state persists across screens until clearSelectList or new settings replace it. The chooser adds
 * and removes ImageItem entries, and two entries count as the same image when their paths are
 * equal.
 */
package company.coquettish.onelive.android.util;

import company.coquettish.onelive.android.model.ImageItem;

import java.util.ArrayList;

/**
 * 选图设置：打开 ChoosePhotoActivity 前由页面设置，选图页和 ChoosePhotoAdapter 读取；
 * 同时保存本次已选的图片。
 */
public class ImagePicker {
    private static ImagePicker mInstance;

    private boolean multiMode = true;    // 多选
    private boolean useCamera = true;    // 第一格是拍照
    private boolean crop = false;        // 单选后裁剪
    private int selectLimit = 9;         // 多选上限
    /**
     * getSelectedImages returns this live list, so changes made through it show up here too.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isUseCamera() {
        return useCamera;
    }

    public void setUseCamera(boolean useCamera) {
        this.useCamera = useCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * The limit is only stored here; addImageItem does not check it.
     */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    // 同一路径算同一张图
    public boolean isSelect(ImageItem item) {
        return indexOf(item) != -1;
    }

    public void addImageItem(ImageItem item) {
        // Adds without a duplicate check. The same path added twice makes two entries, and
        // removeImageItem then drops only the first of them.
        selectedImages.add(item);
    }

    public void removeImageItem(ImageItem item) {
        int index = indexOf(item);
        if (index != -1) {
            selectedImages.remove(index);
        }
    }

    public void clearSelectList() {
        selectedImages.clear();
    }

    private int indexOf(ImageItem item) {
        for (int i = 0; i < selectedImages.size(); i++) {
            // A stored item with a null path throws NullPointerException here. A searched item
            // with a null path simply matches nothing.
            if (selectedImages.get(i).getPath().equals(item.getPath())) {
                return i;
            }
        }
        return -1;
    }
}
