/*
 * Screen with three buttons, daily, pre and pro, each wired to its own listener object that
 * receives this activity. The activity's own empty onClick is not attached to any button here, and
 * the page name is null.
 */
package com.taobao.taocoupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taobao.taocoupon.R;

public class DevelopActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected String getPageName() {
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_develop);
        
        Button daily = (Button) findViewById(R.id.daily);
        daily.setOnClickListener(new DailyClickListener(this));
        
        Button pre = (Button) findViewById(R.id.pre);
        pre.setOnClickListener(new PreviewClickListener(this));
        
        Button pro = (Button) findViewById(R.id.pro);
        pro.setOnClickListener(new OnlineClickListener(this));
    }

	@Override
	public void onClick(View view) {
		
	}
}
