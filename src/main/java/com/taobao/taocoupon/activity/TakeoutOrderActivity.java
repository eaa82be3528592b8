/*
 * Shows the detail screen of one takeout order and lets the seller accept or refuse it. onCreate
 * reads the order id from the "order_id" extra, loads the refuse reasons from resources and starts
 * a task with that id; the same start is repeated for handler message 0, a click on the info hint
 * view and a successful result for request code 5. showOrder turns the order field into key/value
 * rows appended to the buyer, seller and items layouts, and for the buyer-paid status shows accept
 * and refuse buttons wired to listener objects built with this activity. showAcceptDialog,
 * showRefuseDialog, acceptOrder and refuseOrder are package-visible, so classes in this package
 * such as those listeners can call them.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.IdNamePair;
import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.model.OrderStatus;
import com.taobao.taocoupon.model.TradeInfo;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.taocoupon.ui.AlertDialogWrapper;
import com.taobao.wireless.refresh.TaskFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 外卖单详情
 */
public class TakeoutOrderActivity extends TaskFragment implements Handler.Callback, View.OnClickListener
{

	/**
	 * The loaded order that showOrder renders; it must be set before showOrder runs, because every
	 * section reads it without a null check.
	 */
	TradeInfo order;
	ScrollView scrollView;
	View infoHintView;
	private TextView statusView;
	LinearLayout infoLayout;
	private LinearLayout buyerLayout;
	private LinearLayout sellerLayout;
	/**
	 * Read from the "order_id" extra with 0 when absent, and passed to every startTask call in
	 * this class.
	 */
	private long orderId;
	/**
	 * Copied from order.phone in showOrder and used by the phone row's click to build the dial
	 * URI.
	 */
	private String phoneNumber;
	private LinearLayout itemsLayout;
	private RelativeLayout phoneLayout;
	/**
	 * Dispatches messages to handleMessage on the thread that created it in onCreate.
	 */
	android.os.Handler sessionHandler;
	boolean isLoaded = false;
	PopupWindow popupWindow;

	LinearLayout buttonsLayout;
	/**
	 * Static, so all instances share it, and it is reassigned from the takeout_order_refuse_reason
	 * string array on each onCreate; showRefuseDialog depends on that having happened.
	 */
	static List orderRefuseReasons;

	@Override
	public void finish()
	{
		super.finishWithAnim(true);
	}

	@Override
	public String getPageName()
	{
		return "TakeoutOrder";
	}

	/**
	 * 增加有实线分割的条目
	 */
	private void addRowWithSolidDivider(ViewGroup container, View view)
	{
		// A null container or row adds nothing, so neither the row nor a divider appears.
		if (container == null || view == null)
		{
			return;
		}
		container.addView(view);
		TextView line = new TextView(this);
		// The divider is a view one pixel high spanning the container width, coloured by the solid
		// line color resource.
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundResource(R.color.takeout_order_solid_line_color);
		container.addView(line);
	}

