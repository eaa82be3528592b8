/*
 * Decodes captured data into a bitmap sampled for 120 by 120, stores it in the first empty of the
 * activity's three picture slots, shows it with its delete button, and restarts the preview.
 */
package com.taobao.taocoupon.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.taobao.taocoupon.util.BitmapDecoder;

class CameraPictureCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    CameraPictureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        int index;
        if (data != null) {
            Bitmap bmp = BitmapDecoder.decodeSampledBitmap(data,
                    120,
                    120, activity.orientation);
            // store the picture in the first free slot
            for (index = 0; index < 3; index++) {
                if (activity.pictures[index] == null) {
                    activity.pictures[index] = bmp;
                    break;
                }
            }
            // index reaches 3 only when all slots are taken, and then the new bitmap is not stored
            // or shown; e.g. slots [a, null, c] put it at index 1.
            if (index < 3) {
                activity.thumbnails[index]
                        .setImageBitmap((Bitmap) activity.pictures[index]);
                activity.deleteButtons[index].setVisibility(View.VISIBLE);
            }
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
