/*
 * Plain holder for an image folder's id, name, image count and one image's id and path. Equality
 * and hash code depend only on folderId, so two folders with the same id match in sets and list
 * lookups whatever their other fields hold.
 */
package com.quarinex.czjorg.ui.gallery;

public class PhotoFolder {
	public String folderId;
	public String folderName;
	public int count;
	public String imageId;
	public String imagePath;

	public PhotoFolder() {
	}

	public PhotoFolder(String folderId, String folderName, int count,
					   String imageId, String imagePath) {
		super();
		this.folderId = folderId;
		this.folderName = folderName;
		this.count = count;
		this.imageId = imageId;
		this.imagePath = imagePath;
	}

	@Override
	public String toString() {
		return "PhotoFolder [folderId=" + folderId + ", folder=" + folderName
				+ ", count=" + count + ", imageId=" + imageId + ", imagePath="
				+ imagePath + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only folderId, consistent with equals; a null id gives 31 * 1 + 0 = 31.
		result = prime * result + ((folderId == null) ? 0 : folderId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PhotoFolder other = (PhotoFolder) obj;
		// Two folders whose ids are both null count as equal.
		if (folderId == null) {
			if (other.folderId != null)
				return false;
		} else if (!folderId.equals(other.folderId))
			return false;
		return true;
	}
}
