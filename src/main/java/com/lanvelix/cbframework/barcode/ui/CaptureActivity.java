/*
 * Camera barcode-scanning screen. It builds a layered view of a camera SurfaceView, a
 * ViewfinderView overlay and an animated scan line, then opens the camera through the shared
 * CameraManager once the surface exists. onResume and surfaceCreated both lead to initCamera,
 * which creates a CaptureHandler. onPause quits that handler and closes the camera, so the next
 * resume starts over. Decoded results arrive in onDecodeResult and are passed to handleResultText,
 * which is empty in this class.
 */
package com.lanvelix.cbframework.barcode.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.barcode.view.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import unnamed.CameraManager;
import unnamed.CaptureHandler;
import unnamed.CommonUtils;
import unnamed.ImageDecoder;
import unnamed.InactivityTimer;
import unnamed.ResourceIds;

public class CaptureActivity extends Activity
        implements SurfaceHolder.Callback
{

    private ViewfinderView viewfinder;
    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it. initSurface reads it to choose between opening the camera at once or waiting for the
     * surface callback.
     */
    private boolean surfaceReady;
    private Vector decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private CaptureHandler captureHandler;
    private ImageView scanLine;
    /**
     * Guards startScanAnimation so the repeating animation is started only once for this activity
     * instance.
     */
    private boolean animating;
    private SurfaceView surfaceView;
    private FrameLayout rootLayout;
    private Context appContext;

    public CaptureActivity()
    {
        // The activity itself serves as the Context for every view it builds and for the error
        // toast.
        appContext = this;
    }

    /**
     * The static image helpers forward straight to ImageDecoder and need no activity instance.
     */
    public static Bitmap decodeSampledBitmap(String s, int i)
    {
        return ImageDecoder.decodeSampledBitmap(s, i);
    }

    public static String bitmapToString(Bitmap bitmap)
    {
        return ImageDecoder.bitmapToString(bitmap);
    }

    /**
     * If opening the camera throws, the user is told and this returns without a handler, so
     * getHandler stays null and restartPreviewDelayed does nothing. The handler is created once and
     * kept until onPause drops it.
     */
    private void initCamera(SurfaceHolder surfaceholder)
    {
        try
        {
            CameraManager.get().openDriver(surfaceholder);
        }
        catch(IOException | RuntimeException exception) { CommonUtils.showToast(appContext, "无法打开相机"); return;}
        if(captureHandler == null)
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
    }

    public static Bitmap decodeBitmap(String s)
    {
        return ImageDecoder.decodeBitmap(s);
    }

    public static String decodeBarcodeText(String s)
    {
        return ImageDecoder.decodeBarcodeText(s);
    }

    private void initViews()
    {
        // Children stack in the order they are added: the camera surface at the bottom, the
        // viewfinder overlay above it, and the layout holding the scan line on top.
        rootLayout = new FrameLayout(appContext);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(-1, -1);
        surfaceView = new SurfaceView(appContext);
        viewfinder = new ViewfinderView(appContext);
        surfaceView.setLayoutParams(layoutparams);
        rootLayout.addView(surfaceView);
        viewfinder.setLayoutParams(layoutparams);
        rootLayout.addView(viewfinder);
        LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(-1, -1);
        layoutparams1.gravity = 16;
        LinearLayout linearlayout = new LinearLayout(appContext);
        linearlayout.setLayoutParams(layoutparams1);
        scanLine = new ImageView(appContext);
        scanLine.setBackgroundResource(ResourceIds.drawable.scan_line);
        android.view.ViewGroup.LayoutParams layoutparams2 = new android.view.ViewGroup.LayoutParams(-2, -2);
        scanLine.setLayoutParams(layoutparams2);
        // The line becomes visible only when the animation starts.
        scanLine.setVisibility(View.INVISIBLE);
        linearlayout.addView(scanLine);
        rootLayout.addView(linearlayout);
    }

    private void initSurface()
    {
        SurfaceHolder surfaceholder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens at once; otherwise surfaceCreated
        // opens it when the surface appears.
        if(surfaceReady) {
            initCamera(surfaceholder);
        } else {
            surfaceholder.addCallback(this);
            surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // These are cleared after the camera step, so a handler created later in surfaceCreated is
        // built with a null format list and a null character set.
        decodeFormats = null;
        characterSet = null;
    }

    private void startScanAnimation()
    {
        if(!animating)
        {
            scanLine.setVisibility(View.VISIBLE);
            animating = true;
            Rect rect = CameraManager.get().getFramingRect();
            TranslateAnimation translateanimation = new TranslateAnimation(rect.left, rect.left, rect.top - scanLine.getHeight() / 4, rect.bottom - scanLine.getHeight());
            scanLine.getLayoutParams().width = rect.right - rect.left;
            translateanimation.setDuration(2000L);
            translateanimation.setRepeatCount(Animation.INFINITE);
            translateanimation.setRepeatMode(Animation.RESTART);
            scanLine.startAnimation(translateanimation);
        }
    }

    public FrameLayout getRootLayout()
    {
        return rootLayout;
    }

    /**
     * Queues a restart_preview message on the capture handler after the delay, and does nothing
     * while no handler exists.
     */
    public void restartPreviewDelayed(long delayMillis)
    {
        if(captureHandler != null)
            captureHandler.sendEmptyMessageDelayed(ResourceIds.id.restart_preview, delayMillis);
    }

    public void onDecodeResult(Result result, Bitmap bitmap)
    {
        // Only the decoded text is passed on; the bitmap is not used here.
        handleResultText(result.getText());
    }

    public void handleResultText(String s)
    {
    }

    public ViewfinderView getViewfinderView() { return viewfinder; }

    public Handler getHandler()
    {
        return captureHandler;
    }

    public void clearViewfinder()
    {
        viewfinder.clearResultBitmap();
    }

    public void startPreview()
    {
        CameraManager.get().startPreview();
    }

    public void stopPreview()
    {
        CameraManager.get().stopPreview();
    }

    public void closeCamera()
    {
        CameraManager.get().closeDriver();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // CameraManager is initialised with the application here, before the CameraManager.get()
        // calls made later in the lifecycle.
        CameraManager.init(getApplication());
        initViews();
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy()
    {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(captureHandler != null)
        {
            // The handler is quit and dropped before the camera closes, and initCamera builds a
            // fresh one on the next resume.
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        initSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
        // The flag makes repeated callbacks for an existing surface open the camera and start the
        // animation only once.
        if(!surfaceReady)
        {
            surfaceReady = true;
            initCamera(surfaceholder);
            startScanAnimation();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // Clearing the flag makes the next onResume register for surfaceCreated instead of opening
        // the camera on a surface that is gone.
        surfaceReady = false;
    }

}
