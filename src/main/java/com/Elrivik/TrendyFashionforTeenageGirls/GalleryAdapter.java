/*
 * Backs a RecyclerView whose entries are AssetItem pictures and NativeExpressAdView ads held in
 * one shared list. While the loading flag is set, one extra loading row follows the entries. A
 * scroll listener added in the constructor calls the RefreshListener when a downward scroll shows
 * the last row, unless a load is already under way. startLoading and stopLoading add and remove
 * the loading row, and clearItems and addItem change the entries. Picture rows load from the
 * assets' items folder through Picasso, open ImagePreiviewActivity on a tap and pass long presses
 * to onPictureLongClick, which FavoriteAdapter overrides.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows a page of pictures and ad rows; while the next page loads, a loading row follows them.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_PICTURE = 0;

	private static final int TYPE_AD = 1;

	private static final int TYPE_LOADING = 2;

	/**
	 * Kept by reference, not copied, so the caller and the adapter see each other's changes to the
	 * same list.
	 */
	private final List<Object> items;

	private RefreshListener refreshListener;

	/**
	 * True between startLoading and stopLoading; it adds one row to getItemCount and blocks
	 * further page requests from the scroll listener.
	 */
	private boolean loading;

	public GalleryAdapter(List<Object> items, RecyclerView recyclerView) {
		this.items = items;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				// A rebuilt list leaves the old adapter's listener on the view; only the shown
				// adapter asks for a page.
				if (dy <= 0 || GalleryAdapter.this.loading || view.getAdapter() != GalleryAdapter.this)
					return;
				LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
				// Fires only when the last adapter row is on screen, for example position 13 for
				// 14 entries with no loading row.
				if (layoutManager.findLastVisibleItemPosition() == getItemCount() - 1)
					GalleryAdapter.this.refreshListener.onRefresh();
			}
		});
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * The flag is set before notifying, so getItemCount already counts the row reported inserted
	 * at index items.size().
	 */
	public void startLoading() {
		this.loading = true;
		notifyItemInserted(this.items.size());
	}

	/**
	 * The flag is cleared before notifying, so getItemCount already leaves out the row reported
	 * removed at items.size().
	 */
	public void stopLoading() {
		this.loading = false;
		notifyItemRemoved(this.items.size());
	}

	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	public void addItem(Object item) {
		this.items.add(item);
		notifyItemInserted(this.items.size() - 1);
	}

	/** Called on a long press on a picture; true when it was handled. */
	protected boolean onPictureLongClick(AssetItem item) {
		// Plain galleries leave long presses unconsumed, so the view's default long-press handling
		// still runs.
		return false;
	}

	@Override
	public int getItemCount() {
		return this.items.size() + (this.loading ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Any position past the entries is the loading row, because getItemCount adds at most one
		// row.
		if (position >= this.items.size())
			return TYPE_LOADING;
		// Ads are the only other kind of entry; every non-ad entry is cast to AssetItem in
		// onBindViewHolder.
		return this.items.get(position) instanceof NativeExpressAdView ? TYPE_AD : TYPE_PICTURE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_PICTURE ? R.layout.item_picture
				: viewType == TYPE_AD ? R.layout.item_ad : R.layout.item_loading;
		View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		// An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; rows are
		// reached through itemView when they are bound.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		if (viewType == TYPE_AD) {
			// The ad view itself is the row's content; a recycled row may still hold it.
			NativeExpressAdView nativeAdView = (NativeExpressAdView) this.items.get(position);
			ViewGroup card = (ViewGroup) holder.itemView;
			card.removeAllViews();
			// A view can have only one parent, and addView throws if the child already has one, so
			// the ad is first detached from whichever row showed it last.
			if (nativeAdView.getParent() != null)
				((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
			card.addView(nativeAdView);
		} else if (viewType == TYPE_PICTURE) {
			final AssetItem item = (AssetItem) this.items.get(position);
			final String imagePath = "file:///android_asset/items/" + item.getFileName();
			ImageView imageView = holder.itemView.findViewById(R.id.image_item);
			Picasso.with(imageView.getContext()).load(imagePath).into(imageView);
			// Listeners are set again on every bind, so a recycled row opens the picture it shows
			// now, not the one it showed before.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(view.getContext(), ImagePreiviewActivity.class);
					intent.putExtra("image_path", imagePath);
					intent.putExtra("file_name", item.getFileName());
					view.getContext().startActivity(intent);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Returning the subclass's answer lets a false result leave the long press
					// unconsumed.
					return onPictureLongClick(item);
				}
			});
		}
	}
}
