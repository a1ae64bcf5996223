package pk.ixrerix.widgets;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Requests the next page when scrolling stops near the end of the list. onLoadMore returns whether
 * a load started. While loading is true, no further request is made until the item count grows.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int			visibleThreshold	= 5;
    // The current offset index of data you have loaded
    private int			currentPage			= 0;
    // The total number of items in the dataset after the last load
    private int			previousTotalItemCount	= 0;
    // True if we are still waiting for the last set of data to load.
    private boolean	loading				= true;
    // Sets the starting page index
    private int			startingPageIndex	= 0;
    private int			firstVisibleItem;
    private int			visibleItemCount;
    private int			totalItemCount;
    private int			scrollState;
    
    public EndlessScrollListener() {
    }
    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }
    
    /**
     * startPage is used both as the current page and as the page that paging resets to.
     */
    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = startPage;
    }
    
    // This happens many times a second during a scroll, so be wary of the code
    // you place here.
    // We are given a few useful parameters to help us work out if we need to
    // load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.i("onScroll", "firstVisibleItem: "+firstVisibleItem+", visibleItemCount: "+visibleItemCount+", totalItemCount");

        
        // If the dataset shrank, start over from the first page.
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // current page
        // number and total item count.
        if (totalItemCount < previousTotalItemCount) {
            // A shrinking dataset, such as a cleared adapter, resets paging. With zero items,
            // loading is set so the next growth counts as a finished load.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) { this.loading = true; }
        }
        // Any growth while loading ends the load and advances the page. Starting at page 0, the
        // first 20 items make currentPage 1, so the next request asks for page 2.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        
        // Stored because onScrollStateChanged gets no positions but needs them for the threshold
        // test.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount   = totalItemCount;
    }
    
    // Defines the process for actually loading more data based on page
    public abstract boolean onLoadMore(int page, int totalItemsCount);
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.i("onScroll", "scrollState: "+scrollState);
        
        this.scrollState = scrollState;
        // This is tested only when scrolling goes idle. With threshold 5, first 12, 8 visible and
        // 25 total, 5+12+8=25 >= 25, so page currentPage+1 is requested.
        if (!loading && (visibleThreshold + firstVisibleItem + visibleItemCount >= totalItemCount) && scrollState == SCROLL_STATE_IDLE) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
        
    }
}
