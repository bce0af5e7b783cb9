/*
 * Shows a screen for picking an acceptance type. Top-level items are loaded from the system
 * database on a background task and shown in a left-hand expandable list, with each row's icon
 * decoded from an asset PNG named by the item ID. Tapping a group that has no sub items, or any
 * child row, opens SelectItemContentActivity for that row's group. A second expandable list sits
 * in a scroll container shifted right by a third of the screen width. Tapping one of its group
 * rows writes a new record through the user database, opens CheckPartActivity_AQYS_BIM with that
 * record's fields, and closes this screen. An observer registered under key 5 also closes the
 * screen, and onDestroy removes it.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.db.util.LogUtils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 安全验收
 * 选择验收类型
 */

public class SafeAcceptanceItemSelectActivity extends BaseActivity {

    /**
     * Read from the "flag" intent extra, with 0 when the extra is absent; init is the only place
     * it is checked.
     */
    private int flag = 0;

    /**
     * Top-level acceptance items. GetSafetyItemTask replaces this list, and intoDetailItem looks
     * up groups in it by index, so it must stay the same list the left adapter shows.
     */
    List<SafeAcceptanceItemBean> acceptanceItemBeans = new ArrayList<SafeAcceptanceItemBean>();

    private ExpandableListView elv_safety_item;

    private ExpandableListView elv_check_item;

    private Context context;

    private int mScreenWidth;

    private MyScrollView myView;

    private LinearLayout ll_container;

    private SafetyItemAdapter safetyItemAdapter;

    /**
     * Filled by GetItemContentAndDetailsTask and handed to ContentAndDetailAdapter for the second
     * list.
     */
    private List<SafeAcceptanceItemBean>  itemContents = new ArrayList<>();

