/*
 * Collects the user's first-run profile: wake and sleep times, weight with its unit, and gender.
 * The next button saves it through SettingsManager, rebuilds the reminder alarms and opens
 * StartActivity. Tapping a time or weight field opens a wheel picker inside an AlertDialog, and
 * the picker's listener writes the choice to the on-screen TextView and to SettingsManager at the
 * same moment. The hour and minute fields keep the last chosen times, so each time pick and the
 * next button can pass the full start-to-end range to AlarmScheduler.buildSlots. Gender is
 * recorded by which icon is visible, and the next button reads that icon rather than the
 * RadioGroup.
 */
package com.valrato.water.health.reminder.tracker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrato.water.health.reminder.tracker.data.AlarmScheduler;
import com.valrato.water.health.reminder.tracker.data.ReminderSlot;
import com.valrato.water.health.reminder.tracker.data.SettingsManager;
import com.valrato.water.health.reminder.tracker.util.UnitUtils;
import com.valrato.water.health.reminder.tracker.loopview.TimeWheelView;
import com.valrato.water.health.reminder.tracker.loopview.WeightWheelView;
import com.hszz.bxg.dfghjk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen whose on-screen fields double as the source of the values saved on the next tap.
 */
public class SetInformationActivity extends AppCompatActivity {
    private static final String logTag = "SetInformationActivity";
    TextView startTimeView;
    TextView endTimeView;
    TextView weightView;
    TextView weightUnitView;
    private RadioGroup genderGroup;
    /**
     * Start and end default to 08:00 and 22:00 and are not loaded from SettingsManager, so
     * buildSlots uses these values until the user picks a time, whatever the saved strings hold.
     */
    int startHour = 8;
    ImageView manIcon;
    ImageView womanIcon;
    int startMinute = 0;
    int endHour = 22;
    int endMinute = 0;
    private TextView titleView;
    private Typeface typeface;
    private Button nextButton;

