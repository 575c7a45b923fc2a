/*
 * Hosts a NoiseView that measures from the microphone only while the activity is resumed, and
 * writes PNG captures of that view into the app's external files folder. onCreate builds the view
 * in local mode and registers the activity as its screenshot listener. onResume starts the view
 * once RECORD_AUDIO is held, or asks for the permission at most once per activity instance, and
 * the grant callback then starts it. onPause stops the view, so leaving the foreground ends
 * measuring. A failure to start the view or to write an image is shown as a short toast.
 */
package noisy.tiger.noisy;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import noisy.tiger.noisy.views.NoiseView;

/** Measures while the screen is in front, and saves screenshots. */
public class MainActivity extends Activity implements NoiseView.ScreenshotListener {

    private static final int REQUEST_RECORD_AUDIO = 1;
    private NoiseView mNoiseView;
    /**
     * Held per instance and not saved in the bundle, so a recreated activity asks again; within
     * one instance a refusal is not retried on later resumes.
     */
    private boolean isPermissionAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNoiseView = new NoiseView(this, NoiseView.VIEW_TYPE_LOCAL);
        setContentView(mNoiseView);
        mNoiseView.setScreenshotListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Android 6.0 (API 23) permissions are granted at install time, so only newer
        // versions need the runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startNoiseView();
        } else if (!isPermissionAsked) {
            // Asked once: a refusal leaves the screen up without measuring.
            isPermissionAsked = true;
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is cancelled; only the first entry is checked
        // because exactly one permission is requested.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startNoiseView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause, so measuring halts whenever the activity leaves the foreground.
        mNoiseView.stop();
    }

    private void startNoiseView() {
        try {
            mNoiseView.start();
        } catch (IOException e) {
            // A start failure leaves the screen up without readings and shows the exception's
            // message.
            toast(e.getMessage());
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScreenshot() {
        // createBitmap rejects a zero width or height, so this relies on the view being laid out,
        // as it is once its button can be clicked.
        Bitmap bitmap = Bitmap.createBitmap(mNoiseView.getWidth(), mNoiseView.getHeight(),
                Bitmap.Config.ARGB_8888);
        mNoiseView.draw(new Canvas(bitmap));
        // getExternalFilesDir(null) is the app's own folder and needs no storage permission; the
        // millisecond timestamp keeps names distinct, as noisy_<millis>.png.
        File file = new File(getExternalFilesDir(null), "noisy_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even if compress throws; PNG is lossless, so the
        // quality value 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            toast(file.getName());
        } catch (IOException e) {
            toast(e.getMessage());
        }
    }
}
