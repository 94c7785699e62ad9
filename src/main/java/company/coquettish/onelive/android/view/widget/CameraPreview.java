package company.coquettish.onelive.android.view.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import company.coquettish.onelive.android.util.LogUtil;

/**
 * Surface showing the live picture of the given camera. The preview starts when the surface is
 * ready; whoever opened the camera stops and releases it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    /**
     * The camera must already be open; this view neither stops nor releases it.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created. A failure is only logged, which leaves the view
        // blank and the camera as it was.
        try {
            // The screens are portrait, the camera's picture is landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.debug(e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
