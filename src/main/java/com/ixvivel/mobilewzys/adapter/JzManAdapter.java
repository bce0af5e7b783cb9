/*
 * Shows a list of JzMan entries as rows that each hold one name. The list and context come from
 * the constructor and are kept as given. getView inflates item_jz_man for each position and writes
 * that entry's name into its text view.
 */
package com.ixvivel.mobilewzys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.JzMan;

import java.util.ArrayList;

public class JzManAdapter extends BaseAdapter {
    ArrayList<JzMan> jzMans;
    Context context;

    public JzManAdapter(ArrayList<JzMan> jzMans, Context context) {
        this.jzMans = jzMans;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list size is never negative, so this returns the size, and 0 for an empty list.
        return jzMans.size() > 0 ? jzMans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return jzMans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with no parent on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_jz_man, null);
        TextView textView = (TextView) view.findViewById(R.id.tv);
        textView.setText(jzMans.get(position).getName());
        return view;
    }
}
