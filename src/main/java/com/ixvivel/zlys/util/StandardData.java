/*
 * Turns a chapter's hex-encoded content or caption into an HTML file under a per-standard folder
 * on external storage, and inspects a pictures folder for image files. getdata chooses the source
 * bytes and target folder and passes them to creatHtml. creatHtml creates the folder, probes the
 * file, then writes the text that decode produces from the hex digits. getSD and fileExists both
 * look under DATABASE_PATH plus "/pictures/" plus the given name.
 */
package com.ixvivel.zlys.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.zlys.bean.Chapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 生成章节html文件并读取图片目录的工具类
 */
public class StandardData {
    private static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/jky/bzt/";
	public static String getdata(Chapter mChapter,byte[] caption,char coming){
		
		// Per-standard folder: DATABASE_PATH followed by the standard id and a slash.
		String bzfileName = DATABASE_PATH + mChapter.getStandard_id() + "/";
		boolean islianocr = false;
          if(mChapter.getStandard_id().contains("{") || mChapter.getStandard_id().contains("{")){
        	  islianocr=true;
          }
          String filename = "";
          // With 'a', the chapter content goes to <folder>/<serialNumber>.html. Any other value
          // writes the caption into the jkyTWSM subfolder instead, or returns "" when there is no
          // caption.
          if(coming=='a'){
        	  filename = creatHtml(mChapter,islianocr,mChapter.getSerialNumber(),mChapter.getContent(),bzfileName,caption);
          }else{
	          if(mChapter.getCaption()!=null){
	        	  filename = creatHtml(mChapter,islianocr,mChapter.getSerialNumber(),mChapter.getCaption(),bzfileName + "jkyTWSM/",caption);
	          }
          }
          return filename;
	}

	/**
	 * Returns the target path, also when caption is null and nothing was written. A failed decode
	 * or write deletes the file and returns "".
	 */
	private static String creatHtml(Chapter mChapter,boolean islianocr,String fname, byte[] caption,String bzfileName,byte[]data) {
        String fileName = null;
        fileName = bzfileName;
        // mkdirs also creates any missing parent folders.
        File dir = new File(fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileName = fileName + fname + ".html";
        File file = new File(fileName);
        FileInputStream fin = null;
        try {
			// Opening a stream only probes the file; when it does not exist yet, the exception is
			// printed and writing still goes ahead.
			fin = new FileInputStream(file);
			fin.available();
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(fin!=null){
        	try {
				fin.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        }
        if(caption!=null){
        	FileOutputStream fos = null;
		    try {
		        fos = new FileOutputStream(fileName);
		        // The stored bytes are read as UTF-8 hex text and decoded, and the result is
		        // written in the platform default charset. Empty input makes decode return null,
		        // so getBytes throws, and the catch block deletes the file and returns "".
		        fos.write(decode(new String(caption,"UTF-8")).getBytes());
		        fos.close();
		        return fileName;
		    } catch (Exception e) {
		        e.printStackTrace();
		        if (fos != null) {
		            try {
		            	fos.close();
		            } catch (IOException e2) {
		                e2.printStackTrace();
		            }
		        }
		        file.delete();
		        return "";
        	}
        }
        
        return fileName;
    }
	
	/**
	 * Expects pairs of uppercase hex digits after every "0x" and space is removed. For example,
	 * "4A 0F" becomes bytes 0x4A and 0x0F. An odd digit count makes charAt(i + 1) throw.
	 */
	public static String decode(String bytes) {  
		if (TextUtils.isEmpty(bytes)) {  
			return null;
		} 
		if(bytes.startsWith("0x")){
			bytes=bytes.replace("0x", "");
		}
		bytes=bytes.replace(" ", "");
		// ByteArrayOutputStream 收集解码后的字节
		ByteArrayOutputStream baos = new ByteArrayOutputStream( bytes.length() / 2 );  
		// 将字符串中的每两个字符 作为 整数放入 字节数组  
		for (int i = 0; i < bytes.length(); i += 2)  
			baos.write( ( "0123456789ABCDEF".indexOf( bytes.charAt( i )) << 4 |  
					"0123456789ABCDEF".indexOf( bytes.charAt( i + 1 ))));  
		return new String( baos.toByteArray());
	}
	//把html中width和height的值替换为100%和50%
	private static String updateHtml(String s){
		int w = s.indexOf("width");
        int h = s.indexOf("height");
        int space = s.indexOf("hspace");
        if(w!=-1||h!=-1||space!=-1){
	        if((space-h)<30){
	        	String realW = s.substring(w+6, h-1);
	        	String realH = s.substring(h+7, space-1);
	        	s = s.replace(realW, "100%");
	        	s = s.replace(realH, "50%");
	        }
        }
        return s;
	}
	/**
	 * listFiles returns null for a missing folder, which yields an empty list; the order of files
	 * is whatever listFiles returns.
	 */
	public static  ArrayList<String> getSD(String fileAbsolutePath) {
		ArrayList<String>returnlist = new ArrayList<String>();
        File file = new File(DATABASE_PATH + "/pictures/"+fileAbsolutePath);
        File[] subFile = file.listFiles();
        if (subFile != null) {
            for (int i = 0; i < subFile.length; i++) {
                File filelocal = subFile[i];
                // 只收集图片文件
                if(getImageFile(filelocal.getPath())){
                	returnlist.add(filelocal.getPath());
                }
            }
        }
        return returnlist;
    }
	/**
	 * Returns true when the folder exists and holds at least one entry of any kind, not only
	 * images.
	 */
	public static  boolean fileExists(String fileAbsolutePath) {
		boolean returnlist = false;
        File file = new File(DATABASE_PATH + "/pictures/"+fileAbsolutePath);
        File[] subFile = file.listFiles();
        if (file.exists() && subFile.length>=1) {
        	returnlist = true;
        }
        return returnlist;
    }
	
	/**
	 * Takes the text after the last dot, lowercased, so "a/B.JPG" matches "jpg"; a path without a
	 * dot is compared as a whole.
	 */
	private static boolean getImageFile(String fileAbsolutePath) {
        String end = fileAbsolutePath.substring(
        		fileAbsolutePath.lastIndexOf(".") + 1,
        		fileAbsolutePath.length()).toLowerCase();
        return end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp");
    }
}
