/*
 * Login screen that validates the username, the password and, when one was requested, the check
 * code. It saves those inputs to the stored login info and runs a LoginTask with them. The
 * package-visible methods take a LoginResult and either show a new check code, report an error, or
 * complete the login. Completing the login stores the token, applies the result to ApiConfig, and
 * then returns RESULT_OK to the caller or opens the shop list. The stored username and auto-login
 * choice prefill the form on create.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.MessageInfo;
import com.taobao.taocoupon.prefs.LoginStorage;
import com.taobao.taocoupon.prefs.UserPrefs;
import com.taobao.taocoupon.util.StatisticsHelper;
import com.taobao.wireless.util.NetworkUtil;

public class LoginActivity extends BaseUpdateActivity implements View.OnClickListener {
    private LoginStorage accountManager;
    /**
     * checkcodeKey and checkcodeUrl are set only by showCheckcode; a non-empty url makes the check
     * code mandatory in attemptLogin.
     */
    private String checkcodeKey;
    private String checkcodeUrl;
    /**
     * Token from the latest successful result; finishLogin writes it into the stored login info.
     */
    private String token;
    private CheckBox autoLoginBox;
    private RelativeLayout checkcodeBlock;
    private EditText usernameInput, passwordInput, checkcodeInput;
    private Button loginButton, registerButton;

    /**
     * Checks run in order and the first failure shows its toast: empty username or password, then
     * a missing check code when one was requested, then network availability. Only when all pass
     * are the inputs saved and the LoginTask started, so the stored info already holds them while
     * the request runs.
     */
    private void attemptLogin(View view) {
    	TaoCouponApplication.hideKeyboard(view);
        if (TextUtils.isEmpty(usernameInput.getEditableText().toString())
                || TextUtils.isEmpty(passwordInput.getEditableText().toString())) {
            showToast(getString(R.string.login_empty_param_hint));
        } else if (!TextUtils.isEmpty(checkcodeUrl)
                && TextUtils.isEmpty(checkcodeInput.getEditableText().toString())) {
            showToast(getString(R.string.login_empty_checkcode_hint));
        } else if (NetworkUtil.checkNetwork(this)) {
            MessageInfo account = accountManager.getLoginInfo();
            // An empty key leaves whatever check code id the stored info already had.
            if (!TextUtils.isEmpty(checkcodeKey)) {
                account.setCheckCodeId(checkcodeKey);
            }
            account.setCheckCode(checkcodeInput.getEditableText().toString());
            account.setUserName(usernameInput.getEditableText().toString());
            account.setPassword(passwordInput.getEditableText().toString());
            account.setAutoLogin(autoLoginBox.isChecked());

            accountManager.saveLoginInfo(account);
            LoginTask mLoginTask = new LoginTask(this);
            mLoginTask.execute(account);
        }
    }

    /**
     * A result lacking either the key or the url hides the check code row. Otherwise the row is
     * shown with an emptied input and the image loaded from the url, so each new check code needs
     * fresh input.
     */
    void showCheckcode(LoginResult result) {
        if (TextUtils.isEmpty(result.getCheckcodeKey())
                || TextUtils.isEmpty(result.getCheckcodeUrl())) {
            findViewById(R.id.login_input_block).setBackgroundResource(
                    R.drawable.login_input_bg_without_checkcode);
            checkcodeBlock.setVisibility(View.GONE);
        } else {
            findViewById(R.id.login_input_block).setBackgroundResource(
                    R.drawable.login_input_bg_with_checkcode);
            checkcodeKey = result.getCheckcodeKey();
            checkcodeUrl = result.getCheckcodeUrl();

            checkcodeBlock.setVisibility(View.VISIBLE);
            checkcodeInput.setText(null);
            ImageView checkcodeImage = (ImageView) findViewById(R.id.login_check_code_image);
            if (!TextUtils.isEmpty(checkcodeUrl) && !TextUtils.isEmpty(checkcodeKey)) {
                TaoCouponApplication app = (TaoCouponApplication) getApplication();
                if (app != null) {
                    app.getImageLoader().loadImage(checkcodeUrl, checkcodeImage);
                }
            }
        }
    }

    void saveLoginResult(LoginResult result) {
        token = result.getToken();

        // did user login with another account
        String oldNick = ApiConfig.getNick();
        // The old nick is read before applyConfig runs, so the comparison uses the value from
        // before this result. An empty old nick counts as a change: old "" gives true, while old
        // "a" with new "a" gives false.
        boolean accountChanged = TextUtils.isEmpty(oldNick) || !oldNick.equals(result.getNick());

        ApiConfig.applyConfig(result);
        StatisticsHelper.updateUserAccount(result.getNick());
        finishLogin(accountChanged);
    }

    void handleLoginFailure(LoginResult result) {
        showToast(result.getErrorMessage());
    }

    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a caller that passed the boolean extra "f" and is still on the same account gets
     * RESULT_OK back; every other case starts the shop list. This activity finishes in both cases.
     */
    private void finishLogin(boolean accountChanged) {
        MessageInfo account = accountManager.getLoginInfo();
        account.setToken(token);
        accountManager.saveLoginInfo(account);
        Intent intent = null;
        if (getIntent().getBooleanExtra("f", false) && !accountChanged) {
            setResult(RESULT_OK, new Intent());
        } else {
            intent = new Intent(this, TakeoutShopListActivity.class);
            startActivity(intent);
        }

        finish();
    }

    private void bindViews() {
        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        autoLoginBox = (CheckBox) findViewById(R.id.auto_login);
        checkcodeBlock = (RelativeLayout) findViewById(R.id.login_checkcode_block);
        checkcodeInput = (EditText) findViewById(R.id.login_check_code);
        loginButton = (Button) findViewById(R.id.login_button);
        registerButton = (Button) findViewById(R.id.reg_button);
    }

    private void initViews() {
        MessageInfo account = accountManager.getLoginInfo();
        // Username and auto-login are prefilled only when a username was stored; the password is
        // not prefilled.
        if (account.getUserName() != null) {
            usernameInput.setText(account.getUserName());
            autoLoginBox.setChecked(account.isAutoLogin());
        }

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        usernameInput.setOnFocusChangeListener(new LoginUsernameFocusListener(this));
        passwordInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
    }

    @Override
    protected String getPageName() {
        return "Login";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                attemptLogin(view);
                break;
            case R.id.reg_button:
                startActivity(new Intent(this, RegActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setExitOnBack(true);
        // This UserPrefs instance serves as the LoginStorage for every read and write of login
        // info on this screen.
        accountManager = UserPrefs.getInstance(this);
        bindViews();
        initViews();
    }

    DialogInterface.OnClickListener dialogClickListener = new LoginExitListener(this);

    public void onPasswordClearClicked(View v) {
        this.passwordInput.setText("");
    }

    public void onUsernameClearClicked(View v) {
        this.usernameInput.setText("");
    }
}