    /**
     * The id of view decides which end of the range is updated: start_time or end_time. Any other
     * id only closes the dialog. time is the wheel's initial value as a saved string, and hintId
     * is the title resource.
     */
    final public void showTimePicker(final View view, int hintId, String time) {
        View timePickerView = View.inflate(this, R.layout.activity_time, null);
        // Makes the inflated layout's background drawable fully transparent before it becomes the
        // dialog content.
        timePickerView.getBackground().setAlpha(0);
        TimeWheelView timeWheelView = timePickerView.findViewById(R.id.startLoopViewData);
        timeWheelView.setTitleName(getString(hintId));
        timeWheelView.setTime(time);
        final AlertDialog timePickerDialog = new AlertDialog.Builder(this).setView(timePickerView).create();
        timePickerDialog.show();
        // The listener is attached after show(). The dialog reference is final so both callbacks
        // can close it.
        timeWheelView.setListenerOKClick(new TimeWheelView.OnTimeSelectListener() {
            @Override
            public void onCancel() {
                timePickerDialog.cancel();
            }

            @Override
            public void onTimeSelected(int hour, int minute) {
                // Zero-pads to two digits, so hour 7 and minute 5 display as "07:05", the same
                // form the saved start and end strings take.
                String dateTimeHour = (hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour));
                String dateTimeMinute = (minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute));
                // The picker closes first, so a sleep-hours warning shown below appears on its own
                // rather than stacked over the wheel.
                timePickerDialog.cancel();
                switch (view.getId()) {
                    case R.id.start_time:
                        startHour = hour;
                        startMinute = minute;
                        startTimeView.setText(dateTimeHour + ":" + dateTimeMinute);
                        // Saves the displayed text itself, so the stored value is exactly the
                        // "HH:mm" string just built.
                        SettingsManager.getInstance().setStartTime("" + startTimeView.getText());
                        // Rebuilds slots with the new start and the current end. A slot is flagged
                        // when its hour is 0 to 5, or 6 with minute 0 (from 00:00 to 06:00, in
                        // sleep); the first flagged slot ends the scan and the alert only informs.
                        boolean hasBadSlot = false;
                        List<ReminderSlot> slots = AlarmScheduler.getInstance(SetInformationActivity.this)
                                .buildSlots(startHour, startMinute, endHour, endMinute);
                        for (ReminderSlot slot : slots) {
                            if (slot.hour >= 0 && slot.hour < 6) {
                                hasBadSlot = true;
                                break;
                            }
                            if (slot.hour == 6) {
                                if (slot.minute == 0) {
                                    hasBadSlot = true;
                                    break;
                                }
                            }
                        }
                        if (hasBadSlot) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SetInformationActivity.this);
                            final AlertDialog dialog = builder.create();
                            dialog.setTitle(getResources().getString(R.string.wake_up_sleep));
                            dialog.setMessage(getResources()
                                    .getString(R.string.with_this_time_setting_notifications_will_stay_on_when_you_are_in_sleep_mode_please_make_sure_this_is_what_you_want));
                            dialog.setButton(getResources().getString(R.string.ok1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    // Mirrors the start case: it takes the new end and the current start, reruns
                    // the same sleep-hours scan, and shows the same informational alert.
                    case R.id.end_time:
                        endHour = hour;
                        endMinute = minute;
                        endTimeView.setText(dateTimeHour + ":" + dateTimeMinute);
                        // Saved immediately, as for the start time, so reopening the picker starts
                        // from this value even if the next button is never pressed.
                        SettingsManager.getInstance().setEndTime("" + endTimeView.getText());
                        boolean hasBadSlot1 = false;
                        List<ReminderSlot> slots1 = AlarmScheduler.getInstance(SetInformationActivity.this)
                                .buildSlots(startHour, startMinute, endHour, endMinute);
                        for (ReminderSlot slot : slots1) {
                            if (slot.hour >= 0 && slot.hour < 6) {
                                hasBadSlot1 = true;
                                break;
                            }
                            if (slot.hour == 6) {
                                if (slot.minute == 0) {
                                    hasBadSlot1 = true;
                                    break;
                                }
                            }
                        }
                        if (hasBadSlot1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SetInformationActivity.this);
                            final AlertDialog dialog = builder.create();
                            dialog.setTitle(getResources().getString(R.string.wake_up_sleep));
                            dialog.setMessage(getResources()
                                    .getString(R.string.with_this_time_setting_notifications_will_stay_on_when_you_are_in_sleep_mode_please_make_sure_this_is_what_you_want));
                            dialog.setButton(getResources().getString(R.string.ok1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_information);

        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        nextButton = findViewById(R.id.next_button);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        weightView = findViewById(R.id.weight_num);
        genderGroup = findViewById(R.id.radiogender);
        manIcon = findViewById(R.id.man1);
        weightUnitView = findViewById(R.id.text_kg);
        womanIcon = findViewById(R.id.woman1);
        titleView = findViewById(R.id.title);


        // Typeface.createFromAsset throws if the asset is missing, so "futura.ttf" must ship in
        // assets.
        typeface = Typeface.createFromAsset(getAssets(), "futura.ttf");
        titleView.setTypeface(typeface);

        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWeightDialog(view);
            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The wheel opens at the saved start time, not at the text currently shown in the
                // view.
                showTimePicker(view, R.string.wake_up_time, SettingsManager.getInstance().getStartTime());
            }
        });


        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showTimePicker(view, R.string.sleep_time, SettingsManager.getInstance().getEndTime());
            }
        });

        // Only the two known ids switch icons, and each shows one icon and hides the other. The
        // visible icon is the only record of the choice.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.man:
                        manIcon.setVisibility(View.VISIBLE);
                        womanIcon.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.woman:
                        womanIcon.setVisibility(View.VISIBLE);
                        manIcon.setVisibility(View.INVISIBLE);
                        break;
                    default:
                }
            }
        });
        // Order matters: the profile is saved first, then cup levels, then the alarms are rebuilt,
        // then the cup level is picked from the slot count, and finally the screen navigates away.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gender 1 when the man icon is visible, and 0 in every other case.
                if (manIcon.getVisibility() == View.VISIBLE) {
                    SettingsManager.getInstance().setGender(1);
                } else {
                    SettingsManager.getInstance().setGender(0);
                }
                SettingsManager.getInstance().setStartTime("" + startTimeView.getText());
                SettingsManager.getInstance().setEndTime("" + endTimeView.getText());
                SettingsManager.getInstance().setWeightUnit("" + weightUnitView.getText());
                // The weight text must parse as a float. Float.valueOf throws
                // NumberFormatException otherwise, for example on an empty field.
                float weight = Float.valueOf("" + weightView.getText());
                SettingsManager.getInstance().setWeight(weight);
                // Five cup sizes: 100 to 500 in metric, otherwise each passed through
                // convertVolume. The lookup below indexes 0 to 3, so the list needs at least four
                // entries.
                List<Float> level = new ArrayList<>();
                if (UnitUtils.isMetric()) {
                    level.add(100f);
                    level.add(200f);
                    level.add(300f);
                    level.add(400f);
                    level.add(500f);
                } else {
                    level.add(UnitUtils.convertVolume(100));
                    level.add(UnitUtils.convertVolume(200));
                    level.add(UnitUtils.convertVolume(300));
                    level.add(UnitUtils.convertVolume(400));
                    level.add(UnitUtils.convertVolume(500));
                }
                SettingsManager.getInstance().setCupLevels(level);


                Integer.parseInt(UnitUtils.timeToNumber("" + startTimeView.getText()));
                Integer.parseInt(UnitUtils.timeToNumber("" + endTimeView.getText()));

                // Existing reminders are cleared before the new slots are added so the old range
                // does not remain alongside the new one. scheduleAll runs only after every slot is
                // added.
                AlarmScheduler.getInstance(SetInformationActivity.this).clearAll();
                List<ReminderSlot> slots = AlarmScheduler.getInstance(SetInformationActivity.this)
                        .buildSlots(startHour, startMinute, endHour, endMinute);
                for (ReminderSlot slot : slots) {
                    AlarmScheduler.getInstance(SetInformationActivity.this).addReminder(slot);
                }
                AlarmScheduler.getInstance(SetInformationActivity.this).scheduleAll();

                // 取每次平均饮水量，映射到最接近的杯型档位
                float eachWaterNeed = SettingsManager.getInstance().getDailyWaterTarget() / slots.size();
                // Picks the first level at or above the per-slot amount. With a daily target of
                // 2000 and 8 slots, eachWaterNeed is 250: above 200 but not above 300, so the
                // level is 2. Anything above level 3 maps to 4, even beyond 500.
                int beverageVolumeLevel = eachWaterNeed <= level.get(0) ? 0 :
                        eachWaterNeed <= level.get(1) ? 1 :
                                eachWaterNeed <= level.get(2) ? 2 :
                                        eachWaterNeed <= level.get(3) ? 3 : 4;
                UnitUtils.isMetric();
                SettingsManager.getInstance().setCupLevel(beverageVolumeLevel);

                // finish() removes this screen, so Back from StartActivity does not return here.
                // The slide animation applies to this transition.
                Intent intent = new Intent(SetInformationActivity.this, StartActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
                finish();
            }
        });
    }

    /**
     * Opens the weight wheel in a dialog. A unit of 0 means kilograms and any other value means
     * pounds. The choice is written to the views and to SettingsManager.
     */
    public void selectWeightDialog(View view) {
        View weightOptionsView = View.inflate(this, R.layout.activity_weight, null);
        WeightWheelView weightWheelView = weightOptionsView.findViewById(R.id.startLoopViewData);
        final AlertDialog weightPickerDialog = new AlertDialog.Builder(this).setView(weightOptionsView).create();
        weightPickerDialog.show();
        weightWheelView.setListenerOKClick(new WeightWheelView.OnWeightSelectListener() {
            @Override
            public void onCancel() {
                weightPickerDialog.cancel();
            }

            @Override
            public void onWeightSelected(float weight, int unit) {
                weightPickerDialog.cancel();
                if (unit == 0) {
                    weightUnitView.setText(R.string.kg);
                } else {
                    weightUnitView.setText(R.string.lbs);
                }
                // The unit string saved is the localized text just set on the view.
                SettingsManager.getInstance().setWeightUnit("" + weightUnitView.getText());
                // The display format follows UnitUtils.isMetric(), not the unit chosen on the
                // wheel. In metric the weight is truncated for display, so 65.7 shows "65", while
                // the full float is still saved.
                if (UnitUtils.isMetric()) {
                    weightView.setText("" + (int) weight);
                } else {
                    weightView.setText(String.valueOf(weight));
                }
                SettingsManager.getInstance().setWeight(weight);
            }
        });
    }
}
