/*
 * Materialises chapter text of a standard as HTML files under a fixed external-storage directory,
 * and lists the picture files stored beside them. getdata picks the chapter's content or caption
 * and hands it to creatHtml. creatHtml hex-decodes the bytes and writes them to
 * <folder>/<serial>.html only when that file is missing or empty, so existing files act as a
 * cache. The picture helpers scan a pictures/<id> folder under the same root.
 */
package com.ixvivel.cloudzljc.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.entity.BeanT_Chapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StandardData {

	private static final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/JKY/mobilecloudzljc/html/";

	public static String getdata(BeanT_Chapter t, byte[] my, char ch) {

		String str = "";
		// 'a' selects the chapter content in the standard's folder. Any other char selects the
		// caption in the jkyTWSM subfolder; a caption is written only when it is longer than 309
		// bytes, otherwise an empty string is returned.
		if (ch == 'a') {
			str = creatHtml(t.getSerialNumber(), t.getContent(), DATABASE_PATH
					+ t.getStandard_id() + "/", my);
		} else {
			if (t.getCaption() != null && t.getCaption().length > 309) {
				str = creatHtml(t.getSerialNumber(), t.getCaption(),
						DATABASE_PATH + t.getStandard_id() + "/" + "jkyTWSM/",
						my);
			}
		}
		return str;
	}

	private static String creatHtml(String path_string, byte[] str_content,
			String path, byte[] my) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream fos = null;
		path = path + path_string + ".html";

		File file = null;
		int j = 0;
		FileInputStream fis = null;
		try {
			file = new File(path);
			fis = new FileInputStream(file);

			// When the file is absent, the stream constructor throws and j stays 0, which the
			// check below treats the same as an empty file.
			j = fis.available();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 文件不存在或为空时才解码写入
		if (!(file.exists()) || j == 0) {
			if (str_content != null) {
				try {
					fos = new FileOutputStream(path);
					// The stored bytes are UTF-8 text holding hex digits, and decode turns them
					// back into the HTML bytes before they are written.
					String str = decode(new String(str_content, "UTF-8"));
					fos.write(str.getBytes());
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					// A partly written file is deleted on failure, so the next call finds it
					// missing and writes it again.
					file.delete();
					return "";
				}
			}
		}
		// The path is returned even when nothing was written because there was no content.
		return path;
	}

	/** 将十六进制字符串解码为文本 */
	public static String decode(final String bufhex) {

		if (TextUtils.isEmpty(bufhex)) {
			return null;
		}

		final String digital = "0123456789ABCDEF";
		String hex = bufhex;

		if (hex.startsWith("0x")) {
			hex = hex.replace("0x", "");
		}

		hex = hex.replace(" ", "");

		ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);

		// Each pair of upper-case hex digits becomes one byte, e.g. "4A" gives 4 << 4 | 10 = 74.
		// The input must have an even length once spaces are removed.
		for (int i = 0; i < hex.length(); i += 2) {
			baos.write((digital.indexOf(hex.charAt(i)) << 4 | digital
					.indexOf(hex.charAt(i + 1))));
		}

		// The bytes are turned into text with the platform default charset.
		return new String(baos.toByteArray());
	}

	public static ArrayList<String> getSD(String id) {
		ArrayList<String> list = new ArrayList<String>();
		String filePath = DATABASE_PATH + "/pictures/" + id;
		File file = new File(filePath);
		File[] tempList = file.listFiles();
		for (int i = 0; i < tempList.length; i++) {
			File use_file = tempList[i];
			// Only files with a jpg, jpeg, gif, png or bmp extension, in any letter case, are
			// returned.
			if (getImageFile(use_file.getPath())) {
				list.add(use_file.getPath());
			}
		}
		return list;
	}

	public static boolean fileExists(String id) {
		File file = new File(DATABASE_PATH + "/pictures/" + id);
		File[] tempList = file.listFiles();
		// True only when the folder exists and holds at least one entry of any type.
		if (file.exists() && tempList != null && tempList.length >= 1) {
			return true;
		}
		return false;
	}

	private static boolean getImageFile(String fName) {
		boolean re = false;
		// lastIndexOf gives -1 for a path without a dot, so the whole path is compared and no
		// image type matches.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			re = true;
		}
		return re;
	}

}
