/*
 * Static helpers for an inspection app that manage per-sample photo and audio folders under
 * Constants.ImgPath and Constants.AUDIO_PATH, compute required sample counts, and grade recorded
 * answers. The grading methods split a "|"-joined answer string and add pass and answered counts
 * into the caller's redata array. They publish a comma-joined label string through
 * Global.pointPass and return 0, 1 or 2. evaluateYN and evaluateVar also compare the answered
 * count with getMinSampleNum, which stores its result in Constants.minSample as a side effect. The
 * remaining helpers draw a badge icon, check network and storage, download an APK with progress,
 * and copy or delete folder trees recursively.
 */
package com.ixvivel.zlys.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.bean.JypItem;
import com.singularsys.jep.Jep;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JKYUtil {

	/**
	 * 生成右上角带数字的图标
	 * 
	 * @param activity
	 * @param oldIcon
	 * @param count
	 * @return
	 */
	public static Drawable getChangeCountIcon(Activity activity, Bitmap oldIcon, int count) {
		// The canvas is 10 px wider and taller than the platform launcher icon size, leaving room
		// for the badge; a 48 px icon size gives a 58 x 58 bitmap, and the whole old icon is
		// scaled to fill it.
		int resize = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size) + 10;
		Bitmap overlay = Bitmap.createBitmap(resize, resize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		/*
		 * 把原始图片画到画布上。 new Rect(0, 0, oldIcon.getWidth(),
		 * oldIcon.getHeight())是原始图片区域。 new Rect(0, 0, resize,resize)是目标区域。
		 */
		canvas.drawBitmap(oldIcon, new Rect(0, 0, oldIcon.getWidth(), oldIcon.getHeight()), new Rect(0, 0, resize, resize), paint);

		/*
		 * 画数字。
		 */
		// 1. 画个小圆作为背景
		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint2.setColor(Color.RED);
		// The red disc has radius 15, with its centre 15 px in from the right edge and 17 px down,
		// so on a 58 px canvas it spans x 28 to 58 and y 2 to 32.
		canvas.drawCircle(resize - 15, 17, 15, paint2);

		// 2. 画上数字
		Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint3.setColor(Color.WHITE);
		paint3.setTextSize(20);
		Typeface font = Typeface.DEFAULT_BOLD;
		paint3.setTypeface(font);
		// The text baseline sits at y 23; counts of two or more digits start 4 px further left so
		// they stay inside the disc, and counts of 100 or more use the same offset.
		if (count < 10) {
			canvas.drawText(String.valueOf(count), resize - 20, 23, paint3);
		} else {
			canvas.drawText(String.valueOf(count), resize - 24, 23, paint3);
		}

		Drawable d = new BitmapDrawable(overlay);
		return d;
	}

	/**
	 * item删除图片
	 * 
	 * @param sampleId
	 * @param groupId
	 * @param itemId
	 * @param times
	 */
	public static void delPhoto(String sampleId, String groupId, String itemId, int times) {
		String multiPath;

		// A times of -1 or 0 names the item folder itself, so every numbered subfolder under it is
		// removed too; any other value removes only the subfolder named by that number.
		if (times == -1) {
			multiPath = Constants.ImgPath + sampleId + "/" + groupId + "/" + itemId;
		} else if (times == 0) {
			multiPath = Constants.ImgPath + sampleId + "/" + groupId + "/" + itemId;
		} else {
			multiPath = Constants.ImgPath + sampleId + "/" + groupId + "/" + itemId + "/" + times;
		}

		File multiDir = new File(multiPath);
		// deleteFile removes the tree depth first; if the folder does not exist, nothing is
		// removed.
		deleteFile(multiDir);
	}

	/**
	 * item删除音频
	 * 
	 * @param sampleId
	 * @param groupId
	 * @param itemId
	 * @param times
	 */
	public static void delVoice(String sampleId, String groupId, String itemId, int times) {
		String multiPath;

		// Same folder rule as delPhoto, applied under the audio root.
		if (times == -1) {
			multiPath = Constants.AUDIO_PATH + sampleId + "/" + groupId + "/" + itemId;
		} else if (times == 0) {
			multiPath = Constants.AUDIO_PATH + sampleId + "/" + groupId + "/" + itemId;
		} else {
			multiPath = Constants.AUDIO_PATH + sampleId + "/" + groupId + "/" + itemId + "/" + times;
		}

		File multiDir = new File(multiPath);
		deleteFile(multiDir);
	}

	public static void getPhoto(Activity activity, String sampleId, String groupId, String itemId, int times, int pos) {
		String path;

		// Folder layout: the item folder, with "_pos" appended when pos is not 0, then a "/times"
		// subfolder when times is not 0; sample S, group G, item I, pos 2 and times 3 give ImgPath
		// + "S/G/I_2/3".
		if (pos == 0) {
			if (times == 0) {
				path = Constants.ImgPath + sampleId + "/" + groupId + "/" + itemId;
			} else {
				path = Constants.ImgPath + sampleId + "/" + groupId + "/" + itemId + "/" + times;
			}
		} else {
			if (times == 0) {
				path = Constants.ImgPath + sampleId + "/" + groupId + "/" + itemId + "_" + pos;
			} else {
				path = Constants.ImgPath + sampleId + "/" + groupId + "/" + itemId + "_" + pos + "/" + times;
			}
		}

		// The folder is created before the storage check, so it can exist even when the camera is
		// never started.
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 图片名称 时间命名
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Names are the capture time to the second, so two shots started within the same second
		// get the same file name.
		Date date = new Date(System.currentTimeMillis());
		String picPath = path + "/" + format.format(date) + ".jpg";
		File file = new File(picPath);
		// 对拍的照片进行命名
		Uri uri = com.ixvivel.commonlib.util.FileUtil.getUri(activity.getApplicationContext(), file);
		// 检测存在SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 调用系统的拍照功能
			Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to this URI, and Global.picPath holds the matching plain path
			// before the camera starts; request code 5 marks pos not 0 and 6 marks pos 0.
			in.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 全局变量，当前照片文件的路径
			Global.picPath = picPath;
			// 开始进行照相
			if (pos != 0)
				activity.startActivityForResult(in, 5);
			else
				activity.startActivityForResult(in, 6);
		} else {
			// 提示信息
			Toast.makeText(activity, "请检查手机是否有存储空间", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getVoicePath(String sampleId, String groupId, String itemId, int times, int pos) {
		String path;

		// Same folder layout as getPhoto, under Constants.AUDIO_PATH.
		if (pos == 0) {
			if (times == 0) {
				path = Constants.AUDIO_PATH + sampleId + "/" + groupId + "/" + itemId;
			} else {
				path = Constants.AUDIO_PATH + sampleId + "/" + groupId + "/" + itemId + "/" + times;
			}
		} else {
			if (times == 0) {
				path = Constants.AUDIO_PATH + sampleId + "/" + groupId + "/" + itemId + "_" + pos;
			} else {
				path = Constants.AUDIO_PATH + sampleId + "/" + groupId + "/" + itemId + "_" + pos + "/" + times;
			}
		}

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// The file name is fixed, so each folder has one audio.amr path, and a call with the same
		// sample, group, item, times and pos returns the same path again.
		File audioPath = new File(path, "audio.amr");
		Log.i("JKYUtil", "get the audio path is ----->" + audioPath.getAbsolutePath());
		return audioPath.getAbsolutePath();
	}

	public static void deleteAudio(String path) {
		// path must contain audio.amr, as the value from getVoicePath does; otherwise lastIndexOf
		// gives -1 and substring throws. Cutting at the name keeps the trailing separator, so
		// dirPath + fileName forms a full path.
		String dirPath = path.substring(0, path.lastIndexOf("audio.amr"));
		Log.i("Util", "dirPath is " + dirPath);
		File dir = new File(dirPath);
		// Only names containing "audio_" are deleted, so audio.amr itself stays; FileUtil here
		// resolves to the class in this package, not the commonlib one used by getPhoto.
		for (String fileName : dir.list()) {
			if (fileName.contains("audio_")) {
				Log.i("Util", "delete file " + fileName);
				FileUtil.delete(dirPath + fileName);
			}
		}
	}

	/**
	 * ROUND_UP rounds away from zero, so 12.1 becomes 13 and -12.1 becomes -13; new
	 * BigDecimal(double) keeps the exact binary value, so a product landing a hair above a whole
	 * number also rounds up.
	 */
	public static int getIntFromDouble(double number) {
		BigDecimal bigDecimal = new BigDecimal(number);
		return bigDecimal.setScale(0, BigDecimal.ROUND_UP).intValue();
	}

	/**
	 * Picks the required sample count from item.getSampleType() and the value pami. Type 0 and
	 * unknown types give 0, type 1 gives -1 so no count can fall short, and type 2 uses the item's
	 * fixed minimum.
	 */
	public static int getMinSampleNum(JypItem item, double pami) {
		int type = item.getSampleType();
		int minsample = 0;
		switch (type) {
		case 0:// 合格率 大于等于80%

			break;
		case 1:// 全数检查
			minsample = -1;
			break;
		case 2:// 逐箱检查
			minsample = item.getMinSample();
			break;
		case 3:// 比例抽检
			// pami times getSampleNum, rounded up, then raised to getMinSample when not above it;
			// pami 200 with sample number 0.05 gives 10, and a minimum of 12 lifts that to 12.
			minsample = getIntFromDouble(pami * item.getSampleNum());
			if (minsample <= item.getMinSample()) {
				minsample = item.getMinSample();
			}
			break;
		case 4: // 固定批量
			// Here pami is divided by getSampleNum instead; pami 250 with sample number 100 gives
			// 2.5, rounded up to 3, then the same floor at getMinSample applies.
			minsample = getIntFromDouble(pami / item.getSampleNum());
			if (minsample <= item.getMinSample()) {
				minsample = item.getMinSample();
			}
			break;
		case 5:// 标准抽法
			// Table lookup on pami: below 16 needs 2, below 26 needs 3, below 91 needs 5, and so
			// on, up to 50 from 1201 upward; for pami 100 the first bound matched is 151, giving
			// 8. getMinSampleText repeats this table, so both must change together.
			if (pami < 2) {
				minsample = 2;
			} else if (pami < 16) {
				minsample = 2;
			} else if (pami < 26) {
				minsample = 3;
			} else if (pami < 91) {
				minsample = 5;
			} else if (pami < 151) {
				minsample = 8;
			} else if (pami < 281) {
				minsample = 13;
			} else if (pami < 501) {
				minsample = 20;
			} else if (pami < 1201) {
				minsample = 32;
			} else if (pami < 3201) {
				minsample = 50;
			} else if (pami == 3201) {
				minsample = 50;
			} else {
				minsample = 50;
			}
			break;
		}

		// Written on every call, including the 0 and -1 cases, so Constants.minSample holds the
		// count from the last lookup.
		Constants.minSample = minsample;
		return minsample;
	}

	/**
	 * Builds a label comparing the required and actual sample counts, and writes into success[0],
	 * which must exist, whether num meets the requirement. Types 0 and 1 fall through to the same
	 * full-inspection text and always succeed.
	 */
	public static String getMinSampleText(JypItem item, double pami, int num, boolean[] success) {
		String ret = "";
		success[0] = true;

		int type = item.getSampleType();

		switch (type) {
		case 0:// 合格率 大于等于80%
		case 1:// 全数检查
			ret = "全数检查";
			break;
		case 2:// 逐箱检查
			ret = "最小抽样 " + item.getMinSample() + "/实际抽样 " + num;
			if (num < item.getMinSample())
				success[0] = false;
			break;
		case 3:// 比例抽检
			// Types 3 and 4 reuse getMinSampleNum, which also updates Constants.minSample; type 5
			// below does not call it and leaves that field untouched.
			int minsample3 = getMinSampleNum(item, pami);

			ret = "最小抽样 " + minsample3 + "/实际抽样 " + num;
			if (num < minsample3)
				success[0] = false;
			break;
		case 4: // 固定批量

			int minsample4 = getMinSampleNum(item, pami);

			ret = "最小抽样 " + minsample4 + "/实际抽样 " + num;
			if (num < minsample4)
				success[0] = false;
			break;
		case 5:// 标准抽法
			int minsample = 0;

			if (pami < 2) {
				minsample = 2;
			} else if (pami < 16) {
				minsample = 2;
			} else if (pami < 26) {
				minsample = 3;
			} else if (pami < 91) {
				minsample = 5;
			} else if (pami < 151) {
				minsample = 8;
			} else if (pami < 281) {
				minsample = 13;
			} else if (pami < 501) {
				minsample = 20;
			} else if (pami < 1201) {
				minsample = 32;
			} else if (pami < 3201) {
				minsample = 50;
			} else if (pami == 3201) {
				minsample = 50;
			} else {
				minsample = 50;
			}

			ret = "最小抽样 " + minsample + "/实际抽样 " + num;
			if (num < minsample)
				success[0] = false;
			break;
		}

		return ret;
	}

	public static String getMaxSampleText(JypItem item, double pami, int num, boolean[] success) {
		String ret = "";
		success[0] = true;

		// The figure labelled as the maximum is item.getMinSample(); num is only shown, and
		// success[0] is always true.
		ret = "最大抽样 " + item.getMinSample() + "/实际抽样 " + num;

		return ret;
	}

	/**
	 * Grades a yes/no item from the "|"-separated sampleValue, returning 0 when nothing is
	 * answered, 1 for a pass and 2 for a fail. redata[0] receives passes and redata[1] answered
	 * entries; the second uiType path adds to them, so the caller must start both at zero.
	 */
	public static int evaluateYN(JypItem item, String sampleValue, int[] redata, double pami, String pointPass) {
		int result = 0;

		String[] chooseData = sampleValue.split("\\|");

		String[] dict = null;
		if (chooseData != null && chooseData.length > 0) {
			dict = new String[chooseData.length];
		} else {
			dict = new String[100];
		}

		boolean hasData = false;
		int x = 1;
		// Multi-entry mode: "null" and "x" are skipped, "y" passes and any other token fails, and
		// the item fails when passes over answered drop below 0.8; y|y|y|n|x gives 3 of 4, 0.75,
		// so x becomes 2. With nothing answered, 0/0 is NaN, the comparison is false, and hasData
		// keeps the result at 0.
		if (item.getUiType() == 0) {
			double y = 0;
			double n = 0;
			for (int i = 0; i < chooseData.length; i++) {
				if ("null".equals(chooseData[i]) || "x".equals(chooseData[i])) {
					dict[i] = "null";
				} else {
					if ("y".equals(chooseData[i])) {
						y += 1;
						n += 1;
						dict[i] = "符合";
					} else {
						n += 1;
						dict[i] = "不符合";
					}
					hasData = true;
				}
			}
			redata[0] = (int) y;
			redata[1] = (int) n;
			if (y / n < 0.8) {
				x = 2;
			}
		} else {
			// Single mode skips "null" and empty tokens; a single "n" fails the whole item, and
			// every other token counts as a pass.
			for (int i = 0; i < chooseData.length; i++) {
				if ("null".equals(chooseData[i]) || "".equals(chooseData[i])) {
					dict[i] = "null";
				} else {
					if ("n".equals(chooseData[i])) {
						redata[1]++;
						dict[i] = "不符合";
						x = 2;
					} else {
						redata[0]++;
						redata[1]++;
						dict[i] = "符合";
					}
					hasData = true;
				}
			}
		}

		// Labels are joined in input order, with skipped entries as "null", for example
		// "符合,不符合,null"; assigning the parameter does not reach the caller, so the string leaves
		// only through Global.pointPass.
		if (dict.length > 0) {
			pointPass = "";
			for (int i = 0; i < dict.length; i++) {
				if (i == 0)
					pointPass = dict[i];
				else
					pointPass += "," + dict[i];
			}
		}

		Global.pointPass = pointPass;

		// Fewer answered entries than getMinSampleNum returns force a fail before hasData is
		// consulted; the -1 of full inspection and the 0 of type 0 never trigger this.
		if (redata[1] != 0) {
			int minAmount = getMinSampleNum(item, pami);
			if (redata[1] < minAmount)
				return 2;
		}

		if (hasData)
			result = x;
		else
			result = 0; // 未选择

		return result;
	}

	/**
	 * Same grading as evaluateYN, with no comparison against the minimum sample count, so a short
	 * sample can still pass.
	 */
	public static int evaluateYNGD(JypItem item, String sampleValue, int[] redata, double pami, String pointPass) {
		int result = 0;

		String[] chooseData = sampleValue.split("\\|");

		String[] dict = null;
		if (chooseData != null && chooseData.length > 0) {
			dict = new String[chooseData.length];
		} else {
			dict = new String[100];
		}

		boolean hasData = false;
		int x = 1;

		if (item.getUiType() == 0) {
			double y = 0;
			double n = 0;
			for (int i = 0; i < chooseData.length; i++) {
				if ("null".equals(chooseData[i]) || "x".equals(chooseData[i])) {
					dict[i] = "null";
				} else {
					if ("y".equals(chooseData[i])) {
						y += 1;
						n += 1;
						dict[i] = "符合";
					} else {
						n += 1;
						dict[i] = "不符合";
					}
					hasData = true;
				}
			}
			redata[0] = (int) y;
			redata[1] = (int) n;
			if (y / n < 0.8) {
				x = 2;
			}

		} else {
			for (int i = 0; i < chooseData.length; i++) {
				if ("null".equals(chooseData[i]) || "".equals(chooseData[i])) {
					dict[i] = "null";
				} else {
					if ("n".equals(chooseData[i])) {
						redata[1]++;
						dict[i] = "不符合";
						x = 2;
					} else {
						redata[0]++;
						redata[1]++;
						dict[i] = "符合";
					}
					hasData = true;
				}
			}
		}

		if (dict.length > 0) {
			pointPass = "";
			for (int i = 0; i < dict.length; i++) {
				if (i == 0)
					pointPass = dict[i];
				else
					pointPass += "," + dict[i];
			}
		}

		Global.pointPass = pointPass;

		if (hasData)
			result = x;
		else
			result = 0; // 未选择

		return result;
	}

	/**
	 * Grades a numeric item by checking each "|"-separated value in sampleValue against a range,
	 * returning 0, 1 or 2 as evaluateYN does. Any exception, such as a non-numeric value or an
	 * expression Jep cannot evaluate, is caught and gives 2, possibly before redata and
	 * Global.pointPass are written.
	 */
	public static int evaluateVar(JypItem item, String sampleData, String sampleValue, int[] redata, double pami, String pointPass) {
		int result = 0;
		boolean hasData = false;
		boolean bol = true;
		try {
			String[] chooseData = sampleValue.split("\\|");

			String[] dict = null;
			if (chooseData != null && chooseData.length > 0) {
				dict = new String[chooseData.length];
			} else {
				dict = new String[100];
			}

			int x = 1;

			String paramer = item.getCoefficient();

			double min = 0;
			double max = 0;

			double index = 0;
			double value = 0;

			// 0为多项，其他为单项
			Integer type = item.getUiType();
			// Range source: without variables, min and max are parsed as numbers and stay 0 if
			// either is empty; with variables but no sampleData, the method returns 0 without
			// touching redata or Global.pointPass; otherwise min and max are evaluated as
			// expressions.
			if (TextUtils.isEmpty(item.getVariable())) {
				if (!TextUtils.isEmpty(item.getMin()) && !TextUtils.isEmpty(item.getMax())) {
					min = Double.parseDouble(item.getMin());
					max = Double.parseDouble(item.getMax());
				}
			} else if (TextUtils.isEmpty(sampleData)) {
				return 0;
			} else if (!TextUtils.isEmpty(item.getMin()) && !TextUtils.isEmpty(item.getMax())) {
				String[] paramers = item.getVariable().split(",");
				Jep jep = new Jep();
				String[] paramerVlues = sampleData.split(",");

				String minExpr = item.getMin();
				String maxExpr = item.getMax();
				// Each variable name is bound to the value at the same position in sampleData, so
				// sampleData needs at least as many comma-separated values; variables "a,b", data
				// "10,2" and a min of "a-b" give a min of 8. If min or max is empty, both stay 0.
				for (int i = 0; i < paramers.length; i++) {
					jep.addVariable(paramers[i], Double.parseDouble(paramerVlues[i]));
				}
				jep.parse(minExpr);
				min = (double) jep.evaluate();

				jep.parse(maxExpr);
				max = (double) jep.evaluate();

			}

			if (type == 0) {// 多项
				boolean isEnd = false;
				for (int i = 0; i < chooseData.length; i++) {
					if ("null".equals(chooseData[i]) || "x".equals(chooseData[i])) {
						dict[i] = "null";
					} else {
						index++;
						hasData = true;

						// Without a usable coefficient, a value passes only inside [min, max]; a
						// value outside is labelled a non-pass and still counts toward the ratio.
						if (TextUtils.isEmpty(paramer) || paramer.equals("NULL") || paramer.equals("null") || paramer.equals("(null)") || paramer.equals("")) {
							if (Double.parseDouble(chooseData[i]) >= min && Double.parseDouble(chooseData[i]) <= max) {
								value++;
								dict[i] = "符合";
							} else {
								dict[i] = "不符合";
							}
						} else {
							// With a coefficient k, the upper bound is multiplied by k when max is
							// not negative, and the lower bound when min is negative. A value
							// outside that wider band fails the item at once and stops the loop,
							// leaving redata unwritten. With min 10, max 20 and k 1.5, 31 fails
							// the item, while 25 counts as answered without passing and its label
							// stays null.
							double parama = Double.parseDouble(paramer);
							if (min >= 0 && max >= 0 && (Double.parseDouble(chooseData[i]) < min || Double.parseDouble(chooseData[i]) > max * parama)) {
								dict[i] = "不符合";
								x = 2;
								isEnd = true;
								break;
							}
							if (min < 0 && max >= 0 && (Double.parseDouble(chooseData[i]) < min * parama || Double.parseDouble(chooseData[i]) > max * parama)) {
								dict[i] = "不符合";
								x = 2;
								isEnd = true;
								break;
							}
							if (min < 0 && max < 0 && (Double.parseDouble(chooseData[i]) < min * parama || Double.parseDouble(chooseData[i]) > max)) {
								dict[i] = "不符合";
								x = 2;
								isEnd = true;
								break;
							}
							// 只有落在原始范围内才记为符合
							if (Double.parseDouble(chooseData[i]) >= min && Double.parseDouble(chooseData[i]) <= max) {
								value++;
								dict[i] = "符合";
							}
						}
					}
				}
				// Only when no value broke out of the loop: no answered entries give 0, otherwise
				// redata gets pass and answered counts and a ratio below 0.8 fails; 8 passes of 10
				// answered is exactly 0.8 and passes.
				if (!isEnd) {// 没有因超出范围而提前结束
					if (index == 0) {
						x = 0;
						hasData = false;
					} else {
						redata[0] = (int) value;
						redata[1] = (int) index;
						if (value / index < 0.8) {
							x = 2;
						}
					}
				}
			} else {// 单项
				// Single mode: any value outside [min, max] clears bol and fails the item; redata
				// is added to, not reset.
				for (int i = 0; i < chooseData.length; i++) {
					if ("null".equals(chooseData[i]) || "".equals(chooseData[i])) {
						dict[i] = "null";
					} else {
						if (Double.parseDouble(chooseData[i]) < min || Double.parseDouble(chooseData[i]) > max) {
							redata[1]++;
							dict[i] = "不符合";
							bol = false;
						} else {
							redata[0]++;
							redata[1]++;
							dict[i] = "符合";
						}
						hasData = true;
					}
				}
			}

			if (dict.length > 0) {
				pointPass = "";
				for (int i = 0; i < dict.length; i++) {
					if (i == 0)
						pointPass = dict[i];
					else
						pointPass += "," + dict[i];
				}
			}

			Global.pointPass = pointPass;

			// bol also clears when the answered count is below getMinSampleNum; a cleared bol
			// overrides the result to 2 after hasData has been applied.
			if (redata[1] != 0) {
				int minAmount = getMinSampleNum(item, pami);

				if (redata[1] < minAmount) {
					bol = false;
				}
			}

			if (hasData)
				result = x;
			else
				result = 0; // 未选择

			if (!bol) // 有不符合项或抽样不足
				result = 2;

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("JKYUtil", String.valueOf(e.getMessage()));
			result = 2;
		}

		return result;
	}

	/**
	 * Same range checks as evaluateVar, but with no minimum-sample comparison, and in single mode
	 * the result depends only on whether every answered value passed.
	 */
	public static int evaluateVarGD(JypItem item, String sampleData, String sampleValue, int[] redata, double pami, String pointPass) {
		int result = 0;
		boolean hasData = false;
		boolean bol = true;
		boolean isVar = false;// 是否单项
		try {
			String[] chooseData = sampleValue.split("\\|");

			String[] dict = null;
			if (chooseData != null && chooseData.length > 0) {
				dict = new String[chooseData.length];
			} else {
				dict = new String[100];
			}

			int x = 1;

			String paramer = item.getCoefficient();

			double min = 0;
			double max = 0;

			double index = 0;
			double value = 0;

			// 0为多项，其他为单项
			Integer type = item.getUiType();
			if (TextUtils.isEmpty(item.getVariable())) {

				if (!TextUtils.isEmpty(item.getMin()) && !TextUtils.isEmpty(item.getMax())) {
					min = Double.parseDouble(item.getMin());
					max = Double.parseDouble(item.getMax());
				}
			} else if (TextUtils.isEmpty(sampleData)) {
				return 0;
			} else if (!TextUtils.isEmpty(item.getMin()) && !TextUtils.isEmpty(item.getMax())) {
				String[] paramers = item.getVariable().split(",");
				Jep jep = new Jep();
				String[] paramerVlues = sampleData.split(",");

				String minExpr = item.getMin();
				String maxExpr = item.getMax();
				for (int i = 0; i < paramers.length; i++) {
					jep.addVariable(paramers[i], Double.parseDouble(paramerVlues[i]));
				}
				jep.parse(minExpr);
				min = (double) jep.evaluate();

				jep.parse(maxExpr);
				max = (double) jep.evaluate();

			}

			if (type == 0) {// 多项
				boolean isEnd = false;
				for (int i = 0; i < chooseData.length; i++) {
					if ("null".equals(chooseData[i]) || "x".equals(chooseData[i])) {
						dict[i] = "null";
					} else {
						index++;
						hasData = true;

						if (TextUtils.isEmpty(paramer) || paramer.equals("NULL") || paramer.equals("null") || paramer.equals("(null)") || paramer.equals("")) {
							if (Double.parseDouble(chooseData[i]) >= min && Double.parseDouble(chooseData[i]) <= max) {
								value++;
								dict[i] = "符合";
							} else {
								dict[i] = "不符合";
							}
						} else {
							double parama = Double.parseDouble(paramer);
							if (min >= 0 && max >= 0 && (Double.parseDouble(chooseData[i]) < min || Double.parseDouble(chooseData[i]) > max * parama)) {
								dict[i] = "不符合";
								x = 2;
								isEnd = true;
								break;
							}
							if (min < 0 && max >= 0 && (Double.parseDouble(chooseData[i]) < min * parama || Double.parseDouble(chooseData[i]) > max * parama)) {
								dict[i] = "不符合";
								x = 2;
								isEnd = true;
								break;
							}
							if (min < 0 && max < 0 && (Double.parseDouble(chooseData[i]) < min * parama || Double.parseDouble(chooseData[i]) > max)) {
								dict[i] = "不符合";
								x = 2;
								isEnd = true;
								break;
							}
							// 只有落在原始范围内才记为符合
							if (Double.parseDouble(chooseData[i]) >= min && Double.parseDouble(chooseData[i]) <= max) {
								value++;
								dict[i] = "符合";
							}
						}
					}
				}
				if (!isEnd) {// 没有因超出范围而提前结束
					if (index == 0) {
						x = 0;
						hasData = false;
					} else {
						redata[0] = (int) value;
						redata[1] = (int) index;
						if (value / index < 0.8) {
							x = 2;
						}
					}
				}
			} else {// 单项
				for (int i = 0; i < chooseData.length; i++) {
					if ("null".equals(chooseData[i]) || "".equals(chooseData[i])) {
						dict[i] = "null";
					} else {
						if (Double.parseDouble(chooseData[i]) < min || Double.parseDouble(chooseData[i]) > max) {
							redata[1]++;
							dict[i] = "不符合";
							bol = false;
						} else {
							redata[0]++;
							redata[1]++;
							dict[i] = "符合";
						}
						hasData = true;
					}
				}

				isVar = true;
			}

			if (dict.length > 0) {
				pointPass = "";
				for (int i = 0; i < dict.length; i++) {
					if (i == 0)
						pointPass = dict[i];
					else
						pointPass += "," + dict[i];
				}
			}

			Global.pointPass = pointPass;

			// Single mode: redata[0] equal to redata[1] gives 1, which includes the case where
			// nothing was answered and the caller passed zeros; any miss gives 2.
			if (isVar) {
				if (redata[0] == redata[1])
					result = 1;
				else
					result = 2;
			} else {
				if (hasData)
					result = x;
				else
					result = 0; // 未选择

				if (!bol)
					result = 2;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("JKYUtil", e.getMessage());
			result = 2;
		}

		return result;
	}

	/**
	 * Builds ten "|"-separated slots, putting sampleVlaue in the 1-based slot index and "空" in the
	 * others; index 3 gives "空|空|v|空|空|空|空|空|空|空". An index outside 1 to 10 yields ten "空" slots.
	 */
	public static String getNewString(String sampleVlaue, int index) {
		StringBuilder sb = new StringBuilder();
		String suffix = "|";
		String value = "null";
		for (int i = 1; i <= 10; i++) {
			if (i == 10) {
				suffix = "";
			}

			if (i != index) {
				value = "空";
				sb.append(value + suffix);
			} else {
				sb.append(sampleVlaue + suffix);
			}
		}

		return sb.toString();
	}

	// 判断是否有网络
	public static boolean hasNetwork(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
		// Returns false when there is no active network or the active one reports itself
		// unavailable.
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * Deletes depth first, removing every child before its folder, because File.delete only
	 * removes empty directories; a plain file gets a second delete call, which then does nothing.
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			for (File f : listFiles) {
				deleteFile(f);
			}
		} else {
			file.delete();
		}
		file.delete();
	}

	/**
	 * 返回手机外部sd卡的总大小
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static String getSDTotalSize(Context context) {

		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Size in bytes is block size times block count, multiplied as long so large volumes do
		// not overflow int.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();

		System.out.println("SD卡总大小 " + Formatter.formatFileSize(context, blockSize * totalBlocks) + "|" + blockSize * totalBlocks);

		return Formatter.formatFileSize(context, blockSize * totalBlocks);

	}

	/**
	 * 返回手机外部sd卡的可用空间，单位MB
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static long getSDAvailableSize(Context context) {

		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		System.out.println("sd卡剩余容量 " + Formatter.formatFileSize(context, blockSize * availableBlocks) + "|" + blockSize * availableBlocks);

		// Integer division truncates to whole megabytes: 1,610,612,736 free bytes give 1536, and
		// anything under 1 MB gives 0.
		return blockSize * availableBlocks / 1024 / 1024;

	}

	/**
	 * 返回手机内部的总大小
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static String getRomTotalSize(Context context) {
		// Same calculation as the SD methods, applied to the internal data partition.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();

		System.out.println("机身内存总大小 " + Formatter.formatFileSize(context, blockSize * totalBlocks) + "|" + blockSize * totalBlocks);

		return Formatter.formatFileSize(context, blockSize * totalBlocks);
	}

	/**
	 * 返回手机内部的可用空间
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static String getRomAvailableSize(Context context) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		System.out.println("机身可用内存  " + Formatter.formatFileSize(context, blockSize * availableBlocks) + "|" + blockSize * availableBlocks);

		return Formatter.formatFileSize(context, blockSize * availableBlocks);
	}

	/**
	 * 下载APK文件到指定文件路径
	 * 
	 * @param path
	 *            下载路径
	 * @param savePath
	 *            APK保存路径
	 * @param pd
	 *            下载进度条
	 * @return 保存的APK文件，失败时返回null
	 */
	public static File downLoadAPK(String path, String savePath, ProgressDialog pd) {

		// Returns the saved file only for an HTTP 200 response; any other status or any exception
		// gives null, and bytes already written stay at savePath.
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(path);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5000);
			// The progress maximum comes from the Content-Length header, which is -1 when the
			// server does not send it; reading it already makes the request.
			pd.setMax(con.getContentLength());
			if (con.getResponseCode() == 200) {
				is = con.getInputStream();
				File file = new File(savePath);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress is the running byte total, on the same scale as the maximum taken
					// from the content length.
					pd.setProgress(total);
				}
				fos.flush();
				fos.close();
				is.close();
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On success the streams are already closed here; closing them again in finally covers
			// the paths that threw, and closeQuietly skips streams that were never opened.
			closeQuietly(fos);
			closeQuietly(is);
			if (con != null) {
				con.disconnect();
			}
		}
		return null;

	}

	/**
	 * 复制文件夹内容
	 * 
	 * @param source
	 *            源
	 * @param target
	 *            目标
	 */
	public static void selectCopy(String source, String target) throws IOException {
		// The target folder is created first; top-level files are copied directly, and subfolders
		// go to copyDirectiory, which recurses. Existing target files are overwritten.
		File targetFilder = new File(target);
		targetFilder.mkdirs();
		File[] fileArray = new File(source).listFiles();
		for (int i = 0; i < fileArray.length; i++) {

			if (fileArray[i].isFile()) {
				copyFile(fileArray[i], new File(target + File.separator + fileArray[i].getName()));
			}

			if (fileArray[i].isDirectory()) {
				copyDirectiory(source + File.separator + fileArray[i].getName(), target + File.separator + fileArray[i].getName());
			}
		}
	}

	// 拷贝单个文件
	public static void copyFile(File sourceFile, File targetFile) throws IOException {

		// The input stream opens before the try, so a missing source throws FileNotFoundException
		// with nothing else open; FileOutputStream replaces any existing target content.
		FileInputStream inputStream = new FileInputStream(sourceFile);
		FileOutputStream outputStream = null;
		try {
			BufferedInputStream inBuff = new BufferedInputStream(inputStream);

			// 新建文件输出流并对它进行缓冲
			outputStream = new FileOutputStream(targetFile);
			BufferedOutputStream outBuff = new BufferedOutputStream(outputStream);

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			// Copies in 5 KB chunks until read returns -1 at end of file.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();

			// 关闭流
			inBuff.close();
			outBuff.close();
			outputStream.close();
			inputStream.close();
		} finally {
			closeQuietly(outputStream);
			closeQuietly(inputStream);
		}

	}

	/**
	 * 拷贝整个文件夹内容
	 * 
	 * @param sourceDir
	 *            原文件夹路径
	 * @param targetDir
	 *            复制后路径
	 */
	public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {
		// 新建目标目录
		(new File(targetDir)).mkdirs();
		// 获取源文件夹当前下的文件或目录
		File[] file = (new File(sourceDir)).listFiles();
		// Files are copied and subfolders recursed into, so the whole tree under sourceDir is
		// mirrored under targetDir, with each folder created before its contents.
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				// 源文件
				File sourceFile = file[i];
				// 目标文件
				File targetFile = new File(new File(targetDir).getAbsolutePath() + File.separator + file[i].getName());
				copyFile(sourceFile, targetFile);
			}
			if (file[i].isDirectory()) {
				// 准备复制的源文件夹
				String dir1 = sourceDir + "/" + file[i].getName();
				// 准备复制的目标文件夹
				String dir2 = targetDir + "/" + file[i].getName();
				copyDirectiory(dir1, dir2);
			}
		}
	}

	// 获取最后一级文件名
	public static String getFileName(String str) {
		// Returns everything after the last "/": "a/b/c.jpg" gives "c.jpg", and a path ending in
		// "/" gives an empty string. A string without "/" comes back whole, because the index is
		// -1.
		int index = str.lastIndexOf("/");
		return str.substring(index + 1);
	}

	/**
	 * Closes c when it is not null; an IOException is printed and not rethrown, so cleanup in
	 * finally blocks cannot replace an exception already in flight.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
