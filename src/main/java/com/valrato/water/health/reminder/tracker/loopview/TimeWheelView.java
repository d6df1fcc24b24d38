/*
 * The pickers are wired once the layout has inflated. The caller then sets the title, the starting
 * time and the listener. OK passes the two wheel values on and Cancel only notifies the listener,
 * so closing the dialog is left to the listener.
 */
package com.valrato.water.health.reminder.tracker.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hszz.bxg.dfghjk.R;

/**
 * The time dialog's view (layout activity_time): a title, an hour wheel (0-23) and a minute wheel
 * (0-59), and Cancel and OK buttons that call the listener.
 */
public class TimeWheelView extends LinearLayout {
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private OnTimeSelectListener listener;

    public interface OnTimeSelectListener {
        void onCancel();

        void onTimeSelected(int hour, int minute);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The child views exist only after inflation finishes, so setTime and setTitleName work
        // only once this has run.
        super.onFinishInflate();
        hourPicker = findViewById(R.id.hour);
        // The minimum stays at NumberPicker's default of 0, so the hours run from 0 to 23.
        hourPicker.setMaxValue(23);
        minutePicker = findViewById(R.id.minute);
        minutePicker.setMaxValue(59);
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both handlers call the listener without a check, so setListenerOKClick must come
                // before either button can be pressed.
                listener.onCancel();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTimeSelected(hourPicker.getValue(), minutePicker.getValue());
            }
        });
    }

    public void setTitleName(String titleName) {
        ((TextView) findViewById(R.id.wheel_title)).setText(titleName);
    }

    /** Turns the wheels to an "HH:mm" time. */
    public void setTime(String time) {
        // Expects "HH:mm": "08:30" sets the wheels to 8 and 30. Text without a colon throws.
        String[] parts = time.split(":");
        hourPicker.setValue(Integer.parseInt(parts[0]));
        minutePicker.setValue(Integer.parseInt(parts[1]));
    }

    public void setListenerOKClick(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
