/*
 * Collects a new takeout item: picture, title, original and current price, count, category,
 * description and a recommend choice. The picture comes through a camera/gallery chooser and
 * returns in onActivityResult under request codes 1 to 4. The category comes from
 * TakeoutCategoryActivity under request 0. On submit, validateInput checks the fields in a fixed
 * order, stops at the first failure with a toast, and stores the parsed values in this activity's
 * fields. TakeoutItemPublishImageTask is started only after every check passes. The activity is
 * also the TextWatcher for the description, cutting it at 500 characters and showing how many are
 * left. The back key asks for confirmation whenever any text field is non-empty.
 */
package com.taobao.taocoupon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.CouponList;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.ui.AlertDialogBuilder;
import com.taobao.taocoupon.ui.RoundAngleImageView;
import com.taobao.taocoupon.util.DecimalInputWatcher;
import com.taobao.taocoupon.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class TakeoutItemPublishActivity extends BaseActivity implements TextWatcher, OnClickListener, OnFocusChangeListener {

    protected SearchCondition shop;
    protected Button submitButton;
    protected RoundAngleImageView picView;
    protected ImageButton clearPicButton;
    /**
     * Holds the chosen picture as a Bitmap (it is cast back at display time); null means no
     * picture, which validateInput rejects first.
     */
    protected Parcelable picBitmap;
    protected RelativeLayout clearTitleLayout;
    protected EditText titleInput, countInput, priceOriInput, priceNowInput,
    descInput, categoryInput;
    private RadioButton recommendOnButton, recommendOffButton;
    protected PublishResult recommendResult;
    /**
     * Set by showPicChooser; the only caller here passes 0.
     */
    protected int picSource;
    private String categoryText;
    /**
     * Built once by getTempFilePath, so every temp-file helper uses the same path.
     */
    String tempPath;
    /**
     * Set only from the category picker result; validation needs both this object and the
     * non-empty category text.
     */
    CouponList category;
    /**
     * These fields and count are filled by validateInput, and hold their values only for the
     * checks that passed.
     */
    String title, priceOri, priceNow, desc;
    int count;
    protected TextView letterCountView;
    final int maxDescLength = 500;
    /**
     * showConfirmDialog gives the same listener to both buttons, so the listener has to tell them
     * apart by the button argument.
     */
    DialogInterface.OnClickListener exitListener = new TakeoutItemPublishExitListener(this);

    /**
     * The custom builder is given the screen width in pixels from the default display.
     */
    final void showConfirmDialog(String title, String msg, String left, String right, DialogInterface.OnClickListener listener) {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final AlertDialogBuilder builder = new AlertDialogBuilder(this, metrics.widthPixels);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(left, listener);
        builder.setPositiveButton(right, listener);
        builder.create().show();
    }

    /**
     * The pattern takes an optional sign followed by any mix of digits and dots, including "." or
     * "1.2.3". Such input passes here, and Double.parseDouble then throws, which the caller's
     * catch turns into a price error. "-5" passes and parses, then fails the "<= 0" check.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Request code 0 matches the category branch of onActivityResult.
     */
    private void openCategoryPicker() {
        startActivityForResult(new Intent(this, TakeoutCategoryActivity.class), 0);
    }

    /**
     * Check order: picture, title (non-empty, at most 30 characters), original price, current
     * price, count, category, description. Returns true only when every check passes.
     */
    private boolean validateInput() {
        boolean result = false;

        if (picBitmap == null) {
            ToastUtil.show(this, getString(R.string.publish_pic_error), false);
        } else {
            title = titleInput.getEditableText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.show(this, getString(R.string.title_error), false);
            } else if (!TextUtils.isEmpty(title) && title.length() > 30) {
                ToastUtil.show(this, getString(R.string.title_length_error), false);
            } else {
                try {
                    // Cleared first so the catch below can tell which price failed. Still null
                    // means the original price threw; for example "1.2.3" gives price_ori_error.
                    priceNow = null;
                    priceOri = priceOriInput.getEditableText().toString();
                    if (TextUtils.isEmpty(priceOri)) {
                        ToastUtil.show(this, getString(R.string.price_ori_error), false);
                        return result;
                    } else if (!TextUtils.isEmpty(priceOri) && !isNumeric(priceOri)) {
                        ToastUtil.show(this, getString(R.string.price_ori_num_error), false);
                        return result;
                    } else {
                        double price = Double.parseDouble(priceOri);

                        // The original price must lie in (0, 99999999].
                        if (price <= 0) {
                            ToastUtil.show(this, getString(R.string.price_ori_out_of_min_error), false);
                            return result;
                        } else if (price > 99999999){
                            ToastUtil.show(this, getString(R.string.price_ori_out_of_max_error), false);
                            return result;
                        }


                        priceNow = priceNowInput.getEditableText().toString();
                        if (TextUtils.isEmpty(priceNow)) {
                            ToastUtil.show(this, getString(R.string.price_now_error), false);
                            return result;
                        } else if (!TextUtils.isEmpty(priceNow) && !isNumeric(priceNow)) {
                            ToastUtil.show(this, getString(R.string.price_now_num_error), false);
                            return result;
                        } else {
                            double priceNowValue = Double.parseDouble(priceNow);
                            if (priceNowValue <= 0) {
                                ToastUtil.show(this, getString(R.string.price_now_out_of_min_error), false);
                                return result;
                            }else if(priceNowValue > price){
                                ToastUtil.show(this, getString(R.string.price_now_more_than_ori_error), false);
                                return result;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.show(this, getString(priceNow == null ? R.string.price_ori_error : R.string.price_now_error), false);
                    return result;
                }

                try {
                    String countStr = countInput.getEditableText().toString();
                    if (TextUtils.isEmpty(countInput.getText())) {
                        ToastUtil.show(this, getString(R.string.num_error), false);
                        return result;
                    } else if (!TextUtils.isEmpty(countInput.getText()) && !TextUtils.isDigitsOnly(countStr)) {
                        ToastUtil.show(this, getString(R.string.num_count_error), false);
                        return result;
                    } else {
                        count = Integer.parseInt(countStr);
                        if(count <= 0){
                            ToastUtil.show(this, getString(R.string.num_count_num_out_of_min_limit_error), false);
                            return result;
                        }else if(count > 999999){
                            ToastUtil.show(this, getString(R.string.num_count_num_out_of_max_limit_error), false);
                            return result;
                        }
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.show(this, getString(R.string.num_error), false);
                    return result;
                }

                categoryText = categoryInput.getEditableText().toString();
                // The category field ignores typing (its key listener is removed), so its text
                // only comes from a picker result.
                if (TextUtils.isEmpty(categoryText) || category == null) {
                    ToastUtil.show(this, getString(R.string.dish_cates_error), false);
                } else {
                    desc = descInput.getEditableText().toString();
                    if (TextUtils.isEmpty(desc)) {
                        ToastUtil.show(this, getString(R.string.takeout_item_desc_error), false);
                    } else {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Decodes the crop output, then removes the file. getTempFile first creates an empty file if
     * none exists, so delete always has a file to act on. decodeFile gives null when the file
     * holds no decodable image.
     */
    private Bitmap readCroppedBitmap() {
        Bitmap rawBitmap = BitmapFactory.decodeFile(getTempFilePath());
        getTempFile().delete();

        return rawBitmap;
    }

    /**
     * A single fixed file name in the app cache directory, so each crop overwrites the previous
     * one.
     */
    private String getTempFilePath() {
        if (tempPath == null) {
            tempPath = getCacheDir().getAbsolutePath()
                    + "/tempCropImgFile";
        }
        return tempPath;
    }

    /**
     * Creates the file if it is absent and makes it writable for everyone, not just the owner, so
     * the external crop app can write into it. An IOException is only printed, and the File is
     * still returned.
     */
    @SuppressLint("NewApi")
    private File getTempFile() {
        File file = new File(getTempFilePath());
        try {
            file.createNewFile();
            file.setWritable(true, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Only the six text fields count; a chosen picture or a changed recommend choice alone does
     * not trigger the confirm dialog.
     */
    final boolean hasUnsavedInput() {
        return !TextUtils.isEmpty(titleInput.getText())
                || !TextUtils.isEmpty(priceOriInput.getText())
                || !TextUtils.isEmpty(priceNowInput.getText())
                || !TextUtils.isEmpty(countInput.getText())
                || !TextUtils.isEmpty(categoryInput.getText())
                || !TextUtils.isEmpty(descInput.getText());
    }

    /**
     * Off is checked by default in initViews, so this returns false unless the user switched it.
     */
    final boolean isRecommendOn() {
        return recommendOnButton.isChecked();
    }

    /**
     * The list order matters: index 0 is camera and index 1 is gallery when
     * TakeoutItemPublishPhotoListener receives the choice.
     */
    public void showPicChooser(int source) {
        picSource = source;
        new AlertDialog.Builder(this)
                .setTitle(R.string.publish_choose_camera_gallery)
                .setItems(
                        new String[] { getString(R.string.publish_choose_camera),
                                getString(R.string.publish_choose_gallery) },
                                new TakeoutItemPublishPhotoListener(this)).show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Characters left are 500 minus the current length, floored at 0. For example, 120
        // characters shows 380 followed by the suffix character.
        int currentLeftCount = maxDescLength - s.length();
        if (currentLeftCount < 0) {
            currentLeftCount = 0;
        }
        letterCountView.setText(currentLeftCount + "\u5b57");
    }

    /**
     * The back button is bound here, so the title must be set after setContentView, as onCreate
     * does.
     */
    @Override
    protected void setTitleText(String title) {
        super.setTitleText(title);
        ((Button) findViewById(R.id.title_back)).setOnClickListener(new TakeoutItemPublishBackClickListener(this));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // s is the text before the edit, so the toast appears when the text is already over the
        // 500 limit before an edit.
        if (s.length() > maxDescLength) {
            ToastUtil.show(this, getString(R.string.feedback_tip_max_letters), true);
        }
    }

    @Override
    protected String getPageName() {
        return "TakeoutItemPublish";
    }

    @Override
    public void finish() {
        super.finishWithAnim(true);
    }

    /**
     * Needs the publish layout already set by setContentView.
     */
    public void initViews() {
        picView = (RoundAngleImageView) findViewById(R.id.takeout_item_pb_image);
        clearPicButton = (ImageButton) findViewById(R.id.takeout_item_pb_ib);

        clearTitleLayout = (RelativeLayout) findViewById(R.id.layout_clear_dish_name);
        // Hidden at first; ClearButtonWatcher gets this layout so it can react as the title text
        // changes.
        clearTitleLayout.setVisibility(View.GONE);
        clearTitleLayout.setOnClickListener(this);

        titleInput = (EditText) findViewById(R.id.takeout_item_pb_title);
        titleInput.addTextChangedListener(new ClearButtonWatcher(clearTitleLayout));

        priceOriInput = (EditText) findViewById(R.id.takeout_item_pb_price_ori);
        priceNowInput = (EditText) findViewById(R.id.takeout_item_pb_price_now);

        descInput = (EditText) findViewById(R.id.takeout_item_pb_desc);
        // The description is the only field using this activity as its TextWatcher, so the three
        // watcher methods here apply to it alone.
        descInput.addTextChangedListener(TakeoutItemPublishActivity.this);
        letterCountView = (TextView) findViewById(R.id.content_left_letters);
        letterCountView.setText(maxDescLength + "\u5b57");

        countInput = (EditText) findViewById(R.id.takeout_item_pb_count);

        priceOriInput.addTextChangedListener(new DecimalInputWatcher(this, priceOriInput, 8, 2));
        priceNowInput.addTextChangedListener(new DecimalInputWatcher(this, priceNowInput, 8, 2));

        picView.setOnClickListener(this);
        clearPicButton.setOnClickListener(this);
        titleInput.setOnClickListener(this);
        priceOriInput.setOnClickListener(this);
        priceNowInput.setOnClickListener(this);
        descInput.setOnClickListener(this);
        countInput.setOnClickListener(this);
        // Opens a numeric keyboard; validateInput still checks the digits and the range.
        countInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        categoryInput = (EditText) findViewById(R.id.takeout_item_pb_cate);
        categoryInput.setOnFocusChangeListener(this);
        categoryInput.setOnClickListener(this);
        // With no key listener the category cannot be typed; gaining focus or being clicked opens
        // the picker instead.
        categoryInput.setKeyListener(null);

        recommendOnButton = (RadioButton) findViewById(R.id.takeout_recommend_on);
        recommendOffButton = (RadioButton) findViewById(R.id.takeout_recommend_off);
        recommendOffButton.setChecked(true);

        submitButton = (Button) findViewById(R.id.btn_takeout_item_pb);
        submitButton.setOnClickListener(this);

    }
    public void submit() {
        if (validateInput()) {
            // Runs only after validateInput has filled the fields with checked values.
            new TakeoutItemPublishImageTask(this).execute();
        }
    }

    /**
     * Asks the picker to crop a 1:1, 100x100 JPEG and write it to the temp file instead of
     * returning data. The request 4 branch reads the crop back from that same file.
     */
    public Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result or a missing intent returns here, before super.onActivityResult is
        // called.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        if (requestCode == 0) {// category
            category = (CouponList) intent.getSerializableExtra("ca");
            if (category != null){
                categoryInput.setText(category.label);
            }
        } else if (requestCode == 2) {
            // Request 2 passes the returned image URI to the system crop action as request 3. It
            // asks for the crop back inline ("return-data" true) rather than in a file.
            Intent src = new Intent("com.android.camera.action.CROP");
            src.setData(intent.getData());
            src.putExtra("outputX", 100);
            src.putExtra("outputY", 100);
            src.putExtra("aspectX", 1);
            src.putExtra("aspectY", 1);
            src.putExtra("scale", true);
            src.putExtra("crop", "true");
            src.putExtra("noFaceDetection", true);
            src.putExtra("return-data", true);
            startActivityForResult(src, 3);
        } else if (requestCode == 3 || requestCode == 4) {
            // Request 3's crop returns the bitmap as "data"; request 4's writes it to the temp file.
            if (intent.getExtras() != null) {
                picBitmap = requestCode == 3 ? intent.getParcelableExtra("data") : readCroppedBitmap();
                picView.setImageBitmap((Bitmap) picBitmap);
                clearPicButton.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 1) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                picBitmap = bundle.getParcelable("ds");
                picView.setImageBitmap((Bitmap) picBitmap);
                clearPicButton.setVisibility(View.VISIBLE);
            }
        }
        // Super runs last, and only for results that passed the check at the top.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_clear_dish_name:{
            titleInput.setText("");
            break;
        }
        case R.id.takeout_item_pb_ib:{

            picView.setImageDrawable(null);
            // With the picture cleared, validateInput fails on the picture until a new one is
            // chosen; INVISIBLE keeps the button's space in the layout.
            picBitmap = null;
            clearPicButton.setVisibility(View.INVISIBLE);
        }
            break;
        case R.id.takeout_item_pb_image:
            showPicChooser(0);
            break;
        case R.id.takeout_item_pb_cate:
            openCategoryPicker();
            break;
        case R.id.btn_takeout_item_pb:
            submit();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_item_publish1);
        // Read from the "ts" extra the same way the list screen passes it.
        shop = (SearchCondition) getIntent().getSerializableExtra("ts");
        setTitleText(getString(R.string.takeout_item_publish_desc));
        initViews();
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // Only gaining focus on the category field reacts; losing focus is ignored.
        if (isFocus) {
            switch (view.getId()) {
            case R.id.takeout_item_pb_cate:
                openCategoryPicker();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With unsaved text, the screen stays open until exitListener handles the dialog's
            // answer.
            if (hasUnsavedInput()) {
                showConfirmDialog(getString(R.string.dialog_title_text), getString(R.string.dish_item_unsave_hint),
                        getString(R.string.action_negtive), getString(R.string.action_positive), exitListener);
            } else {
                finish();
            }
            // Handled here: the key must not also reach onBackPressed, which would close the screen under the dialog.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cuts pasted or typed text back to 500 characters and moves the caret to the end. The
        // setText call runs the watchers again, but the text is then exactly 500 long, so it does
        // not cut again. For example, pasting 520 characters keeps the first 500 and the counter
        // shows 0.
        if (s.length() > maxDescLength) {
            descInput.setText(s.subSequence(0, maxDescLength));
            descInput.setSelection(maxDescLength);
        }
    }
}
