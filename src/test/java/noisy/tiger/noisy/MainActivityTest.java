/*
 * Drives MainActivity through Robolectric, with the audio source scripted by NoiseViewTest.listen.
 * With RECORD_AUDIO granted, one test checks that a level is shown, that one click writes one PNG,
 * and that readings freeze after pause. Without the grant, the other checks that the permission is
 * requested and that no level appears.
 */
package noisy.tiger.noisy;

import static noisy.tiger.noisy.NoiseViewTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the screenshot path's Bitmap and Canvas calls use real rendering.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /** Ends the meter's thread even when a test fails. */
    @After
    public void tearDown() {
        controller.pause();
    }

    @Test
    public void measuresWhileInFrontAndSavesScreenshots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A peak of 1000 gives 20·log10(1000) = 60 dB with no calibration set, which is the
        // expected text.
        NoiseViewTest.listen(1000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        View content = controller.get().findViewById(android.R.id.content);
        // Waits for several buffers, then runs the level updates posted to the main looper.
        NoiseViewTest.settle();
        assertEquals("60", text(content, R.id.txtDB));

        content.findViewById(R.id.btnScreenshot).performClick();
        // One click was made, so exactly one file is expected, and it must be a PNG.
        String[] files = controller.get().getExternalFilesDir(null).list();
        assertEquals(1, files.length);
        assertEquals(true, files[0].endsWith(".png"));

        controller.pause();
        // 10000 would read as 80 dB; the text staying at 60 proves pause stopped the meter.
        NoiseViewTest.peak = 10000;
        NoiseViewTest.settle();
        assertEquals("60", text(content, R.id.txtDB));
    }

    @Test
    public void asksForTheMicrophoneAndMeasuresNothingWithoutIt() throws Exception {
        // Without a grant, onResume requests the permission; nothing answers it here, so the view
        // is never started and txtDB stays empty.
        NoiseViewTest.listen(1000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NoiseViewTest.settle();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("", text(activity.findViewById(android.R.id.content), R.id.txtDB));
    }
}
