/*
 * Full-screen camera preview that manages up to three pictures. The camera is opened in onResume
 * and released in onPause. The SurfaceHolder callbacks attach the camera to the preview surface,
 * set JPEG output and start the preview. The focus button starts autofocus through a callback
 * object. Pictures arrive from the launching intent as a three-slot Parcelable array under "ds"
 * and are shown as thumbnails, each with its own delete button. Confirm returns that same array,
 * including any slots cleared to null, as the result.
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

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    /**
     * Null while the activity is paused or after a failed open; every use here checks for null
     * first.
     */
    Camera camera;
    /**
     * Indexed as 0 close, 1 focus, 2 confirm, matching btn0 to btn2 in onClick.
     */
    Button[] buttons;

    /**
     * Parallel to pictures: index i of thumbnails, deleteButtons and pictures refers to the same
     * slot.
     */
    ImageView[] thumbnails;
    ImageButton[] deleteButtons;

    android.hardware.Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);
    android.hardware.Camera.ShutterCallback shutterCallback = new CameraShutterCallback(this);

    /**
     * Three-slot array taken from the extra "ds", where a null slot means no picture; the whole
     * array is null when the extra is absent.
     */
    Parcelable[] pictures;
    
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
            // Unrecognised rotation values are treated as no rotation.
            default:
                rotation = 0;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (rotation + info.orientation) % 360;
            // Front previews are mirrored, so the angle is inverted; the outer modulo turns 360
            // into 0.
            orientation = (360 - orientation) % 360;
        } else {
            // Adding 360 keeps the operand non-negative before the modulo, e.g. sensor 90 with
            // display 270 gives 180 instead of -180.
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
                // Disabled before autofocus starts so repeated taps can't queue overlapping focus
                // requests.
                buttons[1].setEnabled(false);
                camera.autoFocus(new CameraFocusCallback(this));
            }
            break;
        case R.id.btn2:
        	// Returns the whole array, so deleted slots come back as null and untouched slots keep
        	// their incoming bitmaps.
        	setResult(RESULT_OK, new Intent().putExtra("ds", pictures));
        	finish();
        	break;
        case R.id.delete_0:
        	pictures[0] = null;
        	thumbnails[0].setImageDrawable(null);
        	deleteButtons[0].setVisibility(View.INVISIBLE);
            break;
        case R.id.delete_1:
        	pictures[1] = null;
        	thumbnails[1].setImageDrawable(null);
        	deleteButtons[1].setVisibility(View.INVISIBLE);
            break;
        case R.id.delete_2:
        	pictures[2] = null;
        	thumbnails[2].setImageDrawable(null);
        	deleteButtons[2].setVisibility(View.INVISIBLE);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);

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
        
        thumbnails = new ImageView[3];
        thumbnails[0] = (ImageView) findViewById(R.id.image0);
        thumbnails[1] = (ImageView) findViewById(R.id.image1);
        thumbnails[2] = (ImageView) findViewById(R.id.image2);
        
        deleteButtons = new ImageButton[3];
        deleteButtons[0] = (ImageButton) findViewById(R.id.delete_0);
        deleteButtons[1] = (ImageButton) findViewById(R.id.delete_1);
        deleteButtons[2] = (ImageButton) findViewById(R.id.delete_2);
        deleteButtons[0].setOnClickListener(this);
        deleteButtons[1].setOnClickListener(this);
        deleteButtons[2].setOnClickListener(this);
        
        Intent args = getIntent();
        pictures = args.getParcelableArrayExtra("ds");
        if (pictures != null && pictures.length > 0) {
        	// Reads slots 0 to 2, so a non-empty array is expected to have at least three entries;
        	// each non-null slot is cast to Bitmap.
        	for (int i=0; i<3; i++) {
        		if (pictures[i] != null) {
        			thumbnails[i].setImageBitmap((Bitmap) pictures[i]);
        			deleteButtons[i].setVisibility(View.VISIBLE);
        		}
        	}
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera while this screen is in the background; onResume opens
        // it again.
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
            // Camera.open() can throw when the camera is busy or return null when there is no
            // back-facing camera; both cases end in the toast-and-finish branch.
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
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setPictureFormat(PixelFormat.JPEG);
                camera.setParameters(params);
                // applyCameraOrientation uses API 9 calls, so it runs only when the
                // HAS_GINGERBREAD flag is set, always for camera id 0.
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
        // The camera must be bound to the holder before surfaceChanged calls startPreview.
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
