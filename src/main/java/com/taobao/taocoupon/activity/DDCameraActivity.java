/*
 * Single-picture version of the camera screen, with the same lifecycle: the camera opens on
 * resume, is released on pause, and the surface callbacks drive the preview. The one picture comes
 * in as the Parcelable extra "ds" and is shown with a single thumbnail and delete button. Confirm
 * returns the picture under the same key, and only when one is present.
 */
package com.taobao.taocoupon.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.util.ToastUtil;

import java.io.IOException;

public class DDCameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    /**
     * Null while paused or after a failed open; all uses here check for it.
     */
    Camera camera;
    Button[] buttons;

    ImageView thumbnail;
    ImageButton deleteButton;

    android.hardware.Camera.PictureCallback pictureCallback = new DDCameraPictureCallback(this);
    android.hardware.Camera.ShutterCallback shutterCallback = new DDCameraShutterCallback(this);

    /**
     * Cast to Bitmap for the thumbnail; null means there is nothing to return.
     */
    Parcelable picture;
    
    @TargetApi(9)
    private void applyCameraOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation;

        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            case Surface.ROTATION_0:
            default:
                rotation = 0;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (rotation + info.orientation) % 360;
            orientation = (360 - orientation) % 360;
        } else {
            orientation = (info.orientation - rotation + 360) % 360;
        }
        camera.setDisplayOrientation(orientation);
    }

    int orientation;

	@Override
    protected String getPageName() {
        return "Camera";
    }

    @Override
    public void finish() {
        super.finishWithAnim(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn0:
            finish();
            break;
        case R.id.btn1:
            if (camera != null) {
                // Disabled before autofocus starts so a second tap can't queue another request.
                buttons[1].setEnabled(false);
                camera.autoFocus(new DDCameraFocusCallback(this));
            }
            break;
        case R.id.btn2:
            // Confirm won't close without a picture, so RESULT_OK always carries a non-null "ds".
            if(picture == null){
            	ToastUtil.show(this, getString(R.string.img_null_error), false);
            }else{
            	// The explicit component does not redirect anything: setResult delivers this
            	// intent to whichever activity started this one.
            	Intent data = new Intent(this, TakeoutItemPublishActivity.class);
                data.putExtra("ds", picture);
                setResult(RESULT_OK, data);
                finish();
            }
            break;
        case R.id.delete_0:
        	// Clearing here also drops the picture from any later result and from the confirm
        	// check.
        	picture = null;
        	thumbnail.setImageDrawable(null);
        	deleteButton.setVisibility(View.INVISIBLE);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddcamera);
        surfaceView = (SurfaceView) findViewById(R.id.camera);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        buttons = new Button[3];
        buttons[0] = (Button) findViewById(R.id.btn0);
        buttons[1] = (Button) findViewById(R.id.btn1);
        buttons[2] = (Button) findViewById(R.id.btn2);
        buttons[0].setOnClickListener(this);
        buttons[1].setOnClickListener(this);
        buttons[2].setOnClickListener(this);
        
        thumbnail = (ImageView) findViewById(R.id.image0);
        deleteButton = (ImageButton) findViewById(R.id.delete_0);
        deleteButton.setOnClickListener(this);
        
        Intent args = getIntent();
        picture = args.getParcelableExtra("ds");
        // The delete button is made visible only when a picture came in.
        if (picture != null) {
        	thumbnail.setImageBitmap((Bitmap) picture);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Releasing frees the camera while in the background; onResume reopens it.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @TargetApi(9)
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // This call can throw when the camera is busy, and it returns null when no back-facing
            // camera exists; both lead to the toast and finish.
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (camera == null) {
            ToastUtil.show(this, getString(R.string.publish_camera_error), false);
            this.finish();
        }
    }

    @TargetApi(9)
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // JPEG format and, when the HAS_GINGERBREAD flag is set, the orientation for camera 0 are
        // applied before startPreview; failures are only logged.
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setPictureFormat(PixelFormat.JPEG);
                camera.setParameters(params);
                if (TaoCouponApplication.HAS_GINGERBREAD) {
                    applyCameraOrientation(this, 0, camera);
                }
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binding the holder here lets surfaceChanged start the preview on it.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open until onPause releases it.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
