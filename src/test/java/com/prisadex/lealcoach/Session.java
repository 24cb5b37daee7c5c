/*
 * Signs a coach in on the stub server by replaying the login requests in order, then saves the
 * resulting CoachInfo where the app keeps its session. It can also fetch an object's bytes from
 * the image address or send one raw request and parse the JSON reply. signIn is built on call, and
 * every request goes to an address taken from AppConstants. Any I/O failure is rethrown unchecked
 * so the test fails at once.
 */
package com.prisadex.lealcoach;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/**
 * A coach signed in on the stub server the way the login screens do it (code, code login, identity
 * login, state), stored as the app's session.
 */
public final class Session {

    private Session() {
    }

    public static CoachInfo signIn(String style, String phone) {
        call("POST", "api/v1/login/sendVerificationCode", "phoneNumber=" + phone);
        // The verification code is looked up in the stub server's record of the last code sent to
        // this phone, so sendVerificationCode must come first; this reply supplies the coach and
        // pcoach flags.
        JsonObject flags = call("GET", "api/v1/login/coachLogin?type=0&phoneNumber=" + phone
                + "&verificationCode=" + StubServer.lastCode(phone), null);
        // The identity login issues the id and token that the saved session carries.
        JsonObject login = call("POST", "api/v1/login/JLloginV2", "type=" + style + "&phoneNumber=" + phone);
        CoachInfo info = new CoachInfo();
        info.setId(login.get("id").getAsInt());
        info.setToken(login.get("token").getAsString());
        info.setPhone(phone);
        info.setCoach(flags.get("coach").getAsString());
        info.setPcoach(flags.get("pcoach").getAsString());
        info.setCoachStyle(style);
        // Only a pcoach session asks for its authentication state, using the id and token just
        // issued; other styles keep CoachInfo's default.
        if ("pcoach".equals(style)) {
            info.setAuthen(call("GET", "api/v1/pCoach/getState/" + info.getId() + "?token=" + info.getToken(), null)
                    .get("state").getAsInt());
        }
        Context app = RuntimeEnvironment.getApplication();
        // The key coachInfo is the one LogoutInterceptorTest reads back through the same helper.
        SharePreferencesHelper.getInstance(app).saveObject(app, "coachInfo", info);
        return info;
    }

    /** The bytes the object store holds under this key (as the app's image address serves them), or null. */
    public static byte[] object(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.IMG_URL + key).openConnection();
            // Any status other than 200 means the key holds nothing, so the method returns null
            // instead of throwing.
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toByteArray();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request to the stub server; the JSON answer. */
    public static JsonObject call(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.BASE_URL + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For statuses of 400 and above the body is read from the error stream, so the
            // server's JSON error reply is still parsed rather than getInputStream throwing.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return new Gson().fromJson(body.toString("UTF-8"), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
