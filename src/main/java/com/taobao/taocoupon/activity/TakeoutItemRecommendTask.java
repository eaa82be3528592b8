/*
 * Sets or clears the recommend flag of an item that was just published; TakeoutItemPublishTask
 * starts it after a successful publish. The background call passes the request's itemId and
 * recommendType to ItemFetcher.recommendItem and stores the result on activity.recommendResult. On
 * the UI thread it branches on recommendType, where 0 means on and any other value means off, and
 * then on the stored error code. Code 0 sets RESULT_OK and, when turning off, also shows a cancel
 * toast. Code -7 opens login with request code 5, and any other code toasts the message.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ItemFetcher;
import com.taobao.taocoupon.model.ItemRequest;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.util.ToastUtil;

class TakeoutItemRecommendTask extends AsyncTask<ItemRequest, Void, PublishResult> {

    final TakeoutItemPublishActivity activity;

    /**
     * Set in doInBackground so the UI-thread handler can tell which recommendType was sent.
     */
    ItemRequest request = null;

    TakeoutItemRecommendTask(TakeoutItemPublishActivity activity) {
        this.activity = activity;
    }

    protected PublishResult recommendItem(ItemRequest... params) {
        request = params[0];
        // Stored on activity.recommendResult. The handler reads the code from there and the message from
        // the result argument.
        activity.recommendResult = new ItemFetcher().recommendItem(request.itemId, request.recommendType);
        return activity.recommendResult;
    }

    @Override
    protected void onPreExecute() {
    }

    protected void handleRecommendResponse(PublishResult result) {
        // Apart from the cancel toast shown on success, the two branches take the same steps.
        if (request.recommendType == 0) {
            // Recommend on
            if (activity.recommendResult.getErrorCode() == 0) {
                activity.setResult(Activity.RESULT_OK);
            } else if (activity.recommendResult.getErrorCode() == -7) {
                ToastUtil.show(activity, result.getErrorMessage(), true);
                Intent i = new Intent(activity, LoginActivity.class);
                i.putExtra("f", true);
                activity.startActivityForResult(i, 5);
            } else {
                ToastUtil.show(activity, result.getErrorMessage(), false);
            }
        } else {
            // Recommend off
            if (activity.recommendResult.getErrorCode() == 0) {
                ToastUtil.show(activity,
                        activity.getString(R.string.takeout_item_recommend_cancel_succ), false);
                activity.setResult(Activity.RESULT_OK);
            } else if (activity.recommendResult.getErrorCode() == -7) {
                ToastUtil.show(activity, result.getErrorMessage(), true);
                Intent i = new Intent(activity, LoginActivity.class);
                i.putExtra("f", true);
                activity.startActivityForResult(i, 5);
            } else {
                ToastUtil.show(activity, result.getErrorMessage(), false);
            }
        }
    }

    @Override
    protected PublishResult doInBackground(ItemRequest... params) {
        return recommendItem(params);
    }

    @Override
    protected void onPostExecute(PublishResult result) {
        handleRecommendResponse(result);
    }

}
