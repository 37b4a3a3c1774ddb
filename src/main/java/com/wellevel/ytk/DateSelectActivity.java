/*
 * Reads the current check-in and check-out times from the launching Intent, strips them to local
 * midnight, and builds one flat list of CalendarItem rows (month titles, leading blanks, days)
 * that a seven-column grid renders. The adapter reads and writes the activity's checkInMs and
 * checkOutMs directly. Each tap on a day updates those fields and redraws the grid, so the
 * highlight follows them. The confirm button returns both values as "newCheckIn" and "newCheckOut"
 * with RESULT_OK, and only when both are set; zero means "not chosen" throughout.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日历选择页面 (DateSelectActivity)
 * 作用：
 * 1. 以网格形式显示今后 12 个月，用于选择入住和离店日期。
 * 2. 日期上方显示节日或节气，过去日期置灰。
 */
public class DateSelectActivity extends AppCompatActivity {

    private RecyclerView rvCalendar;
    private CalendarAdapter adapter;

    /**
     * 0 means no date chosen; otherwise each field holds a local-midnight timestamp, so it can be
     * compared with == against the day cells.
     */
    private long checkInMs = 0;
    private long checkOutMs = 0;
    /**
     * Local midnight of today; day cells earlier than this are greyed and cannot be clicked.
     */
    private long todayMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏默认的 ActionBar，使用自定义导航栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_date_select);

        long incomingIn = getIntent().getLongExtra("checkIn", 0);
        long incomingOut = getIntent().getLongExtra("checkOut", 0);

        // The incoming values may carry a time of day; stripping them makes them equal to the
        // midnight timestamps of the cells, which the equality checks in binding and scrolling
        // depend on.
        checkInMs = stripTime(incomingIn);
        checkOutMs = stripTime(incomingOut);

        Calendar t = Calendar.getInstance();
        t.set(Calendar.HOUR_OF_DAY, 0); t.set(Calendar.MINUTE, 0); t.set(Calendar.SECOND, 0); t.set(Calendar.MILLISECOND, 0);
        todayMs = t.getTimeInMillis();

        // initViews must run first because generateCalendarData sets the adapter on the
        // RecyclerView that initViews looks up.
        initViews();
        generateCalendarData();
    }

    /**
     * Returns the same day at 00:00:00.000 in the default time zone; zero or negative input
     * returns 0, so the "not chosen" marker is kept.
     */
    private long stripTime(long ms) {
        if (ms <= 0) return 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void initViews() {
        findViewById(R.id.tv_date_select_back).setOnClickListener(v -> finish());

        Button btnConfirm = findViewById(R.id.btn_confirm_date);
        btnConfirm.setOnClickListener(v -> {
            // Both ends must be set; otherwise a toast asks for a full range and the activity
            // stays open.
            if (checkInMs != 0L && checkOutMs != 0L) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("newCheckIn", checkInMs);
                returnIntent.putExtra("newCheckOut", checkOutMs);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                Toast.makeText(this, "请选择完整的日期", Toast.LENGTH_SHORT).show();
            }
        });

        rvCalendar = findViewById(R.id.rv_calendar);

        // 让标题行跨越 7 列满屏显示
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        // The lookup reads the adapter field, which is only assigned later in
        // generateCalendarData; this works because spans are queried during layout, after the
        // adapter exists. A title spanning 7 columns forces each month onto a fresh row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 如果是月份标题（TYPE_MONTH_TITLE = 0），占满 7 列；如果是普通日期，只占 1 列
                return adapter.getItemViewType(position) == CalendarItem.TYPE_MONTH_TITLE ? 7 : 1;
            }
        });
        rvCalendar.setLayoutManager(layoutManager);
    }

    private void generateCalendarData() {
        List<CalendarItem> dataList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // The list starts from the first day of the current month at midnight, and every later
        // timestamp comes from this Calendar by adding days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0); calendar.set(Calendar.MINUTE, 0); calendar.set(Calendar.SECOND, 0); calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

        for (int i = 0; i < 12; i++) {
            // 1. 月份头
            dataList.add(new CalendarItem(CalendarItem.TYPE_MONTH_TITLE, monthFormat.format(calendar.getTime()), 0, ""));

            // 2. 填充月初空白
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so dayOfWeek - 1 blanks place the
            // 1st under its weekday with Sunday in the first column; a month starting on Wednesday
            // (4) gets 3 blanks.
            for (int j = 1; j < dayOfWeek; j++) {
                dataList.add(new CalendarItem(CalendarItem.TYPE_EMPTY, "", 0, ""));
            }

            // 3. 填充日期 (遍历每一天)
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int j = 1; j <= daysInMonth; j++) {
                // The timestamp is read before the add below, so it is midnight of day j; after
                // the last day, the add leaves the Calendar on the 1st of the next month for the
                // next pass.
                long time = calendar.getTimeInMillis();

                // 获取当前的公历年和月
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH) + 1; // Java 月份从0开始，必须+1

                String holiday = getHoliday(currentYear, currentMonth, j);
                dataList.add(new CalendarItem(CalendarItem.TYPE_DAY, String.valueOf(j), time, holiday));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        adapter = new CalendarAdapter(dataList);
        rvCalendar.setAdapter(adapter);

        // Scrolls to the first cell whose timestamp equals the check-in day; if check-in falls
        // outside the twelve generated months, no scroll happens.
        if (checkInMs > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).timeMs == checkInMs) {
                    rvCalendar.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * 获取某天的节日或节气名称，跳过名称超过 4 个字的节日
     */
    private String getHoliday(int year, int month, int day) {
        try {
            // The sources are tried in priority order, Gregorian festivals, then lunar festivals,
            // then the solar term, and the first acceptable name ends the search.
            Solar solar = Solar.fromYmd(year, month, day);
            Lunar lunar = solar.getLunar();

            // 1. 遍历检查公历节日（跳过名称过长的）
            for (String f : solar.getFestivals()) {
                if (f.length() <= 4) return f;
            }

            // 2. 遍历检查农历节日（跳过名称过长的）
            for (String f : lunar.getFestivals()) {
                if (f.length() <= 4) return f;
            }

            // 3. 检查二十四节气
            String jieQi = lunar.getJieQi();
            // A null or empty term name falls through to the empty result, which the adapter shows
            // as a blank top line.
            if (jieQi != null && !jieQi.isEmpty()) {
                return jieQi;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果解析失败或没有节日/节气，返回空字符串
        return "";
    }

    /**
     * Rounds to the nearest pixel: 65dp at density 2.75 gives 178.75 + 0.5 = 179.25, which is
     * truncated to 179.
     */
    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * One grid cell; timeMs and holiday matter only for TYPE_DAY, while titles carry the month
     * label in text and blank cells hold empty values with timeMs 0.
     */
    static class CalendarItem {
        static final int TYPE_MONTH_TITLE = 0;
        static final int TYPE_EMPTY = 1;
        static final int TYPE_DAY = 2;

        int type;
        String text;
        long timeMs;
        String holiday;

        CalendarItem(int type, String text, long timeMs, String holiday) {
            this.type = type;
            this.text = text;
            this.timeMs = timeMs;
            this.holiday = holiday;
        }
    }

    class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CalendarItem> mList;

        CalendarAdapter(List<CalendarItem> list) { this.mList = list; }

        /**
         * The item type doubles as the view type, so titles get a bare TextView while both blank
         * and day items get the two-row DayViewHolder.
         */
        @Override
        public int getItemViewType(int position) { return mList.get(position).type; }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == CalendarItem.TYPE_MONTH_TITLE) {
                TextView tvTitle = new TextView(parent.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(60));
                tvTitle.setLayoutParams(params);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                tvTitle.setTextSize(16);
                tvTitle.setTypeface(null, Typeface.BOLD);
                return new RecyclerView.ViewHolder(tvTitle) {};
            } else {
                // 两行布局：上排节日/节气，下排日期
                LinearLayout layout = new LinearLayout(parent.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                // 格子高 65dp，放下上下两排字
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65));
                layout.setLayoutParams(params);

                // 第一排小字 (节日/节气)
                TextView tvTop = new TextView(parent.getContext());
                tvTop.setId(View.generateViewId());
                tvTop.setTextSize(10);
                tvTop.setGravity(Gravity.CENTER);

                // 第二排大字 (公历日期)
                TextView tvDay = new TextView(parent.getContext());
                tvDay.setId(View.generateViewId());
                tvDay.setTextSize(16);
                tvDay.setGravity(Gravity.CENTER);

                layout.addView(tvTop);
                layout.addView(tvDay);

                return new DayViewHolder(layout, tvTop, tvDay);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CalendarItem item = mList.get(position);
            if (getItemViewType(position) == CalendarItem.TYPE_MONTH_TITLE) {
                ((TextView) holder.itemView).setText(item.text);
            } else if (getItemViewType(position) == CalendarItem.TYPE_DAY) {
                DayViewHolder dayHolder = (DayViewHolder) holder;
                dayHolder.tvDay.setText(item.text);

                // 有节日/节气就显示在第一排；没有则第一排留空，保持对齐
                if (item.holiday != null && !item.holiday.isEmpty()) {
                    dayHolder.tvTop.setText(item.holiday);
                    dayHolder.tvTop.setTextColor(Color.parseColor("#FF4D4F")); // 节假日标成红色
                } else {
                    dayHolder.tvTop.setText("");
                }

                // Past days are checked first, so a check-in stored before today is drawn grey
                // rather than highlighted, and its click listener is removed.
                if (item.timeMs < todayMs) {
                    dayHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    dayHolder.tvDay.setTextColor(Color.parseColor("#CCCCCC"));
                    if (item.holiday != null && !item.holiday.isEmpty()) dayHolder.tvTop.setTextColor(Color.parseColor("#CCCCCC"));
                    dayHolder.itemView.setOnClickListener(null);
                } else {
                    // Check-in is tested before check-out, so if both equal the same day the cell
                    // is labelled as check-in.
                    if (item.timeMs == checkInMs) {
                        dayHolder.itemView.setBackgroundColor(Color.parseColor("#FF4D4F"));
                        dayHolder.tvDay.setTextColor(Color.WHITE);
                        dayHolder.tvTop.setTextColor(Color.WHITE);
                        dayHolder.tvTop.setText("入住");
                    } else if (item.timeMs == checkOutMs) {
                        dayHolder.itemView.setBackgroundColor(Color.parseColor("#FF4D4F"));
                        dayHolder.tvDay.setTextColor(Color.WHITE);
                        dayHolder.tvTop.setTextColor(Color.WHITE);
                        dayHolder.tvTop.setText("离店");
                    } else if (checkInMs > 0 && checkOutMs > 0 && item.timeMs > checkInMs && item.timeMs < checkOutMs) {
                        dayHolder.itemView.setBackgroundColor(Color.parseColor("#FFF0F0"));
                        dayHolder.tvDay.setTextColor(Color.parseColor("#333333"));
                        // 保留第一排原本的小字（节日或节气名称）
                    } else {
                        dayHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                        dayHolder.tvDay.setTextColor(Color.parseColor("#333333"));
                    }

                    // A tap runs a small state machine. With nothing chosen, or with a full range
                    // already chosen, it starts over with this day as check-in. With only check-in
                    // chosen, a later day becomes check-out, an earlier day replaces check-in, and
                    // the same day changes nothing.
                    dayHolder.itemView.setOnClickListener(v -> {
                        if (checkInMs == 0 || (checkInMs > 0 && checkOutMs > 0)) {
                            checkInMs = item.timeMs;
                            checkOutMs = 0;
                        } else if (item.timeMs > checkInMs) {
                            checkOutMs = item.timeMs;
                        } else if (item.timeMs < checkInMs) {
                            checkInMs = item.timeMs;
                        }
                        // Every cell is redrawn because a tap can change the highlight of any
                        // number of cells, including the old endpoints.
                        notifyDataSetChanged();
                    });
                }
            } else {
                ((DayViewHolder) holder).tvDay.setText("");
                ((DayViewHolder) holder).tvTop.setText("");
                // Blank cells share DayViewHolder, so a holder recycled from a day cell must also
                // lose its background and click listener here, not just its text.
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() { return mList.size(); }

        class DayViewHolder extends RecyclerView.ViewHolder {
            TextView tvTop, tvDay;
            DayViewHolder(View itemView, TextView tvTop, TextView tvDay) {
                super(itemView);
                this.tvTop = tvTop;
                this.tvDay = tvDay;
            }
        }
    }
}
