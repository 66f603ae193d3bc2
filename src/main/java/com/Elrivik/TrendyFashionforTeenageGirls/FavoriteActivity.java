/*
 * Lists the images saved as favorites in the default shared preferences, mixed with native ads,
 * fourteen entries per page. loadFavorites turns every stored value into an AssetItem and puts an
 * ad view at every seventh list index. configureAdSizes then sizes those ads once the layout is
 * measured and starts a chain in loadNativeAdAt that loads one ad at a time. getPageItems hands
 * out consecutive slices of the shared list, using currentPage as the cursor, and a
 * pull-to-refresh swaps the adapter's contents for the next slice. Deleting all favorites clears
 * the preferences and calls setupAdapter to rebuild everything from scratch.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends android.support.v7.app.AppCompatActivity {
	private RecyclerView recyclerView;

	private AdView adView;

	/**
	 * Page cursor for getPageItems, 1-based; after a page is handed out it already points at the
	 * following one.
	 */
	public int currentPage = 1;

	private int pageSize = 14;

	public FavoriteAdapter adapter;

	/**
	 * Favorites and NativeExpressAdView placeholders in one list, with ads at indices 0, 7, 14 and
	 * so on.
	 */
	private List<Object> items;

	// Loads the ad at the given position, then moves on to the next ad slot (every 7th item)
	private void loadNativeAdAt(int position) {
		// Only one request is in flight at a time, because the next load starts from this ad's
		// listener. The chain ends at the first index past the list or not holding an ad view.
		// Example: 20 items load the ad at 0, then 7, then 14, and stop at 21.
		if (position < items.size()) {
			final int finalPosition = position;
			Object item = items.get(position);
			if (item instanceof NativeExpressAdView) {
				final NativeExpressAdView nativeAdView = (NativeExpressAdView) item;

				nativeAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

						// Ads are left GONE by configureAdSizes and become visible only after a
						// successful load.
						nativeAdView.setVisibility(View.VISIBLE);

						FavoriteActivity.this.loadNativeAdAt(finalPosition + 7);
					}

					@Override
					public void onAdFailedToLoad(int error) {
						Log.e("MainActivity","The previous Native Express ad failed to load. Attempting to load the next Native Express ad in the items list.");
						FavoriteActivity.this.loadNativeAdAt(finalPosition + 7);
					}
				});
				nativeAdView.loadAd((new AdRequest.Builder()).build());
			}
		}
	}

	private void configureAdSizes() {
		// Posted so it runs after layout, when the card view has a measured width.
		this.recyclerView.post(new Runnable() {
			@Override
			public void run() {
				float density = FavoriteActivity.this.getResources().getDisplayMetrics().density;
				for (int i = 0; i < FavoriteActivity.this.items.size(); i += 7) {
					if (FavoriteActivity.this.items.get(i) instanceof NativeExpressAdView) {
						NativeExpressAdView nativeAdView = (NativeExpressAdView) FavoriteActivity.this.items.get(i);
						RelativeLayout parent = FavoriteActivity.this.findViewById(R.id.id_card_view);
						// Ad width in dp is the card's inner width in pixels divided by the
						// density. For example, 1080 px with no padding at density 3.0 gives 360
						// dp, with a fixed height of 320 dp.
						int cardWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
						nativeAdView.setAdSize(new AdSize((int) (cardWidth / density), 320));
						nativeAdView.setAdUnitId(FavoriteActivity.this.getResources().getString(R.string.ads_unit_id_native));
						nativeAdView.setVisibility(View.GONE);
					}
				}

				// Starts the load chain only after every ad slot has a size and unit id.
				FavoriteActivity.this.loadNativeAdAt(0);
			}
		});
	}

	public void setupAdapter() {
		// Rebuilds from page 1; the getPageItems call below then moves the cursor to 2.
		this.currentPage = 1;
		loadFavorites();
		// configureAdSizes only posts its work, so that work runs after the adapter below is set.
		configureAdSizes();
		this.adapter = new FavoriteAdapter(getPageItems(), this.recyclerView, this);
		this.adapter.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				FavoriteActivity.this.adapter.startLoading();
				// Created on the main thread, so the runnable runs there after the two-second
				// delay and can touch the adapter.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						List<Object> nextPage = FavoriteActivity.this.getPageItems();
						// Replaces what is shown rather than appending; past the last page the
						// slice is empty, and so is the list.
						FavoriteActivity.this.adapter.clearItems();
						for (Object item : nextPage) {
							FavoriteActivity.this.adapter.addItem(item);
						}
						FavoriteActivity.this.adapter.stopLoading();
					}
				}, 2000L);
			}
		});

		this.recyclerView.setAdapter(this.adapter);
	}

	public List<Object> getPageItems() {
		List<Object> pageItems = new ArrayList<>();
		// Page n covers indices (n-1)*14 up to but not including n*14, so page 2 is 14 to 27, cut
		// short at the end of the list.
		int startPosition = (this.currentPage - 1) * this.pageSize;
		int endPosition = this.pageSize * this.currentPage;
		for (int i = startPosition; i < endPosition;)
			if (this.items.size() - 1 >= i) {
				pageItems.add(this.items.get(i));
				i++;
			} else {
				break;
			}
		// The cursor advances even when the slice comes back empty.
		this.currentPage++;
		return pageItems;
	}

	// Builds the list from the saved favorites, inserting an ad placeholder every 7th entry
	public void loadFavorites() {
		this.items = new ArrayList<>();
		getAssets();

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Map<String, ?> map = sharedPreferences.getAll();

		int position = 0;
		int insertPosition = 0;

		for (Map.Entry<String, ?> entry : map.entrySet()) {

			AssetItem assetItem = new AssetItem();
			// Only the stored value is read; ImagePreiviewActivity stores each file name as both
			// key and value.
			assetItem.setFileName(entry.getValue().toString());
			this.items.add(assetItem);
			// The first entry, and every seventh after it, adds an ad at insertPosition, the
			// running count of favorites so far rather than the list size.
			if (position % 7 == 0) {

				NativeExpressAdView nativeAdView = new NativeExpressAdView(this);
				// With eight favorites, the ad added on the eighth goes to index 7, in front of
				// the seventh favorite, leaving ads at 0 and 7.
				this.items.add(insertPosition, nativeAdView);
				// Resetting to 0 and then incrementing below makes the next ad come seven
				// favorites later.
				position = 0;
			}
			position++;
			insertPosition++;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.tombol_favorite));
		toolbar.setSubtitle(getResources().getString(R.string.publisher_name));
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		this.adView = findViewById(R.id.ad_view);
		this.adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = (new AdRequest.Builder()).build();
		this.adView.loadAd(adRequest);

		this.recyclerView = findViewById(R.id.recyclerview_item);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

		this.recyclerView.setItemAnimator(new DefaultItemAnimator());

		setupAdapter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_favorite, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Finishes, then still lets the superclass handle the item.
		if (item.getItemId() == android.R.id.home) {
			finish();
			ret = super.onOptionsItemSelected(item);
		} else if (item.getItemId() == R.id.action_delete_all) {
			(new AlertDialog.Builder(this)).setTitle("Delete all picture")
					.setMessage("Are you sure you want to delete all pictures?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// clear() removes every key in the default preferences, where the
							// favorites live. apply() writes to disk in the background, but the
							// in-memory map is already empty when setupAdapter reads it again.
							PreferenceManager.getDefaultSharedPreferences(FavoriteActivity.this).edit().clear().apply();

							FavoriteActivity.this.setupAdapter();
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();
		} else if (item.getItemId() == R.id.action_help) {
			(new AlertDialog.Builder(this)).setTitle("Help")
					.setMessage("Long press picture to delete picture from favorite gallery")
					.setIcon(android.R.drawable.ic_dialog_info).show();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// The banner is released on destroy, and paused and resumed with the activity so its work
		// stops while the screen is hidden.
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
	}
}
