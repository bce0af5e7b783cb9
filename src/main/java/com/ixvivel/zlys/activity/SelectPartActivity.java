/*
 * Lets the user pick a construction part and returns it to the calling screen as JSON plus a
 * display string. onCreate binds the views and requests the option lists. The response listener
 * fills SGGJList, LCXXList and DepProLSDList, sets the default stage "ZTJG", and calls setView.
 * Each row click opens a SpinerPopWindow over a list of names, and the chosen value is written
 * into a TextView. Stage and gj choices also keep their code in the view's tag. Stage choices
 * additionally refresh GjList and re-run setView. Confirm reads everything back from the views in
 * saveData and finishes with RESULT_OK.
 */
package com.ixvivel.zlys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.xmxtcommonlib.view.CusSpinerAdapter;
import com.ixvivel.xmxtcommonlib.view.CusSpinerAdapter.IOnItemSelectListener;
import com.ixvivel.xmxtcommonlib.view.SpinerPopWindow;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.SelectPartInfo;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 部位选择
 */
public class SelectPartActivity extends BaseActivity {
	private View mSelectSgjdLl;
	private View mSelectCsLl;
	private View Select_LsdLl;
	private View mSelectDyLl;
	private View mSelectGjbhLl;
	private View mSelectHzLl;
	private View mSelectSzLl;
	private RadioGroup mRadioGroup;
	private View mSelectGjLl;
	private EditText mSelectGjbhEt;
	private TextView mSelectHzStartTv;
	private TextView mSelectHzEndTv;
	private TextView mSelectSzStartTv;
	private TextView mSelectSzEndTv;

	private TextView mSelectCsTv;
	private TextView mSelectLsdTv;
	private TextView mSelectGjTv;
	/**
	 * Stage code of the current selection; it drives setView and is written as "sgjd" in the
	 * result.
	 */
	private String mSelectsSgjdName;
	private String mSelectSgjdBh;
	/**
	 * Text of the checked radio button, or null when none is checked; saved as "nwq".
	 */
	private String mSelectRb;
	private TextView mSelectDyTv;
	private EditText mSrbgEt;
	private View mSrbgLl;
	private TextView mSelectSgjdTv;

	/**
	 * The three lists below are replaced wholesale by the server response, so they stay empty
	 * until it arrives. Their popups then show no items.
	 */
	public ArrayList<SelectPartInfo.DepProLSDInfo> DepProLSDList = new ArrayList<SelectPartInfo.DepProLSDInfo>();

	/**
	 * Component options for the current stage; reassigned from the chosen SGGJInfo each time a
	 * stage is picked.
	 */
	public ArrayList<SelectPartInfo.SGGJInfo.GJInfo> GjList = new ArrayList<SelectPartInfo.SGGJInfo.GJInfo>();
	public ArrayList<SelectPartInfo.LCXXInfo> LCXXList = new ArrayList<SelectPartInfo.LCXXInfo>();
	public ArrayList<SelectPartInfo.SGGJInfo> SGGJList = new ArrayList<SelectPartInfo.SGGJInfo>();
	/**
	 * Fixed option lists shown by the dy, hz and sz popups: 10, 10 and 26 entries.
	 */
	private String[] mDyArr = new String[] { "1单元", "2单元", "3单元", "4单元", "5单元", "6单元",
			"7单元", "8单元", "9单元", "10单元" };
	private String[] mHzArr = new String[] { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10" };
	private String[] mSzArr = new String[] { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_part);
		setTitle("选择部位");
		initView();
		getData();
	}

