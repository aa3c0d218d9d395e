/*
 * Holds one image's MediaStore id, title, path and two URIs, filling a missing file URI from the
 * path and a missing media URI from the id. getImageUri prefers the file URI and falls back to the
 * MediaStore content URI, storing whatever it builds back into the fields. Two photos are equal
 * when any one of mediaUri, fileUri or path matches. The object travels between components as a
 * Parcelable, and the Parcel write order and read order must match.
 */
package com.quarinex.czjorg.ui.gallery;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

public class Photo implements Parcelable{
	public String imageId;// 图片在MediaStore数据库的唯一ID
	public String title;// 图片的标题
	public String path;// 图片的路径
	public Uri mediaUri;// SD卡图片的uri
	public Uri fileUri;// 图片的文件uri

	public Photo() {
	}

	public Photo(String imageId, String title, String path) {
		this(imageId, title, path, null, null);
	}

	public Photo(String imageId, String title, String path, Uri fileUri, Uri mediaUri) {
		this.imageId = imageId;
		this.title = title;
		this.path = path;
		if (fileUri != null) {
			this.fileUri = fileUri;
		} else if (!TextUtils.isEmpty(this.path)) {
			this.fileUri = Uri.parse("file://" + this.path);
		}
		if (mediaUri != null) {
			this.mediaUri = mediaUri;
		} else if (!TextUtils.isEmpty(this.imageId)) {
			// The id is appended as the last segment of the external images content URI, e.g. id
			// 42 gives that URI plus /42.
			this.mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.imageId);
		}
	}

	/**
	 * Returns null only when no URI was given and both path and imageId are empty.
	 */
	public Uri getImageUri() {
		Uri resultUri = null;

		if (fileUri == null && !TextUtils.isEmpty(path)) {
			this.fileUri = Uri.parse("file://" + path);
		}
		if (fileUri != null) {
			resultUri = fileUri;
		} else {
			if (mediaUri == null && !TextUtils.isEmpty(imageId)) {
				this.mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
			}
			resultUri = mediaUri;
		}
		return resultUri;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Photo photo = (Photo) o;
		// Checked in the order mediaUri, fileUri, path; null fields never match, so two distinct
		// photos with all three null are unequal.
		if ((mediaUri != null && mediaUri.equals(photo.mediaUri))
			|| (fileUri != null && fileUri.equals(photo.fileUri))
			|| (path != null && path.equals(photo.path))) {
			return true;
		}
		return false;
	}

	/**
	 * Two equal photos may share only one of mediaUri, fileUri and path, so all photos share one
	 * hash code.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these fields back in exactly this order, so both must
		// change together.
		dest.writeString(imageId);
		dest.writeString(title);
		dest.writeString(path);
		dest.writeParcelable(mediaUri, flags);
		dest.writeParcelable(fileUri, flags);
	}
	
	public Photo(Parcel in) {
		imageId = in.readString();
		title = in.readString();
		path = in.readString();
		// Uri's class loader is passed so the parcelled Uri objects can be recreated.
		mediaUri = in.readParcelable(Uri.class.getClassLoader());
		fileUri = in.readParcelable(Uri.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {  
        @Override  
        public Photo createFromParcel(Parcel in) {  
            return new Photo(in);  
        }  
  
        @Override  
        public Photo[] newArray(int size) {  
            return new Photo[size];  
        }   
    };  
}
