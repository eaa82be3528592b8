/*
 * Shutter callback handed to takePicture by the focus callback; it does nothing when the shutter
 * fires.
 */
package com.taobao.taocoupon.activity;

import android.hardware.Camera;

class CameraShutterCallback implements Camera.ShutterCallback {
    final CameraActivity activity;

    CameraShutterCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShutter() {
    }
}
