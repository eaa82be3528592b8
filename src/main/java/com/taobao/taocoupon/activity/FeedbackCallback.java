/*
 * Handles the reply to a feedback post: the body is parsed as JSON, and a "status" of "ok" in any
 * letter case shows a success toast and closes the feedback screen. A failed request, any other
 * status, or a body that is not JSON or lacks "status" shows the failure toast and leaves the
 * screen open.
 */
package com.taobao.taocoupon.activity;

import android.text.TextUtils;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ResultCallback;
import com.taobao.taocoupon.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackCallback implements ResultCallback {
    final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        ToastUtil.show(activity,
                activity.getString(R.string.feedback_post_hint_failure), true);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // getString throws JSONException when "status" is missing, which lands in the catch
            // below.
            String status = json.getString("status");
            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("ok")) {
                ToastUtil.show(
                        activity,
                        activity.getString(R.string.feedback_post_hint_success),
                        true);
                activity.finish();
            } else {
                ToastUtil.show(activity,
                        activity.getString(R.string.feedback_post_hint_failure),
                        true);
            }

        } catch (JSONException e) {
            ToastUtil.show(activity,
                    activity.getString(R.string.feedback_post_hint_failure),
                    true);
            e.printStackTrace();
        }
    }
}
