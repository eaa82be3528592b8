/*
 * Wraps a platform AlertDialog whose window content is replaced by the taocoupon_alert_dialog
 * layout, then lets callers fill in its title, message, list of items and a row of buttons. The
 * dialog is shown as soon as the wrapper is built, so every setter changes a dialog already on
 * screen. Each add call appends a new button to buttonLayout.
 */
package com.taobao.taocoupon.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.taocoupon.R;

import java.util.List;

//alert dialog 包装类，提供了灵活定制的能力
public class AlertDialogWrapper
{
	//对应的builder
	public Builder builder ;
	//对应的dialog
	public AlertDialog dialog;

	//弹出框中的组件
	public LinearLayout buttonLayout;
	/**
	 * Views looked up in the constructor, which the setters below write to.
	 */
	ListView itemsListView;
	TextView messageView;
	TextView titleView;
	Context context;
	
	
	public AlertDialogWrapper(Context context)
	{
		this.context = context ;
		builder = new Builder(context);
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, and that would replace content set earlier.
		dialog = builder.create() ;
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.taocoupon_alert_dialog) ;
		titleView = (TextView) window.findViewById(R.id.titleTV);
		messageView = (TextView)window.findViewById(R.id.messageTV);
		buttonLayout = (LinearLayout)window.findViewById(R.id.buttonLayout) ;
		itemsListView = (ListView)window.findViewById(R.id.itemsLV);
		separatorView = (ImageView)window.findViewById(R.id.buttonLayoutSeperator) ;
	}
	
	public void dismiss() {
		dialog.dismiss() ;
	}
	
	// 设置标题
	public void setTitleResId(int titleId)
	{
		// Unlike setTitle, this leaves the title view's visibility as it already is.
		titleView.setText(titleId) ;
		
	}
	// 设置标题
	public void setTitle(String title)
	{
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}
	// 添加按钮
	public void addPositiveButton(String text, OnClickListener listener)
	{
		Button button = new Button(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) ;
		// Weight 1 on each added button makes the buttons in the row share its width equally.
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(R.drawable.alert_button_right) ;
		button.setText(text);
		button.setTextColor(context.getResources().getColor(R.color.dialog_button_text_color));
		button.setTextSize(20.0f);
		// The margin goes on the params object the button already holds, so it takes effect at the
		// next layout.
		layoutParams.setMargins(1, 0, 0, 0);
		button.setOnClickListener(listener);
		buttonLayout.addView(button);
	}
	

	// 设置弹出框中的item
	public void setItems(List items ,OnItemClickListener listener)
	{
		// The separator is hidden when the list is shown, and ArrayAdapter displays each item
		// through its toString in a refuse_item row.
		separatorView.setVisibility(View.GONE);
		itemsListView.setAdapter(new ArrayAdapter(context,R.layout.refuse_item,items));
		itemsListView.setVisibility(View.VISIBLE);
		itemsListView.setOnItemClickListener(listener);
		
	}

	//设置消息内容
	public void setMessageResId(int messageID)
	{
		messageView.setText(messageID) ;
		messageView.setVisibility(View.VISIBLE);
	}
	// 添加按钮
	public void addNegativeButton(String text,OnClickListener listener)
	{
		Button button = new Button(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) ;
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(R.drawable.alert_button_left) ;
		button.setText(text);
		button.setTextColor(context.getResources().getColor(R.color.dialog_button_text_color));
		button.setTextSize(20.0f);
		button.setOnClickListener(listener);
		layoutParams.setMargins(0, 0, 1, 0);
		button.setLayoutParams(layoutParams);
		buttonLayout.addView(button);
	}

	ImageView separatorView;
}
