package noisy.tiger.noisy.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Reads the microphone on a background thread and hands the peak level of each buffer, in dB, to
 * its listener. A buffer holds about a tenth of a second.
 */
public class SoundMeter {

    private static final int SAMPLE_RATE = 44100;

    private final SoundListener mListener;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private volatile boolean isRunning = false;

    public SoundMeter(SoundListener listener) {
        mListener = listener;
    }

    public void start() throws IOException {

        final short[] buffer = new short[SAMPLE_RATE / 10];
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer.length * 2);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            // No microphone, or no permission to use it.
            throw new IOException("Cannot open the microphone");
        }
        mAudioRecord.startRecording();
        isRunning = true;
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                int read;
                while (isRunning && (read = mAudioRecord.read(buffer, 0, buffer.length)) >= 0) {
                    int peak = 0;
                    for (int i = 0; i < read; i++)
                        peak = Math.max(peak, Math.abs(buffer[i]));
                    // Silence gives minus infinity, which the listener drops.
                    mListener.getAmplitude(20 * Math.log10(peak));
                }
            }
        }, "SoundMeter");
        mThread.start();
    }

    public void stop() {

        isRunning = false;
        mAudioRecord.stop();
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.release();
    }

    public interface SoundListener {

        void getAmplitude(double amplitude);
    }
}
