/*
 * Sets AppConfig.serverEnv to DAILY and shows a short toast; the value is a static field, so it
 * holds until changed again or the process ends.
 */
package com.taobao.taocoupon.activity;

import android.view.View;
import android.widget.Toast;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.ServerEnv;

class DailyClickListener implements View.OnClickListener {
    final DevelopActivity activity;

    DailyClickListener(DevelopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppConfig.serverEnv = ServerEnv.DAILY;
        Toast.makeText(activity.getApplicationContext(), "daily",
                Toast.LENGTH_SHORT).show();
    }
}
