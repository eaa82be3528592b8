/*
 * Registration screen whose button opens the device's messaging app with a preset recipient and
 * body, then closes this screen; the title button closes it with an animation.
 */
package com.taobao.taocoupon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.taocoupon.R;

public class RegActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected String getPageName() {
		return "Register";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reg_btn:
			this.sendRegisterSms();
			break;
		case R.id.title_btn:
			finishWithAnim(true);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		
		TextView ts = (TextView)findViewById(R.id.title_text);
	    ts.setText(R.string.action_reg);
		
		Button btn = (Button) findViewById(R.id.reg_btn);
		Button title_btn = (Button) findViewById(R.id.title_btn);
		btn.setOnClickListener(this);
		title_btn.setOnClickListener(this);
	}

	// Registration works by sending an SMS to the service number
	private void sendRegisterSms() {
		// An smsto: URI with ACTION_SENDTO offers only messaging apps, and the text goes in the
		// sms_body extra.
		Uri smsToUri = Uri.parse("smsto:5550100");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", "TB");
		startActivity(intent);
		// Finishing here means that coming back from the messaging app does not land on this
		// screen again.
		finish();
	}
}