    private ContentAndDetailAdapter contentAndDetailAdapter;
    /**
     * Kept so that onDestroy can unregister the same listener instance that init registered.
     */
    private ObserverListener mObserverListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_select_aqjc);

        init();

        setListener();


    }

    @Override
    protected void onDestroy() {
        // Uses the same key 5 and the same listener as the registration in init, so the pair
        // matches.
        AppObserverUtils.unregisterObserver(5, mObserverListener);
        super.onDestroy();
    }

    private AqjcUserDBOperation mdb;

    private AqysSystemDBOperation sysdb;

    private String projectName;
    private String checkDate;
    /**
     * select_click, marked and uploaded are never changed in this class, so every record inserted
     * from the second list starts with 0 for all three.
     */
    private int select_click = 0;
    private int marked = 0;
    private int uploaded = 0;

    /**
     * Order matters here: assetManager must be set before any GetBitmapTask runs, and mScreenWidth
     * must be known before setScreenWidth and layoutLeftView use it.
     */
    private void init() {
        setTitle("选择验收类型");

        mdb = AqjcUserDBOperation.getInstance();
        context = this;

        assetManager = context.getAssets();

        sysdb = AqysSystemDBOperation.getInstance();
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        flag = getIntent().getIntExtra("flag", 0);


        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels is the default display's width in pixels, which is the unit that both the
        // scroll view and the left margin use.
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 为获取屏幕宽、高

        mScreenWidth = dm.widthPixels;

        elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);

        myView = (MyScrollView) findViewById(R.id.myView);

        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        elv_check_item = (ExpandableListView) findViewById(R.id.elv_check_item);
        myView.setScreenWidth(mScreenWidth);

        // Must come after mScreenWidth is set, because the container's left margin is computed
        // from it.
        layoutLeftView();

        myView.setView(ll_container);


        // The query runs off the main thread. safetyItemAdapter stays null until onPostExecute
        // attaches it.
        new GetSafetyItemTask().execute();


        if (flag == 1) {
            iv_random_check.setVisibility(View.GONE);
        } else {
            iv_random_check.setVisibility(View.GONE);
        }

        // When a change is posted under key 5, this screen closes.
        AppObserverUtils.registerObserver(5, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle info, Object object) {
                finish();
            }
        });


    }

    private void setListener() {


        // Keeps only one group open. For example, expanding group 2 while group 0 is open
        // collapses group 0. This can only fire once an adapter is attached, so safetyItemAdapter
        // is set by then.
        elv_safety_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < safetyItemAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        if (elv_safety_item.isGroupExpanded(i)) {
                            elv_safety_item.collapseGroup(i);
                        }
                    }
                }
            }
        });


        // Gives the second list the same one-open-group behaviour, based on
        // contentAndDetailAdapter's group count.
        elv_check_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < contentAndDetailAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        if (elv_check_item.isGroupExpanded(i)) {
                            elv_check_item.collapseGroup(i);
                        }
                    }
                }
            }
        });


        iv_random_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Groups are the top-level items and children are each item's getSubItem list. groupPosition
     * and childPosition record the highlighted selection, where -1 means nothing is selected.
     */
    class SafetyItemAdapter extends BaseExpandableListAdapter{

        private List<SafeAcceptanceItemBean> checkItems = null;
        private int groupPosition;
        private int childPosition;

        public SafetyItemAdapter(List<SafeAcceptanceItemBean> checkItems, int groupPosition, int childPosition) {
            this.checkItems = checkItems;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        /**
         * Swaps in a new list and redraws every row from it.
         */
        public void setData(List<SafeAcceptanceItemBean> checkItems) {
            this.checkItems = checkItems;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return checkItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null or empty sub list gives 0 children, which makes the group a leaf row.
            List<SafeAcceptanceItemBean> checkitemBeen = checkItems.get(groupPosition).getSubItem();
            if (checkitemBeen != null && checkitemBeen.size() > 0) {
                return checkitemBeen.size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return checkItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            SafeAcceptanceItemBean checkitemBeen = null;
            List<SafeAcceptanceItemBean> checkitemBeenList = checkItems.get(groupPosition).getSubItem();
            // Returns null when the group has no sub items, so no index is read.
            if (checkitemBeenList != null && checkitemBeenList.size() > 0) {
                checkitemBeen = checkitemBeenList.get(childPosition);
            }
            return checkitemBeen;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as IDs, so they change whenever the data changes. hasStableIds
            // therefore returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Does not redraw by itself; the click handlers call notifyDataSetChanged right after it.
         */
        public void setSelectedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Reuses the holder stored in the view's tag when the list hands back a recycled row,
            // so findViewById runs only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_safety_group_item_aqjc_aqys, parent, false);

                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_iv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SafeAcceptanceItemBean itemContent = checkItems.get(groupPosition);
            viewHolder.text.setText(itemContent.getItemName());


            List<SafeAcceptanceItemBean> childList = itemContent.getSubItem();

            // A group with children is not clickable, so a tap reaches the list, which expands or
            // collapses the group. The arrow drawable follows isExpanded.
            if (childList != null && childList.size() != 0) {
                convertView.setBackgroundResource(android.R.color.transparent);
                convertView.setClickable(false);
                if (isExpanded) {
                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.bottom_arrow_expend);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null);
                } else {

                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.bottom_arrow_default);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null);
                }
            } else {
                // A leaf group shows no arrow. It is highlighted only when it is the selected
                // group, and tapping it opens the detail screen.
                viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
                // A value of -1 means no selection yet, so the row gets a plain background.
                if (this.groupPosition != -1) {
                    if (this.groupPosition == groupPosition) {

                        convertView.setBackgroundResource(R.drawable.item_bg_pressed);
                    } else {
                        convertView.setBackgroundResource(android.R.color.transparent);
                    }
                } else {
                    convertView.setBackgroundResource(android.R.color.transparent);
                }

                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting child to -1 means no child row can match, because getChildView
                        // highlights only when both stored positions are not -1.
                        setSelectedPosition(groupPosition, -1);
                        notifyDataSetChanged();


                        intoDetailItem(groupPosition);

                    }
                });
            }

            // The item ID is stored in the icon's tag, and GetBitmapTask reads it to build the
            // asset file name.
            viewHolder.icon.setTag(itemContent.getID());

            // A new decode task starts each time the row is bound, and it sets its result on this
            // icon.
            new GetBitmapTask().execute(viewHolder.icon);


            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_safety_child_item_aqjc, parent, false);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The list only asks for child views it counted in getChildrenCount, so getSubItem is
            // non-null and large enough here.
            SafeAcceptanceItemBean checkitemBeen = checkItems.get(groupPosition)
                    .getSubItem().get(childPosition);

            viewHolder.text.setText(checkitemBeen.getItemName());
            // Only the exact stored pair is highlighted. For example, a selection of (1, 2)
            // highlights child 2 of group 1 and leaves child 2 of every other group white.
            if (this.groupPosition != -1 && this.childPosition != -1) {

                if (this.groupPosition == groupPosition
                        && this.childPosition == childPosition) {

                    convertView.setBackgroundResource(R.drawable.item_bg_pressed);
                } else {
                    convertView.setBackgroundResource(R.color.white);
                }
            } else {
                convertView.setBackgroundResource(R.color.white);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The child is highlighted, but intoDetailItem receives only the parent
                    // group's index, so the detail screen opens for the group.
                    setSelectedPosition(groupPosition, childPosition);
                    notifyDataSetChanged();

                    intoDetailItem(groupPosition);


                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returns false because taps are handled by the click listeners on the row views
            // themselves.
            return false;
        }

        class ViewHolder {

            ImageView icon;
            TextView text;

        }

    }

    /**
     * Has the same group and child shape as SafetyItemAdapter and is backed by itemContents. A tap
     * on a group row creates a record, and child rows only display the selection state.
     */
    class ContentAndDetailAdapter extends BaseExpandableListAdapter {

        private List<SafeAcceptanceItemBean> itemContents;
        private int groupPosition;
        private int childPosition;


        public ContentAndDetailAdapter(List<SafeAcceptanceItemBean> itemContents, int groupPosition, int childPosition) {
            this.itemContents = itemContents;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        /**
         * Does not redraw; a caller must call notifyDataSetChanged for the highlight to change.
         */
        public void setSelectedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public void setData(List<SafeAcceptanceItemBean> itemContents) {
            this.itemContents = itemContents;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return itemContents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<SafeAcceptanceItemBean> checkitemBeen = itemContents.get(groupPosition).getSubItem();
            if (checkitemBeen != null && checkitemBeen.size() > 0) {
                return checkitemBeen.size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return itemContents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            SafeAcceptanceItemBean checkitemBeen = null;
            List<SafeAcceptanceItemBean> checkitemBeenList = itemContents.get(groupPosition).getSubItem();
            if (checkitemBeenList != null && checkitemBeenList.size() > 0) {
                checkitemBeen = checkitemBeenList.get(childPosition);
            }
            return checkitemBeen;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_safety_group_item_aqjc, parent, false);

                viewHolder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SafeAcceptanceItemBean itemContent = itemContents.get(groupPosition);
            viewHolder.text.setText(itemContent.getItemName());


            List<SafeAcceptanceItemBean> childList = itemContent.getSubItem();

            if (childList != null && childList.size() != 0) {
                convertView.setClickable(false);
                if (isExpanded) {
                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.bottom_arrow_expend);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null);
                } else {

                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.bottom_arrow_default);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null);
                }
            } else {
                viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
                if (this.groupPosition != -1) {
                    if (this.groupPosition == groupPosition) {

                        convertView.setBackgroundResource(R.drawable.item_bg_pressed);
                    } else {
                        convertView.setBackgroundResource(android.R.color.transparent);
                    }
                } else {
                    convertView.setBackgroundResource(android.R.color.transparent);
                }

            }

            // Set on every group row, whether or not the group has sub items.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A random UUID serves as the new record's key, so the row can be read back
                    // right after it is inserted.
                    String id = UUID.randomUUID().toString();
                    // Stores the item ID, the new key, the three zero-valued state fields, the
                    // item name and the current time string from TimeUtil.
                    mdb.insetRecodes(itemContent.getID(), id,
                            marked,
                            itemContent.getItemName(), uploaded,
                            select_click,
                            TimeUtil.getStringDate());
                    // Posts change code 20001 through AppObserverUtils once the record exists.
                    AppObserverUtils.notifyDataChange(20001, null, null);
                    // Reads the record back so that the extras passed on come from the stored row.
                    SafeRecode recodes = mdb.getRecodes(id);
                    Intent intent = new Intent(context,
                            CheckPartActivity_AQYS_BIM.class);
                    intent.putExtra("pid", recodes.getPid());
                    intent.putExtra("content", recodes.getRecode_name());
                    intent.putExtra("_id", recodes.getId());
                    intent.putExtra("marked", recodes.getMarked());
                    intent.putExtra("uploaded", recodes.getUploaded());
                    intent.putExtra("select_click", recodes.getSelect_click());
                    startActivity(intent);
                    // Closes this screen, so pressing back from the check screen does not return
                    // here.
                    finish();


                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_safety_child_item_aqjc, parent, false);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Same guarantee as in the other adapter: the list only asks for children that
            // getChildrenCount reported.
            SafeAcceptanceItemBean checkitemBeen = itemContents.get(groupPosition)
                    .getSubItem().get(childPosition);

            viewHolder.text.setText(checkitemBeen.getItemName());
            if (this.groupPosition != -1 && this.childPosition != -1) {

                if (this.groupPosition == groupPosition
                        && this.childPosition == childPosition) {

                    convertView.setBackgroundResource(R.drawable.item_bg_pressed);
                } else {
                    convertView.setBackgroundResource(R.color.white);
                }
            } else {
                convertView.setBackgroundResource(R.color.white);
            }


            // Child rows get no click listener; they only show whether they are the selected pair.
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        class ViewHolder {
            TextView text;
        }

    }




    /**
     * Sets the container's left margin to a third of the screen width using integer division. For
     * example, 1080 px gives 360 and 1000 px gives 333.
     */
    private void layoutLeftView() {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ll_container.getLayoutParams();

        layoutParams.leftMargin = mScreenWidth / 3 ;

        ll_container.setLayoutParams(layoutParams);

    }




    /**
     * Returns early when the list is null or empty, or when its size is smaller than
     * groupPosition. For example, a size of 3 with a groupPosition of 5 returns. Otherwise the
     * group's ID and name are passed on.
     */
    private void intoDetailItem(int groupPosition){
        if (acceptanceItemBeans == null
                || acceptanceItemBeans.size() <= 0
                || acceptanceItemBeans.size() < groupPosition ) {
            return;
        }

        SafeAcceptanceItemBean acceptanceItemBean =  acceptanceItemBeans.get(groupPosition);

        // The next screen receives the group's ID as "bigItemId" and its name as "bigItemName".
        Intent intent = new Intent(context, SelectItemContentActivity.class);
        intent.putExtra("bigItemId", acceptanceItemBean.getID());
        intent.putExtra("bigItemName", acceptanceItemBean.getItemName());
        startActivity(intent);
    }



    /**
     * Shows the progress indicator, queries the top-level items in the background, then attaches a
     * new adapter on the main thread with no selection (-1, -1).
     */
    class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Replaces the field's reference. onPostExecute then builds the adapter from this same
            // list, so the adapter and intoDetailItem index the same data.
            acceptanceItemBeans = sysdb.getSafeAcceptanceItem();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            safetyItemAdapter = new SafetyItemAdapter(acceptanceItemBeans, -1, -1);
            elv_safety_item.setAdapter(safetyItemAdapter);
        }
    }



    /**
     * Loads the sub items for checkItemId into itemContents and attaches a fresh
     * ContentAndDetailAdapter to the second list.
     */
    class GetItemContentAndDetailsTask extends AsyncTask<Void, Void, Void> {

        private String checkItemId;

        public GetItemContentAndDetailsTask(String checkItemId) {
            this.checkItemId = checkItemId;
        }

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            itemContents = sysdb.getSubSafeAcceptanceItemChild(checkItemId, false, "", 0);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();

            // A new adapter is built on every run, so any earlier selection in the second list is
            // dropped.
            contentAndDetailAdapter = new ContentAndDetailAdapter(itemContents, -1, -1);
            elv_check_item.setAdapter(contentAndDetailAdapter);
        }

    }

    /**
     * Set in init before the first adapter exists, so it is ready before any GetBitmapTask runs.
     */
    private AssetManager assetManager = null;

    /**
     * Decodes the PNG named by the view's tag from the aqys_picture asset folder, and uses
     * defelt_icon when that fails. For example, a tag of "12" loads "aqys_picture/12.png".
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {

        Bitmap bitmap = null;

        ImageView view = null;


        @Override
        protected ImageView doInBackground(ImageView... params) {
            view = params[0];
            // The tag holds the item ID that getGroupView stored before starting this task.
            String imgPath = view.getTag().toString();

            InputStream in = null;
            try {
                in = assetManager.open("aqys_picture/" + imgPath + ".png");
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure, such as a missing file, is logged, and bitmap stays null so the
                // default icon is used.
                LogUtils.e("图片" + imgPath + "未找到");
            } finally {
                // The stream is closed in finally whether or not decoding succeeded, and errors
                // from closing it are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return view;
        }

        @Override
        protected void onPostExecute(ImageView result) {
            // A null bitmap covers both a failed open and a stream the decoder could not read.
            if (bitmap != null) {
                result.setImageBitmap(bitmap);
            } else {
                result.setImageResource(R.drawable.defelt_icon);
            }
            super.onPostExecute(result);
        }

    }
}
