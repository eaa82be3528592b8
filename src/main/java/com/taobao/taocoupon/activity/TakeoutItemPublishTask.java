/*
 * Second step of publishing a new item, started by TakeoutItemPublishImageTask with a request that
 * carries the uploaded picture URL. While ItemFetcher.publishItem runs in the background, a
 * progress dialog is shown and the submit button is disabled. On error code 0 it logs the result,
 * starts TakeoutItemRecommendTask for the returned numIid, shows a success toast, opens
 * TakeoutItemListActivity for the shop and finishes. On -7 it re-enables submit and opens login
 * with request code 5. On any other code it shows the server message and re-enables submit.
 */
package com.taobao.taocoupon.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ItemFetcher;
import com.taobao.taocoupon.fragment.ProgressDialogFragment;
import com.taobao.taocoupon.model.ItemRequest;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.util.ToastUtil;

class TakeoutItemPublishTask extends AsyncTask<ItemRequest, Void, PublishResult> {

    final TakeoutItemPublishActivity activity;

    protected PublishResult response;

    TakeoutItemPublishTask(TakeoutItemPublishActivity activity) {
        this.activity = activity;
    }

    protected PublishResult publishItem(ItemRequest... params) {
        ItemRequest request = params[0];
        response = new ItemFetcher().publishItem(request);

        return response;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogFragment.show(activity.getSupportFragmentManager());
        // Blocks a second submit while the request runs; each error branch turns it back on, and
        // success finishes the activity instead.
        activity.submitButton.setEnabled(false);
    }

    protected void handlePublishResponse(PublishResult response) {
        // Dismissed before any branch, so every outcome clears the progress dialog.
        ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
        if (response.getErrorCode() == 0) {
            response.logPublishResult();
            // The follow-up request carries activity.tempPath as picture and the numIid returned
            // by this publish call as item id.
            ItemRequest request = new ItemRequest(activity.shop.getShopId(), activity.tempPath,
                    activity.title, activity.priceNow, activity.priceOri, activity.count,
                    activity.category.id, activity.desc, response.numIid);

            // Sends 0 when recommend is switched on and 1 otherwise; TakeoutItemRecommendTask
            // chooses its branch from this value.
            if (activity.isRecommendOn()) {
                request.recommendType = 0;
            } else {
                request.recommendType = 1;
            }

            new TakeoutItemRecommendTask(activity).execute(request);
            ToastUtil.show(activity, activity.getString(R.string.publish_suc), false);

            Intent i = new Intent(activity, TakeoutItemListActivity.class);
            i.putExtra("ts", activity.shop);
            activity.startActivity(i);
            activity.finish();
        } else if (response.getErrorCode() == -7) {
            ToastUtil.show(activity, response.getErrorMessage(), true);
            activity.submitButton.setEnabled(true);
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("f", true);
            activity.startActivityForResult(i, 5);
        } else {
            ToastUtil.show(activity, response.getErrorMessage(), true);
            activity.submitButton.setEnabled(true);
        }
    }

    @Override
    protected PublishResult doInBackground(ItemRequest... params) {
        return publishItem(params);
    }

    @Override
    protected void onPostExecute(PublishResult response) {
        handlePublishResponse(response);
    }
}
