/*
 * Tests the QR scanner screen under Robolectric. Each test opens the scanner from the category
 * tab, feeds the shadowed camera one synthetic preview frame, and checks whether a result screen
 * starts with the decoded text. The camera permission must be granted, either up front or through
 * onRequestPermissionsResult, before showCamera runs, because that helper reads the activity's
 * opened camera. A refused permission is expected to end the scanner with a toast.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;
import com.zxing.activity.ZbarResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

public class ScanTest extends AppTestBase {
	/**
	 * Holds non-ASCII text, so the UTF-8 hint used when encoding the code matters.
	 */
	private static final String CODE = "手机商城 http://203.0.113.10/goods/101";

	/** 分类 -> 扫一扫, as the user opens the scanner. */
	private CaptureActivity openScanner() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ContentJobsTest.loaded();
		ContentJobsTest.tab(main, R.id.tab_category);
		main.findViewById(R.id.tv_saoyisao).performClick();
		return open(waitForStarted(main));
	}

	/** Hands the scanner's camera one preview frame (NV21): white, with the QR code of text in the middle if any. */
	private static void showCamera(CaptureActivity capture, String text) throws Exception {
		// Reads the activity's private camera field, which is only set once the scanner has opened
		// the camera.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds one luma byte per pixel followed by half as many interleaved chroma bytes:
		// for a 640x480 preview that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		// Luma 255 is white and chroma 128 is neutral, which gives a plain white frame.
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			// Centres the 300x300 code, so on a 640x480 preview left = 170 and top = 90; the
			// preview must be at least 300 pixels each way for the writes to stay inside the
			// frame.
			int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Only luma is darkened, since black modules need no change to chroma.
						frame[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scanDecodesTheCodeInThePreviewAndShowsIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = openScanner();
		showCamera(capture, CODE);
		Intent result = waitForStarted(capture);
		assertTrue(capture.isFinishing());
		ZbarResultActivity shown = open(result);
		assertEquals("扫描结果:" + CODE, ((TextView) shown.findViewById(R.id.tv_coderesult)).getText().toString());
	}

	@Test
	public void scannerAsksForTheCameraAndWaitsForAFrameWithACode() throws Exception {
		CaptureActivity refused = openScanner();
		assertEquals(Manifest.permission.CAMERA, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
		refused.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("没有相机权限，无法扫描", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());

		CaptureActivity capture = openScanner();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		capture.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// Clears earlier starts, so the null check below sees only what the blank frame caused.
		shadowOf(capture).clearNextStartedActivities();
		showCamera(capture, null);
		Thread.sleep(500); // the decoder's turn: a blank frame gives no result
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(capture).getNextStartedActivity());
		showCamera(capture, CODE);
		assertEquals(ZbarResultActivity.class.getName(), waitForStarted(capture).getComponent().getClassName());
	}
}
