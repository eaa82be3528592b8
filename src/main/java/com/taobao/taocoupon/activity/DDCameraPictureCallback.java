/*
 * Decodes captured data into a bitmap sampled for 120 by 120 and puts it in the activity's single
 * picture slot, replacing any earlier one, then shows it with its delete button and restarts the
 * preview.
 */
package com.taobao.taocoupon.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.taobao.taocoupon.util.BitmapDecoder;

class DDCameraPictureCallback implements Camera.PictureCallback {

    final DDCameraActivity activity;

    DDCameraPictureCallback(DDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data != null) {
            Bitmap bmp = BitmapDecoder.decodeSampledBitmap(data,
                    120,
                    120, activity.orientation);
            activity.picture = bmp;
            activity.thumbnail.setImageBitmap((Bitmap) activity.picture);
            activity.deleteButton.setVisibility(View.VISIBLE);
        }
        // A pause in the meantime has released the camera.
        if (activity.camera != null) {
            activity.camera.startPreview();
        }
        // Re-enabled whether or not data arrived, so the capture button does not stay disabled
        // after a shot.
        activity.buttons[1].setEnabled(true);
    }

}
