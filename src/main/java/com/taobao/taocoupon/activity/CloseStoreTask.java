/*
 * Background task that sends a shop open-status change and reports the outcome on the activity. A
 * progress dialog is shown before it runs, ShopApi is called off the main thread and its reply is
 * kept in the activity's shopSettings. Back on the main thread the dialog is dismissed, then the
 * activity either finishes with RESULT_OK or shows the error, sending the user to login when the
 * code is -7.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ShopApi;
import com.taobao.taocoupon.model.KeyCount;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.taocoupon.fragment.ProgressDialogFragment;
import com.taobao.wireless.refresh.LoadError;

class CloseStoreTask extends
        AsyncTask<KeyCount, Void, LoadError> {

    final TakeoutShopMainActivity activity;

    CloseStoreTask(TakeoutShopMainActivity activity) {
        this.activity = activity;
    }

    protected LoadError requestStoreClose(KeyCount... params) {
        KeyCount data = params[0];
        ShopApi api = new ShopApi();
        // The reply is written to the activity as well as returned, so result and
        // activity.shopSettings are set from the same reply when handleResult runs.
        activity.shopSettings = api.updateShopOpenStatus(data.shopId,
                data.isOpen);
        return activity.shopSettings;
    }

    protected void handleResult(LoadError result) {
        ProgressDialogFragment
                .dismiss(activity.getSupportFragmentManager());
        // Error code 0 means success; the activity closes with RESULT_OK for whoever started it.
        if (result.getErrorCode() == 0) {
            ToastUtil.show(activity,
                    activity.getString(R.string.takeout_store_close_succ),
                    false);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // -7: the user has to log in again
            if (activity.shopSettings.getErrorCode() == -7) {
                ToastUtil.show(activity,
                        result.getErrorMessage(), true);
                Intent intent = new Intent(activity,
                        LoginActivity.class);
                intent.putExtra("f", true);
                // Request code 5 lets the activity recognize the login result when it returns; the
                // "f" extra is passed as true to LoginActivity.
                activity.startActivityForResult(intent, 5);
            } else {
                ToastUtil.show(activity,
                        activity.shopSettings.getErrorMessage(), true);
            }
        }
    }

    @Override
    protected LoadError doInBackground(
            KeyCount... params) {
        return requestStoreClose(params);
    }

    @Override
    protected void onPostExecute(LoadError result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogFragment.show(activity
                .getSupportFragmentManager());
    }
}
