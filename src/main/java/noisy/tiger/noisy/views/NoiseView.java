/*
 * A compound layout that inflates a sound-level panel and shows readings as text, a gauge and a
 * scrolling line chart. start() builds the gauge and chart, creates a SoundMeter for local and
 * client views, and starts a one-second elapsed-time timer. The SoundMeter reports through
 * getAmplitude, which hands each reading to setSoundLevel on the UI thread. There, each reading is
 * calibrated and drives the label, statistics, gauge, chart and LevelUpdateListener. A host view
 * creates no meter, so its levels must come in through the public setSoundLevel, and stop() ends
 * both the meter and the timer.
 */
package noisy.tiger.noisy.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import noisy.tiger.noisy.R;
import noisy.tiger.noisy.utils.SoundMeter;
import noisy.tiger.noisy.utils.Utils;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLineSeries;

public class NoiseView extends LinearLayout implements SoundMeter.SoundListener {

    /**
     * start() reads these values to decide whether to create a SoundMeter, so a type change only
     * takes effect if it is made before start().
     */
    public static final int VIEW_TYPE_CLIENT = 0;
    public static final int VIEW_TYPE_HOST = 1;
    public static final int VIEW_TYPE_LOCAL = 2;
    private ScreenshotListener mScreenshotListener;
    private LevelUpdateListener levelUpdateListener;
    /**
     * This is incremented on the Timer thread and read in a Runnable posted to the UI thread,
     * hence volatile; start() does not reset it, so a restarted view continues the count.
     */
    private volatile long timeInSec = 0;
    private SoundMeter soundMeter;

    private TextView txtDB;
    private TextView txtAvg;
    private TextView txtMax;
    private TextView txtMin;
    private TextView txtTime;
    private TextView txtSoundLevel;
    private ImageButton btnScreenshot;
    private int mSoundLevel = 0;
    /**
     * It starts at Integer.MIN_VALUE so the first sample always replaces it.
     */
    private int mMaxSoundLevel = Integer.MIN_VALUE;
    /**
     * It starts at 120, the top of the gauge and chart scale, so only a sample below 120 lowers
     * it.
     */
    private int mMinSoundLevel = 120;
    private boolean isStarted = false;
    /**
     * This is the running sum of corrected levels; with countSamples it yields the integer average
     * shown in txtAvg.
     */
    private int totalSamples = 0;
    private int countSamples = 0;
    private String info = "Just audible";
    private int viewType = VIEW_TYPE_LOCAL;
    private SpeedometerGauge mSpeedometerGauge;
    private Timer mTimer;
    private LineChart mLineChart;
    private LineDataSet mDataSet;
    private LineData mData;

    ValueLineChart mValueLineChart;
    ValueLineSeries mLineSeries ;

    private Context mContext;

    public NoiseView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NoiseView(Context context, int type) {
        super(context);
        mContext = context;
        viewType = type;
        init();
    }

    public NoiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NoiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * A second call while running returns at once. If SoundMeter.start() throws, isStarted stays
     * false and no timer is scheduled, so a later call can retry.
     */
    public void start() throws IOException {

        if (isStarted)
            return;

        initSpeedoMeter();
        initChart();

        // Only local and client views create a SoundMeter.
        if ((viewType == VIEW_TYPE_LOCAL) || viewType == VIEW_TYPE_CLIENT) {

            soundMeter = new SoundMeter(this);
            soundMeter.start();
        }

        // The flag is set only after the meter has started, and stop() relies on it to know that
        // mTimer exists.
        isStarted = true;
        startTimer();
    }

    /**
     * Once it returns, no meter remains, and a later start() creates a fresh meter and a fresh
     * Timer.
     */
    public void stop() {

        if (!isStarted)
            return;

        isStarted = false;
        if (soundMeter != null)
            soundMeter.stop();
        soundMeter = null;
        mTimer.cancel();
    }

