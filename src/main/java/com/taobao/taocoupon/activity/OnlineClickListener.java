/*
 * Sets AppConfig.serverEnv to ONLINE and shows a short toast; the value is a static field, so it
 * holds until changed again or the process ends.
 */
package com.taobao.taocoupon.activity;

import android.view.View;
import android.widget.Toast;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.ServerEnv;

class OnlineClickListener implements View.OnClickListener {
    final DevelopActivity activity;

    OnlineClickListener(DevelopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppConfig.serverEnv = ServerEnv.ONLINE;
        Toast.makeText(activity.getApplicationContext(), "online",
                Toast.LENGTH_SHORT).show();
    }
}
