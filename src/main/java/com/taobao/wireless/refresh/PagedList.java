/*
 * Page of loaded items with paging counts that also carries a LoadError status; checkLoadMore sets
 * the flags LoadTask reads.
 */
package com.taobao.wireless.refresh;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表翻页对象
 * 
 */
public class PagedList extends LoadError implements Serializable {
	public int pageNum;
	public int pageSize = 20;
	private boolean hasMore;

	public int count;
	private boolean hasItems;
	public ArrayList items = new ArrayList();

	public void checkLoadMore() {
		System.out.println("mData.size()="+items.size()+",mCount="+count+",mPageSize="+pageSize+",mPageNum="+pageNum);
		if (items.size() > 0) {
			// LoadTask uses it to choose the list view over the empty view.
			setHasItems(true);
		}
		// With count 45 and pageSize 20, page 2 with 20 items gives 45 > 40 and sets hasMore; page
		// 3 with 5 items gives 45 > 45, which is false, and leaves hasMore unchanged.
		if (this.count > ( this.items.size() + pageSize * (this.pageNum -1)) ) {
			setHasMore(true);
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setHasItems(boolean hasItems) {
		this.hasItems = hasItems;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public boolean hasItems() {
		return hasItems;
	}
}