	private void initView() {
		mSelectSgjdLl = findViewById(R.id.select_sgjd_ll);
		mSelectCsLl = findViewById(R.id.select_cs_ll);
		mSrbgLl = findViewById(R.id.srbg_ll);
		Select_LsdLl = findViewById(R.id.select_lsd_ll);
		mSelectDyLl = findViewById(R.id.select_dy_ll);
		mSelectGjbhLl = findViewById(R.id.select_gjbh_ll);
		mSelectHzLl = findViewById(R.id.select_hz_ll);
		mSelectSzLl = findViewById(R.id.select_sz_ll);
		mSelectGjLl = findViewById(R.id.select_gj_ll);

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mSelectGjbhEt = (EditText) findViewById(R.id.select_gjbh_et);
		mSrbgEt = (EditText) findViewById(R.id.srbg_et);
		mSelectDyTv = (TextView) findViewById(R.id.select_dy_tv);
		mSelectCsTv = (TextView) findViewById(R.id.select_cs_tv);
		mSelectSgjdTv = (TextView) findViewById(R.id.select_sgjd_tv);
		mSelectHzStartTv = (TextView) findViewById(R.id.select_hz_start_tv);
		mSelectHzEndTv = (TextView) findViewById(R.id.select_hz_end_tv);
		mSelectSzStartTv = (TextView) findViewById(R.id.select_sz_start_tv);
		mSelectSzEndTv = (TextView) findViewById(R.id.select_sz_end_tv);

		mSelectLsdTv = (TextView) findViewById(R.id.select_lsd_tv);
		// An empty tag lets saveData call getTag().toString() even if no lsd was picked.
		mSelectLsdTv.setTag("");

		mSelectGjTv = (TextView) findViewById(R.id.select_gj_tv);
		// Same empty-tag default for the gj view, whose tag holds the chosen component code.
		mSelectGjTv.setTag("");

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The group reports -1 when the check is cleared, as setView's clearCheck
						// does. The stale radio text then stops reaching the saved JSON.
						if (checkedId == -1) {
							mSelectRb = null;
							return;
						}
						RadioButton rb = (RadioButton) findViewById(checkedId);
						mSelectRb = rb.getText().toString();
						Log.i("tag", "lsn 单选按钮，您的选择是：" + rb.getText());
					}
				});

		// The activity itself is the click handler; onClick dispatches on the view id.
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		mSelectCsLl.setOnClickListener(this);
		Select_LsdLl.setOnClickListener(this);
		mSelectGjLl.setOnClickListener(this);
		mSelectDyLl.setOnClickListener(this);
		mSelectSgjdLl.setOnClickListener(this);
		mSelectHzStartTv.setOnClickListener(this);
		mSelectHzEndTv.setOnClickListener(this);
		mSelectSzStartTv.setOnClickListener(this);
		mSelectSzEndTv.setOnClickListener(this);
	}

	/**
	 * Every value comes from view text or tags rather than fields, except the stage code and radio
	 * choice. Whatever the views show is exactly what gets returned, including hidden rows.
	 */
	private void saveData() {
		// 组装JSONObject并返回到原窗口
		String sgjdName = mSelectSgjdTv.getText().toString();
		String mSelectCs = mSelectCsTv.getText().toString();
		// The lsd and gj entries use the tag, which holds the id/code, while the display string
		// uses their visible names.
		String mSelectLsd = mSelectLsdTv.getTag().toString();
		String mSelectDy = mSelectDyTv.getText().toString();
		String mSelectGjbh = mSelectGjbhEt.getText().toString();
		String mSelectHzStart = mSelectHzStartTv.getText().toString();
		String mSelectHzEnd = mSelectHzEndTv.getText().toString();
		String mSelectSzStart = mSelectSzStartTv.getText().toString();
		String mSelectSzEnd = mSelectSzEndTv.getText().toString();
		String mSelectGj = mSelectGjTv.getTag().toString();
		String srbgName = mSrbgEt.getText().toString();

		JsonObject obj = new JsonObject();
		// mSelectSgjdBh may still be null if the data never loaded; Gson stores a null value as
		// JSON null.
		obj.addProperty("sgjd", mSelectSgjdBh);
		obj.addProperty("cs", mSelectCs);
		obj.addProperty("lsd", mSelectLsd);
		obj.addProperty("dy", mSelectDy);
		obj.addProperty("bg", srbgName);
		obj.addProperty("gjbh", mSelectGjbh);

		obj.addProperty("hzStart", mSelectHzStart);
		obj.addProperty("hzEnd", mSelectHzEnd);
		obj.addProperty("szStart", mSelectSzStart);
		obj.addProperty("szEnd", mSelectSzEnd);
		obj.addProperty("gj", mSelectGj);
		obj.addProperty("nwq", mSelectRb);

		// 拼接部位的显示文本
		String jsonStr = null;
		// Display text is cs + lsd name + hz range + "/" + sz range + gj name. For example, with
		// hz 1 to 3 and sz A to C, the middle part is "1-3/A-C".
		jsonStr = mSelectCs + mSelectLsdTv.getText().toString() + mSelectHzStart
				+ "-" + mSelectHzEnd + "/" + mSelectSzStart + "-"
				+ mSelectSzEnd + mSelectGjTv.getText().toString();

		Intent data = new Intent(this, NewJypActivity.class);
		data.putExtra("json", obj + "");
		data.putExtra("jsonNew", jsonStr + "");
		// The intent is returned via setResult, and the caller receives "json" and "jsonNew" as
		// strings.
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Shows or hides rows by stage code. ZTJG: lsd, cs, hz, sz. DJJC: lsd, hz, sz, srbg. ZSZX:
	 * lsd, gjbh, dy, radio group, cs. DT: gjbh only, from this method. Any other code: cs, hz and
	 * sz. No branch ever hides cs, hz or sz, so they keep any earlier state. Requires
	 * mSelectSgjdBh to be non-null.
	 */
	private void setView() {
		if (mSelectSgjdBh.equals("ZTJG") || mSelectSgjdBh.equals("DJJC")
				|| mSelectSgjdBh.equals("ZSZX")) {
			Select_LsdLl.setVisibility(View.VISIBLE);
		} else {
			Select_LsdLl.setVisibility(View.GONE);
		}
		if (mSelectSgjdBh.equals("ZSZX") || mSelectSgjdBh.equals("DT")) {
			mSelectGjbhLl.setVisibility(View.VISIBLE);
		} else {
			mSelectGjbhLl.setVisibility(View.GONE);
			mSelectHzLl.setVisibility(View.VISIBLE);
			mSelectSzLl.setVisibility(View.VISIBLE);
		}
		if (mSelectSgjdBh.equals("ZSZX")) {
			mSelectDyLl.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.VISIBLE);
		} else {
			mSelectDyLl.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.GONE);
			// Clearing the check fires the listener with -1, which resets mSelectRb to null.
			mRadioGroup.clearCheck();
		}
		if (mSelectSgjdBh.equals("DJJC")) {
			mSrbgLl.setVisibility(View.VISIBLE);
		} else if (mSelectSgjdBh.equals("DT")) {
			mSrbgLl.setVisibility(View.GONE);
		} else {
			mSelectCsLl.setVisibility(View.VISIBLE);
			mSelectHzLl.setVisibility(View.VISIBLE);
			mSelectSzLl.setVisibility(View.VISIBLE);
			mSrbgLl.setVisibility(View.GONE);
		}
	}

	public void getData() {
		// The "getData" flag is echoed back to onSuccess, which only handles responses carrying
		// that flag.
		MobileEduService.getInstance(this).getPartData("getData", listener);
	}

	@Override
	public void onClick(View v) {
		if (R.id.iv_common_back == v.getId()) {
			finish();
		} else if (R.id.tv_confirm == v.getId()) {
			saveData();
		} else if (R.id.select_sgjd_ll == v.getId()) {
			// Each branch below follows the same pattern: copy option names into a list, show them
			// in a drop-down anchored to the target view, and write the picked entry back in the
			// item callback.
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < SGGJList.size(); i++) {
				array.add(SGGJList.get(i).getSgjdName());
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					// Switching stage swaps in that stage's component list. It also resets the gj
					// selection to its first entry, so an old component from another stage cannot
					// survive.
					GjList = SGGJList.get(pos).getGjList();
					mSelectSgjdTv.setText(SGGJList.get(pos).getSgjdName());// 保存在TextView中

					mSelectSgjdTv.setTag(SGGJList.get(pos).getSgjdDMZ());// 保存在TextView中
					mSelectSgjdBh = SGGJList.get(pos).getSgjdDMZ();// 保存在成员中

					mSelectGjTv.setText(GjList.get(0).getGjName());// 保存在TextView中
					mSelectGjTv.setTag(GjList.get(0).getGjDMZ());// 保存在TextView的隐藏变量中

					// Visibility must be recomputed after mSelectSgjdBh changes.
					setView();
				}
			});
			// The popup width matches the anchor view; its height is a fixed 400 pixels.
			mWindow.setWidth((int) mSelectSgjdTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectSgjdTv);
		} else if (R.id.select_gj_ll == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < GjList.size(); i++) {
				array.add(GjList.get(i).getGjName());
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					// pos indexes GjList as it was when the popup was built; the name and code
					// both come from the same entry.
					mSelectGjTv.setText(GjList.get(pos).getGjName());// 保存在TextView中
					mSelectGjTv.setTag(GjList.get(pos).getGjDMZ());// 保存在TextView中

					setView();
				}
			});
			mWindow.setWidth((int) mSelectGjTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectGjTv);
		} else if (R.id.select_hz_start_tv == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < mHzArr.length; i++) {
				array.add(mHzArr[i]);
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					// Reads from the captured option list, so pos maps directly to the shown text.
					mSelectHzStartTv.setText(array.get(pos));// 保存在TextView中
				}
			});
			mWindow.setWidth((int) mSelectHzStartTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectHzStartTv);
		} else if (R.id.select_hz_end_tv == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < mHzArr.length; i++) {
				array.add(mHzArr[i]);
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					mSelectHzEndTv.setText(array.get(pos));// 保存在TextView中
				}
			});
			mWindow.setWidth((int) mSelectHzEndTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectHzEndTv);
		} else if (R.id.select_sz_start_tv == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < mSzArr.length; i++) {
				array.add(mSzArr[i]);
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					mSelectSzStartTv.setText(array.get(pos));// 保存在TextView中
				}
			});
			mWindow.setWidth((int) mSelectSzStartTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectSzStartTv);
		} else if (R.id.select_sz_end_tv == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < mSzArr.length; i++) {
				array.add(mSzArr[i]);
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					mSelectSzEndTv.setText(array.get(pos));// 保存在TextView中
				}
			});
			mWindow.setWidth((int) mSelectSzEndTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectSzEndTv);
		} else if (R.id.select_cs_ll == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < LCXXList.size(); i++) {
				array.add(LCXXList.get(i).getLcName());
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					// Only the name is kept for cs; saveData returns that visible text.
					mSelectCsTv.setText(LCXXList.get(pos).getLcName());// 保存在TextView中
				}
			});
			mWindow.setWidth((int) mSelectCsTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectCsTv);
		} else if (R.id.select_lsd_ll == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < DepProLSDList.size(); i++) {
				array.add(DepProLSDList.get(i).getLsdName());
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					// The name is shown, while the id goes into the tag, which is what saveData
					// sends as "lsd".
					mSelectLsdTv.setText(DepProLSDList.get(pos).getLsdName());// 保存在TextView中
					mSelectLsdTv.setTag(DepProLSDList.get(pos).getLsdID());// 保存在TextView中

				}
			});
			mWindow.setWidth((int) mSelectLsdTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectLsdTv);
		} else if (R.id.select_dy_ll == v.getId()) {
			final List<String> array = new ArrayList<String>();
			for (int i = 0; i < mDyArr.length; i++) {
				array.add(mDyArr[i]);
			}
			SpinerPopWindow mWindow = new SpinerPopWindow(this,
					R.layout.spiner_window_layout, true);
			final CusSpinerAdapter<String> adapter = new CusSpinerAdapter<String>(
					this);
			adapter.refreshData(array, 0);
			mWindow.setAdatper(adapter);
			mWindow.setItemListener(new IOnItemSelectListener() {

				@Override
				public void onItemClick(int pos) {
					// The dy value is the label text itself, such as "3单元".
					mSelectDyTv.setText(array.get(pos));// 保存在TextView中
				}
			});
			mWindow.setWidth((int) mSelectDyTv.getWidth());
			mWindow.setHeight(400); // 使用具体数值
			mWindow.showAsDropDown(mSelectDyTv);
		}
	}

	/**
	 * Handles the single option-list request started by getData.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onFailed(VolleyError volleyError) {
			super.onFailed(volleyError);
			// On failure, the progress indicator is closed and the lists stay as they were.
			closeConnectionProgress();
			showShortToast("获取失败请重试！");
		}

		@Override
		public void onSuccess(String response, String flag) {

			// code, data and msg are inherited fields that the branches below read only after
			// super.onSuccess has run.
			super.onSuccess(response, flag);
			if ("getData".equals(flag)) {
				if (code == 0) {
					SelectPartInfo selectPartInfo = JsonParse.toObject(data,
							SelectPartInfo.class);
					// These assignments replace the list objects, so a popup built earlier keeps
					// showing its old items.
					SGGJList = selectPartInfo.getSGGJList();
					LCXXList = selectPartInfo.getLCXXList();
					DepProLSDList = selectPartInfo.getDepProLSDList();

					// 把主体结构设为默认值
					mSelectSgjdBh = "ZTJG";// 主体结构
					// Sets the default to ZTJG. Only the text and the code field are set, not the
					// stage view's tag.
					mSelectSgjdTv.setText("主体结构");
					// Loads the component list of the ZTJG entry and preselects its first
					// component. If several entries carry ZTJG, the last one wins.
					for (SelectPartInfo.SGGJInfo info : SGGJList) {
						if ("ZTJG".equals(info.getSgjdDMZ())) {
							GjList = info.getGjList();
							mSelectGjTv.setText(GjList.get(0).getGjName());
							mSelectGjTv.setTag(GjList.get(0).getGjDMZ());
						}
					}
					
					// Applies the visibility rules for the default ZTJG stage once the data is in
					// place.
					setView();
				} else {
					showShortToast(msg);
				}
			}
		}
	};

}
