/*
 * Sets AppConfig.serverEnv to PREVIEW and shows a short toast; the value is a static field, so it
 * holds until changed again or the process ends.
 */
package com.taobao.taocoupon.activity;

import android.view.View;
import android.widget.Toast;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.ServerEnv;

class PreviewClickListener implements View.OnClickListener {
    final DevelopActivity activity;

    PreviewClickListener(DevelopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppConfig.serverEnv = ServerEnv.PREVIEW;
        Toast.makeText(activity.getApplicationContext(), "preview",
                Toast.LENGTH_SHORT).show();
    }
}
