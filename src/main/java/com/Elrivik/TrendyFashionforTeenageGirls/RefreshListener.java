package com.Elrivik.TrendyFashionforTeenageGirls;

/**
 * Told when the list has been scrolled down to its last row, so the next page can be loaded.
 */
public interface RefreshListener {
	/**
	 * It runs from onScrolled until loading starts, so call startLoading before returning or it
	 * fires again.
	 */
	void onRefresh();
}
