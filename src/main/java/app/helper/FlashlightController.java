/*
 * Turns the camera flash on and off as a torch through one shared on/off flag and two paths: the
 * CameraManager torch call on Android M and later, and below that the older Camera API, which
 * opens the camera and runs a preview. toggleTorch picks the path, logs any error and reports the
 * flag. release switches the torch off and frees the camera.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.frame.AppContext;

public class FlashlightController {

	/**
	 * Flips only after the torch call returns, so a call that throws leaves it unchanged and
	 * toggleTorch reports the old state.
	 */
	private boolean torchOn = false;
	private Camera camera;
	private CameraManager cameraManager;

	public FlashlightController() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cameraManager = (CameraManager) AppContext.getInstance().getSystemService(Context.CAMERA_SERVICE);
		}
	}

	public void release() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				cameraManager.setTorchMode("0", false);
			}
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			cameraManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void toggleTorchApi() throws CameraAccessException {
		if (torchOn) {
			cameraManager.setTorchMode("0", false);
		} else {
			cameraManager.setTorchMode("0", true);
		}
		torchOn = !torchOn;
	}

	@SuppressWarnings("deprecation")
	public void toggleTorchLegacy() {
		if (torchOn) {
			// If the camera was never opened, there is nothing to switch off.
			if (camera == null) {
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		} else {
			if (camera == null) {
				// The camera is opened on the first switch-on and stays open while the torch is
				// off, until release.
				camera = Camera.open();
			}
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			// Many devices light the flash only while the preview runs.
			camera.startPreview();
		}
		torchOn = !torchOn;
	}

	public boolean toggleTorch() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				toggleTorchApi();
			} else {
				toggleTorchLegacy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return torchOn;
	}
}
