/*
 * Saves an edited takeout item through ItemFetcher.publishItem while a progress dialog is shown;
 * TakeoutItemImageUploadTask starts it with the uploaded picture URL. On error code 0 it logs the
 * result and builds a second request for the same item, then hands it to TakeoutItemSubmitTask.
 * Code -7 redirects to login, and any other code toasts the server message.
 */
package com.taobao.taocoupon.activity;

import android.os.AsyncTask;

import com.taobao.taocoupon.api.ItemFetcher;
import com.taobao.taocoupon.fragment.ProgressDialogFragment;
import com.taobao.taocoupon.model.ItemRequest;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.util.ToastUtil;

class TakeoutItemUploadTask extends AsyncTask<ItemRequest, Void, PublishResult> {

    final TakeoutItemActivity activity;

    protected PublishResult response;

    TakeoutItemUploadTask(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    protected PublishResult requestItem(ItemRequest... params) {
        ItemRequest request = params[0];
        response = new ItemFetcher().publishItem(request);

        return response;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogFragment.show(activity.getSupportFragmentManager());
    }

    protected void handleUploadResponse(PublishResult response) {
        // Dismissed before branching, so every outcome clears the dialog.
        ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
        if (response.getErrorCode() == 0) {
            if (response != null) {
                response.logPublishResult();
                // Uses tempCropPath as the picture and the existing item id, not an id taken from
                // the publish result.
                ItemRequest request = new ItemRequest(activity.shop.getShopId(), activity.tempCropPath,
                        activity.title, activity.priceNow, activity.priceOri, activity.count,
                        activity.item.getCategoryId(), "", activity.item.getItemId());
                // recommendType is 0 when the item is marked recommended and 1 otherwise;
                // TakeoutItemSubmitTask branches on it.
                if (activity.isRecommended()) {
                    request.recommendType = 0;
                } else {
                    request.recommendType = 1;
                }
                new TakeoutItemSubmitTask(activity).execute(request);
            }
        } else if (response.getErrorCode() == -7) {
            activity.redirectToLogin();
        } else {
            ToastUtil.show(activity, response.getErrorMessage(), true);
        }
    }

    @Override
    protected PublishResult doInBackground(ItemRequest... params) {
        return requestItem(params);
    }

    @Override
    protected void onPostExecute(PublishResult response) {
        handleUploadResponse(response);
    }
}
