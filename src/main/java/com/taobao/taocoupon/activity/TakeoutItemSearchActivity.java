/*
 * Shows search results for the takeout items of one shop, using the type "s", shop "ts" and
 * keyword "word" passed by the list screen. An empty keyword sends the user straight back to the
 * list; otherwise the keyword fills the input and a TakeoutItemFragment shows the results.
 * Pressing the search icon with a new keyword replaces the result fragment, while an empty or
 * unchanged keyword returns to the list. Back hides the keyboard and starts a fresh
 * TakeoutItemListActivity with the same shop, because the list closed itself when it opened this
 * screen.
 */
package com.taobao.taocoupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.fragment.TakeoutItemFragment;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.wireless.refresh.RefreshFragment;

public class TakeoutItemSearchActivity extends BaseActivity implements OnClickListener {

    protected String keyword;
    /**
     * Overwritten in onCreate; the list screen sends 1 for its on-sale tab and 0 for its inventory
     * tab.
     */
    private int searchType = 1;
    private SearchCondition shop;
    /**
     * Stays null until the first tap on the input, so the hide calls check it first.
     */
    private InputMethodManager inputMethodManager;
    /**
     * The keyword this screen was opened with; it is never updated by later searches.
     */
    private String initialWord;
    private Button clearButton;
    ImageButton searchImage;
    EditText searchInput;

    /**
     * Every search creates a new TakeoutItemFragment for word, using the current searchType and
     * shop, and puts it in the takeout_item_search_fragment container with slide
     * animations.
     */
    void showResultFragment(String word) {
        final android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        final TakeoutItemFragment fragment = TakeoutItemFragment.newInstance(
                searchType, shop, word);
        final android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        // replace keeps a single result fragment in the container; without addToBackStack, Back
        // does not step through earlier searches.
        transaction.replace(R.id.takeout_item_search_fragment, fragment).commit();
    }

    @Override
    protected String getPageName() {
        return "TakeoutItemSearch";
    }

    public void initViews() {
        searchImage = (ImageButton) findViewById(R.id.takeout_item_search_img);
        searchImage.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.takeout_item_search_input);
        searchInput.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
    }

    public void setListeners() {
        searchInput.addTextChangedListener(new SearchIconWatcher(searchImage));
        searchInput.setOnEditorActionListener(new TakeoutItemSearchEditorListener(this));
    }

    public void backToList() {
        // Starts a new list screen, since the list finished itself when it opened this search.
        final Intent intent = new Intent(this, TakeoutItemListActivity.class);
        // Passing shop back lets the new list keep the same condition.
        intent.putExtra("ts", shop);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Request 5 refreshes the shown results whatever the result code, unlike the list screen,
        // which also needs RESULT_OK.
        if (requestCode == 5) {
            final RefreshFragment fragment = (RefreshFragment) getSupportFragmentManager().findFragmentById(R.id.takeout_item_search_fragment);
            if (fragment != null) {
                fragment.onRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        // Starts the list first; super.onBackPressed then closes this screen.
        backToList();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takeout_item_search_img:
                keyword = searchInput.getEditableText().toString();
                // The keyword is compared only with the launch keyword. Pressing search on the
                // unchanged initial word, or on an empty field, goes back to the list.
                if (!TextUtils.isEmpty(keyword) && !keyword.equals(initialWord)) {
                    showResultFragment(keyword);
                } else {
                    backToList();
                }
                break;
            case R.id.takeout_item_search_input:
                // The manager is fetched, and the keyboard forced open, only on the first tap;
                // later taps leave the keyboard alone.
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                break;
            case R.id.search_clear:
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                searchInput.setText("");
                // After clearing, the icon shows the cancel image; tapping it with empty text
                // returns to the list.
                searchImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.search_button_cancel));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unboxing to int throws if the "s" extra is absent, so callers must always send it.
        searchType = (Integer) getIntent()
                .getSerializableExtra("s");
        shop = (SearchCondition) getIntent().getSerializableExtra("ts");
        initialWord = (String) getIntent().getSerializableExtra(
                "word");
        setContentView(R.layout.activity_takeout_item_search);
        initViews();
        // An empty keyword leaves at once, but setListeners still runs on this closing screen.
        if (TextUtils.isEmpty(initialWord)) {
            backToList();
        } else {
            searchInput.setText(initialWord);
            searchInput.setSelection(initialWord.length());
            showResultFragment(initialWord);
        }
        setListeners();
    }
}
