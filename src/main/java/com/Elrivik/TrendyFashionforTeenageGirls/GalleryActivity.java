/*
 * Shows one of three galleries built from the images bundled under the asset folder "items", mixed
 * with native ads and paged fourteen entries at a time. onCreate builds the full list with
 * loadItems and queues ad sizing and the one-at-a-time ad load chain. It then splits the page
 * count into three equal ranges and moves currentPage to the start of the range chosen by the
 * gallery_id extra. getPageItems serves pages from that range until loadedPages passes pageCount.
 * A pull-to-refresh swaps the adapter's contents for the next page and keeps the last page once
 * the range is used up.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends android.support.v7.app.AppCompatActivity {
	public List<Object> items;

	public RecyclerView recyclerView;

	public String galleryId = "";

	private AdView adView;

	public GalleryAdapter adapter;

	private int pageSize = 14;

	/**
	 * Pages per gallery, set in onCreate.
	 */
	private int pageCount = 0;

	private int currentPage = 1;

	/**
	 * Positions of ads whose load failed, added from the ad listener.
	 */
	private List<Integer> failedPositions = new ArrayList<>();

	/**
	 * Pages served so far, counting the first; getPageItems stops serving once this passes
	 * pageCount.
	 */
	int loadedPages = 1;

	// Loads the ad at the given position, then moves on to the next ad slot (every 7th item)
	private void loadNativeAdAt(int position) {
		// Success or failure both move seven slots on, so only one ad request is out at a time;
		// the chain stops at the end of the list.
		if (position < this.items.size()) {
			final int finalPosition = position;
			Object item = this.items.get(position);
			if (item instanceof NativeExpressAdView) {
				final NativeExpressAdView nativeAdView = (NativeExpressAdView) item;

				nativeAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

						nativeAdView.setVisibility(View.VISIBLE);

						GalleryActivity.this.loadNativeAdAt(finalPosition + 7);
					}

					@Override
					public void onAdFailedToLoad(int error) {
						Log.e("MainActivity","The previous Native Express ad failed to load. Attempting to load the next Native Express ad in the items list.");
						GalleryActivity.this.loadNativeAdAt(finalPosition + 7);
						GalleryActivity.this.failedPositions.add(finalPosition);
					}
				});
				nativeAdView.loadAd((new AdRequest.Builder()).build());
			}
		}
	}

	private List<Object> getPageItems() {
		List<Object> pageItems = new ArrayList<>();
		// Once loadedPages passes pageCount this returns an empty list, and neither counter moves.
		if (this.loadedPages <= this.pageCount) {
			int startPosition = (this.currentPage - 1) * this.pageSize;
			int endPosition = this.pageSize * this.currentPage;
			// Page n covers indices (n-1)*14 up to n*14, cut short at the end of the list.
			for (int i = startPosition; i < endPosition;) {
				if (i < this.items.size()) {
					pageItems.add(this.items.get(i));
					i++;
					continue;
				}
				break;
			}
			this.currentPage++;
			this.loadedPages++;
		}
		return pageItems;
	}

	// Builds the list from the bundled assets, with an ad placeholder at every 7th position
	private void loadItems() {
		this.items = new ArrayList<>();
		AssetManager assetManager = getAssets();
		try {
			String[] files = assetManager.list("items");
			for (int i = 0; i < files.length; i++) {
				AssetItem assetItem = new AssetItem();
				assetItem.setFileName(files[i]);
				this.items.add(assetItem);

				// The first pass inserts at i, the file's own index. For i = 0 the ad lands at 0,
				// and for i = 7 it lands at 7, in front of the seventh file. Ads therefore sit at
				// multiples of 7 only as far as the file count reaches.
				if (i % 7 == 0) {
					NativeExpressAdView nativeAdView = new NativeExpressAdView(this);
					this.items.add(i, nativeAdView);
				}
			}

			// The second pass fills any multiple-of-7 index the first pass missed. With 13 files,
			// the first pass leaves ads at 0 and 7 and a file at 14, so an ad goes in at 14. Each
			// insert shifts later items, and j++ steps past the new ad.
			for (int j = 0; j < this.items.size(); ) {
				if (j % 7 == 0 && !(this.items.get(j) instanceof NativeExpressAdView)) {
					NativeExpressAdView nativeAdView = new NativeExpressAdView(this);
					this.items.add(j, nativeAdView);
				}
				j++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void configureAdSizes() {
		this.recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// Runs after layout; card width in pixels divided by density gives the ad width in
				// dp, so 720 px at density 2.0 gives 360 dp.
				float density = GalleryActivity.this.getResources().getDisplayMetrics().density;
				for (int i = 0; i < GalleryActivity.this.items.size(); i += 7) {
					if (GalleryActivity.this.items.get(i) instanceof NativeExpressAdView) {
						NativeExpressAdView nativeAdView = (NativeExpressAdView) GalleryActivity.this.items.get(i);
						RelativeLayout parent = GalleryActivity.this.findViewById(R.id.id_card_view);
						// A gallery left with no page shows no card to measure, and no ad.
						if (parent == null)
							return;
						int cardWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
						nativeAdView.setAdSize(new AdSize((int) (cardWidth / density), 320));
						nativeAdView.setAdUnitId(GalleryActivity.this.getResources().getString(R.string.ads_unit_id_native));
						nativeAdView.setVisibility(View.GONE);
					}
				}
				// Starts the load chain only after every ad slot is sized.
				GalleryActivity.this.loadNativeAdAt(0);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		String title = getIntent().getStringExtra("title");
		this.galleryId = getIntent().getStringExtra("gallery_id");

		this.adView = findViewById(R.id.ad_view);
		this.adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = (new AdRequest.Builder()).build();
		this.adView.loadAd(adRequest);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		toolbar.setSubtitle(getResources().getString(R.string.publisher_name));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		this.recyclerView = findViewById(R.id.recyclerview_item);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Keeps up to 20 off-screen item views bound, so they are not rebound when scrolled back
		// into view.
		this.recyclerView.setItemViewCacheSize(20);
		this.recyclerView.setDrawingCacheEnabled(true);
		this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		loadItems();
		configureAdSizes();
		// The items are split into three galleries of equal page count
		this.pageCount = (int) Math.ceil(Math.ceil(this.items.size() / (double) this.pageSize) / 3);

		// With 100 items there are ceil(100/14) = 8 pages and ceil(8/3) = 3 per gallery. Gallery 1
		// starts at page 1, gallery 2 at page 4, and any other id at page 7. There, page 8 holds
		// indices 98 and 99 and page 9 is empty.
		switch (this.galleryId) {
			case "1":
				this.currentPage = 1;
				break;
			case "2":
				this.currentPage += this.pageCount;
				break;
			default:
				this.currentPage += this.pageCount * 2;
				break;
		}

		// The first getPageItems call happens here, so loadedPages is already 2 when the first
		// refresh runs.
		this.adapter = new GalleryAdapter(getPageItems(),recyclerView);

		this.adapter.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				GalleryActivity.this.adapter.startLoading();
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						List<Object> nextPage = GalleryActivity.this.getPageItems();
						// An empty page past the end of this gallery's range keeps the items
						// already shown; stopLoading still runs.
						if (!nextPage.isEmpty())
							GalleryActivity.this.adapter.clearItems();
						for (Object item : nextPage) {
							GalleryActivity.this.adapter.addItem(item);
						}
						GalleryActivity.this.adapter.stopLoading();
					}
				}, 2000L);
			}
		});


		this.recyclerView.setAdapter(this.adapter);
	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Finishes, then still hands the item to the superclass.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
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
