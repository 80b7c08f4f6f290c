package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the barcodescanner-zxing scanner view (a camera preview that decodes what it sees).
 * This host has no camera: its "camera" is the image file named by the Java system property
 * "scanner.image". While the camera is on, the file is looked at twice a second and decoded with
 * ZXing; the first barcode found goes to the result handler on the main thread, and then the view
 * stops scanning, as the real one does.
 */
public class ZXingScannerView extends FrameLayout {
    public static final String IMAGE_PROPERTY = "scanner.image";
    private static final String TAG = "ZXingScannerView";
    private static final long FRAME_INTERVAL_MS = 500;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultHandler resultHandler;
    private Thread camera;

    public ZXingScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public synchronized void startCamera() {
        if (camera != null) {
            return;
        }
        final Thread thread = new Thread(this::scan, "scanner-camera");
        camera = thread;
        thread.start();
    }

    public synchronized void stopCamera() {
        if (camera != null) {
            camera.interrupt();
            camera = null;
        }
    }

    private synchronized boolean isScanning(Thread thread) {
        return camera == thread;
    }

    private void scan() {
        Thread self = Thread.currentThread();
        while (isScanning(self)) {
            final Result result = decodeFrame();
            if (result != null) {
                mainHandler.post(() -> {
                    if (isScanning(self)) {
                        stopCamera();
                        if (resultHandler != null) {
                            resultHandler.handleResult(result);
                        }
                    }
                });
                return;
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One look through the "camera": the barcode in the image, or null when none is seen. */
    private Result decodeFrame() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (image == null) {
                return null;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(bitmap);
        } catch (NotFoundException e) {
            return null;
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + path, e);
            return null;
        }
    }
}
