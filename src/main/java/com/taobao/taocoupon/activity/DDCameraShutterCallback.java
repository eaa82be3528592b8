/*
 * Shutter callback handed to takePicture by DDCameraFocusCallback; it does nothing when the
 * shutter fires.
 */
package com.taobao.taocoupon.activity;

import android.hardware.Camera;

class DDCameraShutterCallback implements Camera.ShutterCallback {
    final DDCameraActivity activity;

    DDCameraShutterCallback(DDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShutter() {
    }
}
