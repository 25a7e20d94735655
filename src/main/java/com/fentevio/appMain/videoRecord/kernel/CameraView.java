/*
 * Drives a legacy Android Camera preview on this surface and prepares the frames and crop
 * rectangle used for recording. A surface change or resume opens the camera through InitDevice,
 * which picks a preview size in getRotateAndClipping and a focus mode, then startPreview binds the
 * surface. getRotateAndClipping and getAjustedSize work out the preview, view, video and crop
 * sizes, and other classes read them from the static fields. While recording, preview frames
 * arrive in queued callback buffers, go to MainApplication.call().Frame2Process, and come back
 * through returnBufferToDevice. pause, destroy and onStopRecord stop the preview and release the
 * camera.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.sensors.Orientation;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.NeedHdDetectorFlavors;
import com.fentevio.appMain.videoRecord.kernel.CamGeneric.Cam1GenericBase;
import com.fentevio.kernel.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Almost all state is static, so the static helpers (returnBufferToDevice, GetCropBaseRot,
 * FindBestSize) and other classes can reach it without an instance. The cameraView field points to
 * the single live instance.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String LogTAG = "camview";

	/**
	 * Target video size requested from FindBestSize; in rotate-and-crop mode 704 is used as the
	 * requested height instead of the width.
	 */
	public static final int m_cBaseWidth = 704;
	public static final int m_cBaseHeight = 396;

	/**
	 * Once the view is sized, the parent's measured size replaces screenWidth and screenHeight in
	 * onMeasure.
	 */
	private static RelativeLayout m_Parent = null;

	/**
	 * Set by the constructor and cleared by destroy; returnBufferToDevice stops handing buffers
	 * back once it is null.
	 */
	public static CameraView cameraView;

	private boolean isPreviewOn = false;	
	private boolean isWeakAutoExposition = false;

	private final CallActivity mContext;
	final private SurfaceHolder mHolder;

	/**
	 * A null value means no camera is open; isCameraPresent, InitDevice and most methods test
	 * this.
	 */
	public static Cam1GenericBase cameraDevice;
	public static int cameraId = 0;
	public static int scaleDownLive = 1;
	public static int m_bufferRotate = 0;
	public static int m_previewWidth = 640;
	public static int m_previewHeight = 480;
	/**
	 * Preview size turned to display orientation by setPreviewWH: in portrait a 640x480 preview
	 * gives a 480x640 buffer.
	 */
	public static int m_bufferWidth = m_previewWidth;
	public static int m_bufferHeight = m_previewHeight;
	public static int cameraOrientation = 0;

	public static boolean isFrontCamera;

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Written only by getAjustedSize, as a side effect; the view is measured to this size, which
	 * can be larger than the screen.
	 */
	public static int ajustedWidth;
	public static int ajustedHeight;

    /**
     * Crop rectangle in preview pixels, filled by getRotateAndClipping and calcCropBase;
     * setFocusArea aims focus at it when it is non-empty.
     */
    public static int cropBaseX;
    public static int cropBaseY;
    public static int cropWidth;
    public static int cropHeight;

    /**
     * When set, supplies the on-screen crop top in portrait instead of centring the crop area.
     */
    public static CropAreaTopCallback cropAreaTopCallback;
    
    protected boolean cameraOk = false;
    /**
     * Set when getRotateAndClipping changes the view size; onMeasure clears it after logging the
     * new measure once.
     */
    protected boolean bExtAdjust = false;
    
    /**
     * Number of frame buffers queued for each recording start.
     */
    private final int m_prevBuff_cnt = 5;
    private int m_totalBuffs = 0;  // debug
    
    public static List<Camera.Size> previewSizes;
    /**
     * Labels list height before width, one per entry of previewSizes in the same order.
     */
    public static List<String> previewSizesText;
    
    public interface CropAreaTopCallback {
        int getCropTop();
    }
    
	/**
	 * The context must be a CallActivity, because the cast below throws otherwise. Registering the
	 * holder callback makes surfaceChanged the entry point that opens the camera.
	 */
	public CameraView(Context context)
	{
		super(context);

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);

		mContext = (CallActivity)context;
		cameraView = this;
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	private int prevSurfaceWidth = 0, prevSurfaceHeight = 0;

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
      	// resume uses these values to tell whether a surface has been sized yet.
      	prevSurfaceWidth = w;
      	prevSurfaceHeight = h;
      		          
        MLog.w(LogTAG, "surfaceChanged " + screenWidth + "x" + screenHeight + "->" + ajustedWidth + "x" + ajustedHeight +
        				 "/" + w + "x" + h + " !" + getLeft());
        // Nothing starts while the activity is paused or the surface is gone; resume picks this up
        // later.
        if (mHolder.getSurface() == null ||
            !mContext.notInPause)
        {
            return;
        }

        if (cameraDevice == null)
        {
            InitDevice(new Runnable()
            {							
				public void run()
				{
					startPreview(5);
				}
			});
        }
        else
        {
            // Restarting rebinds the preview display to the changed surface.
            stopPreview();
            startPreview(5);
        }
	}

	public void setParent(RelativeLayout parent)
	{
		m_Parent = parent;
	}

	public boolean isCameraPresent()
	{
		return cameraDevice != null;
	}
	
	public boolean isPreviewOn()
	{
		return isPreviewOn;
	}

	/**
	 * Stores the chosen preview size and derives the orientation-dependent buffer size. The layout
	 * is stretched along whichever axis is still shorter than the screen, then centred. The layout
	 * params must be RelativeLayout.LayoutParams.
	 */
	private void setPreviewWH(int w, int h)
	{
		m_previewWidth = w;
		m_previewHeight = h;

		m_bufferWidth = Orientation.isLandscape() ? m_previewWidth: m_previewHeight;
		m_bufferHeight = Orientation.isLandscape() ? m_previewHeight: m_previewWidth;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
		if (params.height < screenHeight)
		{
			params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else
		{
			params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(params);
	}

	/**
	 * Fills the view with the buffer's aspect ratio and writes the result to
	 * ajustedWidth/ajustedHeight. It returns -1 for a zero source, -2 when the aspect already
	 * matches within 1 px, 0 when the width grows, 1 when the height grows, and -3 when the result
	 * equals the previous ajWidth/ajHeight. Example: buffer 480x640 on a 1080x1920 view gives
	 * candidates 1440 and 1440; 1440 > 1080, so the result is 1440x1920 with code 0. Callers treat
	 * codes of 0 or more as a size change.
	 */
	private int getAjustedSize(int srcWidth, int srcHeight, int ajWidth, int ajHeight)
	{
		if (srcWidth == 0 || srcHeight == 0){
			return -1;
		}

		int retVal = 0;
		ajustedWidth = m_bufferWidth * srcHeight / m_bufferHeight;
		ajustedHeight = m_bufferHeight * srcWidth / m_bufferWidth;
		if (Math.abs(srcWidth - ajustedWidth) <= 1 &&
            Math.abs(srcHeight - ajustedHeight) <= 1)
		{
			ajustedWidth = srcWidth;
			ajustedHeight = srcHeight;
			retVal = -2;
		}
		else
		{
			if (ajustedWidth > srcWidth)
			{
				ajustedHeight = srcHeight;
				retVal = 0;
			}
			else
			{
				ajustedWidth = srcWidth;
				retVal = 1;
			}

			// ajWidth/ajHeight carry the values from before this call's overwrite, because the
			// caller passes the static fields and Java copies them in as arguments.
			if (ajWidth == ajustedWidth && ajHeight == ajustedHeight)
			{
				retVal = -3;
			}
			else
			{
				// The kept size is raised to at least the source size, so the preview covers the
				// view and any excess spills past its edges.
				if (ajustedWidth < srcWidth)
				{
					ajustedWidth = srcWidth;
				}
				if (ajustedHeight < srcHeight)
				{
					ajustedHeight = srcHeight;
				}
			}
		}

		return retVal;
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The unadjusted measure is kept as the screen size before the view is resized to the
		// aspect-correct size.
		screenWidth = getMeasuredWidth();
		screenHeight = getMeasuredHeight();

		if (isCameraPresent())
		{
			int retVal = getAjustedSize(screenWidth, screenHeight, ajustedWidth, ajustedHeight);
			if (retVal >= 0 || bExtAdjust)
			{
				if (bExtAdjust){
					bExtAdjust = false;
				}
				MLog.w(LogTAG, "measure " + screenWidth + "x" + screenHeight + "->" + ajustedWidth + "x" + ajustedHeight);			
			}
			
			
			// This is applied even when no change was reported, because every measure pass must
			// set the adjusted size again.
			setMeasuredDimension(ajustedWidth, ajustedHeight);
			
			if (m_Parent != null)
			{
				int szx = m_Parent.getMeasuredWidth();
				int szy = m_Parent.getMeasuredHeight();
				if (szx > 0 && szy > 0){
					screenWidth = szx;
					screenHeight = szy;
				}
			}
			
		}
	}
	
	public void setSize()
	{
		// Reassigning the same params requests a new layout, so onMeasure runs again with the
		// updated adjusted size.
		setLayoutParams(getLayoutParams());		
	}

    /**
     * Does nothing if a camera is already open; runOnExit then does not run either. The FPS-range
     * preference is read again on each open.
     */
    public void InitDevice(Runnable runOnExit)
    {
        if (cameraDevice == null)
        {
            isWeakAutoExposition = Pref.getInt("variable_FPS_range", 0) != 0;
            _InitDevice(runOnExit);
        }
    }

	
	/**
	 * Android reports FPS ranges multiplied by 1000, so 30000 is 30 fps. The scan keeps two
	 * candidates: fix_range, which aims at a fixed rate up to 30 fps, and best_invl, a widening
	 * interval. best is offset by 1000 when the interval candidate won last. Example: ranges
	 * 15000-15000, 30000-30000 and 7500-30000 end with best = 1002, so 7500-30000 is used. The
	 * range is written only when it differs from the current one. An empty list changes nothing.
	 */
	private void SetBestFPSRange(Camera.Parameters camParams)
	{
		boolean bChangeRange = false;

        int fps_fixed = 30000;
		int[] fix_range = {0, 0};
		List<int[]> fpsRanges = camParams.getSupportedPreviewFpsRange();
		int best = -1;
		int i, rng_min, rng_max;
		int[] best_rng = {0, 0};
		int[] best_invl = {0, 0};

        MLog.w(LogTAG, "Get camera fps fixed = " + fps_fixed);

        for (i = 0; i < fpsRanges.size(); i++){
			int[] range = fpsRanges.get(i);
			boolean bFixed = false;
			rng_min = range[0];
			rng_max = range[1];
			if (rng_min >= best_rng[0] && rng_max >= best_rng[1]){
				if (rng_min > best_rng[1] || rng_min == rng_max || rng_min > best_rng[0]){
					best = i;
					if (rng_min <= fps_fixed || fix_range[0] == 0){
						fix_range[0] = rng_min;
					}
					if (rng_max >= fix_range[1] && (fix_range[1] < fps_fixed || rng_min == fix_range[1])){
						fix_range[1] = rng_max;
						if (rng_max == rng_min){
							fix_range[0] = rng_min;
						}
						bFixed = true;
					}
					best_rng[0] = rng_min;
					best_rng[1] = rng_max;
				}
			}
			if ((rng_min >= best_invl[0] || rng_max >= best_invl[1]) && rng_min != rng_max && (rng_max > best_invl[1] || rng_min > best_invl[0])){
				best = i + 1000;
				best_invl[0] = rng_min;
				best_invl[1] = rng_max;
			}
			MLog.w(LogTAG, "camera fps range " + range[0] + "-" + range[1] + ((best == i) ? " <- new best" : ((best == i + 1000) ? "<-new intvl" : "")) + (bFixed ? "<= new fixed fps" : ""));
		}

		int[] fpsrange = new int[2];
		camParams.getPreviewFpsRange(fpsrange);
		// The weak auto-exposure preference forces the interval choice even when the fixed range
		// won.
		if (best > 1000 || isWeakAutoExposition){
			if (best >= 0){
				bChangeRange = fpsrange[0] != best_invl[0] || fpsrange[1] != best_invl[1];
			}
			fix_range[0] = best_invl[0];
			fix_range[1] = best_invl[1];
			if (bChangeRange){
				MLog.w(LogTAG, "best fps range -- interval");
			}
		}
		else{
			if (best >= 0){
				bChangeRange = fpsrange[0] != fix_range[0] || fpsrange[1] != fix_range[1];
			}
			if (bChangeRange){
				MLog.w(LogTAG, "best fps range -- fixed");
			}
		}

		if (bChangeRange){
			camParams.setPreviewFpsRange(fix_range[0], fix_range[1]);
			camParams.getPreviewFpsRange(fpsrange);
		}
		MLog.w(LogTAG, "current fps renge is " + fpsrange[0] + "-" + fpsrange[1]);

	}

	/**
	 * Failures are only logged, so callers keep going with whatever settings the device holds.
	 */
	private void SendParams2Camera(Camera.Parameters camParams){
		
		MLog.w(LogTAG, "send params to camera");

		try
		{
			if (cameraDevice != null && camParams != null){
				cameraDevice.setParameters(camParams);
				cameraDevice.getParameters();
			}
		}
		catch (Exception ex){
			MLog.e(LogTAG, "open camera #2: " + ex.getMessage());
		}

	}

	/**
	 * Keeps supported sizes of at least 640x360. If none qualify, it falls back to one entry,
	 * chosen as the last one that was wider or taller than the running pick. The list object is
	 * reused, so other holders of previewSizes see the update.
	 */
	private void updatePreviewSizes(Camera.Parameters camParams)
	{
		if (previewSizes == null) {
			previewSizes = new ArrayList<Camera.Size>();
		} else {
			previewSizes.clear();
		}
		List<Camera.Size> prevSz = camParams.getSupportedPreviewSizes();
		int i;
		int h = 0, w = 0;
		int ind = 0;
		for (i=0; i<prevSz.size(); i++){
			Camera.Size pvs = prevSz.get(i);
			if (w < pvs.width || h < pvs.height){
				ind = i;
				w = pvs.width;
				h = pvs.height;
			}
			if (pvs.width >= 640 && pvs.height >= 360){
				previewSizes.add(pvs);
			}
		}
		if (previewSizes.size() <= 0){
			previewSizes.add(prevSz.get(ind));
		}
		previewSizesText = new ArrayList<String>();
		for (i=0; i<previewSizes.size(); i++){
			Camera.Size size = previewSizes.get(i);
			previewSizesText.add(size.height + "x" + size.width);
			MLog.i(LogTAG, "preview elem[" + i + "] = (" + size.height + "x" + size.width + ")");
		}
	}
	
	/**
	 * Order matters: preferences, camera id, open, display orientation, preview sizes, size
	 * selection, then focus mode. runOnExit runs only when all of this succeeds; any exception
	 * logs and returns without it.
	 */
	private void _InitDevice(Runnable runOnExit)
	{
		if (cameraDevice == null)
		{
			MLog.w(LogTAG, "init");

			cameraId = AppConst.BACK_CAMERA_ONLY ? 0 : Pref.getInt("cameraId", -1);
			Pref.cfgCodec = Pref.getInt("codec", Pref.cfgCodec);
			Pref.configPreviewWidth = Pref.getInt("width", Pref.configPreviewWidth);
			Pref.configPreviewHeight = Pref.getInt("height", Pref.configPreviewHeight);
			
			MainApplication.call().cropAreaHeight = 0;
			MainApplication.call().cropAreaTop = 0;

			try
			{
				boolean bFailCam = false;
				// A stored id of -1 means no choice yet: index 1 is used when there is more than
				// one camera, else 0, and the choice is saved.
				if (cameraId == -1)
				{
					int camCnt = Camera.getNumberOfCameras();
					cameraId = camCnt > 1 ? 1 : 0;
					Pref.setInt("cameraId", cameraId);
				}


				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);
				cameraOrientation = info.orientation;
				isFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

				if (cameraDevice == null)
				{
					cameraDevice = new Cam1GenericBase();
					// A failed open resets cameraDevice to null, so a later InitDevice call tries
					// again.
					bFailCam = !cameraDevice.openInSeparateThread(cameraId);
				}				
				if (bFailCam){
					cameraDevice = null;
					throw new Exception("Can't connect to camera device");
				}
				MLog.w(LogTAG, "Open " + (isFrontCamera ? "front":"back") +
							   " camera, orientation " + cameraOrientation + "; mode->" +  "standard");

				cameraDevice.setDisplayOrientation(Orientation.calculateCameraDeviceOrientation(true));

		    	Camera.Parameters camParams = cameraDevice.getParameters();
		    	if (camParams != null){
		    		
		    		updatePreviewSizes(camParams);
		    		
		    		// Zeroing the size makes getRotateAndClipping see a change, so it calls
		    		// changeSize and sends the chosen preview size to the device.
		    		m_previewWidth = 0;
		    		m_previewHeight = 0;
					getRotateAndClipping();
					
					// Parameters are read again because changeSize has just changed them on the
					// device.
					camParams = cameraDevice.getParameters();

					MLog.w(LogTAG, "Set camera preview size to " + m_previewWidth + "x" + m_previewHeight);
					
					int n=camParams.getMaxNumFocusAreas();
					MLog.w(LogTAG, "Max focus areas: " + n);
					if (n > 0){
						try{
							List<Camera.Area> areas = camParams.getFocusAreas();
							if (areas != null){
								for (int i=0; i < camParams.getMaxNumFocusAreas(); i++)
								{
									Camera.Area area = areas.get(i);
							    	if (area != null){
							    		MLog.d(LogTAG, "Focus area[" + i + "]=(" + area.rect.left + ";" + area.rect.top + ")x(" + area.rect.right + ";" + area.rect.bottom + ")" + "  weight=" + area.weight);
							    	}
								}
							}
							else{
								MLog.d(LogTAG, "Focus areas is null now");
							}
						}
						catch (Exception ex){
							MLog.e(LogTAG, "Focus areas fault: " + ex.toString());
						}
					}

					List<String> fcmodes = camParams.getSupportedFocusModes();
					// Continuous video focus is preferred, then auto; if neither is supported the
					// device's mode is left as is.
					if (fcmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
					{
						camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
						SendParams2Camera(camParams);
					}
					else if (fcmodes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
						camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
						SendParams2Camera(camParams);
					}

					MLog.w(LogTAG, "FOCUS_MODE is " + camParams.getFocusMode());
				}
		    	
				cameraOk = true;
				
				MLog.w(LogTAG, "CAMERA OK? -- true");
				
				camParams = cameraDevice.getParameters();
				MLog.w(LogTAG, "Cam params: " + camParams.flatten());

			}
			catch (Exception ex)
			{
				MLog.e(LogTAG, "FAIL open camera: " + ex.getMessage());
				return;
			}
			runOnExit.run();
		}
	}
	
	/**
	 * Aims a single focus area of weight 1 at the crop rectangle, or at the whole preview when
	 * there is no crop. With null params it reads them from the device and pushes the result
	 * itself. Example: preview 1280x720 with a 704x396 crop at (288,162) gives the area
	 * -550/-550/550/550. It returns early when the device supports no focus areas. A forced call
	 * also triggers autofocus while the preview runs.
	 */
	public void setFocusArea(Camera.Parameters params, boolean bCompulsory)
	{
		try
		{
    		List<Camera.Area> areas;
        	boolean isReady2Set = false;
        	Camera.Parameters camParams = params;
        	
        	if (camParams == null){

	            try{
	            	camParams = cameraDevice.getParameters();
                }catch (Exception ex){
                    MLog.e(LogTAG, "setFocusArea, getParameters error: " + ex.getMessage());
	            	return;
                }
        	}
        	
            if (camParams.getMaxNumFocusAreas() == 0){
            	return;
            }
     		int cent_w = m_previewWidth / 2;   		
     		int cent_h = m_previewHeight / 2;

     		int left = 0;
     		int right = m_previewWidth;
     		int top = 0;
     		int bot = m_previewHeight;
    	
     		if (cropWidth > 0 && cropHeight > 0){
     			left = cropBaseX;
     			right = left + cropWidth;
     			top = cropBaseY;
     			bot = top + cropHeight;
     		}

    		// small random horizontal shift so a forced refocus gets a changed area
    		int rnd = 0;
    		final int cErr = 8;
     		if (bCompulsory){
     			double aRnd = Math.random();
     			rnd = (int)(aRnd * 500) % cErr + 1;
     		}
            areas = new ArrayList<Camera.Area>();
            // Focus coordinates are offsets from the centre scaled to the Camera.Area range of
            // -1000..1000 and clamped to it. The 1..8 px shrink applies only to a forced
            // refocus.
            Camera.Area area = new Camera.Area(new Rect(Math.max(-1000, (left + rnd - cent_w) * 1000 / cent_w), Math.max(-1000, (top - cent_h) * 1000 / cent_h), Math.min(1000, (right - rnd - cent_w) * 1000 / cent_w), Math.min(1000, (bot - cent_h) * 1000 / cent_h)), 1);

            areas.clear();
    		areas.add(area);
			MLog.w(LogTAG, "Set focus area to: " + area.rect.left + "/" + area.rect.top + "/" + area.rect.right + "/" + area.rect.bottom + " weight=" + area.weight);
            try{
            	camParams.setFocusAreas(areas);
            	isReady2Set = true;
            }
            catch (Exception ex){
				MLog.e(LogTAG, "Can't set focus area: " + ex.toString());
            }
            
            if (isReady2Set){
	    		try
	    		{
	    			cameraDevice.setParameters(camParams);
		            if (isPreviewOn && bCompulsory){
		               	cameraDevice.makeAutoFocus();
		            }
	    		}
	    		catch (Exception e){
	    			MLog.e(LogTAG, "Set focus area failure");
	    		}
            }
		}
		catch (java.lang.Error err){
			MLog.e(LogTAG, "Set focus area error: " + err.getMessage());
		}
	}    
	
	/**
	 * Acts only when the preview is off or the camera is closed, and only after surfaceChanged has
	 * recorded a non-zero size. Otherwise surfaceChanged is left to start things.
	 */
	public void resume()
	{
		if (!isPreviewOn || cameraDevice == null) {
		    if (prevSurfaceWidth == 0 || prevSurfaceHeight == 0) return;

            MLog.w(LogTAG, "resume camera");

            if (cameraDevice == null)
            {
                InitDevice(new Runnable() {
                    @Override
                    public void run() {
                        startPreview(m_prevBuff_cnt);
                    }
                });
            }
            else
            {
                startPreview(m_prevBuff_cnt);
            }
        }
	}

	public void pause()
	{
		// The camera is kept open while recording; onStopRecord calls pause again if the activity
		// was paused meanwhile.
		if (MainApplication.call().recordState == 0)
		{
			MLog.w(LogTAG, "pause camera");
			
			StopPreviewAndFreeCamera();
		}
	}
	
	public void destroy(){

		// The callback is removed before release so a later surface change cannot reopen the
		// camera for a destroyed view.
		mHolder.removeCallback(this);
		StopPreviewAndFreeCamera();
		cameraView = null;
	}

	/**
	 * Synchronized with stopPreview and onPreviewFrame. It binds the surface and, only while
	 * recording, queues cFrBuffCount frame buffers, then starts the preview and autofocus. It
	 * returns false if a buffer allocation fails, but the preview still starts with the buffers
	 * already queued. It returns true without doing anything when the preview is already on.
	 */
	public synchronized boolean startPreview(int cFrBuffCount)
	{
		boolean retVal = true;
		
		MLog.d(LogTAG, ">XXX<" + "  startPreview" + " bf=" + cFrBuffCount + (isFrontCamera ? "  Fr ": "  Bk ") + "  !!!started!!!" + (isPreviewOn ? " -> exit":"..."));
		
		if (!isPreviewOn && cameraDevice != null)	  	
	  	{			
			try
			{
	            cameraDevice.setPreviewDisplay(mHolder);
			}
			catch (Exception e)
			{
				MLog.e(LogTAG, "startPreview: " + e.getMessage());
			}
			
			if (MainApplication.call().recordState != 0){
				byte[] b;
				for (int i=0; i<cFrBuffCount; i++){
					// Each buffer holds one frame at 12 bits per pixel: 1280x720 needs
					// 1280*720*3/2 = 1,382,400 bytes.
					b = Utils.alloc((int)(m_previewWidth * m_previewHeight * 3 / 2));
					if (b == null){
						MLog.e(LogTAG, "startPreview out of memory #2: " + i + " " + m_previewWidth + "x" + m_previewHeight);
						Utils.makeTaost("out of memory #2: " + i);
						retVal = false;
						break;
					}
					cameraDevice.addCallbackBuffer(b);
					m_totalBuffs++;
				}
				cameraDevice.setPreviewCallbackWithBuffer(this);
			}

			try
			{
                cameraDevice.startPreview();
                mContext.setPrteviewState(true);
	        	// isPreviewOn becomes true only after the device accepted startPreview, so a
	        	// failed start can be retried.
	        	isPreviewOn = true;
            	cameraDevice.makeAutoFocus();
			}
			catch (Exception e)
			{
	        	MLog.e(LogTAG, "startPreview #2: " + e.getMessage());
	        }

			MLog.d(LogTAG, ">XXX<" + "  Preview buffs cnt=" + m_totalBuffs);
        }

		return retVal; 
	}

	/**
	 * Returns true only when it stopped a running preview; changeSize uses this to decide whether
	 * to restart. Detaching the buffer callback ends frame delivery, and the buffer count restarts
	 * at 0.
	 */
	public synchronized boolean stopPreview()
	{
		boolean retVal = false;
		
		MLog.d(LogTAG, ">XXX<" + "  stopPreview(false) " + (isFrontCamera ? " Fr ": " Bk ") + "  !!!started!!! " + (isPreviewOn ? " ...":" -> exit") );
	
		if (isPreviewOn && cameraDevice != null)
	  	{
            try{
            	cameraDevice.resetAutoFocus();
                cameraDevice.stopPreview();
                mContext.setPrteviewState(false);
            	isPreviewOn = false;
                cameraDevice.setPreviewDisplay(null);
            }
	        catch (IOException e) {
	        	MLog.e(LogTAG, "stopPreview err: " + e.getMessage());
	        }
	        
	        cameraDevice.setPreviewCallbackWithBuffer(null);

	        MLog.d(LogTAG, ">XXX<" + " StopPreview Buffs #" + m_totalBuffs);

	        m_totalBuffs = 0;	        	        
	        retVal = true;
        }

		return retVal;
	}

	/**
	 * After the release the static field is null, so isCameraPresent is false and the next
	 * InitDevice opens the camera again.
	 */
	private void StopPreviewAndFreeCamera()
	{
		stopPreview();
		
	  	if (cameraDevice != null)  	
	  	{
            MLog.w(LogTAG, "release camera");

            cameraDevice.release();
            cameraDevice = null;
        }
    }
	
    /**
     * Each frame goes to the application with its arrival time. A buffer handed back is requeued
     * at once; a buffer the consumer keeps must come back later through returnBufferToDevice.
     * Without queued buffers the camera has nothing to write frames into.
     */
    @Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera){

		if (data == null){
			MLog.e(LogTAG, "Null data pointer");
			return;
		}
    	long tm1 = System.currentTimeMillis();
    	byte[] bf = null;

        bf = MainApplication.call().Frame2Process(data, tm1);
        if (bf != null){
    		returnBufferToDevice(bf);
        }
	}

	/**
	 * Queues recording buffers only when the requested size already matches the preview; otherwise
	 * it returns true without doing anything, and InitRecord2 covers that case.
	 */
	public boolean initRecord1(int width, int height)
	{
		boolean retVal = true;
		if (cameraDevice == null){
			return false;
		}
		if (width == m_previewWidth && height == m_previewHeight){
			byte[] b;
			for (int i=0; i<m_prevBuff_cnt; i++){
				b = Utils.alloc((int)(m_previewWidth * m_previewHeight * 3 / 2));
				if (b == null){
					MLog.e(LogTAG, "InitRecord1 out of memory: " + i + " " + m_previewWidth + "x" + m_previewHeight);
					retVal = false;
					break;
				}
				cameraDevice.addCallbackBuffer(b);
				m_totalBuffs++;
			}
			cameraDevice.setPreviewCallbackWithBuffer(this);
		}
		return retVal;
	}
	
    /**
     * When the size differs, it stops the preview and applies the stored m_previewWidth x
     * m_previewHeight with the FPS range and focus area. The arguments only decide whether this
     * happens. The restart queues buffers only if recordState is non-zero. Returns false when no
     * camera is open.
     */
    public boolean InitRecord2(int width, int height)
    {
    	boolean retVal = true;
    	
		if (cameraDevice != null)
        {
            if (width != m_previewWidth || height != m_previewHeight)
            {
                stopPreview();
                try
                {
                    Camera.Parameters camParams = cameraDevice.getParameters();
                    camParams.setPreviewSize(m_previewWidth, m_previewHeight);
                    SetBestFPSRange(camParams);
                    try
                    {
                        cameraDevice.setParameters(camParams);
                    }
                    catch (Exception e)
                    {
                        MLog.e(LogTAG, "Set preview and FPS params failure");
                    }
                    setFocusArea(camParams, false);
                }
                catch (Exception ex){
                    MLog.e(LogTAG, "Fault in startRecord: " + ex.getMessage());
                }
				retVal = startPreview(m_prevBuff_cnt);
            }
		
			MLog.e(LogTAG, ">XXX<" + " InitRec. Buffs #" + m_totalBuffs);
		}
		else{
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Stops frame delivery but keeps the preview running. The deferred pause releases the camera
	 * only if recordState has already returned to 0.
	 */
	public void onStopRecord()
	{
    	if (cameraDevice == null){
            MLog.e(LogTAG, "cameraDevice device already null on stopUploader record");
            return;
    	}
       	
        cameraDevice.setPreviewCallbackWithBuffer(null);
        MLog.e(LogTAG, ">XXX<" + " Stop. Buffs #" + m_totalBuffs);
        m_totalBuffs = 0;

        if (!mContext.notInPause){
            pause();
        }
	}
	
	public static void returnBufferToDevice(final byte[] data)
	{
		// Buffers whose length does not match the current frame size are dropped, for example ones
		// allocated before a preview size change.
		if (cameraView == null || !cameraView.isCameraPresent() || data.length != m_previewWidth * m_previewHeight * 3 / 2){
			return;
		}
		cameraDevice.returnBufferToDevice(data);
	}

    /**
     * Pushes the current preview size, focus area and FPS range to the device. setFocusArea
     * already sends the parameters once, before the FPS range is set; the final setParameters
     * sends them with it. The preview restarts only if it was running.
     */
    public void changeSize()
    {
        boolean bStart = stopPreview();

        try{
            Camera.Parameters camParams = cameraDevice.getParameters();
            camParams.setPreviewSize(m_previewWidth,  m_previewHeight);
            setFocusArea(camParams, false);
            SetBestFPSRange(camParams);
            cameraDevice.setParameters(camParams);
        }
        catch (Exception ex){
            MLog.e(LogTAG, "Fault #1 in changeSize(): " + ex.getMessage());
        }

        if (bStart){
            startPreview(m_prevBuff_cnt);
        }

    }
    /**
     * Centres the crop in the preview, except in rotated mode, where X follows the on-screen crop
     * position through GetCropBaseRot. Example: preview 1280x720 with crop 704x396 gives base
     * (288,162). Focus is re-aimed only when the base moves.
     */
    public void calcCropBase(boolean bRotate)
    {
    	int cbX = cropBaseX;
    	int cbY = cropBaseY;
    	
        if (bRotate)
        {
            cropBaseX = GetCropBaseRot();
            cropBaseY = (m_previewHeight - cropHeight) / 2;
        }
        else
        {
            cropBaseX = (m_previewWidth - cropWidth) / 2;
            cropBaseY = (m_previewHeight - cropHeight) / 2;
        }
        
        if (cbX != cropBaseX || cbY != cropBaseY)
        {
            setFocusArea(null, false);
        	MLog.i(LogTAG, "crop base " + cropBaseX + "x" + cropBaseY + "  Call.cropAreaTop = " + MainApplication.call().cropAreaTop);
        }
    }

	/**
	 * Example: a 704-wide video gives 2 and a 1024-wide video gives 4, but only when the codec
	 * preference is 2 or more and the HD check passes; otherwise 1.
	 */
	private void getScale(int w)
	{
		if (w > 320 && Pref.cfgCodec >= 2 && new NeedHdDetectorFlavors().isHdNeeded()){
			if (w <= 768){
				scaleDownLive = 2;
			}
			else{
				scaleDownLive = 4;
			}
		}
		else{
			scaleDownLive = 1;
		}
	}

	
	/**
	 * Recorded video size, aligned by the masks in getRotateAndClipping and turned into
	 * cropWidth/cropHeight.
	 */
	private static int m_videoWidth;
	private static int m_videoHeight;

	/**
	 * Recomputes rotation, preview size, view size, video size, the on-screen crop area and the
	 * crop base, in that order. Rotate-and-crop mode applies in portrait when
	 * CallActivity.cropInVertical is set: the request becomes 704 high and
	 * 704*screenHeight/screenWidth wide, and the screen dimensions are swapped. Example: 1080x1920
	 * asks for 1251x704. A new preview size is pushed through changeSize at the end.
	 */
	public void getRotateAndClipping()
	{
        if (isCameraPresent())
        {
        	int startW = m_previewWidth;
        	int startH = m_previewHeight;
            int buffR = m_bufferRotate;
            m_bufferRotate = Orientation.calculateCameraDeviceOrientation(isFrontCamera);
            boolean bRotAndCrop;
            if (Orientation.isLandscape() || !CallActivity.cropInVertical){
            	bRotAndCrop = false;
            }
            else {
	        	bRotAndCrop = true;
            }
        	
            int prevW = m_cBaseWidth, prevH = m_cBaseHeight;
            int sprW = screenWidth, sprH = screenHeight;
            
            if (bRotAndCrop)
            {
            	prevH = m_cBaseWidth;
            	prevW = m_cBaseWidth * screenHeight / screenWidth;
            	sprW = screenHeight;
            	sprH = screenWidth;
            }

            int prv_ind = FindBestSize(prevW, prevH, previewSizes, sprW, sprH, bRotAndCrop);
            
            // The low 12 bits are the list index; bit 0x1000 marks that no size held the request.
            Camera.Size size = previewSizes.get(prv_ind & 0xFFF);
            
            if (m_previewWidth != size.width || m_previewHeight != size.height || buffR != m_bufferRotate)
            {
           		// A zero height makes the step below compute the on-screen crop area again.
           		MainApplication.call().cropAreaHeight = 0; // refresh crop area
            }

            setPreviewWH(size.width, size.height);
            
            int retVal = getAjustedSize(screenWidth, screenHeight, ajustedWidth, ajustedHeight);
            if (retVal >= 0){
            	bExtAdjust = true;
				MLog.w(LogTAG, "rotate: " + "ajust dimension to: " + ajustedWidth + "x" + ajustedHeight);
            	setSize();
            }

            // A mask of -16 clears the low 4 bits and rounds down to a multiple of 16 (1000
            // becomes 992); -8 works the same way for multiples of 8.
            int fixWidth = -16;
            int fixHeight = -8;

            if (Pref.cfgCodec == 3 || Pref.cfgCodec == 4){
                fixWidth = -64;
                fixHeight = -16;
            }

            if (bRotAndCrop)
            {
                int base_width = Math.min(m_bufferWidth, m_cBaseWidth);
                
            	if ((prv_ind & 0x1000) != 0){
            		// When no size fit, only the part of the buffer visible on screen is used as
            		// the width.
            		m_videoWidth = (m_bufferWidth * screenWidth/ajustedWidth)&fixWidth;
            	}
            	else{
            		m_videoWidth = base_width & fixWidth;
            	}
                m_videoHeight = (m_videoWidth * 9 / 16 + (Math.abs(fixHeight) - 1)) & fixHeight; // fit height to 16:9
            }
            else{
                m_videoWidth = m_previewWidth & fixWidth;

                // + binds tighter than &, so this rounds the 16:9 height up to the mask: 704*9/16
                // = 396, and 396+7 = 403 masks to 400. A height above the preview is cut back to
                // the preview height, rounded down.
                m_videoHeight = (m_videoWidth * 9 / 16) + (Math.abs(fixHeight) - 1) & fixHeight; // fit height to 16:9
                if (m_videoHeight > m_previewHeight){
                	m_videoHeight = m_previewHeight & fixHeight;
                }
            }

            getScale(m_videoWidth);
            
            if (bRotAndCrop)
            {
                // In rotated mode the video runs upright across the sideways preview, so width and
                // height swap in preview coordinates.
                cropWidth = m_videoHeight;
                cropHeight = m_videoWidth;
            }
            else
            {
                cropWidth = m_videoWidth;
                cropHeight = m_videoHeight;
            }

            if (MainApplication.call().cropAreaHeight == 0)
            {
                if (Orientation.isLandscape())
                {
					// Scales the crop from preview pixels to view pixels and centres it. The long
					// cast keeps the product from overflowing int. A negative top is clamped to 0.
					MainApplication.call().cropAreaHeight = (int)((long)cropHeight * ajustedWidth / m_previewHeight);
					MainApplication.call().cropAreaTop = (screenWidth - MainApplication.call().cropAreaHeight) / 2;
                }
                else
                {
					MainApplication.call().cropAreaHeight = (int)((long)cropWidth * ajustedHeight / m_previewWidth);
					MainApplication.call().cropAreaTop = (cropAreaTopCallback != null) ? cropAreaTopCallback.getCropTop() :  ((screenHeight - MainApplication.call().cropAreaHeight) / 2);
                }
                
                if (MainApplication.call().cropAreaTop < 0){
					MainApplication.call().cropAreaTop = 0;
                }

				mContext.invalidateMask();
            }            

            calcCropBase(bRotAndCrop);
            if (startW != m_previewWidth || startH != m_previewHeight){
            	changeSize();
            }

            MLog.e(LogTAG, "rotate: " + m_bufferRotate + "@" + Orientation.getOrientationFinal() + " camera: " + cameraId + "" + (isFrontCamera ? "ft" : "bk") + " preview: " + m_previewWidth + "x" + m_previewHeight + "(pr " + Pref.configPreviewWidth + "x" + Pref.configPreviewHeight + ")"  + " CLIP: from " + cropBaseX + "x" + cropBaseY + " size " + cropWidth + "x" + cropHeight);
            MLog.e(LogTAG, "base: " + m_cBaseWidth + "x" + m_cBaseHeight + "; video: " + m_videoWidth + "x" + m_videoHeight + "; screen: " + screenWidth + "x" + screenHeight + "(" + ajustedWidth + "x" + ajustedHeight + ")");
        }
	}

	/**
	 * width is the preview width scaled to the visible screen, rounded to the nearest multiple of
	 * 4. The on-screen cropAreaTop is mapped into preview X and shifted by the centring margin.
	 * Example: preview 1280, screen height and adjusted height both 1920, top 300 give 200. For a
	 * sensor orientation of 270 the base is measured from the other end: with crop width 400 the
	 * result is 1280-400-200 = 680.
	 */
	public static int GetCropBaseRot(){

		int width = (int)(((long)CameraView.m_previewWidth * CameraView.screenHeight / ajustedHeight + 2) & ~3);
		int base = (int)(((long)MainApplication.call().cropAreaTop * width / screenHeight + 2) & ~3) + (CameraView.m_previewWidth - width) / 2;

		if (cameraOrientation == 270)
		{
			base = m_previewWidth - cropWidth - base;
		}
		return base;
	}


	/**
	 * Returns the index of the smallest size that holds w x h, measured by excess area; an exact
	 * fit returns at once. In rotated mode a size must also reach h once scaled to the screen's
	 * aspect. Example: a 704x396 request against 640x480, 1280x720 and 1920x1080 picks 1280x720,
	 * with an excess of 642,816 pixels. A null list returns 0.
	 */
	public static int FindBestSize(int w, int h, List<Camera.Size> sizes, int scr_w, int scr_h, boolean bRotAndCrop)
	{
		if (sizes == null){
			return 0;
		}
		Camera.Size sz, s;
		int i, ind = -1, sq, S = Integer.MAX_VALUE;
		int flag = 0x1000;
		boolean bReq;
		for (i=0; i<sizes.size(); i++){
			sz = sizes.get(i);
			bReq = true;
			if (bRotAndCrop && h > sz.width * scr_h / scr_w){
				bReq = false;
			}
			if (w <= sz.width  && h <= sz.height && bReq){
				sq = sz.height * sz.width - w * h;
				if (sq < S){
					ind = i;
					S = sq;
					if (S == 0){
						return i;
					}
				}
			}
		}
		// nothing fits: take the largest size and mark it with the flag bit
		if (ind < 0){
			S = 0;
			for (i=0; i<sizes.size(); i++){
				sz = sizes.get(i);
				sq = sz.height * sz.width;
				if (sq > S){
					ind = i | flag;
					S = sq;
				}
			}
		}
		s = sizes.get(ind & 0xFFF);
		MLog.w(LogTAG, "change video size: " + w + "x" + h + "->" + s.width + "x" + s.height);
		return ind;
	}     
}
