/*
 * Edits a takeout shop's business rules on a main panel with phone, minimum-amount and lead-time
 * inputs. Summary lines on the main panel open sub-panels. showPanel and showItemPanel swap the
 * main panel out for a sub-panel with pop animations and record it in currentPanel, and
 * hideEditPanel reverses the swap with push animations. Saving runs validateInputs, then
 * fillRuleFromInputs, then checks the lead-time range, the phone pattern and the free-shipping
 * threshold, then starts RuleSaveTask. isRuleChanged uses the same fill and then compares rule
 * with originalRule. onCreate reads the shop from the "ts" extra and starts RuleFetchTask only
 * after views and listeners exist.
 */
package com.taobao.taocoupon.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.CouponItem;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.takeout.CashRule;
import com.taobao.taocoupon.takeout.OrderTypeSettings;
import com.taobao.taocoupon.takeout.SupportRule;
import com.taobao.taocoupon.takeout.TakeoutAmountRule;
import com.taobao.taocoupon.takeout.TakeoutRuleItem;
import com.taobao.taocoupon.util.DecimalInputWatcher;
import com.taobao.taocoupon.util.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 经营规则编辑页
 */
public class TakeoutRuleActivity extends BaseActivity {
	/** 动画 */
	private Animation pushInAnim; // 入场
	private Animation pushOutAnim; // 退场
	private Animation popInAnim;
	private Animation popOutAnim;
	/*** 输入法管理器 */
	private InputMethodManager inputMethodManager;

	// ===================================================组件
	/** 面板 */
	private View mainPanel; // 主面板
	private View phoneClearButton;
    /**
     * The sub-panel that hideEditPanel will hide. It is null until showPanel or showItemPanel has
     * run.
     */
    private View currentPanel; // 当前展示的二级面板
    
	// ===================================================数据
	/** 营业规则 */
	CouponItem rule;
	/** 数据缓存 */
	CouponItem originalRule;
	/** 外卖商铺 */
	SearchCondition shop;
	/** Item面板 */
	TakeoutRuleItem currentItem;
	/** 是否显示了面板 */
	boolean panelShown = false;
	/** 起送金额 */
	EditText limitEdit;
	/** 接单号码 */
	EditText phoneEdit;
	/** 预留时间 */
	EditText aheadEdit;
	/** 配送费 */
	TakeoutAmountRule shipFeeSettings;
	/**
	 * These settings objects supply the delivery fee and free-shipping amount, supported days,
	 * cash-on-delivery flag and delivery times that fillRuleFromInputs copies into rule.
	 */
	SupportRule deliverySettings;
	CashRule cashSettings;
	OrderTypeSettings orderTypeSettings;
	
	// 二级面板
	/** 起送规则面板 */
	View amountTile;
	View supportTile;
	View deliveryTile;
	View cashTile;
	ViewGroup deliveryContainer;
	TextView shipAmountDesc;
	TextView shipTimeDesc;
	TextView supportDesc;
	TextView cashDesc;
	
	// ==================================================方法
	void showPanel(View panel) {
		// The keyboard is hidden before the swap so it does not stay open over the incoming
		// sub-panel.
		hideKeyboard();
		mainPanel.startAnimation(popOutAnim);
		mainPanel.setVisibility(View.GONE);
		panel.startAnimation(popInAnim);
		panel.setVisibility(View.VISIBLE);
		currentPanel = panel;
		panelShown = true;
	}

	/** 显示软件盘 */
	void showKeyboard(EditText edit) {
		inputMethodManager.showSoftInput(edit, 0);
	}

	void showItemPanel(TakeoutRuleItem item) {
		hideKeyboard();
		// Only item panels set currentItem; showPanel leaves it unchanged.
		currentItem = item;
		mainPanel.startAnimation(popOutAnim);
		mainPanel.setVisibility(View.GONE);
		item.getRootView().startAnimation(popInAnim);
		item.getRootView().setVisibility(View.VISIBLE);
		currentPanel = item.getRootView();
		panelShown = true;
	}

