/*
 * A full-screen camera scanner that returns the text of the first decoded barcode to the activity
 * that started it. The camera starts on each resume and stops on each pause. If camera permission
 * is missing, it is requested first, and the permission result either starts the camera or closes
 * the screen.
 */
package com.dramenex.shoppingapp.view.screens;

import app.dialogs.AppDialogs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import com.dramenex.shoppingapp.R;

public class BarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * The request code that onRequestPermissionsResult matches to tell this camera request apart
     * from any other permission request.
     */
    private static final int CAMERA_REQUEST = 3;
    private ZXingScannerView mScannerView;


    @Override
    public void handleResult(Result result) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("BarcodeReaderResult", result.getText());
        // The caller must check for result code 1, not RESULT_OK, and read the scanned text from
        // the "BarcodeReaderResult" extra.
        setResult(1, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here rather than in onCreate restarts the camera after every pause, such as
        // when the permission dialog or another app covers this screen.
        startCamera();
    }


    @Override
    public void onPause() {
        super.onPause();

        if (mScannerView != null)
            mScannerView.stopCamera();
    }

    private void startCamera() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // This returns without registering the handler; onRequestPermissionsResult calls
            // startCamera again once permission is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
            return;
        }

        // The handler is registered before the preview starts, so even the first decode reaches
        // handleResult.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start the camera preview

        AppDialogs.showToast(this, getString(R.string.scan_barcode_hint), Toast.LENGTH_LONG, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // as a denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                AppDialogs.showToast(this, getString(R.string.camera_permission_denied), Toast.LENGTH_LONG, false);
                finish();
            }
        }
    }

}
