/*
 * Covers the login screen against the backend. It tests school sign-in by email, registered-user
 * sign-in by phone, and the refused and empty-input cases. It also tests the forgot-password flow,
 * where the backend's outgoing text is rebuilt as an SMS broadcast and given to SmsReceiver to
 * fill the code field. smsIntent builds that broadcast by hand, and pack does the 7-bit packing of
 * its sender and body.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.utils.SmsReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

public class LoginActivityTest extends AppTest {

    public static LoginActivity open(boolean registeredUser) {
        // The boolean extra selects the registered-user flow when true and school sign-in when
        // false.
        Intent intent = new Intent().putExtra("Registered user", registeredUser);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    public static void signIn(LoginActivity activity, String user, String password) {
        type(activity.getWindow().getDecorView(), R.id.et_email, user);
        type(activity.getWindow().getDecorView(), R.id.et_password, password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void schoolLoginStoresTheSessionKeysAndAStudentsClass() throws Exception {
        // Set before sign-in so the backend records it as the user's device, which the last assert
        // reads back.
        preferences.setPushToken("push-token-1");
        signIn(open(false), "student@school.example", "study123");
        waitUntil(() -> shared.getString("USERID", null) != null);
        assertEquals("3", shared.getString("USERID", null));
        assertEquals("student", shared.getString("LOGINTYPE", null));
        assertEquals("Sara Student", shared.getString("USERNAME", null));
        assertEquals("student@school.example", shared.getString("EMAIL", null));
        assertEquals("study123", shared.getString("PASSWORD", null));
        assertEquals("1", shared.getString("CLASSID", null));
        assertEquals("2", shared.getString("SECTIONID", null));
        // A student's class and section are stored both in the shared keys and through the
        // preferences helper.
        assertEquals("1", preferences.getClassId());
        assertEquals("2", preferences.getSectionId());
        JsonObject user = server.find("users", "id", "3");
        // The stored auth key must match the one on the backend user record.
        assertEquals(user.get("authentication_key").getAsString(), shared.getString("AUTHKEY", null));
        assertEquals("push-token-1", user.get("device").getAsString());
    }

    @Test
    public void aTeacherKeepsNoStudentClass() throws Exception {
        signIn(open(false), "teacher@school.example", "teach123");
        waitUntil(() -> shared.getString("USERID", null) != null);
        assertEquals("teacher", shared.getString("LOGINTYPE", null));
        // A teacher's class id stays the empty string.
        assertEquals("", preferences.getClassId());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        signIn(open(false), "student@school.example", "wrong");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // No USERID is written when the backend refuses the sign-in.
        assertNull(shared.getString("USERID", null));
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        LoginActivity activity = open(false);
        signIn(activity, "student@school.example", "");
        // An empty password stops at the field error, with no request sent.
        assertEquals(activity.getString(R.string.required),
                ((EditText) activity.findViewById(R.id.et_password)).getError().toString());
    }

    @Test
    public void registeredUserSignsInByPhoneAndGoesHome() throws Exception {
        LoginActivity activity = open(true);
        signIn(activity, "5550200001", "reg123");
        // The activity finishing marks that the home screen has been started.
        waitUntil(activity::isFinishing);
        assertEquals(TempStudentHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", shared.getString("USERID", null));
        assertEquals("Registered User", shared.getString("LOGINTYPE", null));
        assertEquals("Rita Registered", shared.getString("USERNAME", null));
        // After this sign-in, the system links are fetched again and stored from the registration
        // host.
        waitUntil(() -> preferences.getAboutUrl().equals("http://campus-register.example/register/about"));
    }

    @Test
    public void forgotPasswordWithATextedCodeThenSignInWithTheNewPassword() throws Exception {
        LoginActivity activity = open(false);
        activity.findViewById(R.id.tv_forgot_password).performClick();
        type(activity.getWindow().getDecorView(), R.id.et_forgot_phone, "5550100003");
        activity.findViewById(R.id.btn_send_otp).performClick();
        // The reset panel appears only after the code has been sent.
        waitUntil(() -> activity.findViewById(R.id.ll_reset_password).getVisibility() == View.VISIBLE);

        // The newest message in the backend outbox is the code just sent to this phone.
        JsonObject sms = server.outbox.get(server.outbox.size() - 1);
        assertEquals("5550100003", sms.get("to").getAsString());
        // Delivering the text through SmsReceiver instead of typing it checks that the receiver
        // reaches the open screen and fills the code field.
        new SmsReceiver().onReceive(activity, smsIntent(sms.get("from").getAsString(), sms.get("text").getAsString()));
        // The expected code is every digit in the message body.
        String otp = sms.get("text").getAsString().replaceAll("[^0-9]", "");
        assertEquals(otp, ((EditText) activity.findViewById(R.id.et_otp)).getText().toString());

        type(activity.getWindow().getDecorView(), R.id.et_new_password, "fresh456");
        type(activity.getWindow().getDecorView(), R.id.et_confirm_password, "fresh456");
        activity.findViewById(R.id.btn_reset_password).performClick();
        // The forgot panel collapsing to GONE marks the reset as finished, and the backend
        // password is then read back.
        waitUntil(() -> activity.findViewById(R.id.ll_forgot_password).getVisibility() == View.GONE);
        assertEquals("fresh456", server.find("users", "id", "3").get("password").getAsString());

        // The same activity then signs in with the new password to prove it works.
        signIn(activity, "student@school.example", "fresh456");
        waitUntil(() -> shared.getString("USERID", null) != null);
        assertEquals("3", shared.getString("USERID", null));
    }

    @Test
    public void aWrongCodeChangesNoPassword() throws Exception {
        LoginActivity activity = open(false);
        activity.findViewById(R.id.tv_forgot_password).performClick();
        type(activity.getWindow().getDecorView(), R.id.et_forgot_phone, "5550100003");
        activity.findViewById(R.id.btn_send_otp).performClick();
        waitUntil(() -> activity.findViewById(R.id.ll_reset_password).getVisibility() == View.VISIBLE);
        type(activity.getWindow().getDecorView(), R.id.et_otp, "1");
        type(activity.getWindow().getDecorView(), R.id.et_new_password, "fresh456");
        type(activity.getWindow().getDecorView(), R.id.et_confirm_password, "fresh456");
        // Clears earlier toasts so the wait below ends only on the reply to the reset.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_reset_password).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("study123", server.find("users", "id", "3").get("password").getAsString());
    }

    @Test
    public void anUnknownPhoneGetsNoCode() throws Exception {
        LoginActivity activity = open(false);
        activity.findViewById(R.id.tv_forgot_password).performClick();
        type(activity.getWindow().getDecorView(), R.id.et_forgot_phone, "5559999999");
        activity.findViewById(R.id.btn_send_otp).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No account uses this phone", ShadowToast.getTextOfLatestToast());
        // An empty outbox shows no code was sent for the unknown phone.
        assertTrue(server.outbox.isEmpty());
    }

    /** An SMS_RECEIVED intent with one GSM SMS-DELIVER PDU from an alphanumeric sender. */
    static Intent smsIntent(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        byte[] address = pack(from);
        // The address length counts semi-octets of packed 7-bit text, so a 5-character sender
        // gives 35 bits and (35+3)/4 = 9.
        pdu.write((from.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric
        pdu.write(address, 0, address.length);
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x41, 0x02, 0x00, 0x00}, 0, 7); // time stamp
        byte[] body = pack(text);
        // The user data length counts septets, that is characters, not bytes.
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        Bundle extras = new Bundle();
        // "pdus" holds an array of raw PDUs, and "format" names 3GPP, the two extras the
        // platform's SMS parsing reads.
        extras.putSerializable("pdus", new Object[]{pdu.toByteArray()});
        extras.putString("format", "3gpp");
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras);
    }

    /** GSM 7-bit packing of plain ASCII letters, digits and spaces. */
    private static byte[] pack(String s) {
        // (n*7+7)/8 rounds 7n bits up to whole bytes, e.g. 5 characters give 35 bits and 42/8 = 5
        // bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7;
            // Only the low 7 bits are kept. Letters, digits and space have the same codes in ASCII
            // and the GSM default alphabet.
            int c = s.charAt(i) & 0x7F;
            // The septet's low bits go into the current byte at its bit offset, and the cast drops
            // whatever overflows the byte.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // With an offset above 1 the septet crosses into the next byte, and its high bits go
            // there. E.g. the third character starts at bit 14 (byte 1, offset 6), so 2 bits stay
            // and 5 move on after shifting right by 2. The bounds check keeps writes inside the
            // array.
            if (bit % 8 > 1 && bit / 8 + 1 < out.length) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
