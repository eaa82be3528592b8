/*
 * Searches the takeout orders of one shop by order id and lists the matches. It receives the
 * SearchCondition as "ts" and an initial word as "word"; without a word it goes straight back to
 * TakeoutOrderListActivity, otherwise it fills the input and searches at once. search builds a
 * DetailedCounter request from the shop id and the keyword and runs TakeoutOrderSearchTask with
 * it, and tapping a result opens TakeoutOrderActivity with that order's id. The search button runs
 * a new search, or returns to the list when the word is empty or equal to the initial one.
 */
package com.taobao.taocoupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.fragment.OrderAdapter;
import com.taobao.taocoupon.model.DetailedCounter;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.model.TradeInfo;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.PagedList;

import java.util.ArrayList;

/**
 * 外卖单搜索页
 */
public class TakeoutOrderSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    // 搜索条件
    private SearchCondition searchCondition;
    // 初始搜索
    private String initialWord;
    /**
     * Fetched on the first tap of the input, and stays null until then.
     */
    private InputMethodManager inputMethodManager;
    private Button clearButton;

    ImageButton searchImgButton;
    EditText searchInput;
    CouponApi orderSearcher = new CouponApi();
    protected ListView resultList;
    protected OrderAdapter resultAdapter;
    protected DetailedCounter searchRequest;
    protected PagedList refreshHelper;

    // 输入的关键字
    protected String keyword;
    /**
     * Read by onItemClick by position, so it must match the rows shown in resultList.
     */
    protected ArrayList orders;

    private void search(String orderId)
    {
        // An empty id shows an error toast and sends no request.
        if (TextUtils.isEmpty(orderId))
        {
            ToastUtil.show(this, getString(R.string.phone_error), false);
        } else
        {
            // Takes the shop id from searchCondition, so the "ts" extra must be present for this
            // line to run.
            searchRequest = new DetailedCounter(1, searchCondition.getShopId(), 0, orderId, 1);
            new TakeoutOrderSearchTask(this).execute(new DetailedCounter[] { searchRequest });
        }
    }

    @Override
    protected String getPageName()
    {
        return null;
    }

    public void initViews()
    {

        searchInput = (EditText) findViewById(R.id.takeout_item_search_input);
        searchInput.setOnClickListener(this);
        searchImgButton = (ImageButton) findViewById(R.id.takeout_item_search_img);
        searchImgButton.setOnClickListener(this);

        clearButton = (Button) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
    }

    public void bindListeners()
    {
        // searchInput实时监听
        searchInput.addTextChangedListener(new SearchIconWatcher(searchImgButton));
        // 回车键盘动作
        searchInput.setOnEditorActionListener(new OrderSearchEditorListener(this));
    }

    // 返回外卖列表
    public void backToList()
    {
        Intent intent = new Intent(this, TakeoutOrderListActivity.class);
        intent.putExtra("ts", searchCondition);
        startActivity(intent);
        finish();
    }

    // 初始化适配器
    public void initResultList()
    {
        // The adapter receives the orders list the field holds at this moment.
        resultAdapter = new OrderAdapter(null, this, orders);

        resultList = (ListView) findViewById(R.id.takeout_order_search_result);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.takeout_item_search_input:
            // The soft keyboard is forced open only on the first tap, because fetching the manager
            // and toggling happen together while it is null.
            if (inputMethodManager == null)
            {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            break;
        // 清空输入框
        case R.id.search_clear:
            // The keyboard is hidden only if an earlier input tap obtained the manager.
            if (inputMethodManager != null && inputMethodManager.isActive())
            {
                // 隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
            searchInput.setText("");
            searchImgButton.setImageDrawable(getResources().getDrawable(R.drawable.search_button_cancel));
            break;
        // 搜索按钮
        case R.id.takeout_item_search_img:
            keyword = searchInput.getEditableText().toString();
            // An empty keyword or the word this screen opened with leads back to the list instead
            // of searching again.
            if (TextUtils.isEmpty(keyword) || keyword.equals(initialWord))
            {
                backToList();
            } else
            {
                search(keyword);
            }
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 加载搜索条件
        searchCondition = (SearchCondition) getIntent().getSerializableExtra("ts");
        // 加载初始查询字符串
        initialWord = (String) getIntent().getSerializableExtra("word");
        // 加载布局
        setContentView(R.layout.activity_takeout_order_search);
        // 初始化所有视图
        initViews();

        // backToList finishes this activity, yet onCreate goes on and still binds the listeners
        // below.
        if (TextUtils.isEmpty(initialWord))
        {
            // 直接跳转至列表页
            backToList();
        } else
        {
            // 加载初始查询
            searchInput.setText(initialWord);
            // Places the cursor after the prefilled word.
            searchInput.setSelection(initialWord.length());
            search(initialWord);
        }

        // 绑定监听
        bindListeners();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // position counts header rows, so they are subtracted to index orders; the range check
        // drops header and footer rows, e.g. with one header, one footer and 5 orders getCount is
        // 7 and valid pos runs from 0 to 4.
        int pos = position - resultList.getHeaderViewsCount();
        if (pos >= 0 && pos < resultList.getCount() - resultList.getFooterViewsCount() - resultList.getHeaderViewsCount())
        {
            TradeInfo order = (TradeInfo) orders.get(pos);
            Intent intent = new Intent(this, TakeoutOrderActivity.class);
            // Passes the id under "order_id", the extra TakeoutOrderActivity reads in its
            // onCreate.
            intent.putExtra("order_id", order.orderId);
            startActivity(intent);
        }
    }

}
