/*
 * Robolectric tests that drive the login, registration and password-reset screens through their
 * widgets and check the Application's user and broker info, started intents, toasts and dialogs.
 * Steps that wait on a network reply are followed by StandIn.waitFor polling a condition. started
 * drains the shadow application's queue of started activities until one of the wanted class
 * appears, so later calls see only activities started after it. The tests expect one known account
 * with user id 10001 and another with 10002.
 */
package com.quanoto.app.agentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.agentmanager.activity.AgreementActivity;
import com.quanoto.app.agentmanager.activity.FindPasswordFirstActivity;
import com.quanoto.app.agentmanager.activity.FindPasswordSecondActivity;
import com.quanoto.app.agentmanager.activity.LoginActivity;
import com.quanoto.app.agentmanager.activity.RegisterFirstActivity;
import com.quanoto.app.agentmanager.activity.RegisterSecondActivity;
import com.quanoto.app.agentmanager.activity.RegisterThirdActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.server.ChatClient;
import com.quanoto.lib.util.GetCodeButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Wraps every test; the tests also call StandIn helpers to wait for conditions and to read a
     * private field.
     */
    @Rule
    public final TestRule standIn = StandIn.rule();
    /**
     * Shared Application whose user and broker info the screens fill in after login or
     * registration.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Test
    public void loginOpensMainWithBuildingTab() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        logIn(login, "13800000001", "123456");

        // Waits until the main screen is started, which happens only after the login reply.
        Intent main = started(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("10001", app.getUserInfo().getUserId());
        assertEquals("新街口店", app.getBrokerInfo().getStoreName());
        // The token the server holds for the user must equal this device's push id, so login
        // registers it.
        assertEquals(SacaCloudPush.getUdid(app), serverDeviceToken("10001"));
        // The started intent builds a fresh main activity, whose tab group must open on the
        // building tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).create().get();
        RadioGroup tabs = activity.findViewById(R.id.navi_switcher);
        assertEquals(R.id.navi_switcher_item_building, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        logIn(login, "13800000001", "654321");

        // The error toast comes from the server reply, so it is awaited rather than read at once.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_uname_or_pass), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No broker info means the failed login stored nothing.
        assertNull(app.getBrokerInfo());
    }

    @Test
    public void loginButtonNeedsMobileAndPasswordAndEyeTogglesMasking() {
        LoginActivity login = open(LoginActivity.class, null);
        EditText tel = login.findViewById(R.id.tel_number);
        EditText password = login.findViewById(R.id.password);
        // Ten digits, then eleven digits beginning with 2, both leave the button disabled; the
        // eleven-digit number beginning with 1 enables it, and clearing the password disables it
        // again.
        tel.setText("1380000000");
        password.setText("123456");
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        tel.setText("23800000001");
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        tel.setText("13800000001");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        password.setText("");
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());

        // Each click of the eye button switches between masked and plain text.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.showPassword).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.showPassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void loginOnAnotherDeviceSendsFirstDeviceBackToLogin() throws Exception {
        logIn(open(LoginActivity.class, null), "13800000001", "123456");
        started(MainActivity.class);

        // The same account on a second device: another push id, this app's poller still polls the first.
        app.getSharedPreferences("saca_cloudpush", Context.MODE_PRIVATE).edit().putString("udid", "device-2").commit();
        // Logging in again with the changed udid makes the server record device-2 as the account's
        // token.
        logIn(open(LoginActivity.class, null), "13800000001", "123456");
        started(MainActivity.class);
        assertEquals("device-2", serverDeviceToken("10001"));
        SystemClock.sleep(3000); // the first device's next poll of its push queue

        // The first session's poller must send the app back to login with the remoteLogin flag
        // set.
        Intent back = started(LoginActivity.class);
        assertTrue(back.getBooleanExtra("remoteLogin", false));
        open(LoginActivity.class, back);
        // Opening the login screen with that intent shows a dialog whose message is the
        // remote-login text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textView_msg);
        assertEquals(app.getString(R.string.remote_login_message), message.getText().toString());
    }

    @Test
    public void registerInThreeStepsLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.register).performClick();
        // The register button starts the first step; open builds that screen from the exact intent
        // started.
        RegisterFirstActivity first = open(RegisterFirstActivity.class, started(RegisterFirstActivity.class));
        ((EditText) first.findViewById(R.id.telephone)).setText("13900000009");
        // Get-code stays disabled until the agreement checkbox is ticked.
        assertFalse(first.findViewById(R.id.getCode).isEnabled());
        first.findViewById(R.id.checkBox).performClick();
        first.findViewById(R.id.getCode).performClick();

        RegisterSecondActivity second = open(RegisterSecondActivity.class, started(RegisterSecondActivity.class));
        // The code is taken from the screen's button once the server has answered, then typed one
        // digit per box; the next step starts with no separate submit.
        typeCode(second, code(second));
        RegisterThirdActivity third = open(RegisterThirdActivity.class, started(RegisterThirdActivity.class));
        ((EditText) third.findViewById(R.id.register_psw)).setText("abcdef");
        ((EditText) third.findViewById(R.id.register_confirm_psw)).setText("abcdef");
        third.findViewById(R.id.register_button).performClick();

        started(MainActivity.class);
        assertEquals("13900000009", app.getUserInfo().getTel());
        assertEquals("13900000009", app.getBrokerInfo().getTel());
        // A freshly registered broker has an empty store code.
        assertEquals("", app.getBrokerInfo().getStoreCode());
    }

    @Test
    public void registerRefusesKnownNumberAndShowsAgreement() throws Exception {
        RegisterFirstActivity first = open(RegisterFirstActivity.class, null);
        first.findViewById(R.id.userAgreement).performClick();
        // The agreement link opens a screen that shows the user_agreement string.
        AgreementActivity agreement = open(AgreementActivity.class, started(AgreementActivity.class));
        assertEquals(app.getString(R.string.user_agreement),
                ((TextView) agreement.findViewById(R.id.content)).getText().toString());

        ((EditText) first.findViewById(R.id.telephone)).setText("13800000002");
        first.findViewById(R.id.checkBox).performClick();
        // A number the server already knows is refused with a toast, and no next step starts.
        first.findViewById(R.id.getCode).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.register_telephone_exist), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes entries, so null means nothing started after the
        // agreement screen was taken by started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void codeAndNewPasswordRules() throws Exception {
        Intent intent = new Intent(app, RegisterSecondActivity.class).putExtra("telNumber", "13900000009");
        RegisterSecondActivity second = open(RegisterSecondActivity.class, intent);
        String code = code(second);
        // Types a code sure to differ from the real one: 1111 when the real code is 0000, else
        // 0000.
        typeCode(second, code.equals("0000") ? "1111" : "0000");
        // The wrong code is rejected on the spot with a toast, read without waiting.
        assertEquals(app.getString(R.string.code_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        intent = new Intent(app, FindPasswordSecondActivity.class).putExtra("telNumber", "13800000002");
        FindPasswordSecondActivity reset = open(FindPasswordSecondActivity.class, intent);
        EditText password = reset.findViewById(R.id.register_psw);
        EditText confirm = reset.findViewById(R.id.register_confirm_psw);
        // Confirm starts disabled while both fields are empty.
        assertFalse(reset.findViewById(R.id.confirm_button).isEnabled());
        // Five characters are refused as too short; six characters that differ in the confirm box
        // are refused as a mismatch.
        password.setText("abcde");
        confirm.setText("abcde");
        reset.findViewById(R.id.confirm_button).performClick();
        assertEquals(app.getString(R.string.register_alert_password_too_short), ShadowToast.getTextOfLatestToast());
        password.setText("abcdef");
        confirm.setText("abcdeg");
        reset.findViewById(R.id.confirm_button).performClick();
        assertEquals(app.getString(R.string.register_alert_password_not_same_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void findPasswordReplacesOldPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.tel_number)).setText("13800000002");
        // The reset flow starts from the number typed on the login screen.
        login.findViewById(R.id.find_psw_btn).performClick();
        FindPasswordFirstActivity first = open(FindPasswordFirstActivity.class, started(FindPasswordFirstActivity.class));
        typeCode(first, code(first));
        FindPasswordSecondActivity second = open(FindPasswordSecondActivity.class, started(FindPasswordSecondActivity.class));
        ((EditText) second.findViewById(R.id.register_psw)).setText("newpass");
        ((EditText) second.findViewById(R.id.register_confirm_psw)).setText("newpass");
        second.findViewById(R.id.confirm_button).performClick();

        login = open(LoginActivity.class, started(LoginActivity.class));
        // After the reset the old password must fail and the new one succeed.
        logIn(login, "13800000002", "123456");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_uname_or_pass), ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000002", "newpass");
        started(MainActivity.class);
        assertEquals("10002", app.getUserInfo().getUserId());
    }

    @Test
    public void findPasswordNeedsAKnownNumber() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.find_psw_btn).performClick();
        // With the number field empty the check is local, so the toast is there at once.
        assertEquals(app.getString(R.string.alert_message_find_password_not_input_tel_error),
                ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.tel_number)).setText("13700000000");
        login.findViewById(R.id.find_psw_btn).performClick();
        // An unknown number is refused by the server, so the wait is for that exact text rather
        // than for any toast.
        StandIn.waitFor(() -> app.getString(R.string.user_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start, resume and visible, so its views are laid
        // out and clickable.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void logIn(LoginActivity login, String tel, String password) {
        // Clears the toast record so a later wait for a toast sees only this attempt's.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.tel_number)).setText(tel);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The next started activity of class cls, skipping others, once the replies it waits on have come. */
    private Intent started(Class<?> cls) throws InterruptedException {
        // One-element array so the lambda can hand the match out, since a lambda captures only
        // effectively final locals.
        Intent[] found = new Intent[1];
        StandIn.waitFor(() -> {
            // Every intent looked at is consumed, matching or not, so skipped activities are gone
            // for later calls.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The SMS code the server sent to the screen's GetCodeButton (the user reads it from the message). */
    private String code(Activity screen) throws Exception {
        // Reads the screen's mGetCodeButton field by name and waits until the server's reply has
        // filled in its code.
        GetCodeButton button = (GetCodeButton) StandIn.field(screen.getClass(), screen, "mGetCodeButton");
        StandIn.waitFor(() -> button.getVcode() != null);
        return button.getVcode();
    }

    private void typeCode(Activity screen, String code) {
        // Four one-digit boxes; the code needs at least four characters or substring throws.
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    private String serverDeviceToken(String userId) throws InterruptedException {
        String[] token = new String[1];
        boolean[] done = new boolean[1];
        // Asks the server for the token it holds for the user under the JINGJIREN_APP type, then
        // waits on the done flag for the callback.
        new ChatClient(app).getDeviceToken("JINGJIREN_APP", userId, t -> {
            token[0] = t;
            done[0] = true;
        });
        StandIn.waitFor(() -> done[0]);
        return token[0];
    }
}
