/*
 * Saved visibility of the four list-screen views; each starts as the unset marker, so restoring a
 * never-saved snapshot changes nothing.
 */
package com.taobao.wireless.refresh;

/**
 * 界面组件可见状态快照
 * 
 */
public class VisibilitySnapshot {
	int listVisibility;
	int retryVisibility;
	int nodataVisibility;
	int doingVisibility;

	protected VisibilitySnapshot() {
		listVisibility = RefreshFragment.UNSET_VISIBILITY;
		retryVisibility = RefreshFragment.UNSET_VISIBILITY;
		nodataVisibility = RefreshFragment.UNSET_VISIBILITY;
		doingVisibility = RefreshFragment.UNSET_VISIBILITY;
	}
}
