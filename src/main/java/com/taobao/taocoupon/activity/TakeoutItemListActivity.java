/*
 * Shows a shop's takeout items in two tabs, on sale and inventory, each a TakeoutItemFragment
 * inside a ViewPager driven by a TabPageIndicator. A tab's fragment is refreshed each time the tab
 * is selected, and every fragment is refreshed when a request 100 or 5 returns RESULT_OK. The
 * title's next icon opens a fullscreen search dialog built on the inherited searchDialog and
 * searchInput fields. A non-empty keyword starts TakeoutItemSearchActivity with the shop and a
 * search type taken from the current tab, then closes this screen.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.fragment.TakeoutItemFragment;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.ui.pagerindicator.TabPageIndicator;

public class TakeoutItemListActivity extends SearchListActivity implements ViewPager.OnPageChangeListener, OnClickListener {

    /**
     * Pager, adapter and indicator are set up once in onCreate and read later by the page and
     * result callbacks.
     */
    private ViewPager pager;
    private TakeoutItemListPagerAdapter pagerAdapter;
    private TabPageIndicator indicator;

    private ImageView nextImage;
    private View searchView;
    private LayoutInflater inflater;
    ImageButton searchImage;
    private Button searchClearButton;
    /**
     * Read from the "ts" extra in onCreate and passed on unchanged to the search screen, so it may
     * be null if the extra is absent.
     */
    SearchCondition shop;

    @Override
    public void onPageScrolled(int index, float f, int j) {

    }

    /**
     * The cast assumes the adapter holds only TakeoutItemFragment instances, and that index is a
     * valid slot in its fragment array.
     */
    @Override
    public void onPageSelected(int index) {
        ((TakeoutItemFragment) pagerAdapter.getFragments()[index]).onRefresh();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public String getPageName() {
        return "TakeoutItemList";
    }

    @Override
    public void finish() {
        // searchDialog stays null until the title icon is first clicked, so the check lets the
        // screen finish before any search was opened.
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
        super.finishWithAnim(true);
    }

    /**
     * Must run only after onClick has inflated searchView; the lookups search that dialog view,
     * not the activity layout.
     */
    public void initViews() {
        searchImage = (ImageButton) searchView
                .findViewById(R.id.takeout_item_search_img);
        searchInput = (EditText) searchView
                .findViewById(R.id.takeout_item_search_input);
        searchClearButton = (Button) searchView.findViewById(R.id.search_clear);
    }

    public void startSearch() {
        String keyword = searchInput.getEditableText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            Intent intent = new Intent(this, TakeoutItemSearchActivity.class);
            intent.putExtra("ts", shop);
            // Maps the tab to a search type: tab 0 (on sale) gives 1, tab 1 (inventory) gives 0,
            // so the tab order in onCreate must stay as it is.
            intent.putExtra("s", 1 - pager.getCurrentItem());
            intent.putExtra("word", keyword);
            startActivity(intent);
            // The list closes itself here; the search screen starts a new list when the user goes
            // back.
            finish();
        }
        // An empty keyword only closes the dialog and leaves the list open.
        searchDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code, or a result that is not RESULT_OK, leaves the pages as they are.
        if ((requestCode == 100 || requestCode == 5)
                && resultCode == Activity.RESULT_OK) {
            final Fragment[] fragments = pagerAdapter.getFragments();
            for (int i = 0; i < fragments.length; i++) {
                ((TakeoutItemFragment) fragments[i]).onRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_next: {
                // Each click inflates a new view and a new Dialog, and the new dialog replaces the
                // earlier searchDialog reference.
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                searchView = inflater.inflate(
                        R.layout.activity_takeout_item_search, null);
                searchDialog = new Dialog(this, R.style.search_fullscreen_dialog);
                searchDialog.setContentView(searchView);
                searchDialog.setCancelable(true);
                searchDialog.show();

                // The views are looked up only after the dialog content is set, and every listener
                // below needs these references.
                initViews();
                searchView.setOnTouchListener(new TakeoutItemListTouchListener(this));
                searchImage.setOnClickListener(new TakeoutItemListDismissListener(this));
                searchClearButton.setOnClickListener(new TakeoutItemListClearListener(this));
                searchInput.setOnFocusChangeListener(new TakeoutItemListFocusListener(this));
                searchInput.addTextChangedListener(new SearchIconWatcher(searchImage));
                searchInput.setOnEditorActionListener(new TakeoutItemListEditorListener(this));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_item_main);
        shop = (SearchCondition) getIntent().getSerializableExtra("ts");

        setTitleText(getString(R.string.takeout_item_manage));

        pager = (ViewPager) findViewById(R.id.takeout_item_pager);
        // The title order fixes the page indexes that startSearch turns into a search type.
        pagerAdapter = new TakeoutItemListPagerAdapter(this, getSupportFragmentManager(),
                new String[] {
                        getString(R.string.action_item_onsale),
                        getString(R.string.action_item_inventory)
                }
                );
        // With a limit of 1 and two pages, the neighbouring page is kept alive too, so both
        // fragments exist when onActivityResult refreshes them all.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);

        indicator = (TabPageIndicator) findViewById(R.id.takeout_item_indicator);
        indicator.setViewPager(pager);
        // Page changes reach this activity through the indicator, which was just bound to the
        // pager.
        indicator.setOnPageChangeListener(this);

        nextImage = (ImageView) findViewById(R.id.title_next);
        nextImage.setVisibility(View.VISIBLE);
        nextImage.setOnClickListener(this);
    }
}