	/**
	 * 添加有虚线分割的条目
	 */
	private void addRowWithDashedDivider(ViewGroup container, View view)
	{
		if (container == null || view == null)
		{
			return;
		}
		container.addView(view);
		TextView line = new TextView(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// Unlike the solid divider, this line is inset on both sides by the default list padding,
		// truncated from the dimension's float pixels to an int.
		int v = (int) getResources().getDimension(R.dimen.default_listview_padding);
		params.setMargins(v, 0, v, 0);
		line.setLayoutParams(params);
		line.setBackgroundResource(R.drawable.dash_line);
		container.addView(line);
	}

	final void showRefuseDialog()
	{
		// The reason the user picks is handled by TakeoutOrderHistoryItemClickListener, which is bound to this
		// dialog.
		final AlertDialogWrapper ad = new AlertDialogWrapper(this);
		ad.setTitle(getString(R.string.takeout_order_refuse_reason));
		ad.setItems(orderRefuseReasons, new TakeoutOrderHistoryItemClickListener(this, ad));
	}

	final void showAcceptDialog()
	{
		// Both buttons get listeners built with this activity and the dialog wrapper.
		final AlertDialogWrapper ad = new AlertDialogWrapper(this);
		ad.setTitleResId(R.string.takeout_order_accept_dialog_title);
		ad.setMessageResId(R.string.takeout_order_accept_dialog_message);
		ad.addNegativeButton(getString(R.string.action_negtive), new TakeoutOrderPopupDismissListener(this, ad));
		ad.addPositiveButton(getString(R.string.action_positive), new TakeoutOrderPopupConfirmListener(this, ad));
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Message 0 reloads the order with the current orderId; -5 only shows the login-expired
		// toast. Returning false leaves the message unconsumed, so the Handler's own handleMessage
		// still runs.
		if (msg.what == 0)
		{
			startTask(new Long[] { Long.valueOf(orderId) });
		} else if (msg.what == -5)
		{
			ToastUtil.show(this, "登陆过期，请重新登陆", true);
		}
		return false;
	}

	@Override
	protected AsyncTask createTask()
	{
		// Supplies the load task, built with a reference to this activity.
		return new TakeoutOrderLoadTask(this);
	}

	/**
	 * 显示订单详情
	 */
	final void showOrder()
	{
		// Views are only added here, never removed; each section appears only when its value is
		// non-empty or positive.
		LayoutInflater inflater = getLayoutInflater();

		buyerLayout = (LinearLayout) this.findViewById(R.id.takeout_order_buyer_ll);
		sellerLayout = (LinearLayout) this.findViewById(R.id.takeout_order_seller_ll);
		itemsLayout = (LinearLayout) findViewById(R.id.takeout_order_items_ll);
		statusView = (TextView) findViewById(R.id.takeout_order_status);
		// Appends the status name to the text the status view already holds from the layout, so
		// the layout text acts as a label.
		statusView.setText(statusView.getText() + order.statusName);

		// 买家
		if (!TextUtils.isEmpty(order.buyerName))
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.trade_buyer));
			orderValue.setText(order.buyerName);
			// An orderFrom above 0 reveals the takeout_order_from view in the buyer row; 0 or less
			// keeps the layout's default visibility.
			if (order.orderFrom > 0)
			{
				rowView.findViewById(R.id.takeout_order_from).setVisibility(View.VISIBLE);
			}

