/*
 * Robolectric helpers for the real-name tests, plus a run() that prints the menu and real-name
 * page as a host app would see them. setUpSdk starts MixSDK, a fresh SdkServer on a free port that
 * becomes SdkConfig.serverUrl, sets the user and saves float info for modules 2 to 8; callers in
 * both files run it before openMenu, which asks FloatManager to start the menu and builds the
 * activity from the intent it started. waitFor pumps the main looper while answers arrive on
 * server threads, and find looks views up by resource name. The static server is replaced on each
 * setUpSdk and its callers stop it.
 */
package com.norlatro.layout;

import android.app.Application;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.realname.RealNameFragment;
import com.norlatro.layout.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part, under Robolectric: sets the SDK up, starts the server stand-in, saves a user and a
 * float info of one module of each type, opens the menu through FloatManager and the real-name page in it,
 * and prints what is on the screen and what the server took. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Replaced on every setUpSdk; RealNameTest reads its request log and stops it in tearDown.
     */
    public static SdkServer server;

    /** Sets the SDK up against a new server stand-in and saves the float info of modules 2 to 8. */
    public static void setUpSdk(UserInfo user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MixSDK.init(app);
        // Port 0 takes a free port, so each call gets a new server with empty storage.
        server = new SdkServer(0);
        SdkConfig.serverUrl = server.getUrl();
        UserManager.setUserInfo(user);
        ArrayList<FloatItemInfo> items = new ArrayList<>();
        String[] names = {"专区", "客服", "积分", "公告", "礼包", "资讯", "链接"};
        for (int type = 2; type <= 8; type++) {
            // names[type - 2] maps types 2 to 8 onto indexes 0 to 6; only type 7 gets "0" as its
            // third value, the others "1".
            FloatItemInfo item = new FloatItemInfo(String.valueOf(type), names[type - 2], type == 7 ? "0" : "1");
            // Every item carries the same four addresses, whatever its type.
            item.setZone("https://zone.example/?id=3");
            item.setIntegral("https://integral.example/?id=4");
            item.setInformation("https://news.example/?id=7");
            item.setLinkUrl("https://link.example/");
            items.add(item);
        }
        UserManager.saveFloatInfo(new FloatInfoResponse(items));
    }

    /** Opens the menu the way the SDK does, through FloatManager. */
    public static Float$TransPluginActivity openMenu() {
        Application app = RuntimeEnvironment.getApplication();
        FloatManager.getInstance().openMenu(app);
        // getNextStartedActivity hands over the intent FloatManager started; setup() then takes
        // the activity through create, start and resume.
        return Robolectric.buildActivity(Float$TransPluginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; it returns quietly if the condition
        // never holds, so the caller's assertions report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    public static View find(View root, String name) {
        // Looks the ID up by its resource name in the view's own package.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    @Test
    public void run() throws Exception {
        // Same account as RealNameTest uses.
        setUpSdk(new UserInfo("player01", "t9", false));
        Float$TransPluginActivity menu = openMenu();
        RealNameFragment realName = new RealNameFragment();
        menu.goChildFragmentForword(realName);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Waits for the page's loading dialog to close before anything is read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        View root = menu.getWindow().getDecorView();
        // Each child of this body is one menu item, read for its name, red dot and selected state.
        ViewGroup body = (ViewGroup) find(root, "mixsdk_float_main_menuitem_body");
        System.out.println("Menu items:");
        for (int i = 0; i < body.getChildCount(); i++) {
            View item = body.getChildAt(i);
            System.out.println("  " + ((TextView) find(item, "mixsdk_menu_item_name")).getText()
                    + (find(item, "mixsdk_menu_item_red_dot").getVisibility() == View.VISIBLE ? "  [red dot]" : "")
                    + (item.isSelected() ? "  [highlighted]" : ""));
        }
        ViewPager pager = (ViewPager) find(root, "mixsdk_float_view_pager");
        // Asks the pager's adapter for the fragment at the current index and takes its view.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // Prints the shown page's index, its title and the last URL its WebView was asked to load.
        System.out.println("Page shown: " + pager.getCurrentItem() + ", " + ((TextView) find(page, "mixsdk_title_text")).getText()
                + ", loading " + shadowOf((WebView) find(page, "mixsdk_web_view")).getLastLoadedUrl());
        View form = realName.getView();
        System.out.println("Real-name page on it: " + ((TextView) find(form, "mixsdk_title_text")).getText());
        // For each form field prints its text, hint and enabled state.
        for (String field : new String[]{"mixsdk_user_name", "mixsdk_id_number", "mixsdk_confirm"}) {
            TextView view = (TextView) find(form, field);
            System.out.println("  " + field + ": '" + view.getText() + "' (hint " + view.getHint() + "), enabled " + view.isEnabled());
        }
        System.out.println("Server took:");
        server.requests.forEach(r -> System.out.println("  " + r));
        // run() stops the server itself, having no tearDown.
        server.stop();
    }
}
