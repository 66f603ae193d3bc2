package com.Elrivik.TrendyFashionforTeenageGirls;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The favourites list: a long press removes a picture from the favourites and rebuilds the list.
 */
public class FavoriteAdapter extends GalleryAdapter {
	private final FavoriteActivity activity;

	public FavoriteAdapter(List<Object> items, RecyclerView recyclerView, FavoriteActivity activity) {
		super(items, recyclerView);
		this.activity = activity;
	}

	/**
	 * The list is rebuilt right after apply(), which changes the in-memory preferences at once, so
	 * the rebuilt list no longer holds the removed key.
	 */
	@Override
	protected boolean onPictureLongClick(AssetItem item) {
		// ImagePreiviewActivity saves a favourite under its file name.
		PreferenceManager.getDefaultSharedPreferences(this.activity).edit().remove(item.getFileName()).apply();
		this.activity.setupAdapter();
		return true;
	}
}
