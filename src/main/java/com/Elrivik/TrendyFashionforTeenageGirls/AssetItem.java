package com.Elrivik.TrendyFashionforTeenageGirls;

/**
 * A picture of the assets' "items" folder, known by its file name.
 */
public class AssetItem {
	/**
	 * Only the bare name is kept; GalleryAdapter puts the asset items path in front of it.
	 */
	private String fileName;

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
