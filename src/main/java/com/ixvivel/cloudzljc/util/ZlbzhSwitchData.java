/*
 * Copies ZLBZH_zb records field by field so that a list-facing instance takes over the data of
 * another one. Photos are the only part rebuilt: switchPhotoData creates a new Bean_CheckPicture
 * for each source photo. Every other field is set to whatever the source getter returns.
 */
package com.ixvivel.cloudzljc.util;

import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

public class ZlbzhSwitchData {

	/**
	 * 将zb的数据复制到zbForList
	 */
	public static void switchZbData(ZLBZH_zb zbForList, ZLBZH_zb zb) {
		// zbForList is overwritten in place, and both arguments must be non-null.
		zbForList.setActionString(zb.getActionString());
		zbForList.setBuildDate(zb.getBuildDate());
		zbForList.setID(zb.getID());
		zbForList.setIndexMark(zb.getIndexMark());
		zbForList.setIndexNum(zb.getIndexNum());
		zbForList.setIndexStandard(zb.getIndexStandard());
		zbForList.setIndexTitle(zb.getIndexTitle());
		zbForList.setInvolve(zb.getInvolve());
		zbForList.setIsMust(zb.getIsMust());
		zbForList.setIsValid(zb.getIsValid());
		zbForList.setITID(zb.getITID());
		zbForList.setLawID(zb.getLawID());
		zbForList.setMajorType(zb.getMajorType());
		zbForList.setOrderNum(zb.getOrderNum());
		// The target's current photos are passed in but never read, so the result reflects only
		// zb's photos.
		zbForList.setPhotos(switchPhotoData(zbForList.getPhotos(),
				zb.getPhotos()));
		zbForList.setProblemDescription(zb.getProblemDescription());
		zbForList.setRecheckTime(zb.getRecheckTime());
		zbForList.setResult(zb.getResult());
		zbForList.setRoleID(zb.getRoleID());
		zbForList.setScore(zb.getScore());
		zbForList.setStageString(zb.getStageString());
		zbForList.setTypeString(zb.getTypeString());
		zbForList.setUserId(zb.getUserId());
		zbForList.setScoreList(zb.getScoreList());
		zbForList.setRecordId(zb.getRecordId());
		zbForList.setReCheckResult(zb.getReCheckResult());
		zbForList.setProjectId(zb.getProjectId());
		zbForList.setCheckDate(zb.getCheckDate());
		zbForList.setCheckAgain(zb.getCheckAgain());
		zbForList.setUploaded(zb.getUploaded());
	}

	/**
	 * 图片数据转换，返回photosFromService的副本
	 * 
	 * @param photos
	 *            未使用
	 * @param photosFromService
	 *            要复制的图片列表
	 * @return 复制后的新列表
	 */
	public static List<Bean_CheckPicture> switchPhotoData(
			List<Bean_CheckPicture> photos,
			List<Bean_CheckPicture> photosFromService) {

		// A new list is returned even for null or empty input, so callers always get a non-null,
		// possibly empty list.
		List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();

		if (photosFromService != null && photosFromService.size() > 0) {

			for (Bean_CheckPicture photo : photosFromService) {

				// Each picture is a new object, so later setter calls on a copied picture do not
				// change the source picture.
				Bean_CheckPicture picture = new Bean_CheckPicture();

				picture.setCheckID(photo.getCheckID());
				picture.setDescription(photo.getDescription());
				picture.setPictureID(photo.getPictureID());
				picture.setPictureName(photo.getPictureName());
				picture.setPicturePath(photo.getPicturePath());
				picture.setProjectType(photo.getProjectType());
				picture.setState(photo.getState());
				picture.setTakeTime(photo.getTakeTime());
				picture.setUploaded(photo.getUploaded());
				picture.setZbID(photo.getZbID());

				mPhotos.add(picture);
			}

		}

		return mPhotos;
	}

}
