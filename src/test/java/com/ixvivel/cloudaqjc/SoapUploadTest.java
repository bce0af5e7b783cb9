/*
 * Runs the module as a standalone app with AqjcApplication. A personal user signs in and creates a
 * project through signedInWithOwnProject, then a random check is made and uploaded from the
 * records tab. The first test expects the project stored by its ID and exactly one
 * UploadAQNormalCheck SOAP call whose XML carries the description and the project ID. The second
 * test reroutes the SOAP endpoint so that requests mentioning CheckPictureList fail. It then
 * expects a failure toast and an upload button that is still enabled. Each upload is judged by the
 * latest toast, polled for up to 20 seconds.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Reply;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The module as its own app, a personal user: a project of their own, a random check in it, and
 * the check's upload from the records tab, which sends the project first and the check then goes
 * through the SOAP service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AqjcApplication.class)
public class SoapUploadTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void checkOfANewProjectGoesUpThroughTheSoapService() throws Exception {
        // Signing in and creating the project set the global Constants read below.
        MainActivity main = signedInWithOwnProject("个人自建住宅楼");
        assertTrue(Constants.IS_PERSONAL);
        String projectId = Constants.PROJECT_ID;
        assertTrue("the new project is the current one", projectId != null && !projectId.isEmpty());

        // a random check from the home tab
        click(main.findViewById(R.id.rb_home_page));
        click(main.findViewById(R.id.btn_random_check));
        NewCheckActivity_DanJiBan check = next(main, NewCheckActivity_DanJiBan.class);
        // With the default result, the recheck time and the owner field stay hidden.
        assertFalse("合格 asks no recheck time or owner", check.findViewById(R.id.set_recheck_time).isShown()
                || check.findViewById(R.id.et_responsible_person).isShown());
        // 不合格(需复查): the fields say what they take, one touch on the recheck time opens the picker, whose 确定
        // shows, and the form scrolls to 保存
        click(check.findViewById(R.id.rb_need_recheck));
        assertEquals("检查描述", ((EditText) check.findViewById(R.id.et_check_des)).getHint().toString());
        assertEquals("复查要求", ((EditText) check.findViewById(R.id.et_recheck_require)).getHint().toString());
        assertEquals("责任人", ((EditText) check.findViewById(R.id.et_responsible_person)).getHint().toString());
        EditText recheckTime = check.findViewById(R.id.set_recheck_time);
        click(recheckTime);
        // The picker's positive button fills the recheck time.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertFalse("the picked time shows", recheckTime.getText().toString().isEmpty());
        ((EditText) check.findViewById(R.id.et_check_des)).setText("楼梯口未设防护门");
        // Confirming saves the check and returns to the main screen.
        click(check.findViewById(R.id.button_comfirm));

        MainActivity back = next(check, MainActivity.class);
        click(back.findViewById(R.id.rb_my_project));
        // shown returns the visible view holding the text, or null.
        View des = AqjcHost.shown(back, "楼梯口未设防护门");
        assertNotNull("the records tab lists the check", des);
        // a finger on the row opens the check; held, it offers 修改 and 删除, and 修改 opens the check to edit
        shadowOf(back).clearNextStartedActivities(); // the check screen's camera and permission requests
        Ui.touch(back.getWindow().getDecorView(), "楼梯口未设防护门");
        // A plain touch starts the detail screen, which is checked only through the started
        // intent.
        assertEquals(CheckDetailAndAgainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        // hold long-presses the row, and the menu it opens must offer both 修改 and 删除.
        AqjcHost.hold(back.getWindow().getDecorView(), "楼梯口未设防护门");
        View menu = Ui.dialogShowing("修改");
        assertNotNull(Ui.findText(menu, "删除"));
        Ui.touch(menu, "修改");
        Intent edit = shadowOf(back).getNextStartedActivity();
        assertEquals(NewCheckActivity_DanJiBan.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the check's id, so the form opens that check.
        assertNotNull(edit.getStringExtra("checkResultId"));
        View row = des;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // The upload button is searched for only within this check's row.
        click(row.findViewById(R.id.ibtn_upload));

        // The 上传成功 toast marks the end of the upload, so this overload waits up to 20_000 ms.
        assertTrue("uploaded", ServerRule.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        // The project must be stored under the ID the app made current.
        assertNotNull("the project went first", server.server().store().find("projects", "ID", projectId));
        List<JsonObject> soap = server.server().store().where("aqjcSoapUploads", "method", "UploadAQNormalCheck");
        assertEquals(1, soap.size());
        String xml = soap.get(0).get("xml").getAsString();
        // The XML is the failure message, so a failed check shows what was sent.
        assertTrue(xml, xml.contains("楼梯口未设防护门") && xml.contains(projectId));
    }

    /** A check that goes up while the server turns its photo away is reported failed and stays to be uploaded. */
    @Test
    public void checkWhosePhotoIsRefusedIsNotShownUploaded() throws Exception {
        // FileProvider keeps the roots it resolved for an earlier test's storage
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is opened by reflection and read with a null
        // instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        MainActivity main = signedInWithOwnProject("个人自建办公楼");
        click(main.findViewById(R.id.rb_home_page));
        shadowOf(main).clearNextStartedActivities(); // the main screen's permission request
        click(main.findViewById(R.id.btn_random_check));
        NewCheckActivity_DanJiBan check = next(main, NewCheckActivity_DanJiBan.class);
        ((EditText) check.findViewById(R.id.et_check_des)).setText("配电箱未上锁");
        // a photo from the gallery
        shadowOf(check).clearNextStartedActivities(); // the check screen's camera and permission requests
        click(check.findViewById(R.id.iv_takephoto));
        AqjcHost.clickInDialog("从图库中选择");
        // This intent is the gallery pick that the result below answers.
        Intent pick = shadowOf(check).getNextStartedActivity();
        File picked = new File(check.getCacheDir(), "box.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's Uri is delivered as the gallery result.
        shadowOf(check).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        android.view.ViewGroup photos = check.findViewById(R.id.ll_photo_container);
        // The cells are counted first, because the container may already hold views before the
        // photo.
        int cells = photos.getChildCount();
        assertTrue("photo added", ServerRule.waitUntil(() -> {
            // AqjcHost.idle runs on each pass before the count is read.
            AqjcHost.idle();
            return photos.getChildCount() == cells + 1;
        }));
        click(check.findViewById(R.id.button_comfirm));

        MainActivity back = next(check, MainActivity.class);
        click(back.findViewById(R.id.rb_my_project));
        View row = AqjcHost.shown(back, "配电箱未上锁");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // the check goes up; its photos come back refused
        String ok = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><UploadAQNormalCheckResponse"
                + " xmlns=\"http://tempuri.org/\"><UploadAQNormalCheckResult></UploadAQNormalCheckResult></UploadAQNormalCheckResponse></soap:Body></soap:Envelope>";
        // The route is set after the check is saved and before upload. Any request whose body
        // mentions CheckPictureList gets a 500, and every other request gets a SOAP envelope with
        // an empty UploadAQNormalCheckResult.
        server.server().route("/Exchange/InterFaceService.asmx", r -> r.body().contains("CheckPictureList")
                ? Reply.status(500, "busy") : Reply.raw("text/xml; charset=utf-8", ok.getBytes(StandardCharsets.UTF_8)));
        click(row.findViewById(R.id.ibtn_upload));

        // The toast is checked for null before startsWith.
        assertTrue("failure shown", ServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("上传失败"), 20_000));
        AqjcHost.frame(row.getRootView());
        // An upload button that is still enabled means the check is still to be uploaded.
        assertTrue("still to be uploaded", row.findViewById(R.id.ibtn_upload).isEnabled());
    }

    /** The personal user signs in and adds a project of their own on the records tab. */
    private static MainActivity signedInWithOwnProject(String projectName) {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted storage and the storage permissions are set before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_name)).setText("13800000003");
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_password)).setText("111111");
        // Sign-in uses the phone number and password above, and its reply arrives from the server.
        click(login.findViewById(com.example.mobileloginlib.R.id.tv_confirm_psd_login));
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes one intent off the queue on each pass, so the wait skips
        // other intents until one for MainActivity comes.
        assertTrue("signed in", ServerRule.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(started[0].getComponent().getClassName())));
        // The main screen is built from that very intent, keeping its extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        click(main.findViewById(R.id.rb_my_project));
        // The add button opens an AlertDialog that takes the project name.
        AqjcHost.tapShown(main.findViewById(R.id.iv_add_or_select_pro));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_pro_name)).setText(projectName);
        click(add.findViewById(R.id.tv_confirm));
        // The dialog is dismissed after confirming in case it is still open.
        add.dismiss();
        return main;
    }
}
