/*
 * Lets the user pick a monomer (one of the projects under Constants.PROJECT_ID), optionally a flow
 * section, and a check part, and returns them to the caller together with the related items in
 * mfbfxlist. initView reads the launch extras, fills defaults, loads projects and flow sections
 * through UserDBOperationXMXTCommom, and restores the shown names and the part text. Clicking a
 * row in the monomer dialog updates monomerId, monomerName and the sampling point's project id. It
 * also reloads the flow sections and clears mfbfxlist, so confirming then needs new related items.
 * The confirm button puts monomerId, flowSectionId, the possibly prefixed part and two
 * comma-joined strings built from mfbfxlist into the result intent.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CheckPart_Monomer_Activity extends CheckPartActivity {
  
   /**
    * Starts from the intent extra and is replaced when a dialog row is clicked; the adapter draws
    * the checked image on the row whose id equals it.
    */
   protected String monomerId = "";
    protected String monomerName = "";
    /**
     * Comes from the intent, is set by the flow section popup, and is reset to empty whenever
     * another monomer is picked.
     */
    protected String flowSectionId ="";
    /**
     * Created on the first click of the cancel-id button; later clicks only call dialogshow on the
     * same instance.
     */
    private RelatePartdialog gldialog;// 分部分项
    private TextView mFlowSectionTv;
    private List<FlowSection> mFlowSections = new ArrayList<>();
    private View mFlowSectionView;
    private boolean init = false;
    /**
     * Never null after initView; it is cleared when a monomer is picked, and confirm returns
     * nothing while it is empty.
     */
    private List<Fbfxgl> mfbfxlist;
    /**
     * Taken from the intent or newly created with a random UUID; its project id follows monomerId.
     */
    private Simplingpoint simplingpoint;
    private String unitProName = "";
    private String checkrecordId = "";
    private String partTag;
    public TextView tv_monomer_select;
    private ListView lv_monomer;
    /**
     * Loaded once in initView as the children of Constants.PROJECT_ID; the monomer dialog lists
     * exactly these.
     */
    List<Project> projects;
    private MonomerAdapter monomerAdapter;
    /**
     * Rebuilt on every opening by showAndSetDialog; a row click dismisses it.
     */
    private AlertDialog selectMonomerDialog;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopContentView(R.layout.activity_test_part, false);
        initView();
    }

    private void initView() {
    	// A null or empty extra falls back to Constants.MONOMER_ID.
    	monomerId = getIntent().getStringExtra("monomerId");
    	if(TextUtils.isEmpty(monomerId))
    		monomerId = Constants.MONOMER_ID;
    	
      flowSectionId =getIntent().getStringExtra("flowSectionId");
      simplingpoint = (Simplingpoint) getIntent().getSerializableExtra("simplingpoint");
      mfbfxlist = (List<Fbfxgl>) getIntent().getSerializableExtra(
              "mfbfxlist");
      partTag = getIntent().getStringExtra("partTag");
      // An empty list replaces null so the size checks, the joins and clear() need no null test.
      if (mfbfxlist == null) {
          mfbfxlist = new ArrayList<Fbfxgl>();
      }

      // A new sampling point gets a random UUID, the current checkrecordId and the resolved
      // monomerId as its project.
      if (simplingpoint == null) {
          simplingpoint = new Simplingpoint();
          simplingpoint.setId(UUID.randomUUID().toString());
          simplingpoint.setCheckrecords_id(checkrecordId);
          simplingpoint.setProjectId(monomerId);
      }
      tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
      tv_monomer_select.setOnClickListener(this);
      // Text from the layout is kept; only an empty label gets Constants.MONOMER_NAME, and the
      // loop below may still overwrite it with the matched project's name.
      if(TextUtils.isEmpty(tv_monomer_select.getText().toString()))
    	  tv_monomer_select.setText(Constants.MONOMER_NAME);
      projects = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
      // The button with the cancel id opens the related-items dialog, which is handed mfbfxlist
      // and simplingpoint.
      findViewById(R.id.btn_part_input_cancel).setOnClickListener(
              new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                      if (gldialog == null) {
                          gldialog = new RelatePartdialog(
                                  CheckPart_Monomer_Activity.this,
                                  mfbfxlist, simplingpoint,0);
                      } else {
                          gldialog.dialogshow();
                      }
                  }
              });
      mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);
      mFlowSectionTv.setOnClickListener(this);
      mFlowSectionView = findViewById(R.id.view_flow_section);

      // isGd, inherited, decides whether the flow section row is shown and whether any flow
      // sections are loaded; otherwise mFlowSections stays empty.
      if (isGd) {
          mFlowSectionView.setVisibility(View.VISIBLE);
          if(!TextUtils.isEmpty(monomerId)){
        	  Project monomer = UserDBOperationXMXTCommom.getInstance().getProjectById(monomerId);
        	  mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(monomer.getId());
          }else{
        	  mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(projects.get(0).getId());
          }
      } else {
          mFlowSectionView.setVisibility(View.GONE);
      }
      // Stays empty when monomerId matches none of the projects.
      String monName = "";
      if(projects != null && projects.size() > 0 && !TextUtils.isEmpty(monomerId)){
    	  for(int i = 0;i < projects.size();i++){
    		  if(TextUtils.equals(monomerId, projects.get(i).getId())){
    			  monName = projects.get(i).getProjectName();
    			  tv_monomer_select.setText(monName);
    			  break;
    		  }
    	  }
      }
      if(mFlowSections != null && mFlowSections.size() > 0 && !TextUtils.isEmpty(flowSectionId)){
    	  for(int i = 0;i <  mFlowSections.size();i++){
    		  if(mFlowSections.get(i).getID().equals(flowSectionId)){
    			  mFlowSectionTv.setText(mFlowSections.get(i).getFlowSectionName());
    			  break;
    		  }
    	  }
      }
      // Example: with monName "A" and mPart "A-3F", monomerName becomes "A" and the editor shows
      // "3F" with the cursor at its end. With an empty monName the prefix is just "-".
      if(!TextUtils.isEmpty(mPart) && mPart.startsWith(monName + "-")){
    	  monomerName = monName;
    	  String partText = mPart.substring(monName.length() + 1);
    	  mCheck_part.setText(partText);
    	  mCheck_part.setSelection(partText.length());
      }
    }



	/**
	 * Builds a new list view and adapter on every call; the adapter reads projects and monomerId
	 * directly, so the current choice is drawn checked.
	 */
	private void showSelectMonomerDialog(){
    	View view = LayoutInflater.from(context).inflate(R.layout.layout_monomer_select, null);
    	lv_monomer =  (ListView)view.findViewById(R.id.lv_monomer);
    	selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);
    	monomerAdapter = new MonomerAdapter();
		lv_monomer.setAdapter(monomerAdapter);
		// The list is scrolled to the top only when no monomer is chosen.
		if(projects != null && projects.size() > 0 && TextUtils.isEmpty(monomerId))
			lv_monomer.setSelection(0);
		
    }
    
    /**
     * Reloads the flow sections of the newly picked monomer and blanks the shown name.
     * flowSectionId is cleared as well.
     */
    private void setFlowSection(String pid){
    	flowSectionId = "";
    	if (isGd) {
    		mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(pid);
    		mFlowSectionTv.setText("");
      }
    }
    @SuppressLint("NewApi")
	private AlertDialog showAndSetDialog(View view,AlertDialog dialog){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true); // 点击对话框外部时关闭
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		
		Point point = new Point();
		Display d = getWindowManager().getDefaultDisplay();
		d.getSize(point);
		params.width = (int)(point.x * 0.8); // 宽度为屏幕的0.8
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		
		dialog.getWindow().setAttributes(params);
		return dialog;
		
    }
    
    /**
     * Joins each item as fb/zfb/fx followed by a comma, e.g. two items give "F1/Z1/X1,F2/Z2/X2,";
     * an empty list gives an empty string.
     */
    private String getFbFxStr() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mfbfxlist.size(); i++) {
            stringBuffer.append(mfbfxlist.get(i).getFb_name() + "/"
                    + mfbfxlist.get(i).getZfb_name() + "/"
                    + mfbfxlist.get(i).getFx_name() + ",");
        }
        return stringBuffer.toString();
    }

    /**
     * Comma-terminated fx ids in the same order as getFbFxStr, e.g. "7,9,".
     */
    private String getFxIdStr() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mfbfxlist.size(); i++) {
            stringBuffer.append(mfbfxlist.get(i).getFx_id() + ",");
        }
        return stringBuffer.toString();
    }
    /**
     * After handling its own views, the click is passed to super.onClick, even after finish().
     * The confirm button is not: this class answers it with its own result.
     */
    @Override
    public void onClick(View v) {
    	// The monomer label opens the picker and then still reaches super.onClick below.
    	if(v == tv_monomer_select){
    		showSelectMonomerDialog();
    	}else
        if (v.getId() == R.id.btn_ok) {
            // Without related items only a toast is shown, and the activity stays open.
            if (mfbfxlist != null && mfbfxlist.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("monomerId", monomerId);
                intent.putExtra("flowSectionId", flowSectionId);
                String fbfxStr = getFbFxStr();
                String fxIdStr = getFxIdStr();
                String part = "";
                // monomerName is set by picking in the dialog or from a prefixed part in the
                // intent. Without it the part stays unprefixed, while with it the part becomes,
                // for example, "A-3F".
                if(!TextUtils.isEmpty(monomerName)){
                	part = monomerName + "-" + mCheck_part.getText().toString();
                	intent.putExtra("part", part);
                }else{
                	intent.putExtra("part", mCheck_part.getText().toString());
                }
                intent.putExtra("fbfxStr", fbfxStr);
                intent.putExtra("fxIdStr", fxIdStr);
                intent.putExtra("partTag", partTag);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.showToast(context, "请设置关联分项");
            }
            // Returning here keeps the confirm click away from super.onClick.
            return;
        } else if (v.getId() == R.id.tv_flow_section) {
            // The popup receives the current id and the label; the listener writes the chosen
            // section back to both the label and flowSectionId.
            FlowSectionPop flowSectionPop = new FlowSectionPop(context, mFlowSections, flowSectionId, mFlowSectionTv);
            flowSectionPop.setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {

                @Override
                public void onSelect(FlowSection flowSection) {
                  mFlowSectionTv.setText(flowSection.getFlowSectionName());
                  flowSectionId = flowSection.getID();
                }
            });
        }
        super.onClick(v);
    }
    /**
     * Lists projects and draws the checked image on the row whose id equals monomerId.
     */
    class MonomerAdapter extends BaseAdapter{
    	private int position;
    	
    	public void setSelectedId(String selectedId){
    		monomerId = selectedId;
    	}
    	@Override
    	public int getCount() {
    		return projects.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return projects.get(position);
    	}

    	@Override
    	public long getItemId(int itemPosition) {
    		return itemPosition;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		// Recycled rows reuse their ViewHolder, so both the image and the name are set again
    		// on every bind.
    		if(convertView==null){
    			holder=new ViewHolder();
    			convertView=LayoutInflater.from(context).inflate(R.layout.layout_monomer_item_aqjc, parent, false);
    			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
    			holder.tv_monomer_name = (TextView) convertView.findViewById(R.id.tv_monomer_name);
    			convertView.setTag(holder);
    		}else{
    			holder=(ViewHolder)convertView.getTag();
    		}
    		if(TextUtils.equals(monomerId, projects.get(position).getId()))
    			holder.iv_check.setImageResource(R.drawable.rb_checked);
    		else
    			holder.iv_check.setImageResource(R.drawable.rb_default);
    		holder.tv_monomer_name.setText(projects.get(position).getProjectName());
    		// A new listener is set on every bind so that it captures this row's position.
    		convertView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Picking a monomer resets the state that depends on it. This covers the
    				// sampling point's project, the related items, the label, the dialog, and,
    				// through setFlowSection, the flow sections and flowSectionId.
    				monomerId = projects.get(position).getId();
    				simplingpoint.setProjectId(monomerId);
    				mfbfxlist.clear();
    				notifyDataSetChanged();
    				monomerName = projects.get(position).getProjectName();
    				tv_monomer_select.setText(monomerName);
    				selectMonomerDialog.dismiss();
    				setFlowSection(projects.get(position).getId());
    			}
    		});
    		return convertView;
    	}
    	
    	
    	class ViewHolder{
    		ImageView iv_check;
    		TextView tv_monomer_name;
    	}
    }


}
