/*
 * Feeds an AutoCompleteTextView with earlier check-part entries. setAutoPart dedupes and reverses
 * the caller's list in place, then hands that same list to CheckPartAdapter. For empty input the
 * adapter shows up to five recent entries, and it shows a placeholder row when nothing is left.
 * Typing runs ArrayFilter off the UI thread; it snapshots the list once and replaces the adapter's
 * list with the prefix matches. getCount sets the isNull flag that getView then reads, so a count
 * must be taken before views are built.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.commonlib.db.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 描述: 检查部位
 */
public class CheckPartUtil {

    public static void setAutoPart(Context context, List<String> checkpartHistory, AutoCompleteTextView tv_check_part) {
        // 先去重
        List<String> newList = new ArrayList<>(new LinkedHashSet<>(checkpartHistory));
        // The caller's list is rewritten in place rather than replaced, so the caller sees the new
        // order too. Example: [a, b, a, c] keeps first occurrences as [a, b, c] and ends as [c, b,
        // a], newest first.
        checkpartHistory.clear();
        checkpartHistory.addAll(newList);
        Collections.reverse(checkpartHistory); // 逆序

        LogUtils.e("历史输入记录:" + checkpartHistory.toString());
        CheckPartAdapter checkPartAdapter = new CheckPartAdapter(tv_check_part, checkpartHistory, context);
        tv_check_part.setThreshold(1);//设置输入一个字符 就有提示
        tv_check_part.setAdapter(checkPartAdapter);
        // A tap opens the list even when no text has been typed, which the one-character threshold
        // alone would not do; with empty text getCount limits it to five entries.
        tv_check_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_check_part.showDropDown();

                Log.e("111", "点击部位");
            }
        });
    }

    public static class CheckPartAdapter extends BaseAdapter implements Filterable {
        /**
         * Guards the copies of mOriginalValues, since performFiltering runs on a worker thread.
         */
        private final Object mLock = new Object();
        private List<String> historyParts;
        /**
         * Snapshot of the full history taken on the first filter pass; every later pass filters
         * from it, so later changes to the caller's list are not seen.
         */
        private ArrayList<String> mOriginalValues;
        private ArrayFilter mFilter;
        private Context context;
        private AutoCompleteTextView tv_check_part;
        /**
         * Set by getCount and read by getView to decide whether to draw the placeholder row.
         */
        private boolean isNull = false;

        public CheckPartAdapter(AutoCompleteTextView tv_check_part, List<String> checkpartHistory,
                                Context context) {
            this.tv_check_part = tv_check_part;
            this.historyParts = checkpartHistory;
            this.context = context;
        }

        @Override
        public int getCount() {
            String str = tv_check_part.getText().toString();
            // Starts at 1 so a null or empty list still yields one placeholder row. Example: 8
            // entries with empty text give 5 and the hint for 5; 8 entries with typed text give 8
            // and no hint.
            int size = 1;
            if (historyParts != null && historyParts.size() > 0) {
                isNull = false;
                size = historyParts.size();
                // 输入内容为空
                if (TextUtils.isEmpty(str)) {
                    // 展示最近5条
                    if (historyParts.size() > 5)
                        size = 5;
                    tv_check_part.setCompletionHint("最近的" + size + "条记录");
                } else {
                    tv_check_part.setCompletionHint("");
                }
            } else {
                isNull = true;
                tv_check_part.setCompletionHint("");
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            if (historyParts != null && historyParts.size() > 0)
                return historyParts.get(position);
            // Value for the single placeholder row shown when the list is empty.
            return "";
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(context);
            textView.setPadding(20, 20, 20, 20);
            // Depends on isNull from the latest getCount call; the placeholder row is made
            // non-clickable and non-focusable.
            if (isNull) {
                textView.setText("暂无最近添加记录");
                textView.setClickable(false);
                textView.setFocusable(false);
            } else {
                textView.setText(getItem(position).toString());
            }
            return textView;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Taken once, lazily, so the snapshot holds whatever historyParts contained at the
                // first filter call.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<>(historyParts);
                    }
                }

                if (constraint == null || constraint.length() == 0) {
                    ArrayList<String> list;
                    synchronized (mLock) {
                        list = new ArrayList<>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = constraint.toString().toLowerCase();

                    ArrayList<String> values;
                    synchronized (mLock) {
                        values = new ArrayList<>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<String> newValues = new ArrayList<>();

                    for (int i = 0; i < count; i++) {
                        final String value = values.get(i);
                        final String valueText = value.toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            // Matching is case-insensitive and falls back to each space-separated
                            // word. Example: "Be" becomes "be"; "left beam" fails the whole-value
                            // test, but its word "beam" matches, and the break adds the entry only
                            // once.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;
                            // Start at index 0, in case valueText starts with space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps the adapter's list for the filtered one; an empty result makes getCount
                // report the placeholder row, and then invalidation is sent instead of a change
                // notice.
                historyParts = (List<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
