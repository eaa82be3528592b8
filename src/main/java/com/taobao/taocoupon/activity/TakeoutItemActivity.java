/*
 * Edit form for an existing takeout dish. onCreate reads the item ("toi"), a source flag ("s") and
 * the shop ("ts") from the intent, and initViews copies the item's values into the fields. A new
 * image arrives through onActivityResult (requests 1 to 4), which stores it in pickedImage and
 * sets hasPickedImage. Submitting validates the fields into title, priceNow, priceOri and count,
 * then starts either the image-upload task or an item-upload task that keeps the current picture
 * URL. Back with edits pending asks for confirmation. A handler message of -5 sends the user to
 * login with request 5, after which initViews runs again.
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
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.model.ItemRequest;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.ui.AlertDialogBuilder;
import com.taobao.taocoupon.ui.RoundAngleImageView;
import com.taobao.taocoupon.util.DecimalInputWatcher;
import com.taobao.taocoupon.util.ToastUtil;

import java.io.File;
import java.io.IOException;

public class TakeoutItemActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {
	/**
	 * This is the item being edited. It fills the fields and is the baseline that
	 * hasUnsavedChanges compares against.
	 */
	com.taobao.taocoupon.model.OrderItem item;
	protected com.taobao.taocoupon.model.SearchCondition shop;
	/**
	 * This comes from the "s" extra. A value of 0 with an item that is not recommended changes how
	 * the recommend-on button reacts.
	 */
	private int source;
	/**
	 * title, priceNow, priceOri and count are only valid after validateInput returns true, and
	 * submitItem reads them then.
	 */
	String title;
	String priceNow;
	String priceOri;
	int count;
	/**
	 * Set when an image result lands. The clear button only nulls pickedImage, so after a clear
	 * this stays true and validateInput rejects the submit.
	 */
	private boolean hasPickedImage;
	protected EditText countEdit;
	protected Parcelable pickedImage;
	protected RoundAngleImageView detailImage;
	protected ImageButton clearImageButton;
	protected RelativeLayout clearTitleLayout;
	protected EditText titleEdit;
	protected EditText priceOriEdit;
	protected EditText priceNowEdit;
	protected Button submitButton;
	private RadioButton recommendOnButton;
	RadioButton recommendOffButton;
	protected int pickSource;
	/**
	 * Built lazily by getTempCropPath, and shared by every crop that writes to a file.
	 */
	String tempCropPath;
	/**
	 * Routes messages to handleMessage, whose only case is the expired-session code -5.
	 */
	private android.os.Handler sessionHandler;
	/**
	 * If present, its error message is shown by redirectToLogin before the login screen opens.
	 */
	protected PublishResult recommendResult;

	/**
	 * This listener serves both buttons of the unsaved-changes dialog.
	 */
	DialogInterface.OnClickListener confirmListener = new TakeoutItemExitListener(
			this);

	final void showConfirmDialog(String title, String message,
			String negtive, String positive,
			android.content.DialogInterface.OnClickListener listener) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The builder gets the screen width in pixels, measured just above.
		AlertDialogBuilder builder = new AlertDialogBuilder(this, dm.widthPixels);
		builder.setTitle(title);
		builder.setMessage(message);
		// Both buttons share one listener, so the listener has to tell them apart by the button
		// argument it receives.
		builder.setNegativeButton(negtive, listener);
		builder.setPositiveButton(positive, listener);
		builder.create().show();
	}

	final boolean hasUnsavedChanges() {
		// Each field is compared as text with the item's value, so a count typed as "05" differs
		// from a stored 5. Flipping the recommend radio also counts as a change.
		boolean res = ((titleEdit.getText() != null && !titleEdit.getText().toString().equals(item.getTitle()))
				|| (priceOriEdit.getText() != null && !priceOriEdit.getText().toString().equals(item.getOriginalPrice()))
				|| (priceNowEdit.getText() != null && !priceNowEdit.getText().toString().equals(item.getPrice()))
				|| (countEdit.getText() != null && !countEdit.getText().toString()
				.equals(String.valueOf(item.getCount()))) || (isRecommended() != item.isRecommend()));
		return res;
	}

	private boolean validateInput() {
		// Once an image was picked, it must still be present: after the clear button it is null
		// and the submit is refused.
		if (hasPickedImage && pickedImage == null) {
			ToastUtil.show(this, getString(R.string.publish_pic_error), false);
			return false;
		}
		title = titleEdit.getEditableText().toString();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.show(this, getString(R.string.title_error), false);
			return false;
		}
		if (!TextUtils.isEmpty(title)) {
			// At most 30 characters: a 30-character title passes and a 31-character one is
			// rejected.
			if (title.length() > 30) {
				ToastUtil.show(this, getString(R.string.title_length_error),false);
				return false;
			}
		}
		try {
			// Resetting priceNow to null lets the catch block tell which parse failed. With "abc"
			// as the original price the parse throws while priceNow is null, giving
			// price_ori_error. With "10" and "x" the second parse throws after priceNow was set,
			// giving price_now_error.
			priceNow = null;
			priceOri = priceOriEdit.getText().toString().trim();
			if (TextUtils.isEmpty(priceOri)) {
				ToastUtil.show(this, getString(R.string.price_ori_null), false);
				return false;
			}
			double price = Double.parseDouble(priceOri);
			if (price <= 0) {
				ToastUtil.show(this,getString(R.string.price_ori_out_of_min_error), false);
				return false;
			}
			// The bound is inclusive, so 99999999 itself passes.
			if (price > 99999999) {
				ToastUtil.show(this,getString(R.string.price_ori_out_of_max_error), false);
				return false;
			}
			priceNow = priceNowEdit.getText().toString().trim();
			if (TextUtils.isEmpty(priceNow)) {
				ToastUtil.show(this, getString(R.string.price_now_null), false);
				return false;
			}
			double now = Double.parseDouble(priceNow);
			if (now <= 0) {
				ToastUtil.show(this,getString(R.string.price_now_out_of_min_error), false);
				return false;
			}
			// An equal price is allowed: 10 and 10 pass, while 12 against an original of 10 fails.
			if (now > price) {
				ToastUtil.show(this, getString(R.string.price_now_more_than_ori_error), false);
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show(this, getString(priceNow == null ? R.string.price_ori_error : R.string.price_now_error), false);
			return false;
		}
		try {
			// The count is not trimmed, so " 5" fails Integer.parseInt and falls into the
			// num_error branch, as do values beyond int range.
			String sNum = this.countEdit.getEditableText().toString();
			if (TextUtils.isEmpty(sNum)) {
				ToastUtil.show(this, getString(R.string.num_error), false);
				return false;
			} else {
				count = Integer.parseInt(sNum);
				if (count <= 0) {
					ToastUtil.show(this, getString(R.string.num_count_num_out_of_min_limit_error),false);
					return false;
				}
				// The valid range is 1 to 999999 inclusive.
				if (count > 999999) {
					ToastUtil.show(this, getString(R.string.num_count_num_out_of_max_limit_error),false);
					return false;
				}
			}
		} catch (NumberFormatException e) {
			ToastUtil.show(this, getString(R.string.num_error), false);
			return false;
		}
		return true;
	}

	final boolean isRecommended() {
		return recommendOnButton.isChecked();
	}

	/**
	 * The temp file is read and then deleted. decodeFile returns null for a missing or unreadable
	 * image, and that null later fails validateInput.
	 */
	private Bitmap readCroppedBitmap() {
		Bitmap bitmap = BitmapFactory.decodeFile(getTempCropPath());
		getTempCropFile().delete();
		return bitmap;
	}

	private String getTempCropPath() {
		if (tempCropPath == null) {
			// The path is in the app's cache directory with a fixed name, so only one crop file
			// exists at a time.
			tempCropPath = getCacheDir().getAbsolutePath() + "/tempCropImgFile";
		}
		return tempCropPath;
	}

	@SuppressLint("NewApi")
	private File getTempCropFile() {
		File file = new File(this.getTempCropPath());
		try {
			// createNewFile makes an empty file if none exists. setWritable(true, false) opens it
			// to all users so an outside crop app can write into it. An IOException is only
			// printed, and the file is returned anyway.
			file.createNewFile();
			file.setWritable(true, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	private Uri getTempCropUri() {
		return Uri.fromFile(getTempCropFile());
	}

	
	/**
	 * Request code 5 matches the branch in onActivityResult that rebuilds the views after login.
	 */
	final void redirectToLogin() {
		if (recommendResult != null && recommendResult.getErrorMessage() != null) {
			ToastUtil.show(this, recommendResult.getErrorMessage(), true);
		}
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("f", true);
		startActivityForResult(intent, 5);
	}

	public void showPickImageDialog(int source) {
		// The source is stored before the dialog opens. The dialog's two items, camera and then
		// gallery, are handled by TakeoutItemPhotoDialogListener.
		this.pickSource = source;
		new AlertDialog.Builder(this)
				.setTitle(R.string.publish_choose_camera_gallery)
				.setItems(
						new String[] {
								this.getString(R.string.publish_choose_camera),
								this.getString(R.string.publish_choose_gallery) },
						new TakeoutItemPhotoDialogListener(this)).show();
	}

	@Override
	protected void setTitleText(String title) {
		// A null title keeps the current text, but the back-button listener is attached on every
		// call.
		TextView text = (TextView) findViewById(R.id.title_text);
		if (text != null && title != null) {
			text.setText(title);
		}
		((Button) findViewById(R.id.title_back))
				.setOnClickListener(new TakeoutItemBackClickListener(this));
	}

	@Override
	protected String getPageName() {
		return "TakeoutItem";
	}

	@Override
	public void finish() {
		super.finishWithAnim(true);
	}

	private TextView.OnEditorActionListener editorActionListener = new TakeoutItemEditorActionListener(
			this);

	@Override
	public boolean handleMessage(Message msg) {
		// -5 means the session has expired
		if (msg.what == -5) {
			ToastUtil.show(this, "登陆过期，请重新登陆", true);
			this.redirectToLogin();
		}
		// It returns false whatever the message, including the -5 case.
		return false;
	}

	public void initViews() {
		this.detailImage = (RoundAngleImageView) findViewById(R.id.takeout_item_detail_image);
		this.clearImageButton = (ImageButton) findViewById(R.id.takeout_item_detail_ib);
		this.clearTitleLayout = (RelativeLayout) findViewById(R.id.layout_clear_dish_name);
		clearTitleLayout.setOnClickListener(this);
		this.titleEdit = (EditText) findViewById(R.id.takeout_item_detail_title);
		// The clear-title layout is handed to the watcher so it can follow the title text.
		titleEdit.addTextChangedListener(new ClearButtonWatcher(clearTitleLayout));
		this.priceOriEdit = (EditText) findViewById(R.id.takeout_item_detail_price_ori_et);
		this.priceNowEdit = (EditText) findViewById(R.id.takeout_item_detail_price_now_et);
		this.countEdit = (EditText) findViewById(R.id.takeout_item_detail_count_et);
		this.priceOriEdit.addTextChangedListener(new DecimalInputWatcher(this,
				priceOriEdit, 8, 2));
		this.priceNowEdit.addTextChangedListener(new DecimalInputWatcher(this,
				priceNowEdit, 8, 2));
		recommendOnButton = (RadioButton) findViewById(R.id.takeout_recommend_on);
		recommendOffButton = (RadioButton) findViewById(R.id.takeout_recommend_off);
		// The radio pair starts from the item's recommend flag, which isRecommended later compares
		// against.
		if (this.item.isRecommend()) {
			recommendOnButton.setChecked(true);
		} else {
			recommendOffButton.setChecked(true);
		}
		// For source 0 with an item not yet recommended, taps on recommend-on go to
		// TakeoutItemRecommendClickListener, and its checked-change listener is removed.
		if (source == 0 && !item.isRecommend()) {
			this.recommendOnButton.setOnCheckedChangeListener(null);
			this.recommendOnButton.setOnClickListener(new TakeoutItemRecommendClickListener(this));
		}
		if (item.getPicUrl() != null) {
			TaoCouponApplication app = (TaoCouponApplication) getApplication();
			if(app != null){
				app.getImageLoader().loadImage(item.getPicUrl(), detailImage);
			}
		}
		// Because these are set after the watchers are added, the watchers also see the initial
		// values.
		titleEdit.setText(item.getTitle());
		priceNowEdit.setText(item.getPrice());
		priceOriEdit.setText(item.getOriginalPrice());
		// The count is written as plain digits, the same form hasUnsavedChanges compares with.
		countEdit.setText(item.getCount() + "");
		detailImage.setOnClickListener(this);
		clearImageButton.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		priceOriEdit.setOnClickListener(this);
		priceNowEdit.setOnClickListener(this);
		countEdit.setOnClickListener(this);
		countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		submitButton = (Button) findViewById(R.id.takeout_item_detail_update);
		submitButton.setOnClickListener(this);
	}

	public void submitItem() {
		if (!this.validateInput())
			return;
		if (this.hasPickedImage) {
			// With a new image, TakeoutItemImageUploadTask takes over. Otherwise the request
			// reuses the item's existing picture URL and category.
			new TakeoutItemImageUploadTask(this).execute();
		} else {
			ItemRequest r = new ItemRequest(shop.getShopId(), item.getPicUrl(), title, priceNow,
					priceOri, count, item.getCategoryId(), "", this.item.getItemId());
			new TakeoutItemUploadTask(this).execute(r);
		}
	}

	/**
	 * Builds a pick-and-crop request for a 1:1, 100x100 JPEG. Because return-data is false and
	 * EXTRA_OUTPUT points at the temp crop file, the image lands in the file that
	 * readCroppedBitmap reads for request 4.
	 */
	public Intent buildCropIntent() {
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
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				this.getTempCropUri());
		return intent;
	}
	protected void hideKeyboard(){
		// getCurrentFocus can be null, and then there is no window token to hide the keyboard
		// with.
		if(this.getCurrentFocus() != null)
    		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request needs RESULT_OK and a non-null Intent, and super.onActivityResult is only
		// called in that case.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 5) {
				// After login, the fields are refilled from the item, which replaces any unsaved
				// edits.
				this.initViews();
			} else if (requestCode == 2) {
				// Request 2 passes the chosen image's URI to the crop action with return-data
				// true, so its result comes back as request 3 carrying the bitmap.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(data.getData());
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("crop", "true");
				intent.putExtra("noFaceDetection", true);
				intent.putExtra("return-data", true);
				this.startActivityForResult(intent, 3);
			} else if (requestCode == 3
					|| requestCode == 4) {
				// Request 3's crop returns the bitmap as "data"; request 4's writes it to the temp
				// file. Both only when the result has extras.
				if (data.getExtras() != null) {
					this.pickedImage = requestCode == 3 ? data.getParcelableExtra("data") : readCroppedBitmap();
					this.detailImage
							.setImageBitmap((Bitmap) this.pickedImage);
					this.clearImageButton.setVisibility(View.VISIBLE);
					hasPickedImage = true;
				}
			} else if (requestCode == 1) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Request 1 delivers the bitmap in the "ds" extra.
					this.pickedImage = bundle.getParcelable("ds");
					this.detailImage
							.setImageBitmap((Bitmap) this.pickedImage);
					this.clearImageButton.setVisibility(View.VISIBLE);
					hasPickedImage = true;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeout_item_detail_image:
			this.showPickImageDialog(0);
			break;
		case R.id.takeout_item_detail_ib:
			// Clearing removes the image but leaves hasPickedImage set.
			this.detailImage.setImageDrawable(null);
			this.pickedImage = null;
			clearImageButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.layout_clear_dish_name:
			this.titleEdit.setText("");
			break;
		case R.id.takeout_item_detail_update:
			this.submitItem();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeout_item1);
		this.item = ((com.taobao.taocoupon.model.OrderItem) this
				.getIntent().getSerializableExtra("toi"));
		// The caller must supply "s" as an Integer, because unboxing a missing extra throws.
		source = (Integer) getIntent().getSerializableExtra("s");
		shop = (com.taobao.taocoupon.model.SearchCondition) this
				.getIntent().getSerializableExtra("ts");
		setTitleText(getString(R.string.takeout_item_manage));
		this.initViews();
		// The handler is created after initViews, so it only exists once the form is filled.
		sessionHandler = new android.os.Handler(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasUnsavedChanges()) {
				this.showConfirmDialog(getString(R.string.dialog_title_text),
						getString(R.string.dish_item_unsave_hint),
						getString(R.string.action_negtive),
						getString(R.string.action_positive), confirmListener);
			} else {
				finish();
			}
			// Handled here: the key must not also reach onBackPressed, which would close the screen under the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
