/*
 * Lets the user supply a photo for an item, either from the camera or from the gallery, and hands
 * the resulting file path back to the calling screen. The launching Intent supplies the current
 * file path, item id, name and remark, and a "photo" value of "1" removes the album option. Either
 * button first runs a storage and camera permission check. Its success callback opens the gallery
 * or CameraActivity, and onActivityResult turns that screen's answer into a "filePath" extra. The
 * path is returned with RESULT_OK and the activity finishes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.BitmapUtils;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;

import java.io.File;
import java.util.Date;

public class ChooseImageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * All three permissions are checked together before either the album or the camera path can
	 * open.
	 */
	private static final String[] PERMISSIONS = new String[] { "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"};
	private TitleBar titleBar;
	private Button cameraBtn, ablumBtn;
	private ImageView imageView;
	private Intent intent;
	private String filepath, itemName, remark;
	private TextView nameTv, remarkTv;
	/**
	 * These are parallel arrays loaded in initView: entry i of paiXu selects entry i of
	 * defaultImage.
	 */
	private int[] paiXu = {}, defaultImage = {};
	private int defaultPic;
	/**
	 * These are the result request codes, 10 for camera and 20 for album. They are separate from
	 * the 100 and 101 that setPermission uses to choose which screen to open.
	 */
	private final int PHOTO_PZ = 10;
	private final int PHOTO_XC = 20;
	public int width = 0;
	public int height = 0;
	private int itemId;
	private int scanRectOffset = 0;
	private Bitmap bitmap = null;
	private boolean isCheck = false;

	File imgFile = null;

	private Intent scanIntent;
	private File fileCamera;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_image;
	}

	@Override
	protected void initView() {
		titleBar = getViewById(R.id.title_bar);
		cameraBtn = getViewById(R.id.btn_into_camera);
		ablumBtn = getViewById(R.id.btn_into_album);
		imageView = getViewById(R.id.iv_photo);
		nameTv = getViewById(R.id.tv_item_name);
		remarkTv = getViewById(R.id.tv_item_remark);
		width = 100;
		height = 100;
		scanRectOffset = 0;
		paiXu = mContext.getResources().getIntArray(R.array.paiXu);
		defaultImage = AllUtils.getArrays(this, R.array.defaultImage);
	}

	@Override
	protected void eventOnClick() {

		intent = getIntent();
		// A "photo" extra of "1" hides and disables the album button, leaving only the camera.
		if ("1".equals(intent.getStringExtra("photo"))) {
			ablumBtn.setVisibility(View.INVISIBLE);
			ablumBtn.setEnabled(false);
		}
		filepath = intent.getStringExtra("filePath");
		// The itemId extra is read twice: here as the key for the placeholder picture, and again
		// below as the item id used for file naming and for CameraActivity.
		defaultPic = intent.getIntExtra("itemId", 0);
		itemName = intent.getStringExtra("itemName");
		remark = intent.getStringExtra("remark");

		if (!TextUtils.isEmpty(itemName)) {
			nameTv.setText(itemName);
		}
		// An existing file is previewed compressed to 100 by 100; without one, the placeholder for
		// the item is shown.
		if (filepath != null) {
			imageView.setImageBitmap(Bimp
					.compressBitmap(filepath, 100, 100));
		} else {
			imageView.setImageResource(getDefaultPic(defaultPic));
		}

		itemId = intent.getIntExtra("itemId", 0);

		if (!TextUtils.isEmpty(remark)) {
			remarkTv.setText(remark);
		}

		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cameraBtn.setOnClickListener(this);
		ablumBtn.setOnClickListener(this);
		// Values from bundle override the 100 by 100 defaults set in initView. Bundle.getInt
		// returns 0 for a missing key.
		if (bundle != null) {
			width = bundle.getInt("width");
			height = bundle.getInt("height");
		}
	}

	/**
	 * This is a linear search over paiXu. For example, if id equals paiXu[2], it returns
	 * defaultImage[2]. With no match, it falls back to defaultImage[0], which requires
	 * defaultImage to be non-empty.
	 */
	private int getDefaultPic( int id) {
		int size =  paiXu.length;
		for ( int i=0; i< size; i++) {
			if (id == paiXu[i]) {
				return  defaultImage[i];
			}
		}
		return defaultImage[0];

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_into_album:
				// 101 means album and 100 means camera. The code travels only inside the listener,
				// not through the permission check.
				setPermission(101);
				break;
			case R.id.btn_into_camera:
				setPermission(100);
				break;
		}
	}
	
	private String getPhotoPath() {
        return "albeza";
	}
	
	private void setPermission( final int requestCode){
		try {
			// The listener is held in a static field of CheckPermissionUtil and is replaced on
			// every button press. The captured requestCode is how onSuccess knows which button was
			// pressed.
			CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {

				@Override
				public void onSuccess() {
					switch (requestCode){
						case 101:
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, PHOTO_XC);
							break;
						case 100:
							// itemId is put into the shared bundle so that CameraActivity receives
							// it, and its answer returns under PHOTO_PZ.
							bundle.putInt("itemId", itemId);
							goActivityForResult(CameraActivity.class, bundle,
									PHOTO_PZ);
							break;
					}
				}

				@Override
				public void onFailure() {
					showToast("获取权限失败!");
				}
			};
			View blockBtn = findViewById(R.id.sgv_into_photos);
			CheckPermissionUtil.checkPermission(this, PERMISSIONS, blockBtn, 0);
		}catch (Exception e){
			// Any exception while setting up the check is only printed, so the button press then
			// does nothing.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result without an Intent is ignored entirely and the activity stays open.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// 调用摄像头图片
				case PHOTO_PZ:
					// The camera screen's path is passed back unchanged, and the activity finishes
					// at once.
					filepath = data.getStringExtra("filePath");
					intent = new Intent();
					intent.putExtra("filePath", filepath); // 将图片路径回传回去
					setResult(RESULT_OK, intent);
					finish();
					break;

				// 调用相册
				case PHOTO_XC:
					fileCamera = new File(ABFileUtil.SD_CARD_PATH,
							getPhotoPath());
					// mkdirs also creates any missing parent folders under SD_CARD_PATH.
					if (!fileCamera.exists()) {
						fileCamera.mkdirs();
					}
					Uri uri = data.getData();
					Bitmap result = null;
					if (!getIntent().hasExtra("itemId")) {
						// Without an itemId extra, the name is the current millisecond timestamp,
						// so each pick gets a new file.
						imgFile = new File(fileCamera, new Date().getTime()
								+ ".jpg");
					} else {
						// Album images are saved under the "albeza" folder and named after the
						// item, for example itemId 3 becomes 3.jpg.
						imgFile = new File(fileCamera, itemId + ".jpg");
					}
					result = BitmapUtils.createBitmap(this, uri, imgFile);
					// The returned bitmap is not displayed here, so it is recycled to release its
					// memory, and only imgFile's path is passed on.
					if (result != null && !result.isRecycled()) {
						result.recycle();
					}
					break;
				default:
					break;
				}
			}

			// This runs whenever data is non-null, whatever the result code. imgFile is set only
			// by an album pick, so after a camera result it is null unless an earlier album pick
			// set it.
			if (data != null && imgFile != null) {
				filepath =  imgFile.getPath();
				intent = new Intent();
				intent.putExtra("filePath", filepath);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the activity; held-key repeats go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
