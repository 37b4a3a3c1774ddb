// Stand-in for DateTimePicker's CardDatePickerDialog (not served by any registry): a dialog with Android's DatePicker/TimePicker, bounded by min/max time, handing the chosen millis to a callback.
package com.loper7.date_time_picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CardDatePickerDialog extends Dialog {

    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MIN = 4;

    public static class Builder {
        private final Context context;
        private String title;
        private List<Integer> displayType = Arrays.asList(YEAR, MONTH, DAY, HOUR, MIN);
        private long defaultTime;
        private long minTime;
        private long maxTime;
        private boolean wrapSelectorWheel = true;
        private boolean backNow;
        private String chooseText = "确定";
        private Function1<Long, Unit> onChoose;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDisplayType(List<Integer> displayType) {
            this.displayType = displayType == null ? new ArrayList<Integer>() : new ArrayList<>(displayType);
            return this;
        }

        public Builder setDefaultTime(long defaultTime) {
            this.defaultTime = defaultTime;
            return this;
        }

        public Builder setMinTime(long minTime) {
            this.minTime = minTime;
            return this;
        }

        public Builder setMaxTime(long maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        /**
         * Kept only: Android's pickers decide their own wrapping.
         */
        public Builder setWrapSelectorWheel(boolean wrapSelectorWheel) {
            this.wrapSelectorWheel = wrapSelectorWheel;
            return this;
        }

        public Builder showBackNow(boolean backNow) {
            this.backNow = backNow;
            return this;
        }

        public Builder setOnChoose(String text, Function1<Long, Unit> onChoose) {
            if (!TextUtils.isEmpty(text)) {
                this.chooseText = text;
            }
            this.onChoose = onChoose;
            return this;
        }

        public CardDatePickerDialog build() {
            return new CardDatePickerDialog(this);
        }
    }

    private final Builder builder;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Calendar shown;

    private CardDatePickerDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setBackgroundColor(Color.WHITE);

        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            root.addView(title);
        }

        // With no style given, both pickers use their spinner form, which fits a dialog.
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        datePicker = new DatePicker(context, null, 0, 0);
        if (builder.minTime > 0) {
            datePicker.setMinDate(builder.minTime);
        }
        if (builder.maxTime > 0 && builder.maxTime >= builder.minTime) {
            datePicker.setMaxDate(builder.maxTime);
        }
        timePicker = new TimePicker(context, null, 0, 0);
        timePicker.setIs24HourView(true);
        // Unlike the library, whose displayType shows each listed wheel on its own, this stub
        // shows a whole picker once any of its fields is listed. A shown DatePicker always has
        // year, month and day, and a shown TimePicker has both hour and minute.
        boolean showDate = shows(YEAR) || shows(MONTH) || shows(DAY);
        boolean showTime = shows(HOUR) || shows(MIN);
        datePicker.setVisibility(showDate ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        if (builder.backNow) {
            Button now = new Button(context);
            now.setText("回到当前");
            now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTime(clamp(System.currentTimeMillis()));
                }
            });
            buttons.addView(now);
        }
        Button choose = new Button(context);
        choose.setText(builder.chooseText);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long chosen = clamp(chosenTime());
                dismiss();
                if (builder.onChoose != null) {
                    builder.onChoose.invoke(chosen);
                }
            }
        });
        buttons.addView(choose);
        root.addView(buttons);

        setContentView(root);
        showTime(clamp(builder.defaultTime > 0 ? builder.defaultTime : System.currentTimeMillis()));
    }

    private boolean shows(int type) {
        return builder.displayType.contains(type);
    }

    private long clamp(long time) {
        if (builder.maxTime > 0 && time > builder.maxTime) {
            time = builder.maxTime;
        }
        if (builder.minTime > 0 && time < builder.minTime) {
            time = builder.minTime;
        }
        return time;
    }

    private void showTime(long time) {
        shown = Calendar.getInstance();
        shown.setTimeInMillis(time);
        datePicker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH),
                shown.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(shown.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(shown.get(Calendar.MINUTE));
    }

    /**
     * The shown pickers' fields; a field of a hidden picker keeps the time first shown.
     */
    private long chosenTime() {
        Calendar calendar = (Calendar) shown.clone();
        // Any listed date field makes all three DatePicker fields count. With displayType holding
        // only YEAR, the picked month and day are applied as well. Hour and minute, below, are
        // each taken only when listed.
        if (datePicker.getVisibility() == View.VISIBLE) {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (shows(HOUR)) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        }
        if (shows(MIN)) {
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
