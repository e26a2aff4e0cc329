/*
 * Shows a live camera preview in a SurfaceView and sets the camera's focus mode, preview size,
 * picture size and display orientation. The constructor registers the view as its own
 * SurfaceHolder callback and chooses a focus mode at once. After that the holder drives the
 * camera: surfaceCreated attaches the preview display, and surfaceChanged stops the preview,
 * applies sizes and orientation, and starts it again. The caller supplies the Camera, and the
 * context must be a BaseActivity, whose window manager gives the display rotation.
 */
package com.britenia.app.sifamcr.utils;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.britenia.app.sifamcr.activity.BaseActivity;

import java.io.IOException;
import java.util.List;

/**
 * A SurfaceView that renders the preview of a Camera.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final String TAG = CameraPreview.class.getSimpleName();

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private BaseActivity mActivity;

    @SuppressWarnings("deprecation")
	public CameraPreview(Context context, Camera camera) {
        super(context);

        // Exceptions from the cast and the holder setup are swallowed by the empty catch. The
        // focus setup after it still runs.
        try {
	        mActivity = (BaseActivity) context;
	        mCamera = camera;
	
	        // Install a SurfaceHolder.Callback so we get notified when the
	        // underlying surface is created and destroyed.
	        mHolder = getHolder();
	        mHolder.addCallback(this);	        
	        // Older platform releases need this surface type for a camera preview; newer ones set
	        // it themselves and ignore the call.
	        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception ex) {
        }
        
        setIfAutoFocusSupported();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
        	// This only attaches the display; the preview is started in surfaceChanged. An
        	// IOException is logged.
        	if (mCamera != null) 
        		mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
        }
    }

    /**
     * Returns the size whose aspect ratio is within 0.1 of w/h and whose height is closest to h.
     * If none passes the ratio test, the closest height wins whatever its ratio. For w=1920 and
     * h=1080 (ratio 1.78), given 1600x1200 (1.33, skipped), 1280x720 and 1920x1080, it picks
     * 1920x1080, whose height gap is 0. Because the comparison is strict, ties keep the earlier
     * size, and a null or empty list gives null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		if (sizes == null) {
			return null;
		}

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

    /**
     * Returns the largest-area size that fits inside width by height. For a 1280x720 surface,
     * given 1920x1080, 1280x720 and 640x480, it returns 1280x720. It returns null when no size
     * fits, and equal areas keep the earlier entry.
     */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size result = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;

                    if (newArea > resultArea) {
                        result = size;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the supported picture size with the smallest area. The first entry wins ties, and an
     * empty list gives null.
     */
    private Camera.Size getSmallestPictureSize(Camera.Parameters parameters) {
        Camera.Size result = null;

        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (result == null) {
                result = size;
            } else {
                int resultArea = result.width * result.height;
                int newArea = size.width * size.height;

                if (newArea < resultArea)
                    result = size;
            }
        }

        return result;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	
        if (mHolder.getSurface() == null) {
          // preview surface does not exist
          return;
        }

        // stop preview before making changes
        try {
            // The preview is stopped before its parameters change. The empty catch covers a
            // preview that was never started.
            mCamera.stopPreview();
        } catch (Exception e) {
          // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        // start preview with new settings
        try {
        	Camera.Parameters parameters = mCamera.getParameters();
        	
        	// On the isLollipop branch the sizes are fitted to the surface. Otherwise the first
        	// entry of each supported list is used, with a fixed 90-degree orientation.
        	if (Utils.isLollipop()) {   
        		
	        	Log.e(TAG, "is Lollipop!");
	        	
	            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
	        	Camera.Size previewSize;
	            Camera.Size pictureSize;
	
	            previewSize = getBestPreviewSize(w, h, parameters);
	            // The aspect-ratio helper is applied to picture sizes here, so the picture size
	            // follows the surface's ratio and height. A null from either helper throws on the
	            // next lines and is logged by the final catch, which leaves the preview stopped.
	            pictureSize = getOptimalPreviewSize(sizes, w, h);
	            
	            parameters.setPreviewSize(previewSize.width, previewSize.height);
	            parameters.setPictureSize(pictureSize.width, pictureSize.height);
	            parameters.setPictureFormat(ImageFormat.JPEG);
	            
	            mCamera.setParameters(parameters);
	            
	            int rotation = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	        	// The mapping equals (90 - rotation in degrees + 360) % 360: ROTATION_0 gives 90,
	        	// ROTATION_90 (the default case) gives 0, ROTATION_180 gives 270 and ROTATION_270
	        	// gives 180.
	        	int degrees = 0;
	        	
	        	// Camera display orientation for each display rotation
	        	switch (rotation) {
	        	    case Surface.ROTATION_0: degrees = 90; break; //Natural orientation
	        	    case Surface.ROTATION_180: degrees = 270; break;//Upside down
	        	    case Surface.ROTATION_270: degrees = 180; break;//Landscape right
	        	    default: degrees = 0; break;
	        	}
	        	
	        	mCamera.setDisplayOrientation(degrees);
	            mCamera.setPreviewDisplay(holder);
	            mCamera.startPreview();
	            
	            Log.d(TAG, "Preview Size: " + previewSize.width + "X" + previewSize.height);
        	} else {
        		Log.e(TAG, "no Lollipop!");
	            // get a list of supported sizes
        		List sizes = parameters.getSupportedPreviewSizes();
	
	            // The first entries of both supported lists are used as they come, whatever their
	            // dimensions.
	            parameters.setPictureSize(parameters.getSupportedPictureSizes().get(0).width, parameters.getSupportedPictureSizes().get(0).height);
	            parameters.setPreviewSize(((Camera.Size) sizes.get(0)).width, ((Camera.Size) sizes.get(0)).height);
	            
	            mCamera.setParameters(parameters);
	
	            // finally we set the display orientation
	            mCamera.setDisplayOrientation(90);
	
	            // and restart the preview
	            mCamera.setPreviewDisplay(holder);
	            mCamera.startPreview();
	            
	            Log.d(TAG, "Preview Size: " + ((Camera.Size) sizes.get(0)).width + "X" + ((Camera.Size) sizes.get(0)).height);
        	} 
        	
        } catch (Exception e) {
            // Any failure, including a null size or an empty list, is only logged, and the preview
            // stays stopped.
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Nothing is done with the camera when the surface goes away.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {        
    }
    
    /**
     * Tries focus modes in order, each with its own setParameters call, so a later match overrides
     * an earlier one. Continuous-picture beats auto; when neither is supported, infinity beats
     * fixed; if no listed mode is supported, the focus mode is left unchanged.
     */
    private void setIfAutoFocusSupported() {
    	
    	Camera.Parameters params = mCamera.getParameters();
    	List<String> focusModes = params.getSupportedFocusModes();
    	
    	if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
    		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    		mCamera.setParameters(params);
    	}    	
    	if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
    		params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    		mCamera.setParameters(params);
    	}    	
    	boolean hasAutoFocus = focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)
    			|| focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    	if (!hasAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
    		params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
    		mCamera.setParameters(params);
    	}    	
    	if (!hasAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
    		params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
    		mCamera.setParameters(params);
    	}
    }
}
