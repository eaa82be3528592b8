/*
 * Uploads the picked image of an item being edited, then hands off to TakeoutItemUploadTask. In
 * the background it compresses activity.pickedImage to JPEG at quality 100 and sends the bytes
 * through PicUploader. On the UI thread it inspects the response: error code 0 builds an
 * ItemRequest from the activity's edited fields and the returned picUrl, -7 shows the message and
 * opens LoginActivity with extra f and request code 5, and any other code shows a fixed retry
 * toast.
 */
package com.taobao.taocoupon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.taocoupon.api.PicUploader;
import com.taobao.taocoupon.model.ItemRequest;
import com.taobao.taocoupon.model.StringHolder;
import com.taobao.taocoupon.util.ToastUtil;

import java.io.ByteArrayOutputStream;

class TakeoutItemImageUploadTask extends AsyncTask<Void, Void, StringHolder> {

    final TakeoutItemActivity activity;

    /**
     * Filled by uploadImage when there is a picked image; otherwise its existing value is returned
     * unchanged.
     */
    protected StringHolder imageResponse;

    TakeoutItemImageUploadTask(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    protected StringHolder uploadImage(Void... params) {
        if (activity.pickedImage != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ((Bitmap) activity.pickedImage).compress(Bitmap.CompressFormat.JPEG, 100, bos);
            imageResponse = new PicUploader().uploadPicture(bos.toByteArray());

        }
        return imageResponse;
    }

    @Override
    protected void onPreExecute() {
    }

    protected void handleImageResponse(StringHolder response) {
        if (response.getErrorCode() == 0) {
            // Passes the existing item's category and item id and an empty description, whereas
            // the publish flow passes the activity's description and 0L.
            ItemRequest request = new ItemRequest(activity.shop.getShopId(), response.picUrl,
                    activity.title, activity.priceNow, activity.priceOri, activity.count,
                    activity.item.getCategoryId(), "", activity.item.getItemId());
            new TakeoutItemUploadTask(activity).execute(request);
        } else if (response.getErrorCode() == -7) {
            ToastUtil.show(activity, response.getErrorMessage(), true);
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("f", true);
            activity.startActivityForResult(i, 5);
        } else {
            ToastUtil.show(activity, "上传图片失败 请重试", true);
        }
    }

    @Override
    protected StringHolder doInBackground(Void... params) {
        return uploadImage(params);
    }

    @Override
    protected void onPostExecute(StringHolder response) {
        handleImageResponse(response);
    }
}
