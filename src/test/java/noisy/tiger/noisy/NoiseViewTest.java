/*
 * Exercises NoiseView under Robolectric in host mode, where levels are handed in through
 * setSoundLevel, and in local mode, where they come from the microphone that listen scripts
 * through ShadowAudioRecord. The static helpers are shared with MainActivityTest: listen sets the
 * source and its peak, settle lets the meter thread deliver buffers and then runs the main
 * looper's queued work, and text reads a TextView. Most tests use show, which creates, attaches
 * and starts the view; tearDown stops whichever view the test made. peak is volatile because the
 * test thread changes it while the recording thread reads it.
 */
package noisy.tiger.noisy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import noisy.tiger.noisy.views.NoiseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class NoiseViewTest {

    static volatile short peak;
    private Activity activity;
    private NoiseView view;

    /** The stand-in microphone gives a buffer every 20 ms, its largest sample the peak. */
    static void listen(int level) {
        peak = (short) level;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    // A real buffer of 4410 samples lasts about 100 ms; 20 ms lets roughly fifteen
                    // buffers arrive within settle's 300 ms.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Interrupted reads return 0 samples, which yields no data for that buffer.
                    return 0;
                }
                // Zeroing the rest leaves peak as the only nonzero sample, so it alone sets the
                // level; a peak of 0 is silence, which gives minus infinity and shows nothing.
                Arrays.fill(data, offset, offset + size, (short) 0);
                data[offset] = peak;
                return size;
            }
        });
    }

    static void settle() throws InterruptedException {
        // The sleep lets the meter thread post readings, and idle then runs them on the main
        // looper so the TextViews update before asserting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        // Starts every test with silence, so no level shows until a test raises peak.
        listen(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Ends the meter's thread even when a test fails. */
    @After
    public void tearDown() {
        view.stop();
    }

    private void show(int type) throws Exception {
        view = new NoiseView(activity, type);
        activity.setContentView(view);
        view.start();
    }

    @Test
    public void hostViewShowsHandedLevelsAndOpensNoMeter() throws Exception {
        peak = 1000;
        show(NoiseView.VIEW_TYPE_HOST);
        int[] heard = new int[1];
        view.setLevelUpdateListener(level -> heard[0] = level);
        // 40 and 45 average to 42.5, which is shown as 42 rather than rounded up.
        view.setSoundLevel(40);
        view.setSoundLevel(45);
        assertEquals("42", text(view, R.id.txtAvg));
        // 65 is still in the conversation band and 66 is the first level of the next one, which
        // has its own label and background colour.
        view.setSoundLevel(65);
        assertEquals("Normal Conversation", text(view, R.id.txtSoundLevel));
        view.setSoundLevel(66);
        TextView label = view.findViewById(R.id.txtSoundLevel);
        assertEquals("Vacuum Cleaner, Hair Dryer", label.getText().toString());
        assertEquals(Color.parseColor("#c6ff99"), ((ColorDrawable) label.getBackground()).getColor());
        assertEquals("66", text(view, R.id.txtDB));
        // Max and min are taken over all four handed levels: 40, 45, 65 and 66.
        assertEquals("66", text(view, R.id.txtMax));
        assertEquals("40", text(view, R.id.txtMin));
        assertEquals(66, heard[0]);
        // peak is 1000 (60 dB), yet 66 stays shown, proving host mode opens no meter.
        settle();
        assertEquals("66", text(view, R.id.txtDB));
    }

    @Test
    public void calibrationOffsetFromTheSettingsShiftsTheLevel() throws Exception {
        // The key matches the one Utils reads; commit writes synchronously, so the offset is in
        // place before the view starts. 40 + (-50) = -10.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("caliberation", -50).commit();
        show(NoiseView.VIEW_TYPE_HOST);
        view.setSoundLevel(40);
        assertEquals("-10", text(view, R.id.txtDB));
        assertEquals("Normal Breathing", text(view, R.id.txtSoundLevel));
    }

    @Test
    public void localViewShowsMicrophoneReadingsUntilStopped() throws Exception {
        show(NoiseView.VIEW_TYPE_LOCAL);
        // peak is 0 from setUp, so every reading is minus infinity and txtDB stays empty.
        settle();
        assertEquals("", text(view, R.id.txtDB));
        peak = 1000;
        settle();
        assertEquals("60", text(view, R.id.txtDB));
        view.stop();
        peak = 10000;
        // After stop, a peak of 10000 (80 dB) must not replace the 60.
        settle();
        assertEquals("60", text(view, R.id.txtDB));
    }

    @Test
    public void elapsedTimeCountsSecondsUntilStopped() throws Exception {
        show(NoiseView.VIEW_TYPE_HOST);
        view.start();
        // 1200 ms covers one full second but not two, so the clock shows 00:01.
        Thread.sleep(1200);
        settle();
        assertEquals("00:01", text(view, R.id.txtTime));
        view.stop();
        // A further second after stop leaves the clock at 00:01.
        Thread.sleep(1000);
        settle();
        assertEquals("00:01", text(view, R.id.txtTime));
    }

    @Test
    public void screenshotButtonCallsTheListenerOnlyWhenSet() {
        // Built with the one-argument constructor and never started; the first click has no
        // listener and must neither fail nor count.
        view = new NoiseView(activity);
        View button = view.findViewById(R.id.btnScreenshot);
        button.performClick();
        int[] shots = new int[1];
        view.setScreenshotListener(() -> shots[0]++);
        button.performClick();
        assertEquals(1, shots[0]);
    }
}
