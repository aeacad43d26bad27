/*
 * Scans barcodes from the camera preview. onCreate sets up the zxing reader and a decode thread,
 * and onResume opens the back camera after the camera permission is granted. openCamera asks for a
 * single preview frame, onPreviewFrame decodes it on the decode thread, and the result returns to
 * the main thread. A miss asks for the next frame, and the first hit opens ZbarResultActivity and
 * finishes. onPause releases the camera and onDestroy stops the thread.
 */
package com.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ericssonlabs.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：相机预览帧交给 zxing 解码，解出内容后打开扫描结果界面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private static final int REQUEST_CAMERA = 1;

	/**
	 * camera is non-null only between a successful openCamera and closeCamera.
	 */
	private Camera camera;
	private int previewWidth, previewHeight;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	/**
	 * previewing guards against starting the preview twice and tells closeCamera whether to stop
	 * it.
	 */
	private boolean previewing = false;
	/**
	 * Once set by the first decoded result, it blocks reopening the camera and any further frame
	 * handling.
	 */
	private boolean done = false;

	/**
	 * The reader is only used from the decode thread, which takes one posted frame at a time.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.login_common_title)).setText("扫一扫");
		findViewById(R.id.login_common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		surfaceHolder.addCallback(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
				BarcodeFormat.CODE_39));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER trades decoding speed for more successful reads on each frame.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// A Handler on the thread's looper runs posted decodes in order, off the main thread.
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen already finishing, for example after a failed open, does not reopen the camera.
		if (isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			// The camera opens later from onRequestPermissionsResult, and only if the permission
			// was granted.
			return;
		}
		openCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// An empty result, as when the request is interrupted, counts as a denial and closes the
		// screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Toast.makeText(this, "没有相机权限，无法扫描", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause so other apps can use it; onResume opens it again.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The thread is quit here because onCreate started it, and it would otherwise keep
		// running.
		decodeThread.quit();
		super.onDestroy();
	}

	private void openCamera() {
		// Skips reopening if a camera is already held or a result has already been handled.
		if (camera != null || done) {
			return;
		}
		// 后置摄像头；没有摄像头信息时交给 Camera.open()
		int cameraId = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Takes the first back-facing camera. cameraId stays -1 when none exists.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		try {
			camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera", e);
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The preview size is stored because decode needs the frame's width and height to read the
		// NV21 data.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// info is only passed when it describes the chosen camera. Otherwise the fallback rotation
		// applies.
		camera.setDisplayOrientation(displayOrientation(cameraId >= 0 ? info : null));
		// If the surface is not ready yet, surfaceCreated starts the preview later.
		if (hasSurface) {
			startPreview();
		}
		// A one-shot callback delivers a single frame. The next one is asked for only after a
		// decode fails, so frames never pile up.
		camera.setOneShotPreviewCallback(this);
	}

	private void startPreview() {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			Log.e(TAG, "preview", e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The frame callback is cleared before the camera is released.
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	/** 预览画面随屏幕方向旋转 */
	private int displayOrientation(Camera.CameraInfo info) {
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		if (info == null) {
			// 未知摄像头：按常见的后置摄像头 (传感器转 90 度) 处理
			return (90 - degrees + 360) % 360;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// A front camera is mirrored, so the sum is negated. For example, orientation 270 with
			// rotation 90 gives (360 - 0) % 360 = 0.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// For a back camera, e.g. orientation 90 with the display at 270, this gives (90 - 270 +
		// 360) % 360 = 180.
		return (info.orientation - degrees + 360) % 360;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// startPreview returns at once if no camera is open yet, and openCamera starts it later.
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 一帧预览画面 (NV21)：在解码线程里解码 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The size is copied now so the frame is decoded with the size it was captured at, even if
		// the fields change later.
		final int width = previewWidth;
		final int height = previewHeight;
		if (data == null || done) {
			return;
		}
		// Decoding runs on the decode thread so the main thread keeps drawing the preview.
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				// The outcome is handled on the main thread, where camera and done are also
				// changed.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							// handleDecode takes the result only once, guarded by done.
							handleDecode(text);
						} else if (camera != null && !done) {
							// 没有解出：等下一帧
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	private String decode(byte[] data, int width, int height) {
		// An NV21 frame starts with width × height luminance bytes. For example, 640×480 needs at
		// least 307200 bytes, and a shorter buffer is skipped as a miss.
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		// The whole frame is used with no crop and no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		try {
			// decodeWithState reuses the hints set in onCreate instead of passing them again for
			// each frame.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs after every attempt, whether it succeeded or failed, so nothing carries
			// over to the next frame.
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		// Guards against a second result arriving before finish takes effect.
		if (done || isFinishing()) {
			return;
		}
		done = true;
		Intent intent = new Intent(this, ZbarResultActivity.class);
		// The decoded text travels to the result screen as the "result" extra.
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}
}
