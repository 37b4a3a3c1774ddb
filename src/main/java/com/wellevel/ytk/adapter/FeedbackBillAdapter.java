/*
 * Turns a flat list of feedback bills into a sectioned list for a sticky-header list view. Bills
 * are grouped by the year and month of their date, and each group becomes a header row followed by
 * its bills, newest month first. notifyDataSetChanged rebuilds the rows from the bills list before
 * the normal refresh. The constructor leaves the rows empty, so it must be called once before any
 * rows appear and again after bills changes. Header rows have view type 1 and are the ones kept
 * pinned.
 */
package com.wellevel.ytk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.FeedbackItem;
import com.wellevel.ytk.entity.Feedback_Bill;
import com.wellevel.ytk.util.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FeedbackBillAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {

    /**
     * For each month key, holds the bill count of that month as text, updated on every rebuild.
     */
    Map<String, String> params = new HashMap<String, String>();
    private ArrayList<FeedbackItem> items;
    private ArrayList<Feedback_Bill> bills;
    /**
     * Keys are "yyyy-MM" strings, so the TreeMap's string order matches date order.
     */
    private TreeMap<String, ArrayList<Feedback_Bill>> groupBills;
    private SimpleDateFormat sdf;
    private Activity context;

    public FeedbackBillAdapter(Activity context, ArrayList<Feedback_Bill> bills) {
        this.context = context;
        this.bills = bills;
        items = new ArrayList<FeedbackItem>();
        groupBills = new TreeMap<String, ArrayList<Feedback_Bill>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears both the groups and the rows, then rebuilds them; within a month, bills keep their
     * order from the bills list. With two bills in one month and one in a later month, items
     * becomes five rows: the later header, its bill, the earlier header, then its two bills.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        for (Feedback_Bill bill : bills) {
        	// The bill's date is read as epoch milliseconds and reduced to its month key in the
        	// default locale.
        	String name = sdf.format(new Date(bill.date));
            //按年-月分组
            if (groupBills.containsKey(name)) {
                groupBills.get(name).add(bill);
                params.put(name, String.valueOf(groupBills.get(name).size()));
            } else {
                ArrayList<Feedback_Bill> billList = new ArrayList<Feedback_Bill>();
                billList.add(bill);
                groupBills.put(name, billList);
                params.put(name, String.valueOf(groupBills.get(name).size()));
            }
        }
        // descendingMap walks from the latest month back to the earliest.
        Iterator<Map.Entry<String, ArrayList<Feedback_Bill>>> entryIterator = groupBills.descendingMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, ArrayList<Feedback_Bill>> entry = entryIterator.next();

            // Type 1 marks a header carrying the month key; type 0 marks a bill row.
            items.add(new FeedbackItem(1, entry.getKey()));
            for (Feedback_Bill bill : entry.getValue()) {
                items.add(new FeedbackItem(0, bill));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackItem item = (FeedbackItem) getItem(position);
        View view = null;
        // Each call inflates a fresh row of the layout for its type, so header and bill layouts
        // are never mixed.
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_earn_detail_title, null);
            TextView title = view.findViewById(R.id.item_month);

            System.out.println("ssssss1"+item.groupName);
            title.setText(item.groupName);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_earn_detail, null);
            TextView tvTitle = view.findViewById(R.id.item_earn_name);
            TextView tvDate = view.findViewById(R.id.item_earn_time);
            TextView tvStatus = view.findViewById(R.id.item_earn_price);
            tvTitle.setText(item.title);
            tvStatus.setText(item.status);
            // Only the one status string compared here is drawn in red; every other status is
            // drawn in green.
            if(item.status.equalsIgnoreCase("处理中")) {
                tvStatus.setTextColor(view.getResources().getColor(R.color.red));
            }
            else{
                tvStatus.setTextColor(view.getResources().getColor(R.color.green));

            }
            // Bill rows show the full date and minute, while headers show only the month.
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            tvDate.setText(sdf.format(new Date(item.date)));

            System.out.println("ssssss2"+sdf.format(new Date(item.date)));
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Items only ever hold types 0 and 1, which fits the two view types declared below.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only month headers stick to the top while scrolling.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows must be rebuilt before the base refresh so the list reads the new items and
        // count.
        inflaterItems();
        super.notifyDataSetChanged();
    }

}
