/*
 * Backs a photo grid whose position 0 is always drawn as a camera tile, with real photos from
 * index 1 on. Photo cells load their image through Universal Image Loader at a fixed 300 by 300
 * size and show whether the photo is in checkedPhotos. Selection changes go through toggleChecked,
 * which asks the owning activity whether the maximum is reached before adding. Membership tests
 * use Photo.equals, so a photo counts as selected when it shares any one of mediaUri, fileUri or
 * path with a selected one.
 */
package com.quarinex.czjorg.ui.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarinex.czjorg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Index 0 belongs to the camera tile, which getView and getDatas rely on.
     */
    private ArrayList<Photo> photos = new ArrayList<Photo>();
    /**
     * Selected photos in the order they were checked.
     */
    private ArrayList<Photo> checkedPhotos = new ArrayList<Photo>();
    private BBSAlbumGalleryActivity activity;
    private DisplayImageOptions displayOptions;
    /**
     * Read only when a photo cell is first inflated, so a later change affects only newly created
     * cells, not recycled ones.
     */
    private boolean multiplePick;
    private OnClickListener cameraListener = null;
    private OnClickListener checkListener = null;

    public PhotoGridAdapter(BBSAlbumGalleryActivity activity, DisplayImageOptions displayOptions) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.displayOptions = displayOptions;
    }

    public void setOnCameraListener(OnClickListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setOnCheckListener(OnClickListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setData(ArrayList<Photo> datas) {
        // The given list is kept, not copied, so later changes by the caller show in the grid; a
        // null list makes getCount return 0.
        this.photos = datas;
        notifyDataSetChanged();
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
        notifyDataSetChanged();
    }

    public void insertPhoto(int location, Photo photo) {
        photos.add(location, photo);
        notifyDataSetChanged();
    }

    public void addPhotos(ArrayList<Photo> photos) {
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * 设置已选择的图片列表
     *
     * @param photos 已选择的图片
     */
    public void setCheckList(ArrayList<Photo> photos) {
        if (photos != null) {
            this.checkedPhotos.clear();
            // Copies the given list so the caller's list stays separate; a null argument leaves
            // the selection unchanged.
            this.checkedPhotos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    /**
     * 选择制定的图片
     *
     * @param photo
     */
    public void checkPhoto(Photo photo) {
        // No notifyDataSetChanged here, so visible cells show the new state only after the next
        // refresh.
        if (!this.checkedPhotos.contains(photo)) {
            this.checkedPhotos.add(photo);
        }
    }

    /**
     * 选择指定的图片
     *
     * @param index 选择的次序
     * @param photo 要选择的图片
     */
    public void checkPhotoAt(int index, Photo photo) {
        if (!this.checkedPhotos.contains(photo)) {
            // index is a position in selection order and must lie between 0 and the current
            // selection size, or ArrayList throws.
            this.checkedPhotos.add(index, photo);
        }
    }

    /**
     * 因为第GridView第一个元素是相机,所以数据需要做处理
     */
    public ArrayList<Photo> getDatas() {
        // Skips index 0 and returns a new list, so [camera, a, b] yields [a, b] and edits to the
        // result leave the grid unchanged.
        return new ArrayList<Photo>(photos.subList(1, photos.size()));
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    public Photo getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep camera cells and photo cells in separate recycling pools, so a
        // convertView always has the layout its position needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;

    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if (position == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_gallery_camera_item, null);
            }
            FrameLayout cameraMask = (FrameLayout) convertView.findViewById(R.id.img_camera_mask);
            // A new listener is attached each time the cell is bound; clicks are forwarded to the
            // listener given to setOnCameraListener.
            cameraMask.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cameraListener.onClick(v);
                }
            });
            result = convertView;
        } else {
            PhotoViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_gallery_item, null);
                holder = new PhotoViewHolder();
                holder.mask = (FrameLayout) convertView.findViewById(R.id.img_mask);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.checkedIcon = (ImageView) convertView.findViewById(R.id.img_checked);
                if (multiplePick) {
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedIcon.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }

            result = convertView;

            Photo photo = photos.get(position);
            Uri imageuri = photo.getImageUri();
            String uri = imageuri == null ? null : imageuri.toString();
            if (TextUtils.isEmpty(uri)) {
                uri = photo.path;
                if (!TextUtils.isEmpty(uri)) {
                    if (!uri.startsWith("file:///")) {
                        uri = "file:///" + uri;
                    }
                }
            }

            // The fixed 300 by 300 size makes the loader decode images at that size whatever the
            // view measures.
            ImageViewAware imageAware = new ImageViewAware(holder.image) {
                @Override
                public int getWidth() {
                    return 300;
                }

                @Override
                public int getHeight() {
                    return 300;
                }
            };

            ImageLoader.getInstance().displayImage(uri, imageAware, displayOptions);
            // Selection state is reapplied on every bind because a recycled cell still shows the
            // state of its previous photo.
            setItemChecked(holder, checkedPhotos.contains(photo));
        }

        return result;
    }

    private static class PhotoViewHolder {
        FrameLayout mask;
        ImageView image;
        ImageView checkedIcon;
    }

    public void setMultiplePick(boolean multiplePick) {
        this.multiplePick = multiplePick;
    }

    public boolean isAnySelected() {
        return !checkedPhotos.isEmpty();
    }

    public ArrayList<Photo> getCheckList() {
        // Returns the live list, so changes by the caller alter the adapter's selection.
        return this.checkedPhotos;
    }

    public void setCheck(Photo photo) {
        // A null holder makes toggleChecked refresh the whole grid instead of one cell.
        toggleChecked(null, photo);
    }

    /**
     * 切换选择
     *
     * @param holder 为null时刷新整个列表
     * @param photo 要切换的图片
     */
    public void toggleChecked(PhotoViewHolder holder, Photo photo) {
        boolean checked = checkedPhotos.contains(photo);
        if (checked) {
            checkedPhotos.remove(photo);
        } else {
            // Removal always succeeds; adding is skipped with no refresh when the activity reports
            // its maximum reached.
            if (activity.checkMaxReached()) {
                return;
            }
            checkedPhotos.add(photo);
        }

        if (holder != null) {
            setItemChecked(holder, !checked);
            // The icon's tag stores the selection count after the toggle, e.g. 3 once the third
            // photo is added.
            holder.checkedIcon.setTag(checkedPhotos.size());

        } else {
            notifyDataSetChanged();
        }
    }

    public void clearPhotos() {
        // Also removes whatever sits at index 0, so the camera position must be filled again
        // before getDatas is called.
        this.photos.clear();
        notifyDataSetChanged();
    }

    private void setItemChecked(PhotoViewHolder holder, boolean checked) {
        // Both the check icon and the mask take the selected state, so either can show the checked
        // look.
        holder.checkedIcon.setSelected(checked);
        holder.mask.setSelected(checked);
    }
}
