/*
 * Wiring happens at inflation. OK hands the listener the whole weight, widened to float, together
 * with the unit index, and Cancel only notifies the listener. The listener must be set before
 * either button is pressed, because neither handler checks for it.
 */
package com.valrato.water.health.reminder.tracker.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.hszz.bxg.dfghjk.R;

/**
 * The weight dialog's view (layout activity_weight): a label, a weight wheel starting on 60 and a
 * unit wheel (0 kg, 1 lbs), and Cancel and OK buttons that call the listener.
 */
public class WeightWheelView extends LinearLayout {
    private NumberPicker weightPicker;
    private NumberPicker unitPicker;
    private OnWeightSelectListener listener;

    public interface OnWeightSelectListener {
        void onCancel();

        void onWeightSelected(float weight, int unit);
    }

    public WeightWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        weightPicker = findViewById(R.id.weight);
        weightPicker.setMinValue(20);
        weightPicker.setMaxValue(500);
        // This is set after the bounds, so 60 already lies within 20 to 500.
        weightPicker.setValue(60);
        unitPicker = findViewById(R.id.unit);
        // With the default minimum of 0, this wheel has exactly two values, which matches the two
        // displayed texts. The value passed on is the index of the chosen text.
        unitPicker.setMaxValue(1);
        unitPicker.setDisplayedValues(new String[]{getContext().getString(R.string.kg),
                getContext().getString(R.string.lbs)});
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWeightSelected(weightPicker.getValue(), unitPicker.getValue());
            }
        });
    }

    public void setListenerOKClick(OnWeightSelectListener listener) {
        this.listener = listener;
    }
}
