/*
 * Hosts a three-tab pager of takeout order lists (confirming, delivery, all) and a full-screen
 * search dialog. The SearchCondition received as "ts" is kept and forwarded to
 * TakeoutOrderSearchActivity together with the typed word. Selecting a page calls loadOnce on that
 * page's fragment, and a successful return for request 110 or 5 calls onRefresh on every non-null
 * fragment. onCreate ends with checkLogin, which opens LoginActivity when ApiConfig returns no
 * sid.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.taocoupon.fragment.TakeoutOrderFragment;
import com.taobao.taocoupon.ui.pagerindicator.TabPageIndicator;

public class TakeoutOrderListActivity extends SearchListActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private LayoutInflater layoutInflater;
    private TakeoutOrderPagerAdapter pagerAdapter;
    private SearchCondition searchCondition;
    private String sid;

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    private ImageView searchButton;
    private View searchView;

    ImageButton searchImgButton;
    private Button searchClearButton;

    @Override
    public void onPageSelected(int position)
    {
        // Requires the adapter's fragment array to hold a TakeoutOrderFragment at this position.
        TakeoutOrderFragment fragment = (TakeoutOrderFragment) pagerAdapter.getFragments()[position];
        fragment.loadOnce();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public String getPageName()
    {
        return "TakeoutOrderList";
    }

    @Override
    public void finish()
    {

        // searchDialog is an inherited field created only when the search button is clicked, hence
        // the null check.
        if (searchDialog != null)
        {
            searchDialog.dismiss();
        }
        super.finishWithAnim(true);
    }

    // 检测用户登陆状态
    public void checkLogin()
    {
        // The value comes from ApiConfig.getSid(). Null counts as an expired login and opens
        // LoginActivity with request code 5, which onActivityResult handles.
        sid = ApiConfig.getSid();
        if (sid == null)
        {
            ToastUtil.show(this, getString(R.string.login_timeout_error), true);
            Intent it = new Intent(this, LoginActivity.class);
            it.putExtra("f", true);
            startActivityForResult(it, 5);
        }
    }

    public void bindSearchViews()
    {

        // Must run after searchView is inflated in onClick; searchInput is an inherited field that
        // startSearch later reads.
        searchImgButton = (ImageButton) searchView.findViewById(R.id.takeout_item_search_img);
        searchInput = (EditText) searchView.findViewById(R.id.takeout_item_search_input);
        searchClearButton = (Button) searchView.findViewById(R.id.search_clear);

    }

    public void startSearch()
    {

        String searchWord = searchInput.getEditableText().toString();
        // A non-empty word opens the search screen and finishes this one; the dialog is dismissed
        // in both cases, so an empty word only closes it.
        if (!TextUtils.isEmpty(searchWord))
        {
            Intent intent = new Intent(this, TakeoutOrderSearchActivity.class);
            intent.putExtra("ts", searchCondition);
            intent.putExtra("word", searchWord);
            startActivity(intent);
            finish();
        }
        searchDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5 is the login request from checkLogin; either code needs RESULT_OK, and null
        // fragment slots are skipped.
        if ((requestCode == 110 || requestCode == 5) && resultCode == Activity.RESULT_OK)
        {
            Fragment[] fragments = pagerAdapter.getFragments();
            for (int i = 0; i < fragments.length; i++)
            {
                if (fragments[i] != null)
                {
                    ((TakeoutOrderFragment) fragments[i]).onRefresh();
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.title_next:
            // 进入搜索
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // A new view and dialog are built on each click, replacing the previous searchDialog
            // reference.
            searchView = layoutInflater.inflate(R.layout.activity_takeout_order_search, null);
            searchDialog = new Dialog(this, R.style.search_fullscreen_dialog);
            searchDialog.setContentView(searchView);
            searchDialog.setCancelable(true);
            searchDialog.show();

            // Has to run before the listeners below, which use the views it looks up.
            bindSearchViews();
            searchView.setOnTouchListener(new TakeoutItemListTouchListener(this));
            searchImgButton.setOnClickListener(new TakeoutItemListDismissListener(this));
            // 清空输入框
            searchClearButton.setOnClickListener(new TakeoutItemListClearListener(this));
            searchInput.setOnFocusChangeListener(new TakeoutItemListFocusListener(this));
            searchInput.addTextChangedListener(new SearchIconWatcher(searchImgButton));
            searchInput.setOnEditorActionListener(new TakeoutItemListEditorListener(this));
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置Layout
        setContentView(R.layout.activity_takeout_order_main);
        // 设置标题
        setTitleText(getString(R.string.action_takeout_order));
        // 加载搜索条件
        searchCondition = (SearchCondition) getIntent().getSerializableExtra("ts");
        viewPager = (ViewPager) findViewById(R.id.takeout_order_pager);
        // Three titles give three pages, in this order.
        pagerAdapter = new TakeoutOrderPagerAdapter(this, getSupportFragmentManager(), new String[] {
                this.getString(R.string.trade_title_confirming), this.getString(R.string.trade_title_delivery),
                this.getString(R.string.trade_title_all) });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // 指示器
        tabIndicator = (TabPageIndicator) this.findViewById(R.id.takeout_order_indicator);
        tabIndicator.setViewPager(viewPager);
        // Page changes are listened to through the indicator, which leads to onPageSelected here.
        tabIndicator.setOnPageChangeListener(this);
        // 搜索按钮
        searchButton = (ImageView) findViewById(R.id.title_next);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        // Runs after the pager is set up, so a return from LoginActivity can refresh its
        // fragments.
        checkLogin();
    }

}
