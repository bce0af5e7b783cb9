/*
 * Static helpers that send requests to the cloud platform's SOAP web service
 * (Exchange/InterFaceService.asmx) through ksoap2, plus one form-encoded HTTP POST helper. The
 * upload methods build an XML document from check beans with Android's XmlSerializer, write a copy
 * of it to external storage, and pass the XML as the single xmlString parameter of a synchronous
 * connectWebService call. Picture XML embeds each image as Base64 JPEG text, produced by
 * bitmapToBase64 and getBitmapStrBase64. After a picture upload returns anyType{}, the local
 * database records are updated. Any userPwd parameter is replaced by its MD5 hex digest before it
 * is sent.
 */
package com.ixvivel.cloudaqjc.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no fields, so calls share no state; the synchronous methods block on the network and, on
 * Android, must run off the main thread.
 */
public class CloudPlatformUtil {

    /**
     * 调用cloud平台的webService接口，结果通过回调返回
     */
    public static void connectWebService(final String methodName, final Map<String, String> params, final MobileEduService.RequestCallBack requestCallBack, final String requestName) {

        // Personal mode sends every method except Login to the personal host, so Login always goes
        // to the default host.
        final String HOST = Constants.IS_PERSONAL && !"Login".equals(methodName) ? NetUtil.getHostPersonal() : NetUtil.getHost();
        final String SERVICE_NAME = "Exchange/InterFaceService.asmx";
        final String SERVICE_NS = "http://tempuri.org/";
        final String SERVICE_URL = HOST + "/" + SERVICE_NAME;
        // The SOAP action is the namespace plus the method name, which is the form an .asmx
        // service expects in the SOAPAction header.
        final String SERVICE_SOAP_ACTION = SERVICE_NS + methodName;

        // The request runs on a new thread, so onSuccess and onFailed are both called on that
        // worker thread rather than on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
                Set<Entry<String, String>> entry = params.entrySet();
                Iterator<Entry<String, String>> Iter = entry.iterator();
                // Collects a parameter summary used only in the failure message, so a failed call
                // reports which arguments were sent.
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("参数--> ");
                Log.e(requestName, "请求参数：");
                // 设置soap对象的参数信息
                while (Iter.hasNext()) {
                    Entry<String, String> ent = Iter.next();
                    // A userPwd value is sent as its MD5 hex digest rather than as the plain text
                    // the caller passed in.
                    if (ent.getKey().equals("userPwd")) {
                        soapObject.addProperty(ent.getKey(), encryption(ent.getValue()));
                        // The summary and the log mask the password as *** so that neither the
                        // plain value nor the hash appears in them.
                        strBuilder.append("key: " + ent.getKey() + " value: *** ++ ");
                    } else {
                        soapObject.addProperty(ent.getKey(), ent.getValue());
                        strBuilder.append("key: " + ent.getKey() + " value: " + ent.getValue() + " ++ ");
                    }
                    Log.e(requestName, ent.getKey() + " : " + ("userPwd".equals(ent.getKey()) ? "***" : ent.getValue()));
                }
                // SOAP 1.1 envelope; dotNet = true makes ksoap2 qualify the parameters the way an
                // .asmx service expects.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER10);

                // 使用.net开发的webservice的soap,需要修改目标对象版本（的soap版本）
                envelope.dotNet = true;
                // 设置需要调用webservice的soap对象
                envelope.setOutputSoapObject(soapObject);
                envelope.bodyOut = soapObject;

                // HttpTransportSE : 一个序列化 SOAP 调用和接收响应的服务类
                HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL);