	/** 校验 */
	private boolean validateField(Class<?> cls, String value, String name) {
		boolean result = false;
		if (cls == String.class) {
			if(TextUtils.isEmpty(value)){
				ToastUtil.show(this, name+"输入错误", true);	
			}else {
				result = true;	
			}
		} else {
			// Any non-String class must declare a static valueOf(String). A parse failure inside
			// the reflective call arrives wrapped in InvocationTargetException and produces the
			// toast; "" or "1.2.3" as a Double fails this way. A class without that method returns
			// false with no toast.
			try {
				Method method = cls.getDeclaredMethod("valueOf", String.class);
				method.setAccessible(true);
				@SuppressWarnings("unused")
				Object obj = method.invoke(null, value);
				result = true;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException | NumberFormatException e) {
				ToastUtil.show(this, name+"输入错误", true);
			}
		}
		return result;
	}

	/** 验证电话号码 */
	private static boolean isValidPhone(String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			return false;
		}
		// Accepts exactly 11 digits: 13 or 18 followed by any digit, or 15 followed by any digit
		// except 4, then eight more digits. For example, "13912345678" passes, while "15412345678"
		// and "12912345678" fail.
		return pattern.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
	}

	private void initViews() {
		// 动画
		popInAnim = AnimationUtils.loadAnimation(this, R.anim.poll_show);
		popOutAnim = AnimationUtils.loadAnimation(this, R.anim.poll_hide);
		pushInAnim = AnimationUtils.loadAnimation(this, R.anim.push_show);
		pushOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_hide);
		
		// The inputs and description views are looked up inside mainPanel, and the delivery
		// container inside deliveryTile.
		mainPanel = findViewById(R.id.takeout_rule_tile_main);
		// 面板
		amountTile = findViewById(R.id.takeout_rule_tile_amount);
		supportTile = findViewById(R.id.takeout_rule_tile_support);
		deliveryTile = findViewById(R.id.takeout_rule_tile_delivery);
		cashTile = findViewById(R.id.takeout_rule_tile_cash);
		
		// 输入框
		phoneEdit = (EditText) mainPanel
				.findViewById(R.id.takeout_rule_edit_phone);
		phoneClearButton = mainPanel.findViewById(R.id.takeout_rule_phone_clear);
		limitEdit = (EditText) mainPanel
				.findViewById(R.id.takeout_rule_edit_limit);
		limitEdit.addTextChangedListener(new DecimalInputWatcher(this,
				limitEdit, 4, 2));
		aheadEdit = (EditText) mainPanel
				.findViewById(R.id.takeout_rule_edit_ahead);
		aheadEdit.addTextChangedListener(new DecimalInputWatcher(this,
				aheadEdit, 4, 2));

		// 文字描述
		shipAmountDesc = (TextView) mainPanel
				.findViewById(R.id.takeout_rule_ship_amount_desc);
		shipTimeDesc = (TextView) mainPanel
				.findViewById(R.id.takeout_rule_ship_time_disc);
		supportDesc = (TextView) mainPanel
				.findViewById(R.id.takeout_rule_support_disc);
		cashDesc = (TextView) mainPanel
				.findViewById(R.id.takeout_rule_cash_desc);

		// 容器
		deliveryContainer = (ViewGroup) deliveryTile
				.findViewById(R.id.takeout_rule_contain);
	}

	private void bindListeners() {
		// 设置事件
		mainPanel.findViewById(R.id.takeout_rule_ship_amount_line)
				.setOnClickListener(new RuleSaveClickListener(this));
		mainPanel.findViewById(R.id.takeout_rule_ship_delivery_line)
				.setOnClickListener(new RuleFieldClickListener(this));
		mainPanel.findViewById(R.id.takeout_rule_ship_support_line)
				.setOnClickListener(new RuleGroupClickListener(this));
		mainPanel.findViewById(R.id.takeout_rule_ship_cash_line)
				.setOnClickListener(new RuleOptionClickListener(this));
		phoneClearButton.setOnClickListener(new RuleInputClearListener(this));
	}

	private void loadRuleData() {
		// A new task is built on each call because an AsyncTask instance can execute only once.
		RuleFetchTask ruleTask = new RuleFetchTask(this);
		ruleTask.execute();
	}

	/**
	 * Replaces the finish listener that setTitleText put on title_back.
	 */
	final void bindTitleButtons() {
		Button back = (Button) findViewById(R.id.title_back);
		back.setOnClickListener(new RuleToggleClickListener(this));
		
		Button pub = (Button)findViewById(R.id.takeout_rule_confirm);
		pub.setOnClickListener(new RuleBackClickListener(this));
	}
	
	/** 判断规则是否有修改 */
	final boolean isRuleChanged() {
		// Invalid input counts as changed. Valid input is first written into rule, so this check
		// changes rule even when nothing is saved.
		boolean result = true;
		if(validateInputs()){
			fillRuleFromInputs();
			result = !rule.isSameAs(originalRule);	
		}
		return result;
	}

	/** 验证输入值 */
	private boolean validateInputs() {
		// && stops at the first invalid field, so at most one error toast appears. The lead time
		// must parse as an Integer, so "30.5" fails.
		return validateField(Double.class, limitEdit.getText().toString(), "起送金额")
			&& validateField(String.class, phoneEdit.getText().toString(), "接单号码")
			&& validateField(Integer.class, aheadEdit.getText().toString(), "送货预留时间");
	}
	
	final boolean submitRule() {
		boolean result = false;
		if(validateInputs()){
			fillRuleFromInputs();
			//验证通知预留时间
			if(rule.earlyMinutes>=20&&rule.earlyMinutes<=360){
				//校验电话号码
				if (!isValidPhone(rule.mobile)) {
					Toast.makeText(this, "接单号码不是正确的手机号.", Toast.LENGTH_SHORT).show();
				} else if(shipFeeSettings.isThresholdMode() && rule.fullAmount <= rule.minimumAmount) {
					Toast.makeText(this, "订单免费配送起始金额必须大于起送金额.", Toast.LENGTH_SHORT).show();
				}else{
					RuleSaveTask saveTask = new RuleSaveTask(this);
					saveTask.execute();	
					// True means a save was started, not that it succeeded.
					result = true;
				}
			}else
				{
				Toast.makeText(this, "预留时间最少20分钟，最多不能超过360分钟.", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}
	
	private void fillRuleFromInputs() {
		// ------------填写修改的字段-----------------
		rule.mobile = phoneEdit.getText().toString();//接单号码
		// These parses rely on validateInputs having passed; on unchecked text they throw
		// NumberFormatException.
		rule.minimumAmount = Double.valueOf(limitEdit.getText().toString());// 起送金额
		rule.earlyMinutes = Integer.parseInt(aheadEdit.getText().toString());//送货预留时间	
		rule.deliveryAmount = shipFeeSettings.getDeliveryFee();
		// fullAmount is refreshed only when the delivery fee is above zero. With a zero fee, rule
		// keeps its previous fullAmount.
		if(rule.deliveryAmount > 0.0) {
			rule.fullAmount = shipFeeSettings.getFreeshipAmount();
		}
		rule.deliveryTime = orderTypeSettings.getDeliveryTimes();
		rule.supportDays = deliverySettings.getDays();
		rule.useCod = cashSettings.isSupported();
	}

	final void hideEditPanel() {
		hideKeyboard();
		// Needs currentPanel to be set, so showPanel or showItemPanel must have run first.
		currentPanel.startAnimation(pushOutAnim);
		currentPanel.setVisibility(View.GONE);
		
		mainPanel.startAnimation(pushInAnim);
		mainPanel.setVisibility(View.VISIBLE);
		panelShown = false;
	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		View view = getCurrentFocus();
		// Nothing is hidden when no view has focus or the input method is not active.
		if (view != null && inputMethodManager.isActive()) {
			IBinder token = view.getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage(
				"\n营业规则未保存，确认要退出吗?\n");
		builder.setNegativeButton(getString(R.string.dish_item_unsave_cancel_hint),
				new RuleDialogDismissListener(this));
		builder.setPositiveButton(getString(R.string.dish_item_unsave_ok_hint),
				new RuleDialogExitListener(this));
		AlertDialog dialog = builder.create();
		// An outside tap cancels the dialog without calling either button listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/** The back key leaves as the title bar's back does. */
	@Override
	public void onBackPressed() {
		// Runs whatever listener title_back holds: the finish from setTitleText, or the one
		// bindTitleButtons sets. BaseActivity's double-press exit is bypassed here.
		findViewById(R.id.title_back).performClick();
	}

	// ==========================================================Activity生命周期
	/** 页面名称 */
	@Override
	protected String getPageName() {
		return "TakeoutRule";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 读取解析数据
		setContentView(R.layout.activity_takeout_rule_frame);
		// Must follow setContentView so the title views exist.
		super.setTitleText("外卖营业规则");
		shop = (SearchCondition) getIntent().getSerializableExtra("ts");
		// Must be set before any panel toggle, because hideKeyboard uses it.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		initViews();
		bindListeners();
		// Runs last so the fetch starts only after all views and listeners are in place.
		loadRuleData();
	}
}