    /**
     * Every constructor calls this, so the text views and button exist before start() or
     * setSoundLevel touch them.
     */
    private void init() {
        inflate(mContext, R.layout.noise_view_layout, this);

        txtDB = findViewById(R.id.txtDB);
        txtAvg = findViewById(R.id.txtAvg);
        txtMax = findViewById(R.id.txtMax);
        txtMin = findViewById(R.id.txtMin);
        txtTime = findViewById(R.id.txtTime);
        txtSoundLevel = findViewById(R.id.txtSoundLevel);
        btnScreenshot = findViewById(R.id.btnScreenshot);
        btnScreenshot.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (mScreenshotListener != null) {

                    mScreenshotListener.onScreenshot();

                }
            }
        });

        txtSoundLevel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });

    }

    /**
     * The first tick comes one second after start and then once a second. TimerTask runs off the
     * UI thread, so the text update is posted to txtTime.
     */
    private void startTimer() {

        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                timeInSec++;
                txtTime.post(new Runnable() {

                    @Override
                    public void run() {

                        // Example: 125 seconds gives minutes 2 and seconds 5, shown as "02:05".
                        // Minutes above 99 print with three digits.
                        long minutes = timeInSec / 60;
                        long seconds = (timeInSec % 60);
                        String minStr = "";
                        String sec = "";
                        if (minutes <= 9)
                            minStr = "0" + minutes;
                        else
                            minStr = "" + minutes;

                        if (seconds <= 9)
                            sec = "0" + seconds;
                        else
                            sec = "" + seconds;

                        txtTime.setText(minStr + ":" + sec);
                    }
                });

            }
        }, 1000, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * The chart is pre-filled with 300 empty x labels so that the first 300 samples fit without
     * adding labels. The left axis is fixed to 0–120, matching the gauge, and the right axis is
     * hidden.
     */
    private void initChart() {

        mLineChart = findViewById(R.id.chart);
        mLineChart.setDescription("ms");
        mDataSet = new LineDataSet(null, "dB");
        List<String> xValues = new ArrayList<>();
        for (int i = 0; i < 300; i++)
            xValues.add("");
        mData = new LineData(xValues);
        mLineChart.setData(mData);
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(R.color.colorAccent, getContext().getTheme());
        } else {
            //noinspection deprecation
            color = getResources().getColor(R.color.colorAccent);
        }
        mDataSet.setColor(color);
        mDataSet.setDrawCircles(false);
        mDataSet.setDrawValues(false);
        mData.addDataSet(mDataSet);
        mLineChart.getXAxis().setDrawGridLines(false);
        YAxis yAxis = mLineChart.getAxis(YAxis.AxisDependency.LEFT);
        yAxis.setAxisMaxValue(120f);
        yAxis.setAxisMinValue(0f);
        yAxis.setEnabled(true);
        mLineChart.getLegend().setForm(Legend.LegendForm.LINE);
        mLineChart.getLegend().setFormSize(0.2f);
        mLineChart.getAxis(YAxis.AxisDependency.RIGHT).setEnabled(false);
    }

    private void initSpeedoMeter() {

        mSpeedometerGauge = findViewById(R.id.speedoMeter);
        mSpeedometerGauge.setLabelConverter(new SpeedometerGauge.LabelConverter() {

            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Labels appear only at multiples of 20, matching the major tick step; for
                // example, 40 gives "40" and 30 gives "".
                return progress % 20 == 0 ? String.valueOf((int) Math.round(progress)) : "";
            }
        });

        mSpeedometerGauge.setLabelTextSize(30);
        mSpeedometerGauge.setDefaultColor(Color.DKGRAY);
        mSpeedometerGauge.setMaxSpeed(120);
        mSpeedometerGauge.setMajorTickStep(20);

        mSpeedometerGauge.setMinorTicks(1);
        mSpeedometerGauge.addColoredRange(0, 120, Color.GRAY);
    }

    /**
     * The calibration offset is read anew from Utils on every call. The absolute value of the
     * corrected level picks the label band and the gauge position. The signed corrected value
     * feeds the statistics, the chart and the listener.
     */
    public void setSoundLevel(int soundLevel) {

        int correctedSoundLevel = soundLevel + new Utils(getContext()).getCaliberationValue();

        mSoundLevel = Math.abs(correctedSoundLevel);

        // Bands are tested in ascending order with inclusive upper bounds. Example: raw 60 with
        // offset -5 gives 55, which falls past 50 into "Normal Conversation". Above 110 no branch
        // matches, so the previous label and colour stay.
        if (mSoundLevel <= 10) {

            txtSoundLevel.setText("Normal Breathing");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#a8ff80"));

        } else if (mSoundLevel <= 20) {

            txtSoundLevel.setText("Rustling Leaves");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#a8ff80"));

        } else if (mSoundLevel <= 30) {

            txtSoundLevel.setText("Whisper");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#a8ff80"));

        } else if (mSoundLevel <= 50) {

            txtSoundLevel.setText("Refrigerator Humming");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#a8ff80"));

        } else if (mSoundLevel <= 65) {

            txtSoundLevel.setText("Normal Conversation");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#a8ff80"));

        } else if (mSoundLevel <= 70) {

            txtSoundLevel.setText("Vacuum Cleaner, Hair Dryer");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#c6ff99"));

        } else if (mSoundLevel <= 75) {

            txtSoundLevel.setText("Dishwasher");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ddffb3"));

        } else if (mSoundLevel <= 78) {

            txtSoundLevel.setText("Washing Machine");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ededed"));

        } else if (mSoundLevel <= 80) {

            txtSoundLevel.setText("Average City Traffic");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ededed"));

        } else if (mSoundLevel <= 84) {

            txtSoundLevel.setText("Diesel Truck (40 mph, 50 ft.)");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ffd9d9"));

        } else if (mSoundLevel <= 90) {

            txtSoundLevel.setText("Lawnmower, Food Blender");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ffc7c7"));

        } else if (mSoundLevel <= 97) {

            txtSoundLevel.setText("Newspaper Press");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ffb3b3"));

        } else if (mSoundLevel <= 100) {

            txtSoundLevel.setText("Electric Furnace Area");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ffb3b3"));

        } else if (mSoundLevel <= 103) {

            txtSoundLevel.setText("Jet Flyover (1000 ft.)");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ff8c8c"));

        } else if (mSoundLevel <= 105) {

            txtSoundLevel.setText("Snowmobile");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ff8c8c"));

        } else if (mSoundLevel <= 110) {

            txtSoundLevel.setText("Symphony Orchestra");
            txtSoundLevel.setBackgroundColor(Color.parseColor("#ff8c8c"));
        }

        // Min and max track the signed corrected value, not mSoundLevel.
        if (correctedSoundLevel > mMaxSoundLevel) {

            mMaxSoundLevel = correctedSoundLevel;

        }
        if (correctedSoundLevel < mMinSoundLevel) {

            mMinSoundLevel = correctedSoundLevel;
        }

        totalSamples += correctedSoundLevel;
        countSamples += 1;
        // countSamples is at least 1 here, so the division is always defined. Integer division
        // truncates, so a sum of 155 over 3 samples shows 51.
        int averageSoundLevel = totalSamples / countSamples;

        txtMax.setText(String.valueOf(mMaxSoundLevel));
        txtMin.setText(String.valueOf(mMinSoundLevel));
        txtDB.setText(String.valueOf(correctedSoundLevel));
        txtAvg.setText(String.valueOf(averageSoundLevel));

        mSpeedometerGauge.setSpeed(mSoundLevel);

        // keep the chart scrolling once the initial 300 x-slots are filled
        if (countSamples > 300)
            mData.addXValue("");
        // Each entry's x index is the current entry count, so samples sit at 0, 1, 2 and onward.
        // Moving the view to count minus 300 keeps the latest 300 in sight; before 300 samples
        // that target is negative.
        mDataSet.addEntry(new Entry(correctedSoundLevel, mDataSet.getEntryCount()));
        mLineChart.notifyDataSetChanged();
        mLineChart.setVisibleXRangeMaximum(300f);
        mLineChart.moveViewToX(mDataSet.getEntryCount() - 300);

        // The listener is called after all the on-screen fields have been updated, and it receives
        // the corrected value.
        if (levelUpdateListener != null)
            levelUpdateListener.onUpdate(correctedSoundLevel);

    }

    /**
     * SoundMeter calls this as its SoundListener. The reading is posted to this view's UI thread
     * because setSoundLevel touches views. Amplitudes of zero or less are dropped, and the cast
     * truncates, so 63.8 becomes 63.
     */
    @Override
    public void getAmplitude(final double amplitude) {

        post(new Runnable() {

            @Override
            public void run() {
                if (amplitude > 0)
                    setSoundLevel((int) amplitude);
            }
        });
    }

    /**
     * This is notified once per accepted sample, on the UI thread, with the calibrated level.
     */
    public interface LevelUpdateListener {

        void onUpdate(int level);
    }

    public LevelUpdateListener getLevelUpdateListener() {
        return levelUpdateListener;
    }

    public void setLevelUpdateListener(LevelUpdateListener levelUpdateListener) {
        this.levelUpdateListener = levelUpdateListener;
    }

    /**
     * The screenshot button invokes this; with no listener set, a click does nothing.
     */
    public interface ScreenshotListener {

        void onScreenshot();
    }

    public void setScreenshotListener(ScreenshotListener mScreenshotListener) {

        this.mScreenshotListener = mScreenshotListener;
    }
}
