/*
 * Category picker that walks a tree of CouponList levels. onCreate shows the root level. Picking a
 * category that has children pushes its level onto the fragment back stack, so Back returns to the
 * parent. Picking a leaf returns it to the caller under the "ca" extra with RESULT_OK and closes
 * the screen. The fragments report the level they show through onCategoryUpdated, which sets the
 * title.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.fragment.OnCategoryActionListener;
import com.taobao.taocoupon.fragment.TakeoutCategoryFragment;
import com.taobao.taocoupon.model.CouponList;

public class TakeoutCategoryActivity extends BaseActivity implements OnCategoryActionListener {
	private android.support.v4.app.FragmentManager fragmentManager;

	/**
	 * The root level is shown without calling transaction.addToBackStack((String) null), unlike pushCategory.
	 */
	private void showRootCategory() {
		// A null category asks the fragment for the root level.
		TakeoutCategoryFragment fragment = TakeoutCategoryFragment.newInstance(this, null);
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The four animations are enter and exit for forward moves, then pop-enter and pop-exit
		// for when a level is popped off the back stack.
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.replace(R.id.takeout_cate_fragment, fragment).commit();
	}

	public void pushCategory(CouponList category) {
		TakeoutCategoryFragment subFragment = TakeoutCategoryFragment.newInstance(this, category);
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.replace(R.id.takeout_cate_fragment, subFragment);
		// Each pushed level is one back-stack entry. Back from a sub-level pops to its parent, and
		// Back from the root leaves the activity.
		transaction.addToBackStack((String) null).commit();
	}

	@Override
	public void onCategorySelected(CouponList category) {
		// A null or empty items list counts as a leaf, so the category is returned rather than
		// opened.
		if (category.items != null && category.items.size() > 0) {
			pushCategory(category);
		} else {
			Intent data = new Intent();
			// putExtra only accepts this if CouponList is Serializable or Parcelable.
			data.putExtra("ca", category);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onCategoryUpdated(CouponList category) {
		if (category != null) {
			// The shown level's name becomes the title.
			setTitleText(category.label);
		}
	}

	@Override
	protected String getPageName() {
		return "TakeoutCategory";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeout_category);
		setTitleText(getString(R.string.takeout_store_cate));
		// The manager has to be set before showRootCategory, which uses it.
		fragmentManager = this.getSupportFragmentManager();
		showRootCategory();
	}

}
