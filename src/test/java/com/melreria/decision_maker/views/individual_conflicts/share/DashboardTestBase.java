package com.melreria.decision_maker.views.individual_conflicts.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The dashboard lists with decisions other users of the stand-in made through its API. */
abstract class DashboardTestBase extends ScreenTestBase {

    /** Calls the API stand-in as the given user, the way another device of that user would. */
    static JsonObject api(String email, String password, String method, String path, JsonElement body) throws IOException {
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", password);
        String token = send("", "POST", "user/login", login).getAsJsonObject("data").get("access_token").getAsString();
        return send(token, method, path, body);
    }

    private static JsonObject send(String token, String method, String path, JsonElement body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("decisionapp.api") + "/api/v2/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Saves the asset sample_conflict.json (steps one and two filled in) as a new decision of the user; returns its id. */
    static int createDecision(String email, String password, String title) throws IOException {
        return createDecision(email, password, title, null);
    }

    /** As above, made in the given country. */
    static int createDecision(String email, String password, String title, String country) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/sample_conflict.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.remove("id");
        data.remove("cId");
        data.addProperty("title", title);
        if (country != null) {
            data.addProperty("country", country);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return api(email, password, "POST", "conflicts/save", body).getAsJsonObject("data").get("id").getAsInt();
    }

    /** Opens the dashboard on the given tab of the decision lists and returns that list once it shows the row. */
    static RecyclerView openList(int tab, String title) {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("no row " + title, idleUntil(() -> {
            View page = ((DashboardTabVPagerAdapter) pager.getAdapter()).getFragment(tab).getView();
            list[0] = page == null ? null : page.findViewById(R.id.recycler_view);
            return row(list[0], title) != null;
        }, 10_000));
        return list[0];
    }

    /** Waits for the latest dialog to show the view, then clicks it. */
    static void clickInDialog(int id) {
        View[] view = new View[1];
        assertTrue("no dialog with " + id, idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            view[0] = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            return view[0] != null && view[0].getVisibility() == View.VISIBLE;
        }, 10_000));
        view[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The decisions of a list type (3 mine, 4 shared with me, 8 community) as the server lists them to the user. */
    static JsonArray listed(String email, String password, int listType) throws IOException {
        return api(email, password, "GET", "conflicts/" + listType + "/50/1", null).getAsJsonObject("data").getAsJsonArray("items");
    }
}
