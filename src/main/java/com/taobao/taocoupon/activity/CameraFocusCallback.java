/*
 * Takes the picture once autofocus succeeds, using the activity's shutter and picture callbacks;
 * on failure it re-enables buttons[1] so the user can try again.
 */
package com.taobao.taocoupon.activity;

import android.hardware.Camera;

class CameraFocusCallback implements Camera.AutoFocusCallback {
    final CameraActivity activity;

    CameraFocusCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            camera.takePicture(activity.shutterCallback, null,
                    activity.pictureCallback);
        } else {
            activity.buttons[1].setEnabled(true);
        }
    }
}