			addRowWithSolidDivider(buyerLayout, rowView);
		}
		// 联系地址
		if (!TextUtils.isEmpty(order.address))
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.trade_express_address));
			orderValue.setText(order.address);

			addRowWithSolidDivider(buyerLayout, rowView);
		}

		// 配送时间
		if (!TextUtils.isEmpty(order.deliveryTime))
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.trade_express_time));
			orderValue.setText(order.deliveryTime);

			addRowWithSolidDivider(buyerLayout, rowView);
		}

		// 联系电话
		phoneNumber = order.phone;
		if (!TextUtils.isEmpty(phoneNumber))
		{
			// The phone row is the same row layout cast to RelativeLayout, so that layout's root
			// must be a RelativeLayout for this cast to hold.
			phoneLayout = (RelativeLayout) inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) phoneLayout.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) phoneLayout.findViewById(R.id.takeout_order_value);
			ImageView orderDash = (ImageView) phoneLayout.findViewById(R.id.takeout_order_phone_seperator);
			TextView phoneIcon = (TextView) phoneLayout.findViewById(R.id.takeout_order_phone_icon);

			orderKey.setText(this.getString(R.string.trade_express_phone));
			orderValue.setText(phoneNumber);
			orderDash.setBackgroundResource(R.drawable.takeout_order_dash_line_vertical);
			phoneIcon.setBackgroundResource(R.drawable.ic_img_phone);
			phoneIcon.setVisibility(View.VISIBLE);
			orderDash.setVisibility(View.VISIBLE);
			// onClick dials only for the id takeout_order_phone_ll, so this row starts a dial only
			// if the layout root carries that id.
			phoneLayout.setOnClickListener(this);

			// The phone row gets a divider only when a memo row will follow, so the last buyer row
			// never ends with a line.
			if (!TextUtils.isEmpty(order.memo))
			{
				addRowWithSolidDivider(buyerLayout, phoneLayout);
			} else
			{
				buyerLayout.addView(phoneLayout);
			}
		}

		// 买家留言
		if (!TextUtils.isEmpty(order.memo))
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.trade_buyer_note));
			orderValue.setText(order.memo);

			// The memo row is the last buyer row, so it is added without a divider.
			buyerLayout.addView(rowView);
		}

		// 订单编号
		if (order.orderId > 0)
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.trade_id));
			orderValue.setText(order.orderId + "");

			addRowWithSolidDivider(sellerLayout, rowView);
		}

		// 门店名称
		if (!TextUtils.isEmpty(order.storeName))
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.takeout_trade_storeName));
			orderValue.setText(order.storeName);

			addRowWithSolidDivider(sellerLayout, rowView);
		}

		// 实际支付
		if (order.totalPrice > 0)
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);

			orderKey.setText(getString(R.string.order_price_real));
			// text1 is the currency prefix plus the total; text2 wraps the service price between
			// two resource strings.
			String text1 = getString(R.string.moneytype) + String.valueOf(order.totalPrice);
			String text2 = getString(R.string.order_express_price_start) + order.servicePrice
					+ getString(R.string.order_express_price_end);
			SpannableString s = new SpannableString(text1 + text2);
			// The span covers indices 0 to text1's length, so only the currency and total are
			// coloured and the service price text after them keeps the default colour.
			s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.takeout_order_total_price_color)), 0,
					text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			orderValue.setText(s);

			addRowWithSolidDivider(sellerLayout, rowView);
		}

		// 下单时间
		if (!TextUtils.isEmpty(order.dueTime))
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.trade_order_created_time));
			orderValue.setText(order.dueTime);

			addRowWithSolidDivider(sellerLayout, rowView);
		}

		// 支付时间
		if (!TextUtils.isEmpty(order.payTime))
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			orderKey.setText(getString(R.string.trade_pay_time));
			orderValue.setText(order.payTime);

			// Same rule as the phone row: the pay time gets a divider only when the payment method
			// row follows it.
			if (order.alipayNo > 0)
			{
				addRowWithSolidDivider(sellerLayout, rowView);
			} else
			{
				sellerLayout.addView(rowView);
			}
		}
		// 支付方式（已支付）
		if (order.alipayNo > 0)
		{
			View rowView = inflater.inflate(R.layout.activity_storeorder_info_tv, null);
			TextView orderKey = (TextView) rowView.findViewById(R.id.takeout_order_key);
			TextView orderValue = (TextView) rowView.findViewById(R.id.takeout_order_value);
			ImageView orderDash = (ImageView) rowView.findViewById(R.id.takeout_order_phone_seperator);
			TextView payIcon = (TextView) rowView.findViewById(R.id.takeout_order_phone_icon);

			orderKey.setText(getString(R.string.order_methond_pay));
			orderValue.setText(getString(R.string.order_alipay));
			// The row reuses the phone row's separator and icon views: the separator shows the
			// paid image and the icon view shows the paid text.
			orderDash.setBackgroundResource(R.drawable.takeout_payed_icon);
			payIcon.setText(getString(R.string.order_payed));
			payIcon.setVisibility(View.VISIBLE);
			orderDash.setVisibility(View.VISIBLE);

			sellerLayout.addView(rowView);
		}

		// 菜单列表
		int size = order.items == null ? 0 : order.items.size();
		if (order.items != null && size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				LinearLayout childLayout = null;
				OrderItem item = (OrderItem) order.items.get(i);
				// Items with an empty title are skipped without a row.
				if (!TextUtils.isEmpty(item.getTitle()))
				{
					childLayout = (LinearLayout) inflater.inflate(R.layout.activity_takeout_order_item_list, null);
					TextView name = (TextView) childLayout.findViewById(R.id.takeout_order_detail_item_name);
					TextView count = (TextView) childLayout.findViewById(R.id.takeout_order_detail_item_count);
					TextView price = (TextView) childLayout.findViewById(R.id.takeout_order_detail_item_price);

					name.setText(item.getTitle());
					count.setText(item.getCount() + getString(R.string.trade_order_count));
					price.setText(getString(R.string.moneytype) + item.getPrice());

					// The divider follows the item index, not the rows actually added: with three
					// items, indices 0 and 1 get dashed lines and 2 a solid one, and if the last
					// item's title is empty no solid line is added.
					if (i < size - 1)
					{
						addRowWithDashedDivider(itemsLayout, childLayout);
					} else
					{
						addRowWithSolidDivider(itemsLayout, childLayout);
					}
				}
			}
		}

		// 合计
		LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.activity_takeout_order_total, null);
		TextView text1 = (TextView) childLayout.findViewById(R.id.takeout_order_detail_item_name);
		TextView text2 = (TextView) childLayout.findViewById(R.id.takeout_order_detail_item_count);
		TextView text3 = (TextView) childLayout.findViewById(R.id.takeout_order_detail_item_price);
		TextView text4 = (TextView) childLayout.findViewById(R.id.takeout_order_total_discount);

		text1.setText(getString(R.string.order_totalprice));
		text2.setText(order.itemCount + getString(R.string.trade_order_count));
		text3.setText(getString(R.string.moneytype) + order.totalPrice);
		text3.setTextColor(getResources().getColor(R.color.takeout_order_total_price_color));
		// givePrice is shown with two decimals, e.g. 3.5 becomes "3.50"; String.format uses the
		// default locale, which picks the decimal separator.
		text4.setText(getString(R.string.trade_discount_fee) + String.format("%.2f", Double.valueOf(order.givePrice)));

		itemsLayout.addView(childLayout);

		// Accept and refuse buttons are shown only for the BUYER_PAYED status code; for any other
		// status the buttons layout keeps its layout visibility.
		if (order.status == OrderStatus.BUYER_PAYED.code)
		{
			buttonsLayout = (LinearLayout) findViewById(R.id.takeout_order_buttons);
			Button accept = (Button) findViewById(R.id.btn_takeout_order_accept);
			Button refuse = (Button) findViewById(R.id.btn_takeout_order_refuse);
			buttonsLayout.setVisibility(View.VISIBLE);
			itemsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TakeoutOrderLayoutListener(this));
			accept.setOnClickListener(new TakeoutOrderPrimaryClickListener(this));
			refuse.setOnClickListener(new TakeoutOrderSecondaryClickListener(this));
		}
	}

	final void acceptOrder()
	{
		TakeoutOrderConfirmTask task = new TakeoutOrderConfirmTask(TakeoutOrderActivity.this);
		// Sends the loaded order's id, not the orderId field, wrapped in an IdNamePair to the
		// confirm task.
		task.execute(new IdNamePair[] { new IdNamePair(order.orderId) });
	}

	void refuseOrder(String reason)
	{
		TakeoutOrderRefuseTask task = new TakeoutOrderRefuseTask(TakeoutOrderActivity.this);
		// The refuse task gets the order id paired with the chosen reason text.
		task.execute(new IdNamePair[] { new IdNamePair(order.orderId, reason) });
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.takoeout_order_info_hint:
			startTask(new Long[] { Long.valueOf(orderId) });
			break;

		case R.id.takeout_order_phone_ll:
			// ACTION_DIAL opens the dialler with the number filled in but does not place the call.
			Uri uri = Uri.parse("tel:" + phoneNumber);
			Intent localIntent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(localIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 5 with RESULT_OK reloads the order; other results are ignored here.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK)
		{
			startTask(new Long[] { Long.valueOf(orderId) });
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeout_order);
		setTitleText(getString(R.string.order_detail));

		// Reloaded on each create, replacing the shared static list.
		orderRefuseReasons = Arrays.asList(getResources().getStringArray(R.array.takeout_order_refuse_reason));
		orderId = getIntent().getLongExtra("order_id", 0L);
		scrollView = (ScrollView) findViewById(R.id.takeout_order_sv);
		infoHintView = findViewById(R.id.takoeout_order_info_hint);
		infoLayout = (LinearLayout) findViewById(R.id.takeout_order_info);
		// Created before the first load so messages sent from then on reach handleMessage.
		sessionHandler = new android.os.Handler(this);
		startTask(new Long[] { Long.valueOf(orderId) });
	}
}
