/*
 * Feeds a ListView-style list of CountInfo records, so withdrawal records, which are a subclass,
 * fit too; getView fills each row's three texts from getItem.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;

import java.util.List;

/**
 * Rows of earnings or withdrawal records: title and time on the left, the amount on the right. The
 * list may be null (no records).
 */
public class RecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<? extends CountInfo> records;

    public RecordAdapter(Context context, List<? extends CountInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so getView and getItem are not reached for it.
        return records == null ? 0 : records.size();
    }

    @Override
    public CountInfo getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since a record has no key field of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all three texts are set below, so none of them keeps
        // an older record's values.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        CountInfo record = getItem(position);
        ((TextView) view.findViewById(R.id.record_title)).setText(record.getTitle());
        ((TextView) view.findViewById(R.id.record_time)).setText(record.getTime());
        ((TextView) view.findViewById(R.id.record_num)).setText(record.getNum());
        return view;
    }
}
