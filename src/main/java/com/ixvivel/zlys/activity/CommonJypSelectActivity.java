/*
 * Presents a two-pane picker: the left expandable list shows DepInfo groups with SubdepInfo
 * children read from SystemDBOperation. Tapping a child opens MyScrollView and loads that child's
 * JypInfo groups, in a background task, into the right expandable list. Tapping a SubJypInfo row
 * toggles its id in selectJypIds, which starts from the ids UserDBOperation holds for
 * Constants.MONOMER_ID. Confirming rewrites the stored set, broadcasts change code 9997 through
 * AppObserverUtils and finishes; back finishes without writing. jypAdapter stays null until the
 * first load completes.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.DepInfo;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class CommonJypSelectActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	/**
	 * Display width in pixels, shared with MyScrollView and used to size the left margin of
	 * ll_container.
	 */
	private int mScreenWidth;
	
	private UserDBOperation udb;
	private SystemDBOperation sdb;
	
	private ImageView iv_sure;
	
	private ExpandableListView elv_dep_item,elv_jyp_item;
	private List<DepInfo> deplists;
	/**
	 * Replaced as a whole by each GetJypTask from its background thread, then handed to a new
	 * JypAdapter on the UI thread.
	 */
	private List<JypInfo> jepLists;
	private DepAdapter depAdapter;
	private JypAdapter jypAdapter;
	
	private MyScrollView myView;
	private LinearLayout ll_container;
	
	//已选检验批ids
	private ArrayList<String> selectJypIds ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonjyp_select);
		initview();
	}

	private void initview() {
		context=CommonJypSelectActivity.this;
		hideHeadBar();
		
		sdb = SystemDBOperation.getInstance();
		udb = UserDBOperation.getInstance();
		
		iv_sure=(ImageView) findViewById(R.id.iv_sure);
		
		elv_dep_item=(ExpandableListView) findViewById(R.id.elv_dep_item);
		elv_jyp_item=(ExpandableListView) findViewById(R.id.elv_jyp_item);
		
		myView=(MyScrollView) findViewById(R.id.myView);
		ll_container=(LinearLayout) findViewById(R.id.ll_container);
		
		findViewById(R.id.title_back).setOnClickListener(this);
		iv_sure.setOnClickListener(this);
		
		// Width comes from the default display metrics; for a 1080 px screen, layoutLeftView sets
		// a 360 px margin.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		mScreenWidth = localDisplayMetrics.widthPixels;
		myView.setScreenWidth(mScreenWidth);
		layoutLeftView();
		myView.setView(ll_container);
		
		deplists=new ArrayList<DepInfo>();
		jepLists=new ArrayList<JypInfo>();
		selectJypIds=new ArrayList<String>();
	
		// The starting selection is the set already saved for the current MONOMER_ID, so saved
		// rows appear checked when their lists load; taps then change this list in place.
		selectJypIds=udb.getSelectJypIds(Constants.MONOMER_ID);
		deplists=sdb.getDepInfos();
		
		// -1, -1 means no sub-department is highlighted yet.
		depAdapter=new DepAdapter(deplists, -1, -1);
		elv_dep_item.setAdapter(depAdapter);
		// Expanding a group collapses every other expanded group, so after each expansion only the
		// new group stays open.
		elv_dep_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				int groupCount = depAdapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					if(i!=groupPosition){
						if(elv_dep_item.isGroupExpanded(i)){
							elv_dep_item.collapseGroup(i);
						}
					}
				}
			}
		});
	}
	private void layoutLeftView() {
		// The cast requires ll_container to sit inside a LinearLayout, or a ClassCastException is
		// thrown.
		LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.ll_container.getLayoutParams();
		localLayoutParams.leftMargin = mScreenWidth/3;
		ll_container.setLayoutParams(localLayoutParams);
	
	}
	/**
	 * 清空所有选中
	 */
	private void clearSelectJyps(){
		selectJypIds.clear();
		jypAdapter.reSetDate(jepLists);
	}
	/**
	 * 保存已经选中的检验批
	 */
	private void saveSelectJyp() {
		// The stored set for the monomer is wiped first, so saving is a full replacement; an empty
		// selection leaves nothing stored.
		udb.deletecommonJyp(Constants.MONOMER_ID);
		ArrayList<String> jypIds=new ArrayList<String>();
		// Only ids that the system database resolves into SubJypInfo records are written; a null
		// or empty result inserts nothing.
		List<JypInfo.SubJypInfo> subjyps = sdb.getSelectsubjypLists(selectJypIds);
		
		 if(subjyps!= null&&subjyps.size()>0){
			 Log.i("devtag", "subjyps:-----"+subjyps.toString());
			 for(int i=0;i<subjyps.size();i++){
				 JypInfo.SubJypInfo k=subjyps.get(i);
				 boolean saveCommonJyp = udb.insertCommonJyp(k,Constants.PROJECT_ID,Constants.MONOMER_ID);
				 // A failed insert shows a toast for that row, but the loop goes on and the
				 // activity still finishes.
				 if(!saveCommonJyp){
					 showShortToast("保存常用检验批异常，请联系开发人员！");
				 }
			 }
		 }
		 // Observers get code 9997 whatever the insert results were, just before the screen
		 // closes.
		 AppObserverUtils.notifyDataChange(9997, null,null);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Back discards the toggles, since only saveSelectJyp writes selectJypIds to the user
		// database.
		if(v.getId()==R.id.title_back){
			finish();
		}else if(v.getId()==R.id.iv_sure){
			saveSelectJyp();
		}
	}
	
	//子检验批适配器
	private class JypAdapter extends BaseExpandableListAdapter{
		private List<JypInfo> jyplist;
		private int setposition1 = -1;
		private int setposition2 = -1;

		public JypAdapter(List<JypInfo> jyplists,int pos1,int pos2) {
			super();
			this.jyplist = jyplists;
			this.setposition1=pos1;
			this.setposition2=pos2;
		}
		/**
		 * Swapping the list and notifying rebinds every visible row, which is how check marks
		 * refresh after a tap.
		 */
		public void reSetDate(List<JypInfo> jyplists){
			this.jyplist=jyplists;
			notifyDataSetChanged();
		}
		public void setSelectedPosition(int pos1,int pos2) {
			setposition1=pos1;
			setposition2=pos2;
		}
		/**
		 * Each tap flips membership, so taps never add a duplicate: with [] a tap on id A gives
		 * [A], and a second tap gives [] again.
		 */
		public void setSetSelectJypId(String jypId){
			if(selectJypIds.contains(jypId)){
				selectJypIds.remove(jypId);
			}else{
				selectJypIds.add(jypId);
			}
		}
		
		@Override
		public int getGroupCount() {
			return jyplist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null or empty sub-list counts as zero children, so the group expands to nothing
			// instead of failing.
			int size=0;
			List<JypInfo.SubJypInfo> subJypList = jyplist.get(groupPosition).getSubJypList();
			if(subJypList!=null&&subJypList.size()>0){
				size = subJypList.size();
			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return jyplist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for a group without sub-items.
			JypInfo.SubJypInfo subJypInfo = null;
			List<JypInfo.SubJypInfo> subJypList = jyplist.get(groupPosition).getSubJypList();
			if(subJypList!=null&&subJypList.size()>0){
				subJypInfo = subJypList.get(childPosition);
				Log.i("devtag1", "subjyp : "+subJypInfo.toString());
			}
			return subJypInfo;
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
			// Ids are plain positions, so they can't be declared stable across data changes.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder hodler;
			if (convertView == null) {
				hodler =new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_group_item, parent, false);
				hodler.text=(TextView) convertView.findViewById(R.id.text);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			hodler.text.setText(jyplist.get(groupPosition).getName());
			// Leaves group clicks to the ExpandableListView so expand and collapse still work.
			convertView.setClickable(false);
			
			// The arrow on the right of the text follows the expanded state.
			if(isExpanded){
				Drawable nav_up=context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				hodler.text.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
			}else{
				Drawable nav_up=context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				hodler.text.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder hodler;
			if (convertView == null) {
				hodler =new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_jyp_child_item, parent, false);
				hodler.text=(TextView) convertView.findViewById(R.id.text);
				hodler.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			// No null check is needed here, because the list only asks for children that
			// getChildrenCount counted, and that count is zero when the sub-list is null.
			JypInfo.SubJypInfo subJypInfo = jyplist.get(groupPosition).getSubJypList().get(childPosition);
			hodler.text.setText(subJypInfo.getName());
			
			String id = jyplist.get(groupPosition).getSubJypList().get(childPosition).getId();
			// The check mark follows the shared selectJypIds; INVISIBLE keeps the row layout
			// stable.
			if(selectJypIds.contains(id)){
				hodler.iv_select.setVisibility(View.VISIBLE);
			}else{
				hodler.iv_select.setVisibility(View.INVISIBLE);
			}
			
			convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			// The handler looks up the id by position when clicked, toggles it, then redraws the
			// whole list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = jyplist.get(groupPosition).getSubJypList().get(childPosition).getId();
					setSetSelectJypId(id);
					setSelectedPosition(groupPosition, childPosition);
					reSetDate(jyplist);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false leaves child taps to the row's own OnClickListener rather than the
			// list's child-click callback.
			return false;
		}
		
		class ViewHolder{
			TextView text;
			ImageView iv_select;
		}
	}
	//子检验批异步获取
		class GetJypTask extends AsyncTask<Void, Void, Void>{
			/**
			 * Id of the tapped SubdepInfo whose JypInfo groups are loaded.
			 */
			private String subDepid;
			
			public GetJypTask(String id) {
				super();
				this.subDepid=id;
			}

			@Override
			protected void onPreExecute() {
				// The progress indicator appears on the UI thread before the query starts.
				showConnectionProgress();
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread and overwrites the shared jepLists field.
				jepLists = sdb.getJypInfos(subDepid);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				closeConnectionProgress();
				// A fresh adapter per load makes the right pane show only the tapped
				// sub-department's groups, while selections made under other sub-departments stay
				// in selectJypIds.
				jypAdapter=new JypAdapter(jepLists, -1, -1);
				elv_jyp_item.setAdapter(jypAdapter);
			}
		}
	
	private class DepAdapter extends BaseExpandableListAdapter{
		private List<DepInfo> deplist;
		/**
		 * Group and child position of the highlighted SubdepInfo; -1 in either means none.
		 */
		private int setposition1 = -1;
		private int setposition2 = -1;

		private DepAdapter(List<DepInfo> deplists,int pos1,int pos2) {
			super();
			this.deplist = deplists;
			this.setposition1=pos1;
			this.setposition2=pos2;
		}
		private void reSetDate(List<DepInfo> deplists){
			this.deplist=deplists;
			notifyDataSetChanged();
		}
	
		public void setSelectedPosition(int pos1,int pos2) {
			setposition1=pos1;
			setposition2=pos2;
		}
			
		
		@Override
		public int getGroupCount() {
			return deplist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size=0;
			List<DepInfo.SubdepInfo> subdepList = deplist.get(groupPosition).getSubdepList();
			if(subdepList!=null&&subdepList.size()>0){
				size=subdepList.size();
			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return deplist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object object=null;
			List<DepInfo.SubdepInfo> subdepList = deplist.get(groupPosition).getSubdepList();
			if(subdepList!=null&&subdepList.size()>0){
				object = subdepList.get(childPosition);
			}
			return object;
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder hodler;
			if (convertView == null) {
				hodler =new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_group_item, parent, false);
				hodler.text=(TextView) convertView.findViewById(R.id.text);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			hodler.text.setText(deplist.get(groupPosition).getName());
			convertView.setClickable(false);
			
			if(isExpanded){
				Drawable nav_up=context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				hodler.text.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
			}else{
				Drawable nav_up=context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				hodler.text.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild, View convertView,ViewGroup parent) {
			ViewHolder hodler;
			if (convertView == null) {
				hodler =new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_child_item, parent, false);
				hodler.text=(TextView) convertView.findViewById(R.id.text);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			// The SubdepInfo bound here is captured, so the click handler uses the same object and
			// not a lookup by position at click time.
			final DepInfo.SubdepInfo subdep = deplist.get(groupPosition).getSubdepList().get(childPosition);
			hodler.text.setText(subdep.getName());
			// highlight the currently selected sub-department
			if(setposition1!=-1&&setposition2!=-1){
				// Only an exact group and child match turns blue: with (1,2) selected, row (1,0)
				// keeps the selector background.
				if(setposition1==groupPosition&&setposition2==childPosition){
					convertView.setBackgroundResource(R.color.common_blue);
				}else{
					convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
				}
			}else{
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Records the position and redraws the left list to move the highlight. It
					// then opens MyScrollView to reveal the right pane and starts a new GetJypTask
					// for this sub-department.
					String id = subdep.getId();
					setSelectedPosition(groupPosition, childPosition);
					DepAdapter.this.notifyDataSetChanged();
					myView.open();
					GetJypTask getJypTask = new GetJypTask(id);
					getJypTask.execute();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		class ViewHolder{
			TextView text;
		}
	}
	
}
