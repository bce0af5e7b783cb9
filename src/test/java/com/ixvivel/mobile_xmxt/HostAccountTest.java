/*
 * Drives the host's account screens under Robolectric against the test server held by the
 * ServerRule. Each test starts activities, types into fields and presses controls, then checks the
 * screen, the shared preferences, Constants fields or the users stored on the server. When a
 * screen starts another, the test takes the intent it asked for and starts that screen itself, so
 * each later screen exists only after the click before it. Verification codes are fetched from the
 * server through verifyCode, and the tests that need a logged-in user go through login first.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.ForgetPwdActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.login.RegisterActivity;
import com.ixvivel.activity.login.ReplacePhoneActivity;
import com.ixvivel.activity.utils.MD5Utils;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.ScanCodeActivity;
import com.ixvivel.mobile_xmxt.activity.SettingActivity;
import com.ixvivel.mobile_xmxt.activity.login.EditPwActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.activity.login.SettingServerActivity;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account jobs of the host: server address, login and logout, register, password, device binding. */
@RunWith(RobolectricTestRunner.class)
public class HostAccountTest {

    /**
     * JUnit makes a new instance, and so a new rule, for each test; its url() is the address the
     * scan step types, and server().store() is where registered and renamed users are looked up.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void serverAddressTypedOrScannedIsLookedUpAndStored() {
        // The release URL is a static that outlives a test; setting it to another address and
        // removing the stored key means the final two assertions can only pass if the confirm step
        // wrote both.
        ServerConst.XMXT_NET_RELEASE_URL = "http://www.platform.example";
        prefs().edit().remove("sp_xmxt_url").commit();
        // the login screen's gear, which carries its word, opens the setting
        LoginActivity_Xmxt login = start(LoginActivity_Xmxt.class);
        // The gear is found by id and its word by text, and the two count as paired only if they
        // share the same parent container.
        View gear = login.findViewById(R.id.setting_server_iv);
        TextView word = findText(login.getWindow().getDecorView(), "服务器");
        assertTrue("the gear carries its word", word != null && word.getParent() == gear.getParent());
        press(gear);
        // With the stored address removed, the field is expected to hold only the scheme prefix.
        SettingServerActivity setting = start(SettingServerActivity.class, nextStarted(login, SettingServerActivity.class));
        assertEquals("http://", ((EditText) setting.findViewById(R.id.url_et)).getText().toString());

        // scanning, on the button that carries its word, fills the field with the scanned address
        assertNotNull("the scan button carries its word", findText((View) setting.findViewById(R.id.scan_iv).getParent(), "扫码"));
        // Scanning opens ScanCodeActivity; the test plays the scanner by typing the server address
        // into its result field and confirming.
        click(setting, R.id.scan_iv);
        Intent scan = nextStarted(setting, ScanCodeActivity.class);
        ScanCodeActivity scanner = start(ScanCodeActivity.class, scan);
        type(scanner, R.id.et_scan_result, server.url());
        click(scanner, R.id.btn_scan_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not return one activity's result to another, so the scanner's code and
        // intent are delivered by hand, against the same intent that started it.
        shadowOf(setting).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(server.url(), ((EditText) setting.findViewById(R.id.url_et)).getText().toString());

        // Confirming looks the address up on the server, so the test polls until the screen
        // finishes before it reads what was stored.
        click(setting, R.id.confirm_btn);
        assertTrue(ServerRule.waitUntil(setting::isFinishing));
        assertEquals(server.url(), prefs().getString("sp_xmxt_url", ""));
        assertEquals(server.url(), ServerConst.XMXT_NET_RELEASE_URL);
    }

    @Test
    public void enterpriseUserLogsInRemembersPasswordAndOpensMain() {
        // Storage is granted before the login screen is started directly; tests that use the login
        // helper skip this call.
        grantStorage();
        LoginActivity_Xmxt login = start(LoginActivity_Xmxt.class);
        type(login, R.id.edt_user_name, "13800000001");
        type(login, R.id.edt_pass_word, "123456");
        // Ticking the remember box is what the later checks of key_pass_word, SP_REMEMBER_PSD and
        // the refilled fields depend on.
        click(login, R.id.cb_remember_psd);
        click(login, R.id.btn_login);
        nextStarted(login, MainActivity.class);
        // The server returns this seeded id for 13800000001; the same id is ZljcHost.USER.
        assertEquals("8A1F3C20-0001-4E6B-9C11-5D2A7B000001", prefs().getString("user_id", ""));
        assertEquals("123456", prefs().getString("key_pass_word", ""));
        assertTrue(prefs().getBoolean("SP_REMEMBER_PSD", false));
        assertEquals("张建国", Constants.USER_NAME);
        assertTrue(login.isFinishing());

        // the remembered password is filled in next time
        LoginActivity_Xmxt again = start(LoginActivity_Xmxt.class);
        // A new login screen fills both fields from the preferences written by the first login.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.edt_user_name)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.edt_pass_word)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndPersonalUsers() {
        grantStorage();
        LoginActivity_Xmxt login = start(LoginActivity_Xmxt.class);
        // The checks run in order: with both fields empty only the user-name toast shows, and
        // after the name is filled only the password toast shows.
        click(login, R.id.btn_login);
        assertTrue(toastShown("用户名不能为空!"));
        type(login, R.id.edt_user_name, "13800000001");
        click(login, R.id.btn_login);
        assertTrue(toastShown("密码不能为空!"));

        type(login, R.id.edt_pass_word, "999999");
        click(login, R.id.btn_login);
        // A known user with the wrong password is refused by the server's reply, not by a field
        // check.
        assertTrue(toastShown("用户名或密码错误"));

        // 13800000003 signs in with its correct password but is refused as a personal user, so no
        // user id is stored and the screen stays open.
        type(login, R.id.edt_user_name, "13800000003");
        type(login, R.id.edt_pass_word, "111111");
        click(login, R.id.btn_login);
        assertTrue(toastShown("请升级为企业用户后再登录！"));
        assertEquals("", prefs().getString("user_id", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromPersonalTabAndFromSettings() {
        login("13800000001", "123456");
        MainActivity main = mainTab("个人中心");
        View personal = tabView(main, "personal_name");
        click(personal, R.id.rl_logout);
        // Logout takes effect only after the confirm button in the dialog is pressed; both the
        // preference and Constants.USER_ID are then empty.
        clickInDialog(R.id.dialog_btn_sure);
        nextStarted(main, LoginActivity_Xmxt.class);
        assertEquals("", prefs().getString("user_id", ""));
        assertEquals("", Constants.USER_ID);

        // A second login is needed because the first logout cleared the user; this time logout
        // goes through the settings screen, which must also finish.
        login("13800000001", "123456");
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_logout);
        clickInDialog(R.id.dialog_btn_sure);
        nextStarted(setting, LoginActivity_Xmxt.class);
        assertEquals("", prefs().getString("user_id", ""));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void registerFromLoginScreenWithVerifyCode() {
        grantStorage();
        LoginActivity_Xmxt login = start(LoginActivity_Xmxt.class);
        click(login, R.id.et_register);
        RegisterActivity register = start(RegisterActivity.class, nextStarted(login, RegisterActivity.class));
        type(register, R.id.et_phone_num, "13900000009");
        click(register, R.id.send_verify_code);
        // The code is fetched from the server after send_verify_code has asked for it, so the send
        // click must come first.
        type(register, R.id.et_verify_code, verifyCode(server, "13900000009"));
        type(register, R.id.et_new_pwd, "pass1234");
        type(register, R.id.et_again_pwd, "pass1234");
        click(register, R.id.tv_register);
        assertTrue(toastShown("注册成功,请登录"));
        assertTrue(register.isFinishing());
        // The register screen hands the new phone number back to the login screen as the "name"
        // extra.
        assertEquals("13900000009", shadowOf(register).getResultIntent().getStringExtra("name"));
        // The server stores the MD5 of the password, and both sides are lowercased so that case
        // does not matter.
        assertEquals(MD5Utils.md5("pass1234").toLowerCase(),
                server.server().store().find("users", "userName", "13900000009").get("userPwd").getAsString().toLowerCase());
    }

    @Test
    public void forgottenPasswordIsResetWithVerifyCode() {
        grantStorage();
        LoginActivity_Xmxt login = start(LoginActivity_Xmxt.class);
        click(login, R.id.tv_forgetpwd);
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, nextStarted(login, ForgetPwdActivity.class));
        type(forget, R.id.et_phone_num, "13800000005");
        click(forget, R.id.send_verify_code);
        type(forget, R.id.et_verify_code, verifyCode(server, "13800000005"));
        type(forget, R.id.et_new_pwd, "newpass88");
        type(forget, R.id.et_again_pwd, "newpass88");
        click(forget, R.id.tv_confirm);
        assertTrue(toastShown("密码找回成功"));
        assertTrue(forget.isFinishing());
        // Logging in with the new password shows that the server replaced the old one for this
        // seeded user.
        login("13800000005", "newpass88");
        assertEquals("8A1F3C20-0005-4E6B-9C11-5D2A7B000005", prefs().getString("user_id", ""));
    }

    @Test
    public void changePasswordFromPersonalTabThenLoginWithNewOne() {
        login("13800000002", "654321");
        MainActivity main = mainTab("个人中心");
        View personal = tabView(main, "personal_name");
        click(personal, R.id.rl_edit_pw);
        EditPwActivity edit = start(EditPwActivity.class, nextStarted(main, EditPwActivity.class));
        type(edit, R.id.edt_old_psd, "654321");
        type(edit, R.id.edt_new_psd, "abc12345");
        type(edit, R.id.edt_new_psd_again, "abc12345");
        click(edit, R.id.btn_alter);
        assertTrue(toastShown("修改成功，请用新密码重新登录"));
        // After a successful change the edit screen goes back to the login screen and clears the
        // stored user id.
        nextStarted(edit, LoginActivity_Xmxt.class);
        assertEquals("", prefs().getString("user_id", ""));
        login("13800000002", "abc12345");
        assertEquals("8A1F3C20-0002-4E6B-9C11-5D2A7B000002", prefs().getString("user_id", ""));
    }

    @Test
    public void libraryLoginOnAnotherDeviceOpensBindingAndBindsThisPhone() {
        grantStorage();
        // This is the library's login screen rather than the host's; the seeded account
        // 13800000004 is bound to another device, so login leads to the binding screen.
        LoginActivity lib = start(LoginActivity.class);
        type(lib, R.id.et_name, "13800000004");
        type(lib, R.id.et_password, "888888");
        click(lib, R.id.tv_confirm_psd_login);
        // The binding screen is looked for among the starts made from the application, not from
        // the login activity.
        Intent binding = nextStarted(lib.getApplication(), BindingPhoneActivity.class);
        BindingPhoneActivity bind = start(BindingPhoneActivity.class, binding);
        click(bind, R.id.btn_unbundling);
        // Choosing to unbind reveals the verification block, which must be visible before a code
        // can be requested.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ly_verification).getVisibility());
        click(bind, R.id.tv_verification_code);
        type(bind, R.id.edit_verification_code, verifyCode(server, "13800000004"));
        click(bind, R.id.bt_confirm);
        // Binding ends when the success block shows; by then the user id is stored for this
        // account.
        assertTrue(ServerRule.waitUntil(() -> bind.findViewById(R.id.ly_binding_success).getVisibility() == View.VISIBLE));
        assertEquals("8A1F3C20-0004-4E6B-9C11-5D2A7B000004", prefs().getString("user_id", ""));

        // this phone is now the bound one: the library login goes through
        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.et_name, "13800000004");
        type(again, R.id.et_password, "888888");
        click(again, R.id.tv_confirm_psd_login);
        // Once the phone is bound, the same credentials finish the login screen and leave a user
        // token set.
        assertTrue(ServerRule.waitUntil(again::isFinishing));
        assertNotNull(Constants.USER_TOKEN);
    }

    @Test
    public void replacePhoneChangesTheAccountName() {
        login("13800000001", "123456");
        ReplacePhoneActivity replace = start(ReplacePhoneActivity.class);
        type(replace, R.id.edit_new_phone_number, "13700000007");
        click(replace, R.id.tv_verification_code);
        type(replace, R.id.et_verification_code, verifyCode(server, "13700000007"));
        click(replace, R.id.bt_confirm);
        // The new account name reaches the preferences only after the server replies, so the test
        // polls for it.
        assertTrue(ServerRule.waitUntil(() -> "13700000007".equals(prefs().getString("sp_user_account", ""))));
        assertNotNull(server.server().store().find("users", "userName", "13700000007"));
        // The renamed user keeps the password 123456, so logging in with the new number checks the
        // rename end to end.
        login("13700000007", "123456");
    }
}
