/*
 * Stores and reads text responses as files under a fixed "cache/data" folder beneath the work
 * path. getCachedFileName turns a class name plus ordered parameters into an MD5 hex file name;
 * saveResultToCache writes a string under that name, replacing any old file, and
 * getResultFromCache reads it back as UTF-8. A read gives the content, "" when no file exists, or
 * null when reading fails.
 */
package com.ixvivel.commonlib.util.cache;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.commonlib.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class CacheHandler {
	
	public static String TAG = "CacheHandler";
	
	/**
	 * When true, each save and read writes log lines.
	 */
	private static boolean isPirnt = true;
	
	/**所有缓存文件的根目录 data文件夹地址*/
	public static final String CACHED_FILE_PATH = FileUtil.getWorkPath() + "/cache/data/";
	/**
	 * 从缓存中获取缓存中的数据返回字符串
	 * @param filePath 要获取的缓存文件的路径
	 */
	public static String getResultFromCache(String filePath) {
		String fileDir = CACHED_FILE_PATH;
		
		if (!fileDir.endsWith("/")) {
			fileDir += "/";
		}
		File cachedFile = new File(fileDir + filePath);
		
		if (cachedFile.exists()) {
			if (isPirnt)
				Log.w(TAG, "read ResultFromCache: success ");
			// Can return null when file2String hits an exception, unlike the "" returned for a
			// missing file.
			return file2String(cachedFile, "UTF-8");
		}else {
			if (isPirnt)
				Log.w(TAG, "read ResultFromCache: fail ");
			return "";
		}
	}
	
	/**
	 * 保存信息到缓存中
	 * @param resource 保存到文件中的字符串
	 * @param filePath 文件路径
	 */
	public static boolean saveResultToCache(String resource, String filePath) {
		//将string 转文件
		String fileDir = CACHED_FILE_PATH;
		
		if (!fileDir.endsWith("/")) {
			fileDir += "/";
		}
		if (isPirnt)
			Log.w("saveResultToCache path  is ", fileDir+filePath);
		if (isPirnt)
			Log.w("saveResultToCache resoure length is ", "" + resource.length());
		File fileDirFile = new File(fileDir);
		if (!fileDirFile.exists())
			fileDirFile.mkdirs(); 
		File file = new File(fileDir + filePath);
		if (file.exists()) {
			// The old file is removed first so that the writer starts from an empty file.
			file.delete();
		}
		boolean result = string2File(resource, fileDir + filePath);
		
		if (isPirnt)
			Log.w("saveResultToCache is excute save and ", result+"");
		return result;
	}
	
	
	/**
	 * 字符串转文件
	 * @param resource
	 * @param filePath
	 */
	private static boolean string2File(String resource, String filePath) {
		File file = null;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try {
			file = new File(filePath);
			reader = new BufferedReader(new StringReader(resource));
			writer = new BufferedWriter(new FileWriter(file));
			char buf[] = new char[1024]; // 字符缓冲区
			int len;
			// Copies in 1024-char chunks until read returns -1 at the end of the string.
			while ((len = reader.read(buf)) != -1) {
				writer.write(buf, 0, len);
			}
			writer.flush();
			reader.close();
			writer.close();
			// The finally block closes both streams again; this matters when an exception skips
			// the explicit closes, and closing an already closed one has no effect.
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 从文件读取字符串
	 * 
	 * @param file
	 * @param charsetName
	 *            The name of a supported charset, default is the platform charset
	 * @return if the file cannot be read, return null, else return content of file
	 */
	private static String file2String(final File file, final String charsetName) {
		StringWriter writer = new StringWriter();
		InputStreamReader reader = null;
		try {
			// A null or blank charset falls back to the platform default.
			if (charsetName == null || "".equals(charsetName.trim())) {
				reader = new InputStreamReader(new FileInputStream(file));
			}else {
				reader = new InputStreamReader(new FileInputStream(file), charsetName);
			}
			char[] buffer = new char[4096];

			int n = 0;
			while (-1 != (n = reader.read(buffer))) {
				writer.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad charset name, gives null rather than partial text.
			return null;
		} finally {
			if(reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return writer.toString();
	}
	
	public static String getCachedFileName(String className) {
		return getCachedFileName(className,null);
	}
	/**
	 * 获取缓存数据的文件名
	 * @param className
	 * @param params
	 * @return
	 */
	public static String getCachedFileName(String className, LinkedHashMap<String,String> params) {
		// Empty or null className gives "", so no file name is made.
		if (TextUtils.isEmpty(className)) {
			return "";
		}
		if (params != null && params.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(className);
			Iterator<String> iter = params.keySet().iterator();
			String key = "";
			while (iter.hasNext()) {
				key = iter.next();
				// Parameters follow LinkedHashMap insertion order: "News" with page=1 then size=20
				// becomes "News&page=1&size=20", and the same pairs in another order give a
				// different hash.
				sb.append("&"+key+"="+params.get(key));
			}
			className = sb.toString();
		}
		
		/**将className字符串转成md5格式返回*/
        MessageDigest digest;
        String md5Str = "";
		try {
			digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset.
	        digest.update(className.getBytes());
	        byte messageDigest[] = digest.digest();
	        // Create Hex String
	        
	        if (messageDigest != null && messageDigest.length > 0) {
	        	md5Str = byteArrayToHexString(messageDigest);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
  
		// Stays "" if MD5 is not available.
		return md5Str;
	}
	
    private static String byteArrayToHexString(byte b[]) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        	resultSb.append(byteToHexString(b[i]));
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        int n = b;
        // Maps a signed byte to 0 to 255: -1 becomes 255, giving digits 15 and 15, "ff"; 10 gives
        // "0a", so each byte always yields two characters and an MD5 digest yields 32.
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	
	

}