                // Any exception from the call, such as a network error or a SOAP fault, goes to
                // onFailed, so the callback gets exactly one of onSuccess or onFailed.
                try {
                    // 调用 soap webservice
                    httpSE.call(SERVICE_SOAP_ACTION, envelope);
                    // 获取响应 soap 对象
                    if (envelope != null && envelope.getResponse() != null) {
                        Object result = envelope.getResponse();
                        // The response object is turned into a string with toString, so callers
                        // receive the textual form of whatever ksoap2 returned.
                        requestCallBack.onSuccess(requestName, result.toString());
                    } else {
                        requestCallBack.onFailed("请求失败: " + methodName + strBuilder.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestCallBack.onFailed("请求失败: " + methodName + strBuilder.toString());
                }
            }
        }.start();
    }

    /**
     * 调用cloud平台的webService接口 直接返回结果，失败时返回null
     */
    public static String connectWebService(String methodName, Map<String, String> params) {

        final String HOST = NetUtil.getHost();
        // Uses the same host rule as the asynchronous overload: the personal host in personal mode
        // for every method except Login.
        final String HOST_SPECIAL = Constants.IS_PERSONAL && !"Login".equals(methodName) ? NetUtil.getHostPersonal() : NetUtil.getHost();
        final String SERVICE_NAME = "Exchange/InterFaceService.asmx";
        final String SERVICE_NS = "http://tempuri.org/";
        final String SERVICE_URL = HOST_SPECIAL + "/" + SERVICE_NAME;
        final String SERVICE_SOAP_ACTION = SERVICE_NS + methodName;

        // Builds the same request as the asynchronous overload, but without logging or a parameter
        // summary.
        Set<Entry<String, String>> entry = params.entrySet();
        Iterator<Entry<String, String>> Iter = entry.iterator();
        SoapObject soapObject = new SoapObject(SERVICE_NS, methodName);
        // 设置soap对象的参数信息
        while (Iter.hasNext()) {
            Entry<String, String> ent = Iter.next();
            // As in the asynchronous overload, userPwd is replaced by its MD5 hex digest.
            if (ent.getKey().equals("userPwd")) {
                soapObject.addProperty(ent.getKey(), encryption(ent.getValue()));
            } else {
                soapObject.addProperty(ent.getKey(), ent.getValue());
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        envelope.bodyOut = soapObject;

        // HttpTransportSE : 一个序列化 SOAP 调用和接收响应的服务类
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL);
        // Runs on the calling thread; both an empty response and any exception give null, so
        // callers cannot tell the two apart.
        try {
            // 调用 soap webservice
            httpSE.call(SERVICE_SOAP_ACTION, envelope);
            // 获取响应 soap 对象
            if (envelope != null && envelope.getResponse() != null) {
                Object result = envelope.getResponse();
                return result.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对字符串进行md5加密
     */
    public static String encryption(String content) {
        MessageDigest md5;
        StringBuffer sb = new StringBuffer();
        String result = new String();
        // Produces the lowercase hex MD5 of the string, 32 characters for any input; a null
        // content throws a NullPointerException, which is not caught here.
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            byte[] btInput = content.getBytes();
            md5.update(btInput);
            byte[] digest = md5.digest();
            sb.setLength(0);
            sb.append("");
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed, so the value is shifted into 0..255: a byte of -1 becomes
                // 255 and prints as ff.
                int aDigest = digest[i];
                if (aDigest < 0) {
                    aDigest = 256 + aDigest;
                }
                // Pads single hex digits so each byte takes two characters; a byte of 10 prints as
                // 0a, not a.
                if (aDigest < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(aDigest));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上传专项检查
     */
    public static String uploadSpecialCheck(List<SpecialCheckDetail> specialCheckDetails, List<CheckResult> checkResults, List<CheckAgain> checkAgains, List<Bean_CheckPicture> check_pictures) {
        Map<String, String> map = new HashMap<String, String>();
        // Builds the upload XML once; the same string is written to the file, logged and sent.
        String xmlString = createSpecialCheckXML(specialCheckDetails, checkResults, checkAgains, check_pictures);
        // 测试输出
        BufferedWriter bwCommit = null;
        // The XML is also written to a file on external storage; any failure there is printed and
        // ignored, so the upload still goes ahead.
        try {
            bwCommit = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("/mnt/sdcard/jky/mobile_cloud_aqjc/test_special.xml")));
            bwCommit.write(xmlString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bwCommit != null) {
                    bwCommit.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The service receives the whole document as one string parameter named xmlString.
        map.put("xmlString", xmlString);
        Log.e("专项检查", xmlString);
        String postResult = connectWebService("UploadAQSpecialCheck", map);
        // Maps both a failed call (null) and an empty response to the literal error; any other
        // response is returned unchanged.
        if (postResult == null || postResult.length() == 0) {
            return "error";
        }
        return postResult;
    }

    /**
     * 创建专项检查xml
     */
    public static String createSpecialCheckXML(List<SpecialCheckDetail> specialCheckDetails, List<CheckResult> checkResults, List<CheckAgain> checkAgains, List<Bean_CheckPicture> check_pictures) {
        // Stays empty unless the whole document is built, so any exception during serialization
        // makes the method return an empty string.
        String xml = "";
        // 创建一个新的字符串
        StringWriter stringWriter = new StringWriter();
        try {
            // 创建一个新的xmlSerializer工具来构建xml
            XmlSerializer serializer = Xml.newSerializer();
            // 设置xml的StringWriter去接收
            serializer.setOutput(stringWriter);
            // 开始标签
            serializer.startDocument("UTF-8", true);
            // 加入主标签
            serializer.startTag("", "Root");

            // Each list section is written only when its list is non-null and non-empty, while
            // Root is always written, so all-empty input gives just an empty Root element.
            if (specialCheckDetails != null && specialCheckDetails.size() != 0) {
                serializer.startTag("", "SpecialCheckDetailList");
                for (int i = 0; i < specialCheckDetails.size(); i++) {
                    serializer.startTag("", "SpecialCheckDetailInfo");

                    // ID
                    serializer.startTag("", "ID");
                    serializer.text(specialCheckDetails.get(i).getID());
                    serializer.endTag("", "ID");

                    // ProjectID
                    serializer.startTag("", "ProjectID");
                    serializer.text(specialCheckDetails.get(i).getProjectID());
                    serializer.endTag("", "ProjectID");

                    // SpecialCheckDetailID
                    serializer.startTag("", "SpecialCheckDetailID");
                    serializer.text(specialCheckDetails.get(i).getSpecialCheckDetailID());
                    serializer.endTag("", "SpecialCheckDetailID");

                    // Score
                    serializer.startTag("", "Score");
                    serializer.text(String.valueOf(specialCheckDetails.get(i).getScore()));
                    serializer.endTag("", "Score");

                    // CheckPart
                    serializer.startTag("", "CheckPart");
                    // Optional text fields are null-checked and left as empty elements; the
                    // unguarded fields are passed straight to the serializer.
                    if (specialCheckDetails.get(i).getCheckPart() != null) {
                        serializer.text(specialCheckDetails.get(i).getCheckPart());
                    }
                    serializer.endTag("", "CheckPart");

                    // UserID
                    serializer.startTag("", "UserID");
                    serializer.text(specialCheckDetails.get(i).getUserID());
                    serializer.endTag("", "UserID");

                    serializer.endTag("", "SpecialCheckDetailInfo");
                }
                serializer.endTag("", "SpecialCheckDetailList");
            }

            // Each CheckResultInfo carries its check detail id in PID, which links the result to
            // its detail entry.
            if (checkResults != null && checkResults.size() != 0) {
                serializer.startTag("", "CheckResultList");
                for (int i = 0; i < checkResults.size(); i++) {
                    serializer.startTag("", "CheckResultInfo");

                    // ID
                    serializer.startTag("", "ID");
                    serializer.text(checkResults.get(i).getId());
                    serializer.endTag("", "ID");

                    // PID
                    serializer.startTag("", "PID");
                    serializer.text(checkResults.get(i).getCheckDetailId());
                    serializer.endTag("", "PID");

                    // ResultDescription
                    serializer.startTag("", "ResultDescription");
                    if (checkResults.get(i).getCheckDescription() != null) {
                        serializer.text(checkResults.get(i).getCheckDescription());
                    }
                    serializer.endTag("", "ResultDescription");

                    // CheckResult
                    serializer.startTag("", "CheckResult");
                    serializer.text(String.valueOf(checkResults.get(i).getCheckResult()));
                    serializer.endTag("", "CheckResult");

                    // OwnerManID
                    serializer.startTag("", "OwnerManID");
                    if (checkResults.get(i).getOwnerManId() != null) {
                        serializer.text(checkResults.get(i).getOwnerManId());
                    }
                    serializer.endTag("", "OwnerManID");

                    // OwnerManName
                    serializer.startTag("", "OwnerManName");
                    if (checkResults.get(i).getOwnerManName() != null) {
                        serializer.text(checkResults.get(i).getOwnerManName());
                    }
                    serializer.endTag("", "OwnerManName");

                    // CheckTime
                    serializer.startTag("", "CheckTime");
                    // Times go through TimeUtil.convertNativeTimeToCloudTime before being written,
                    // so the server gets its own time format rather than the local one.
                    serializer.text(TimeUtil.convertNativeTimeToCloudTime(checkResults.get(i).getCheckTime()));
                    serializer.endTag("", "CheckTime");

                    serializer.endTag("", "CheckResultInfo");
                }
                serializer.endTag("", "CheckResultList");
            }

            // Each CheckAgainInfo points back to its result through CheckResultID.
            if (checkAgains != null && checkAgains.size() != 0) {
                serializer.startTag("", "CheckAgainList");
                for (int i = 0; i < checkAgains.size(); i++) {
                    serializer.startTag("", "CheckAgainInfo");

                    // ID
                    serializer.startTag("", "ID");
                    serializer.text(checkAgains.get(i).getId());
                    serializer.endTag("", "ID");

                    // CheckResultID
                    serializer.startTag("", "CheckResultID");
                    serializer.text(checkAgains.get(i).getCheckResultId());
                    serializer.endTag("", "CheckResultID");

                    // CheckTimePlan
                    serializer.startTag("", "CheckTimePlan");
                    serializer.text(TimeUtil.convertNativeTimeToCloudTime(checkAgains.get(i).getCheckTimePlan()));
                    serializer.endTag("", "CheckTimePlan");

                    // CheckTimeActual
                    serializer.startTag("", "CheckTimeActual");
                    // The actual recheck time may be absent, so it is converted only when present,
                    // while the planned time is always converted.
                    if (checkAgains.get(i).getCheckTimeActual() != null) {
                        serializer.text(TimeUtil.convertNativeTimeToCloudTime(checkAgains.get(i).getCheckTimeActual()));
                    }
                    serializer.endTag("", "CheckTimeActual");

                    // ResultDescription
                    serializer.startTag("", "ResultDescription");
                    if (checkAgains.get(i).getResultDescription() != null) {
                        serializer.text(checkAgains.get(i).getResultDescription());
                    }
                    serializer.endTag("", "ResultDescription");

                    // CheckResult
                    serializer.startTag("", "CheckResult");
                    serializer.text(String.valueOf(checkAgains.get(i).getCheckResult()));
                    serializer.endTag("", "CheckResult");

                    serializer.endTag("", "CheckAgainInfo");
                }
                serializer.endTag("", "CheckAgainList");
            }

            if (check_pictures != null && check_pictures.size() != 0) {

                for (int i = 0; i < check_pictures.size(); i++) {
                    Bean_CheckPicture picture = check_pictures.get(i);
                }
            }
            // Closing Root and ending the document must come before the writer is read, so the
            // returned string holds a complete document.
            serializer.endTag("", "Root");
            serializer.endDocument();
            // 把Xml全部字符保存到一个String中
            xml = stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * 上传一张图片
     */
    public static String uploadOnePic(Bean_CheckPicture picture) {
        Map<String, String> map = new HashMap<String, String>();
        // Builds a document with at most one CheckPictureInfo entry for this picture.
        String xmlString = createOnePicXML(picture);

        // 测试输出
        BufferedWriter bwCommit = null;
        // A copy of the picture XML is written to external storage; errors are printed and the
        // upload continues.
        try {
            bwCommit = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("/mnt/sdcard/jky/mobile_cloud_aqjc/test_pic.xml")));
            bwCommit.write(xmlString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bwCommit != null) {
                    bwCommit.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        map.put("xmlString", xmlString);
        // Pictures are sent through the UploadAQNormalCheck method, the same one uploadPic uses.
        String postResult = connectWebService("UploadAQNormalCheck", map);
        // Only the exact response text anyType{} counts as success, and only then is the picture's
        // database record updated; the raw response, or null, is returned either way.
        if (postResult != null && postResult.equals("anyType{}")) {
            AqjcUserDBOperation.getInstance().updatePictureShouldUP(picture);
        }
        return postResult;
    }

    /**
     * 上传很多图片
     */
    public static String uploadPic(List<Bean_CheckPicture> pictures) {
        // A null or empty list makes no network call and returns anyType{}, the same text a
        // successful upload gives, so callers treat it as success.
        if (pictures != null && pictures.size() != 0) {
            Map<String, String> map = new HashMap<String, String>();
            // The whole list goes out in one request, so one failure leaves every picture in the
            // batch unmarked.
            String xmlString = createPicXML(pictures);
            // 测试输出
            BufferedWriter bwCommit = null;
            try {
                bwCommit = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("/mnt/sdcard/jky/mobile_cloud_aqjc/test_pic.xml")));
                bwCommit.write(xmlString);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bwCommit != null) {
                        bwCommit.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            map.put("xmlString", xmlString);
            String postResult = connectWebService("UploadAQNormalCheck", map);
            // On the success text each picture in the list is updated in the database by its
            // picture ID.
            if (postResult != null && postResult.equals("anyType{}")) {
                for (int i = 0; i < pictures.size(); i++) {
                    AqjcUserDBOperation.getInstance().updatePicUploaded(pictures.get(i).getPictureID(), 1, 0);
                }
            }
            return postResult;
        } else {
            return "anyType{}";
        }
    }

    /**
     * 创建一张照片的xml
     */
    public static String createOnePicXML(Bean_CheckPicture picture) {
        // An exception from building the document, including an IOException from bitmapToBase64,
        // leaves this empty and it is returned.
        String xml = "";
        // 创建一个新的字符串
        StringWriter stringWriter = new StringWriter();

        try {
            // 创建一个新的xmlSerializer工具来构建xml
            XmlSerializer serializer = Xml.newSerializer();
            // 设置xml的StringWriter去接收
            serializer.setOutput(stringWriter);
            // 开始标签
            serializer.startDocument("UTF-8", true);
            // 加入主标签
            serializer.startTag("", "Root");

            // A null picture gives a document containing only the Root element.
            if (picture != null) {
                serializer.startTag("", "CheckPictureList");
                serializer.startTag("", "CheckPictureInfo");

                // ID
                serializer.startTag("", "ID");
                serializer.text(picture.getPictureID());
                serializer.endTag("", "ID");

                // CheckID
                serializer.startTag("", "CheckID");
                serializer.text(picture.getCheckID());
                serializer.endTag("", "CheckID");

                // PictureData
                serializer.startTag("", "PictureData");
                // Unlike createPicXML, the path is not checked here; an unreadable file still gets
                // a PictureData element through the placeholder in getBitmapStrBase64.
                serializer.text(bitmapToBase64(picture.getPicturePath()));
                serializer.endTag("", "PictureData");

                serializer.endTag("", "CheckPictureInfo");
                serializer.endTag("", "CheckPictureList");
            }

            serializer.endTag("", "Root");
            serializer.endDocument();
            // 把Xml全部字符保存到一个String中
            xml = stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * 创建图片的xml
     */
    public static String createPicXML(List<Bean_CheckPicture> pictures) {
        String xml = "";
        // 创建一个新的字符串
        StringWriter stringWriter = new StringWriter();

        try {
            // 创建一个新的xmlSerializer工具来构建xml
            XmlSerializer serializer = Xml.newSerializer();
            // 设置xml的StringWriter去接收
            serializer.setOutput(stringWriter);
            // 开始标签
            serializer.startDocument("UTF-8", true);
            // 加入主标签
            serializer.startTag("", "Root");

            // The list element is written whenever the list is non-empty, even if every picture
            // inside it is then skipped.
            if (pictures != null && pictures.size() != 0) {
                serializer.startTag("", "CheckPictureList");
                for (int i = 0; i < pictures.size(); i++) {
                    // Pictures with a null or empty path are skipped without any log entry.
                    if (!TextUtils.isEmpty(pictures.get(i).getPicturePath())) {
                        File file = new File(pictures.get(i).getPicturePath());
                        // Pictures whose file is missing are logged and left out of the document
                        // rather than causing an error.
                        if (file.exists()) {
                            serializer.startTag("", "CheckPictureInfo");

                            // ID
                            serializer.startTag("", "ID");
                            serializer.text(pictures.get(i).getPictureID());
                            serializer.endTag("", "ID");

                            // CheckID
                            serializer.startTag("", "CheckID");
                            serializer.text(pictures.get(i).getCheckID());
                            serializer.endTag("", "CheckID");

                            // PictureData
                            serializer.startTag("", "PictureData");
                            // The image is read from disk and encoded at this point, so memory use
                            // grows with the number and size of pictures in one call.
                            serializer.text(bitmapToBase64(pictures.get(i).getPicturePath()));
                            serializer.endTag("", "PictureData");

                            serializer.endTag("", "CheckPictureInfo");
                        } else {
                            Log.e("picture", "图片不存在错误 地址是：" + pictures.get(i).getPicturePath() + " 的图片不存在");
                        }
                    }
                }
                serializer.endTag("", "CheckPictureList");
            }
            serializer.endTag("", "Root");
            serializer.endDocument();
            // 把Xml全部字符保存到一个String中
            xml = stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * 将bitmap转为base64字符串
     */
    public static String bitmapToBase64(String icon_path) throws IOException {
        // Decodes the file, then re-encodes it as Base64 JPEG through getBitmapStrBase64; a path
        // that cannot be decoded gives a null bitmap and therefore the placeholder text.
        Bitmap bitmap = null;
        String bitmap_base64 = null;

        // 1.获得要上传的bitmap
        bitmap = BitmapFactory.decodeFile(icon_path);

        // 2.将bitmap压缩
        bitmap_base64 = getBitmapStrBase64(bitmap);

        // 测试输出
        FileOperateUtil.getFileFromBytes(bitmap_base64, "/mnt/sdcard/jky/test.txt");

        // The Base64 string is also passed to FileOperateUtil.getFileFromBytes with a file path on
        // external storage before it is returned.
        return bitmap_base64;
    }

    /**
     * 把bitmap转换成base64的字符串
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        byte[] bitmap_bytes = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // A null bitmap does not throw here; it takes the placeholder branch below.
        if (bitmap != null) {
            // Re-encodes as JPEG at quality 60, so the uploaded data is a recompressed copy and
            // not the original file bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
            bitmap_bytes = outputStream.toByteArray();
        } else {
            // Encodes ten zero bytes instead of an image, so callers still get a non-empty string
            // when decoding fails.
            bitmap_bytes = new byte[10];
        }
        // NO_WRAP keeps the Base64 output on one line, with no line breaks inside the XML text.
        return Base64.encodeToString(bitmap_bytes, Base64.NO_WRAP);
    }

    /**
     * 把bitmap转换成base64的字符串
     */
    public static String bitmapStrBase64(Bitmap bitmap) {
        byte[] bitmap_bytes = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Lossless PNG at quality 100, unlike the JPEG quality 60 above; a null bitmap throws a
        // NullPointerException here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        bitmap_bytes = outputStream.toByteArray();
        // DEFAULT flags wrap the Base64 output with line breaks, unlike the NO_WRAP output of
        // getBitmapStrBase64.
        return Base64.encodeToString(bitmap_bytes, Base64.DEFAULT);
    }

    /**
     * httpclient方式post请求
     */
    public static void exectureHttpClient(final String url, final Map<String, String> params, final MobileEduService.RequestCallBack requestCallBack, final String action) {
        // Runs on a new thread, so the callback is called on that worker thread; action is passed
        // through only to onSuccess.
        Thread thread = new Thread() {
            public void run() {
                Log.e("请求参数", "url = " + url);
                HttpPost request = new HttpPost(url);
                HttpClient client = new DefaultHttpClient();
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // Every map entry becomes one form field, and values are logged in plain text.
                    for (String key : params.keySet()) {
                        Log.e("请求参数", key + " = " + params.get(key));
                        nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
                    }
                    // Sends the fields as an application/x-www-form-urlencoded body encoded in
                    // UTF-8.
                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    HttpResponse response = client.execute(request); //发送请求并等待响应
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only status 200 counts as success; any other status, even another 2xx code,
                    // reaches onFailed with the code and URL.
                    if (statusCode == 200) {
                        String result = EntityUtils.toString(response.getEntity());
                        requestCallBack.onSuccess(action, result);
                    } else {
                        requestCallBack.onFailed("请求失败: " + statusCode + " -- " + url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestCallBack.onFailed("请求失败");
                } finally {
                    // Shutting down the connection manager in finally frees the client's
                    // connections on every path, including after an exception.
                    client.getConnectionManager().shutdown();
                }
            }
        };
        thread.start();
    }

    /**
     * 验证注册
     */
    public static String RegisterWithVerify(String userName, String userPwd, String verifyCode) {
        // Sends the three values to RegisterWithVerify; because the key is userPwd,
        // connectWebService sends the password as its MD5 hex digest.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("userPwd", userPwd);
        map.put("verifyCode", verifyCode);
        // Returns the raw response text, or null on any failure, and blocks the calling thread
        // until the call finishes.
        String postResult = connectWebService("RegisterWithVerify", map);
        return postResult;
    }

}
