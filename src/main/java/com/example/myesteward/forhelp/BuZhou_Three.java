/*
 * Runs the last step of an application form: the user supplies four photos, each is uploaded on
 * its own, and then the whole form is submitted. Each of the four load buttons opens a
 * camera/album popup and sets qubie to slot 1–4. The result then flows through onActivityResult,
 * setImageView, saveImage and upload_photos. When the server accepts a photo, that slot's
 * thumbnail is set and its *Details field gets the local path. The next button calls goUpload only
 * once all four *Details fields are non-null. goUpload posts the form fields held in static
 * MyUtils fields together with the chosen service ids.
 */
package com.example.myesteward.forhelp;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.BaseBean;
import com.example.myesteward.util.Base64Coder;
import com.example.myesteward.util.CameraPopupWindow;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class BuZhou_Three extends BaseActivity {

	private static final String TAG = "BuZhou_Three";
	private Button btn_next, btn_loadzheng,
			btn_loadfan, btn_loadfoot, btn_load2;
	private CameraPopupWindow mCameraPopupWindow;
	/**
	 * Request codes let onActivityResult tell a camera result from an album result.
	 */
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 110;
	/**
	 * Set by openCamera before the camera starts. The camera writes to this file and returns no
	 * path, so onActivityResult reads the path back from here.
	 */
	private String picFileFullName; // 图片文件路径
	/**
	 * Path of the last picture that decoded successfully. upload_photos copies it so the slot can
	 * be given it once the upload succeeds.
	 */
	private String path;
	/**
	 * The four *Details fields hold each slot's local photo path. They are set only after the
	 * server confirms that slot's upload, so null means the slot is not done.
	 */
	private String oneDetails;// 单张原图片路径
	private String twoDetails;
	private String threeDetails;
	private String fourDetails;
	/**
	 * Per-slot Base64 (encode) of the PNG bytes, written in saveImage.
	 */
	private String onePath;
	private String twoPath;
	private String threePath;
	private String fourPath;
	private ImageLoader imageLoader;// 缓存工具
	private ImageView iv_one, iv_two, iv_three, iv_four;
	/**
	 * Base64 (encodeLines) of the latest photo's PNG bytes; it is sent as picurl.
	 */
	private String txBastring;
	/**
	 * Current slot, 1–4, set by the load buttons. While it is still 0, saveImage fills no slot
	 * field and the upload is sent with type 0.
	 */
	private int qubie;

	String servicesIds = "";// 所想服务

	@Override
	protected void initView() {
		imageLoader = ImageLoader.getInstance();
		initHeader();
		mHeader.initNaviBar("申请成为逸专员");
		initId();
		MyEstwardsApp.getinstence().addActivity(this);

		btn_next.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// Slots are checked in order 1 to 4, and only the first missing one is reported.
				if (oneDetails == null) {
					ShowUtil.showToast(getApplicationContext(), "请上传手持身份证头部照");

				} else if (twoDetails == null) {
					ShowUtil.showToast(getApplicationContext(), "请上传清晰的脸部正面照");

				} else if (threeDetails == null) {
					ShowUtil.showToast(getApplicationContext(), "请上传身份证正面照");

				} else if (fourDetails == null) {
					ShowUtil.showToast(getApplicationContext(), "请上传身份证反面照");

				} else {

					goUpload();

				}

			}

		});
	}

	/**
	 * 数据上传
	 */
	private void goUpload() {
		// Reset before rebuilding, so pressing next again does not append the ids twice.
		servicesIds = "";
		for (int i = 0; i < MyUtils.list.size(); i++) {
			if (MyUtils.list.get(i).isDel()) {// 末尾的“添加”项不是服务
				continue;
			}
			String id = String.valueOf(MyUtils.list.get(i).getId());
			// Example: services with ids 7 and 13 give "7,13," here, and the trim below makes it
			// "7,13".
			servicesIds += id + ",";
		}
		// Guard needed because substring(0, -1) on an empty string would throw.
		if (!servicesIds.equals("")) {
			// 去掉末尾的逗号
			servicesIds = servicesIds.substring(0, servicesIds.length() - 1);
		}

		// Hidden again in showData.
		showProgressBar();
		// readData is given a callData that builds the request and returns the response string, a
		// showData that takes a BaseBean, and BaseBean.class.
		new OptData<BaseBean>(BuZhou_Three.this).readData(new QueryData<BaseBean>() {
			public String callData() {
				HttpNetRequest hnr = new HttpNetRequest();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mid",
						MyUtils.getUserId(getApplicationContext()));

				map.put("serviceArea", MyUtils.dingwei);
				// Every field except serviceDistance, which is fixed at 3, and servicesIds is read
				// from static MyUtils fields at the moment the request is built.
				map.put("serviceDistance", 3);
				map.put("userCard", MyUtils.cardNo);
				map.put("servicesIds", servicesIds);
				map.put("llustrate", MyUtils.other_say);
				map.put("business", MyUtils.hangyeId);
				map.put("lng", MyUtils.lo);
				map.put("lat", MyUtils.li);
				map.put("userName", MyUtils.true_name);
				map.put("areaCode", MyUtils.areaId);
				map.put("areaName", MyUtils.area_name);
				map.put("addressDet", MyUtils.details_area);
				map.put("income", MyUtils.mouseMoneyId);
				map.put("hobby", MyUtils.hobbyId);

				String json = hnr.connect(
						"https://api.service.example/egjHelper/insertEgj.shtml",
						map);
				return json;
			}

			@Override
			public void showData(BaseBean data) {
				hideProgressBar();
				// A null result only hides the progress bar and shows nothing.
				if (data != null) {
					// isOK 1 moves on to Submit. Any other value shows a toast saying the pictures
					// were not all uploaded.
					if (data.getIsOK() == 1) {
						Intent intent = new Intent(BuZhou_Three.this,
								Submit.class);
						startActivity(intent);
					} else {
						ShowUtil.showToast(getApplicationContext(),"您的图片没有上传完");
					}
				}
			}

		}, BaseBean.class);

	}

	private void initId() {

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_loadfoot = (Button) findViewById(R.id.btn_loadfoot);
		btn_load2 = (Button) findViewById(R.id.btn_load2);
		btn_loadzheng = (Button) findViewById(R.id.btn_zhengload);
		btn_loadfan = (Button) findViewById(R.id.btn_fanload);
		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		iv_four = (ImageView) findViewById(R.id.iv_four);

	}

	@Override
	protected int getLayoutId() {

		return R.layout.aty_shenqing_three;
	}

	@Override
	protected void setListener() {
		// The four buttons map to slots foot=1, load2=2, zheng=3 and fan=4. This is the order the
		// next button checks and the order iv_one to iv_four display.
		btn_loadfoot.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 上传手持身份证头部照
				user_inco();
				// Set right after the popup is shown, which is still before the user can pick, so
				// saveImage sees the right slot.
				qubie = 1;

			}
		});
		btn_load2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 上传脸部正面照
				user_inco();
				qubie = 2;

			}
		});
		btn_loadzheng.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 上传正面
				user_inco();
				qubie = 3;

			}
		});
		btn_loadfan.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 上传反面
				user_inco();
				qubie = 4;

			}
		});
		// Each thumbnail opens PhotoDetails only for a confirmed slot, and each slot passes its
		// path under its own extra key.
		iv_one.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (oneDetails != null) {
					Intent one = new Intent(BuZhou_Three.this,
							PhotoDetails.class);
					one.putExtra("one", oneDetails);
					startActivity(one);

				}

			}
		});

		iv_two.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (twoDetails != null) {
					Intent two = new Intent(BuZhou_Three.this,
							PhotoDetails.class);
					two.putExtra("two", twoDetails);
					startActivity(two);
				}

			}
		});
		iv_three.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (threeDetails != null) {
					Intent three = new Intent(BuZhou_Three.this,
							PhotoDetails.class);
					three.putExtra("three", threeDetails);
					startActivity(three);
				}

			}
		});
		iv_four.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (fourDetails != null) {
					Intent four = new Intent(BuZhou_Three.this,
							PhotoDetails.class);
					four.putExtra("four", fourDetails);
					startActivity(four);
				}

			}
		});

	}

	@Override
	protected void initData() {
		
	}

	/**
	 * A new popup replaces the field each time; onActivityResult dismisses whichever popup the
	 * field holds. It is anchored bottom-centre on the aty_she view.
	 */
	private void user_inco() {
		mCameraPopupWindow = new CameraPopupWindow(BuZhou_Three.this,
				onclicklister);
		mCameraPopupWindow.showAtLocation((View) findViewById(R.id.aty_she),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/** 点击事件 */
	private OnClickListener onclicklister = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes clicks from the popup's buttons by view id.
			switch (v.getId()) {
			case R.id.open_camera: {
				// 开启拍照功能
				openCamera();
				break;
			}
			case R.id.pick_image: {
				// 开启相册
				openAlbum();
				break;
			}
			default:
				break;
			}

		}
	};

	/** 拍照 */
	private void openCamera() {
		// The camera is used only when external storage is mounted; otherwise a toast asks for an
		// SD card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 跳转到系统照相机
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File picturesDirectory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!picturesDirectory.exists())
				picturesDirectory.mkdirs();
			File picFile = new File(picturesDirectory,
					String.valueOf(System.currentTimeMillis()) + ".jpg");
			picFileFullName = picFile.getAbsolutePath();
			// With EXTRA_OUTPUT the full image goes to picFile, which is why picFileFullName is
			// kept for the result.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(picFile));
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(cameraIntent,
					CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			ShowUtil.showToast(context,
					"请确认已经插入SD卡");
		}
	}

	/** 从相册选择图片 */
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*"); // 开启Pictures画面Type设定为image
		// Any picker able to return an image can answer; its result is a content Uri.
		intent.setAction(Intent.ACTION_GET_CONTENT); // 使用Intent.ACTION_GET_CONTENT这个Action
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE); // 取得相片后返回本画面
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 拍照获取照片成功
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			// A cancelled result leaves the popup open. After a camera RESULT_OK the popup is
			// dismissed even if the file is missing.
			if (resultCode == RESULT_OK) {
				Log.e(TAG, "拍照获取图片成功，path=" + picFileFullName);
				// 判断文件是否存在
				File file = new File(picFileFullName);
				if (file.exists()) {
					try {
						setImageView(picFileFullName); // 显示并压缩图片
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				}
				mCameraPopupWindow.dismiss();
			}
		}
		// 相册获取图片成功
		else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {

			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// 判断uri是否为空
				if (uri != null) {
					String picPath = getRealPathFromURI(uri); // 获取相册图片路径
					Log.e(TAG, "相册获取图片成功，path=" + picPath);
					try {
						setImageView(picPath);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					// For the album, the popup is dismissed only when a Uri came back.
					mCameraPopupWindow.dismiss();
				}
			}
		}
		// Called for every request code, including codes this activity does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** android 系统默认使用的是本地图片的uri地址，通过下面方法可获取本地真实地址 */
	@SuppressWarnings("deprecation")
	public String getRealPathFromURI(Uri contentUri) {
		String result;
		// Queries the DATA column of the Uri. Any exception falls back to the Uri's own path: a
		// null cursor, a missing column, or an empty cursor after moveToFirst.
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		} catch (Exception e) {
			result = contentUri.getPath();
		}
		return result;
	}

	/** 显示并压缩图片 */
	private void setImageView(String picPath) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();

		/*
		 * inJustDecodeBounds如果设置为true，decode方法会返回null，但是可以读到宽度和高度和MimeType。
		 * 不过，inPreferredConfig, inPurgeable, inInputShareable,
		 * inTempStorage, inScaled and inScreenDensity中的参数如果设置，
		 * 会使这些参数设置不正确，所以一般如果只是想读取图片的大小的话，是没必要设定这些参数的。
		 */
		options.inJustDecodeBounds = true; // 只解码边界
		// The first pass fills only outWidth and outHeight.
		BitmapFactory.decodeFile(picPath, options);

		// 设置显示图片的大小
		final int REQUIRED_SIZE = 400; // 设置宽，高都为400的，动态调节可以自己修改。
		// Example: a 3000x4000 photo gives ratios 8 and 10, so 10. The decoder rounds this down to
		// a power of two, 8, giving about 375x500.
		options.inSampleSize = calculateInSampleSize(options, REQUIRED_SIZE,
				REQUIRED_SIZE);

		// 解码图像
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(picPath, options); // bm就是压缩得到的
		// A path that is missing or not a readable image (e.g. from a cloud source) gives no bitmap.
		if (bm == null) {
			ShowUtil.showToast(getApplicationContext(), "图片读取失败，请重新选择");
			return;
		}
		// Updated only after a successful decode, so a failed pick leaves the previous path.
		path = picPath;

		saveImage(bm);

	}

	/** 计算新的图片尺寸，按照原图尺寸，压缩到REQUIRED_SIZE，图片更小，节省空间。 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images at or under 400 in both dimensions keep a sample size of 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算宽高和目标的宽高的比例
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择较大的比例进行缩放
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	/** 转化为PNG图片，Base64编码后上传 */
	private void saveImage(Bitmap photo) throws FileNotFoundException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		txBastring = new String(Base64Coder.encodeLines(bytes));
		if (qubie == 1) {
			onePath = new String(Base64Coder.encode(bytes));
		} else if (qubie == 2) {
			twoPath = new String(Base64Coder.encode(bytes));
		} else if (qubie == 3) {
			threePath = new String(Base64Coder.encode(bytes));
		} else if (qubie == 4) {
			fourPath = new String(Base64Coder.encode(bytes));
		}
		// Uploads using whatever slot qubie holds at this moment.
		upload_photos(qubie, txBastring, photo);

	}

	/**
	 * The slot qubie and the photo's path are captured at call time, so a button pressed during
	 * the upload does not move the photo to another slot.
	 */
	private void upload_photos(final int qubie, final String picUrl,
			final Bitmap bm) {
		final String path = this.path;
		showProgressBar();
		// The thumbnail and *Details field change only when isOK is 1. A failed or null result
		// keeps the slot's previous photo and path and shows no message.
		new OptData<BaseBean>(BuZhou_Three.this).readData(new QueryData<BaseBean>() {

			@Override
			public String callData() {
				HttpNetRequest hnr = new HttpNetRequest();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mid",
						MyUtils.getUserId(getApplicationContext()));
				// The slot number is sent as a string, e.g. "3" for the ID front side.
				map.put("type", qubie + "");
				map.put("picurl", picUrl);
				Log.e(TAG, qubie + "");
				String json = hnr
						.connect(
								"https://api.service.example/egjHelper/insertEgjPics.shtml",
								map);
				return json;
			}

			@Override
			public void showData(BaseBean data) {
				hideProgressBar();
				if (data != null) {
					if (data.getIsOK() == 1) {
						ShowUtil.showToast(getApplicationContext(),"上传成功");

						if (qubie == 1) {
							iv_one.setImageBitmap(bm);
							oneDetails = path;

						} else if (qubie == 2) {
							iv_two.setImageBitmap(bm);
							twoDetails = path;
						} else if (qubie == 3) {
							iv_three.setImageBitmap(bm);
							threeDetails = path;
						} else if (qubie == 4) {
							iv_four.setImageBitmap(bm);
							fourDetails = path;

						}
					}
				}
			}

		}, BaseBean.class);
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			// An IOException while reading the EXIF data is printed and not rethrown.
			ExifInterface exifInterface = new ExifInterface(path);
			exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
