/*
 * Fills a list of photo folders, one row per PhotoFolder, showing a thumbnail, the folder name, an
 * image count and a selected marker. setData and setSelectedFolderId only store state and call
 * notifyDataSetChanged, and getView reads both when it binds each row. The thumbnail address comes
 * from the folder's MediaStore image id, or from its file path when the id is empty, and it is
 * loaded asynchronously through the shared ImageLoader instance.
 */
package com.quarinex.czjorg.ui.gallery;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions displayOptions;

    private ArrayList<PhotoFolder> folders;
    /**
     * "all_folder" is the id that starts out marked as selected until setSelectedFolderId changes
     * it.
     */
    private String selectedFolderId = "all_folder";

    public FolderAdapter(Context context, DisplayImageOptions displayOptions) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.displayOptions = displayOptions;
    }

    /**
     * Refreshes every row, so the row that was marked before loses its marker and the row whose
     * folderId equals the new id gains it.
     */
    public void setSelectedFolderId(String folderId) {
        this.selectedFolderId = folderId;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list. A null list shows no rows.
     */
    public void setData(ArrayList<PhotoFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    public PhotoFolder getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change whenever setData
        // supplies a different list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle, and its child views are
        // cached in a holder stored as the view's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_folder_item, null);
            holder = new FolderViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.folderNameView = (TextView) convertView.findViewById(R.id.folderName);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.folderSelected);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        PhotoFolder folder = folders.get(position);
        // The MediaStore content Uri is built first and kept only when imageId is non-empty; for
        // example, an imageId of "42" gives the external images Uri with "/42" appended.
        String uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder.imageId).toString();
        if (TextUtils.isEmpty(folder.imageId)) {
            uri = folder.imagePath;
            if (!TextUtils.isEmpty(uri)) {
                if (!uri.startsWith("file:///")) {
                    uri = "file:///" + uri;
                }
            }
        }

        // A fixed 300x300 target, matching the photo grid, keeps thumbnail decoding the same size.
        ImageViewAware imageAware = new ImageViewAware(holder.thumbnail) {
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
        holder.folderNameView.setText(folder.folderName);
        // A count of 12 is shown as "(12)".
        holder.countView.setText("(" + folder.count + ")");
        // Every folder needs a non-null folderId, because it is compared here to mark the selected
        // row.
        holder.selectedIcon.setSelected(folder.folderId.equals(selectedFolderId));
        return convertView;
    }

    /**
     * Holds the four child views of one row so that a recycled row can be rebound directly.
     */
    private static class FolderViewHolder {
        ImageView thumbnail;
        TextView folderNameView;
        TextView countView;
        ImageView selectedIcon;
    }
}
