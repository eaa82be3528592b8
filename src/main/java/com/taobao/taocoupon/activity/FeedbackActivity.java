/*
 * Feedback form with a main text box limited to 500 characters, a live count of characters left, a
 * contact field, and header back and send buttons. Send trims both fields and refuses empty
 * content with a toast. Otherwise it turns the FeedbackRequest parameters into name-value pairs
 * and posts them asynchronously to the feedback URL resource, and a FeedbackCallback handles the
 * outcome.
 */
package com.taobao.taocoupon.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.HttpUtil;
import com.taobao.taocoupon.api.ResultCallback;
import com.taobao.taocoupon.model.FeedbackRequest;
import com.taobao.taocoupon.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener {

    /**
     * Limit enforced by onTextChanged and shown as a countdown by afterTextChanged.
     */
    final int maxLength = 500;
    private Button backButton;
    private ImageButton sendButton;
    private EditText contactInput;
    private EditText mainContent;
    private TextView letterCountView;
    
    /**
     * Returns null rather than an empty list for a null or empty map. Each value goes through
     * String.valueOf, so a null value is sent as the text "null", and every key must be a String
     * or the cast fails.
     */
    private List toNameValuePairs(Map params) {
    	if (params == null || params.isEmpty()) return null;
    	
    	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            pairs.add(new BasicNameValuePair((String) entry.getKey(), String.valueOf(entry.getValue())));
        }
        return pairs;
    }

    @Override
	protected String getPageName() {
        return "Feedback";
    }

    private void bindContactFocus() {
        final EditText contact = (EditText) findViewById(R.id.feedback_contact);
        if (contact != null) {
            contact.setOnFocusChangeListener(new FeedbackFocusListener(this));
        }
    }

    public void bindHeaderButtons() {
        backButton = (Button) findViewById(R.id.feedback_back_btn);
        backButton.setOnClickListener(this);
        sendButton = (ImageButton) findViewById(R.id.feedback_search_btn);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back_btn:
                this.finish();
                break;
            case R.id.feedback_search_btn:
                String content = mainContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    String contactMsg = contactInput.getText().toString().trim();
                    FeedbackRequest request = new FeedbackRequest(content, contactMsg);
                    // The contact may be empty; only the main content is required.
                    HttpUtil.postAsync(toNameValuePairs(request.buildParams(this)),
                    		callback, getString(R.string.feedback_api_url));
                } else {
                    ToastUtil.show(this, getString(R.string.feedback_tip_content_empty), true);
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clamped at zero for display; e.g. 480 characters shows 20字.
        int left = maxLength - s.length();
        if (left < 0) {
            left = 0;
        }
        letterCountView.setText(String.valueOf(left) + "字");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Fires when the text about to change is already over the limit, as happens when
        // onTextChanged replaces over-long text through setText.
        if (s.length() > maxLength) {
            ToastUtil.show(this, getString(R.string.feedback_tip_max_letters), true);
        }
    }

    public void onContactClearClicked(View v) {
        this.setTextById(R.id.feedback_contact, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        bindHeaderButtons();
        mainContent = (EditText) findViewById(R.id.feedback_main_content);
        contactInput = (EditText) findViewById(R.id.feedback_contact);
        letterCountView = (TextView) findViewById(R.id.feedback_content_left_letters);
        letterCountView.setText(String.valueOf(maxLength) + "字");
        mainContent.addTextChangedListener(this);
        bindContactFocus();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the first 500 characters and moves the cursor to the end. setText re-enters this
        // watcher, but the shortened text no longer exceeds the limit, so the recursion stops
        // there.
        if (s.length() > maxLength) {
            mainContent.setText(s.subSequence(0, maxLength));
            mainContent.setSelection(maxLength);
        }
    }
    
    /**
     * Set by the field initializer at construction, so it exists before any click can send.
     */
    private ResultCallback callback = new FeedbackCallback(this);
}
