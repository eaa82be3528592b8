/*
 * Final step of editing a takeout item, started by TakeoutItemUploadTask. In the background it
 * sends the item's recommend setting through ItemFetcher.recommendItem and keeps the result on
 * activity.recommendResult. On the UI thread, error code 0 sets RESULT_OK and finishes
 * TakeoutItemActivity, -7 calls redirectToLogin, and any other code shows the error message and
 * leaves the activity open. All three recommendType branches (0, 1 and any other value) take
 * identical steps.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.taobao.taocoupon.api.ItemFetcher;
import com.taobao.taocoupon.model.ItemRequest;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.util.ToastUtil;

class TakeoutItemSubmitTask extends AsyncTask<ItemRequest, Void, PublishResult> {

    final TakeoutItemActivity activity;

    /**
     * Set by submitRequest and read by handleResponse to choose the branch.
     */
    ItemRequest request = null;

    TakeoutItemSubmitTask(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    protected PublishResult submitRequest(ItemRequest... params) {
        request = params[0];
        // Stored on the activity as well as returned. handleResponse reads the code from
        // activity.recommendResult and the message from the result argument.
        activity.recommendResult = new ItemFetcher().recommendItem(request.itemId, request.recommendType);
        return activity.recommendResult;
    }

    @Override
    protected void onPreExecute() {
    }

    protected void handleResponse(PublishResult result) {
        if (request.recommendType == 0) {
            // Recommend on
            if (activity.recommendResult.getErrorCode() == 0) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (activity.recommendResult.getErrorCode() == -7) {
                activity.redirectToLogin();
            } else {
                ToastUtil.show(activity, result.getErrorMessage(), false);
            }
        } else if (request.recommendType == 1) {
            // Recommend off
            if (activity.recommendResult.getErrorCode() == 0) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (activity.recommendResult.getErrorCode() == -7) {
                activity.redirectToLogin();
            } else {
                ToastUtil.show(activity, result.getErrorMessage(), false);
            }
        } else {
            // Reached for any recommendType other than 0 or 1.
            if (activity.recommendResult.getErrorCode() == 0) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (activity.recommendResult.getErrorCode() == -7) {
                activity.redirectToLogin();
            } else {
                ToastUtil.show(activity, result.getErrorMessage(), false);
            }
        }
    }

    @Override
    protected PublishResult doInBackground(ItemRequest... params) {
        return submitRequest(params);
    }

    @Override
    protected void onPostExecute(PublishResult result) {
        handleResponse(result);
    }
}
