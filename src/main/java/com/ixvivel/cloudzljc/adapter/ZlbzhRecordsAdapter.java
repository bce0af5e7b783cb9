/*
 * Shows locally stored quality check records as an expandable list: one group per record type, and
 * each child shows a score record's date, score and upload state. Tapping a child opens
 * ConstructionStageActivity for that record. Tapping its upload icon starts a chain. uploadRecord
 * first checks that every required index item has been checked. It then posts the record with its
 * items as JSON, and the success callback triggers uploadZbPhotos to send each photo. When every
 * request has succeeded, uploadSuccess marks the record uploaded. uploadRecord sets the shared
 * fields and counters that the later steps read, so it must run first in each chain.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.ConstructionStageActivity;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.UploadZlbzhZb;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZlbzhRecordsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ZlbzhCheckRecord> mRecords;
	/**
	 * Set by uploadRecord and read by uploadSuccess to mark the right record uploaded once the
	 * chain completes.
	 */
	private ScoreCheckItem mCheckRecord;
	private Project mProject;
	/**
	 * The user's checked index items for the record being uploaded; uploadRecord fills it and
	 * uploadZbPhotos later collects their photos from it.
	 */
	private List<ZLBZH_zb> mUserCheckZbs;

	/**
	 * mRequestCount counts requests sent and mResultCount counts success callbacks with code 0;
	 * the chain is done when they meet. Example with two photos: the record sets requests to 1 and
	 * the photo loop raises it to 3, while results reach 3 once the record and both photos
	 * succeed.
	 */
	private int mRequestCount = 0;
	private int mResultCount = 0;

	public ZlbzhRecordsAdapter(List<ZlbzhCheckRecord> records, Context context) {
		this.mRecords = records;
		this.mContext = context;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws every group.
	 */
	public void frushData(List<ZlbzhCheckRecord> records) {
		this.mRecords = records;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mRecords.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mRecords.get(groupPosition).getCheckRecords().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mRecords.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mRecords.get(groupPosition).getCheckRecords().get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolderView groupHolderView = null;
		if (convertView == null) {
			groupHolderView = new GroupHolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zlbzh_check_group, parent, false);
			groupHolderView.groupTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(groupHolderView);
		} else {
			groupHolderView = (GroupHolderView) convertView.getTag();
		}
		ZlbzhCheckRecord zlbzhCheckRecord = (ZlbzhCheckRecord) getGroup(groupPosition);
		groupHolderView.groupTitleTv.setText(zlbzhCheckRecord.getTypeName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zlbzh_check_child, parent, false);
			childViewHolder.chileDateTv = (TextView) convertView.findViewById(R.id.tv_date);
			childViewHolder.childScoreTv = (TextView) convertView.findViewById(R.id.tv_score);
			childViewHolder.childUploadIv = (ImageView) convertView.findViewById(R.id.iv_uploaded);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		final ScoreCheckItem checkRecord = (ScoreCheckItem) getChild(groupPosition, childPosition);
		childViewHolder.chileDateTv.setText(checkRecord.getCheckDate());
		childViewHolder.childScoreTv.setText(checkRecord.getScore() + "分");
		// An uploaded record shows the uploaded icon and disables it, so the upload click set
		// below does not fire for it; any other value leaves it clickable.
		if (checkRecord.getUploaded() == 1) {
			childViewHolder.childUploadIv.setImageResource(R.drawable.uploaded_new);
			childViewHolder.childUploadIv.setEnabled(false);
		} else {
			childViewHolder.childUploadIv.setImageResource(R.drawable.view_uploaded);
			childViewHolder.childUploadIv.setEnabled(true);
		}
		// Tapping the row opens the stage screen for this score record, passing its type and its
		// pid as the score id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ConstructionStageActivity.class);
				intent.putExtra("type", checkRecord.getType());//评分类型
				intent.putExtra("monthOrSeasonId", checkRecord.getPid());//评分id
				mContext.startActivity(intent);
			}
		});
		childViewHolder.childUploadIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadRecord(checkRecord);
			}
		});
		return convertView;
	}

	/**
	 * Validates and sends one score record. It reads the stage values and selected subentries
	 * stored for the record and builds the set of index items the project requires. If the user
	 * has not checked all of them it stops with a toast; otherwise it posts the record with its
	 * items as JSON. Photos are sent afterwards by uploadZbPhotos from the success callback.
	 */
	protected void uploadRecord(ScoreCheckItem checkItem) {
		List<String> userLevel = UserDBHelperZLJC.getInstance().getStageValue(checkItem.getId());

		mProject = UserDBOperationXMXTCommom.getInstance().getProjectById(checkItem.getProjectId());
		mCheckRecord = checkItem;
		mUserCheckZbs = new ArrayList<ZLBZH_zb>();
		Map<String, String> param = BaseParams.getBaseParameter();
		param.put("RecordID", checkItem.getPid());
		param.put("ID", checkItem.getId());
		param.put("CreateUser", checkItem.getUserID());
		param.put("CreateTime", checkItem.getCreate_time());
		param.put("Score", checkItem.getScore() + "");//分数
		param.put("SourceType", checkItem.getPid());
		List<String> selectSubentryIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, checkItem.getId());
		// Joins the subentry IDs with commas, e.g. [a, b, c] gives "a,b,c"; a null or empty list
		// leaves an empty string.
		String selectSubentryStr = "";
		if (selectSubentryIDs != null && selectSubentryIDs.size() > 0) {
			for (int i = 0; i < selectSubentryIDs.size(); i++) {
				if (i == 0) {
					selectSubentryStr = selectSubentryIDs.get(i);
				} else {
					selectSubentryStr = selectSubentryStr + "," + selectSubentryIDs.get(i);
				}
			}
		}
		param.put("SubentryList", selectSubentryStr);//分项
		mUserCheckZbs = UserDBHelperZLJC.getInstance().getUserCheckZbs(Constants.USER_ID, checkItem.getId());
		// Only the first stage value relevant to the project type decides the flags
		boolean isBuJing = true;
		boolean isWanZhen = true;
		for (String level : userLevel) {
			if (TextUtils.equals("1", mProject.ItemType)) {
				if (TextUtils.equals("7", level)) {
					continue;
				}
				if (TextUtils.equals("-1", level)) {
					isBuJing = true;
					isWanZhen = false;
					break;
				} else {
					isBuJing = false;
					isWanZhen = false;
					break;
				}
			} else if (TextUtils.equals("2", mProject.ItemType)) {
				if (TextUtils.equals("4", level)) {
					continue;
				}
				if (TextUtils.equals("-1", level)) {
					isBuJing = true;
					isWanZhen = false;
					break;
				} else {
					isBuJing = false;
					isWanZhen = false;
					break;
				}
			}
		}
		Map<String, List<ZLBZH_zb>> dynamiczbs = new HashMap<String, List<ZLBZH_zb>>();
		// Dynamic items from the selected subentries are loaded only when subentries exist and
		// both flags ended false; otherwise the map starts empty and only index items go in.
		if (selectSubentryIDs != null && selectSubentryIDs.size() > 0
				&& !isBuJing && !isWanZhen) {
			List<String> deduplicationSelectSubentryIDs = ZlbzhSystemDBOperation.getInstance().removeDuplicate(selectSubentryIDs);
			dynamiczbs = ZlbzhSystemDBOperation.getInstance().getDynamicZb(
					deduplicationSelectSubentryIDs, checkItem.getId());
		}
		// getIndexZb adds the index items into the given map
		ZlbzhSystemDBOperation.getInstance().getIndexZb(dynamiczbs, mProject, userLevel, checkItem.getId());
		List<ZLBZH_zb> allzbItems = new ArrayList<ZLBZH_zb>();
		for (String key : dynamiczbs.keySet()) {
			allzbItems.addAll(dynamiczbs.get(key));
		}
		// Keeps the first item for each ID, so an ID returned under two map keys counts once.
		List<ZLBZH_zb> realIndexzbItems = new ArrayList<ZLBZH_zb>();
		for (ZLBZH_zb zbItem : allzbItems) {
			boolean isExist = true;
			for (ZLBZH_zb realItem : realIndexzbItems) {
				if (TextUtils.equals(zbItem.getID(), realItem.getID())) {
					isExist = false;
					break;
				}
			}
			if (isExist) {
				realIndexzbItems.add(zbItem);
			}
		}
		if (realIndexzbItems.size() > 0) {
			// Blocks the upload when required items exist and the user checked fewer items or
			// none. This compares counts only; the matching by ID follows.
			if (realIndexzbItems.size() > mUserCheckZbs.size() || mUserCheckZbs.size() == 0) {
				ToastUtil.showToast(mContext, "指标未检查完，不能上传");
				return;
			}
		}
		// Collects the user's checks whose ID matches a required item. For example, 5 required
		// items and 5 checks, one of them for another ID, give 4 matches, which the next test
		// blocks.
		List<ZLBZH_zb> realUserCheckzbItems = new ArrayList<ZLBZH_zb>();
		for (ZLBZH_zb zBzhItem : realIndexzbItems) {
			for (ZLBZH_zb userCheckItem : mUserCheckZbs) {
				if (TextUtils.equals(zBzhItem.getID(), userCheckItem.getID())) {
					realUserCheckzbItems.add(userCheckItem);
					break;
				}
			}
		}
		if (realIndexzbItems.size() > 0) {
			if (realIndexzbItems.size() > realUserCheckzbItems.size() || realUserCheckzbItems.size() == 0) {
				ToastUtil.showToast(mContext, "指标未检查完，不能上传");
				return;
			}
		}
		List<UploadZlbzhZb> uploadZlbzhZbs = new ArrayList<UploadZlbzhZb>();
		List<UploadZlbzhZb> duplicateItem = new ArrayList<UploadZlbzhZb>();
		// Every checked item is sent, not only the matched ones; each entry uses the item ID as
		// both ID and ItemDetailsID.
		if (mUserCheckZbs != null && mUserCheckZbs.size() > 0) {
			for (ZLBZH_zb zb : mUserCheckZbs) {
				List<Bean_CheckPicture> photos = zb.getPhotos();
				UploadZlbzhZb uploadZlbzhZb = new UploadZlbzhZb();
				uploadZlbzhZb.setID(zb.getID());
				uploadZlbzhZb.setItemDetailsID(zb.getID());
				uploadZlbzhZb.setRecheckTime(zb.getRecheckTime());
				uploadZlbzhZb.setScore(zb.getScore());
				// SFSJ is the inverse of Involve: an Involve of "0" sends "1", and any other
				// value, null included, sends "0".
				if (TextUtils.equals("0", zb.getInvolve())) {
					uploadZlbzhZb.setSFSJ("1");
				} else {
					uploadZlbzhZb.setSFSJ("0");
				}
				// Joins photo IDs with commas in list order; an item with no photos sends an empty
				// string.
				String phpotoids = "";
				if (photos != null && photos.size() > 0) {
					for (int i = 0; i < photos.size(); i++) {
						Bean_CheckPicture bean_CheckPicture = photos.get(i);
						if (i == 0) {
							phpotoids = bean_CheckPicture.getPictureID();
						} else {
							phpotoids = phpotoids + "," + bean_CheckPicture.getPictureID();
						}
					}
				}
				uploadZlbzhZb.setPhotos(phpotoids);
				uploadZlbzhZbs.add(uploadZlbzhZb);
			}
		}
		param.put("Items", JsonParse.toJson(uploadZlbzhZbs));

		Log.e("wangtuantuan", param.toString());

		AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
		// Resets the counters for this chain, with the record request counted as one.
		mRequestCount = 1;
		mResultCount = 0;
		MobileEduServiceNew.getInstance(mContext).uploadZlbzhRecord(param, "uploadedZlbzhRecord", listener);
	}

	/**
	 * Runs after the record upload succeeds. It gathers all photos of the checked items and posts
	 * each one as Base64 with its ID and take time, raising mRequestCount for each photo. With no
	 * photos, the record is finished at once.
	 */
	protected void uploadZbPhotos() {
		List<Bean_CheckPicture> photos = new ArrayList<Bean_CheckPicture>();
		if (mUserCheckZbs != null && mUserCheckZbs.size() > 0) {
			for (ZLBZH_zb zb : mUserCheckZbs) {
				List<Bean_CheckPicture> photos_new = zb.getPhotos();
				if (photos_new != null && photos_new.size() > 0) {
					photos.addAll(photos_new);
				}
			}
			if (photos.size() > 0) {
				for (Bean_CheckPicture photos_new : photos) {
					Map<String, String> param = BaseParams.getBaseParameter();
					param.put("ID", photos_new.getPictureID());
					param.put("CreateUser", Constants.USER_ID);
					param.put("CreateTime", photos_new.getTakeTime());
					String pictureBase64 = "";
					// If reading the file fails, the upload stops and is reported as failed. The
					// unread photo is still counted, so the total cannot be reached.
					try {
						pictureBase64 = CloudPlatformUtil.bitmapToBase64(photos_new.getPicturePath());
					} catch (IOException e) {
						e.printStackTrace();
						mRequestCount++;
						ToastUtil.showToast(mContext, "记录上传失败");
						AnimationLoadingDialog.CloseProgressDialog();
						return;
					}
					param.put("Data", pictureBase64);
					mRequestCount++;
					MobileEduServiceNew.getInstance(mContext).uploadZlbzhPhoto(param, "uploadedZlbzhPhoto", listener);
				}
			} else {
				ToastUtil.showToast(mContext, "记录上传成功");
				AnimationLoadingDialog.CloseProgressDialog();
				uploadSuccess();
			}
		} else {
			ToastUtil.showToast(mContext, "记录上传成功");
			AnimationLoadingDialog.CloseProgressDialog();
			uploadSuccess();
		}
	}

	/**
	 * Stores upload state 1 for the local score record, then notifies observers of
	 * UPDATE_ZLBZH_RECORD.
	 */
	private void uploadSuccess() {
		UserDBHelperZLJC.getInstance().updateScoreCheckState(mCheckRecord.getId(), 1);
		AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
	}

	/**
	 * One callback serves both request kinds, which it tells apart by the tag passed with each
	 * request.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Counted only on success callbacks whose returned code is 0.
			if (code == 0) {
				mResultCount++;
			}
			// A successful record response starts the photo uploads; a failed one ends the chain
			// with a failure toast.
			if (TextUtils.equals("uploadedZlbzhRecord", tag)) {
				if (code == 0) {
					uploadZbPhotos();
				} else {
					ToastUtil.showToast(mContext, "记录上传失败");
					AnimationLoadingDialog.CloseProgressDialog();
				}
			} else if (TextUtils.equals("uploadedZlbzhPhoto", tag)) {
				if (code == 0) {
					Log.e("wangtuantuan", "mRequestCount: " + mRequestCount + "  mResultCount: " + mResultCount);
					// Success is reported only when the results have caught up with every request
					// sent, record included.
					if (mResultCount == mRequestCount) {
						ToastUtil.showToast(mContext, "记录上传成功");
						AnimationLoadingDialog.CloseProgressDialog();
						uploadSuccess();
					}
				} else {
					ToastUtil.showToast(mContext, "记录上传失败");
					AnimationLoadingDialog.CloseProgressDialog();
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			Log.e("wangtuantuan", error.toString());
			AnimationLoadingDialog.CloseProgressDialog();
			ToastUtil.showToast(mContext, "记录上传失败");
		}
	};

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolderView {

		TextView groupTitleTv;
	}

	class ChildViewHolder {
		TextView chileDateTv;
		TextView childScoreTv;
		ImageView childUploadIv;

	}

}
