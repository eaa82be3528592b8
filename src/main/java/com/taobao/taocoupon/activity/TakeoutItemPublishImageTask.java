/*
 * First step of publishing a new takeout item. In the background it compresses activity.picBitmap
 * to JPEG at quality 100 and uploads it through PicUploader. On the UI thread, error code 0 builds
 * an ItemRequest with the returned picUrl and starts TakeoutItemPublishTask, -7 shows the message
 * and opens LoginActivity with extra f and request code 5, and any other code shows a fixed retry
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

class TakeoutItemPublishImageTask extends AsyncTask<Void, Void, StringHolder> {

    final TakeoutItemPublishActivity activity;

    /**
     * Returned by uploadPublishImage in place of an upload result when activity.picBitmap is null;
     * this class only reads it.
     */
    protected StringHolder imageResponse;

    TakeoutItemPublishImageTask(TakeoutItemPublishActivity activity) {
        this.activity = activity;
    }

    protected StringHolder uploadPublishImage(Void... params) {
        StringHolder result;
        if (activity.picBitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ((Bitmap) activity.picBitmap).compress(Bitmap.CompressFormat.JPEG, 100, bos);

            result = new PicUploader().uploadPicture(bos.toByteArray());
        } else {
            result = imageResponse;
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(StringHolder result) {
        handleImageUploadResponse(result);
    }

    protected void handleImageUploadResponse(StringHolder result) {
        if (result.getErrorCode() == 0) {
            // Uses the chosen category id, the activity's description and 0L as item id, whereas
            // the edit flow passes the existing item id and an empty description.
            ItemRequest request = new ItemRequest(activity.shop.getShopId(), result.picUrl, activity.title,
                    activity.priceNow, activity.priceOri, activity.count, activity.category.id,
                    activity.desc, 0L);
            new TakeoutItemPublishTask(activity).execute(request);
        } else if (result.getErrorCode() == -7) {
            ToastUtil.show(activity, result.getErrorMessage(), true);
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("f", true);
            activity.startActivityForResult(i, 5);
        } else {
            ToastUtil.show(activity, "上传图片失败 请重试", true);
        }
    }

    @Override
    protected StringHolder doInBackground(Void... params) {
        return uploadPublishImage(params);
    }
}
