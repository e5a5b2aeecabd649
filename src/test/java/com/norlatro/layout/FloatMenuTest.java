/*
 * Robolectric tests that drive the float menu through its activity. Each test sets up the SDK with
 * a non-guest user whose token is t9, opens the menu with Start and finds views by resource name.
 * Stat reports leave on background threads and land in Start.server's request list as a path plus
 * parameters, so checks on them poll through Start.waitFor first. Child-page transactions run on
 * the main looper, so those tests idle it before asserting.
 */
package com.norlatro.layout;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.fragment.gift.GiftFragment;
import com.norlatro.layout.fragment.service.ServiceFragment;
import com.norlatro.layout.manager.CallbackManager;
import com.norlatro.layout.user.UserManager;
import com.norlatro.layout.widget.VerticalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private Float$TransPluginActivity menu;
    /**
     * Records listener calls in order, to check which slot each message or result reached.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with a fresh user and a newly opened menu.
        Start.setUpSdk(new UserInfo("player01", "t9", false));
        menu = Start.openMenu();
    }

    @After
    public void tearDown() {
        // Stops the server after every test, whatever the test's result.
        Start.server.stop();
    }

    private View view(String name) {
        return Start.find(menu.getWindow().getDecorView(), name);
    }

    private View item(int index) {
        // Children of the menu item container, in menu order.
        return ((ViewGroup) view("mixsdk_float_main_menuitem_body")).getChildAt(index);
    }

    private boolean dotShown(int index) {
        return Start.find(item(index), "mixsdk_menu_item_red_dot").getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the copy saved in preferences, so it checks what was persisted rather than the view.
     */
    private String savedDot(int index) {
        return UserManager.getFloatInfo().getFloatBallAnother().get(index).getDotTag();
    }

    private ViewPager pager() {
        return (ViewPager) view("mixsdk_float_view_pager");
    }

    private Fragment page(int index) {
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(index);
    }

    private ShadowWebView web(int index) {
        // Needs the page's own view to exist, so it only works for pages the pager has created.
        return shadowOf((WebView) Start.find(page(index).getView(), "mixsdk_web_view"));
    }

    private void assertReported(String request) throws InterruptedException {
        // Reports are sent off the main thread, so this waits for the entry before asserting; the
        // request list serves as the failure message.
        Start.waitFor(() -> Start.server.requests.contains(request));
        assertTrue(Start.server.requests.toString(), Start.server.requests.contains(request));
    }

    @Test
    public void openShowsAnItemAndAPagePerModule() throws Exception {
        // The menu opened in setUp holds seven modules, each with one item and one pager page.
        assertEquals(7, ((ViewGroup) view("mixsdk_float_main_menuitem_body")).getChildCount());
        assertTrue(item(0).isSelected());
        assertFalse(item(1).isSelected());
        assertTrue(dotShown(0));
        assertFalse(dotShown(5));
        assertEquals(7, pager().getAdapter().getCount());
        // The first page loads its link with the user's token appended.
        assertEquals("https://zone.example/?id=3&token=t9", web(0).getLastLoadedUrl());
        assertReported("/stats/module {token=t9, code=1}");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenMovesPagesDownTheSide() throws Exception {
        // The menu is set up and opened again under the landscape qualifier; the pager class
        // follows the orientation read at init.
        Start.setUpSdk(new UserInfo("player01", "t9", false));
        menu = Start.openMenu();
        assertTrue(pager() instanceof VerticalViewPager);
    }

    @Test
    public void menuItemSwitchesPageAndClearsItsDot() throws Exception {
        // Switching pages pauses the old WebView and resumes the new one. It also hides the item's
        // dot and saves its tag as "0".
        item(2).performClick();
        assertTrue(item(2).isSelected());
        assertFalse(item(0).isSelected());
        assertEquals(2, pager().getCurrentItem());
        assertTrue(web(0).wasOnPauseCalled());
        assertTrue(web(2).wasOnResumeCalled());
        assertEquals("https://integral.example/?id=4&token=t9", web(2).getLastLoadedUrl());
        assertFalse(dotShown(2));
        assertEquals("0", savedDot(2));
        assertReported("/stats/module {token=t9, code=5}");
    }

    @Test
    public void eachModuleTypeReportsItsStatsOnlyASecondAfterTheLastSwitch() throws Exception {
        // Module codes reported on selecting each index; null where no module report is expected.
        String[] moduleCodes = {null, "3", "5", "4", "6", "2", null};
        for (int i = 1; i < 7; i++) {
            // More than a second passes between switches, so each switch's reports go out.
            Thread.sleep(1001);
            menu.setIndexSelected(i);
            if (moduleCodes[i] != null) {
                assertReported("/stats/module {token=t9, code=" + moduleCodes[i] + "}");
            }
        }
        assertReported("/stats/page {token=t9, code=2, extra=}");
        assertReported("/stats/page {token=t9, code=1, extra=}");
        int reports = Start.server.requests.size();
        // Switches back right after the last switch, less than a second apart, which must not
        // report.
        menu.setIndexSelected(0);
        // The condition never holds, so this just waits out the full waiting time before counting.
        Start.waitFor(() -> false);
        assertEquals(reports, Start.server.requests.size());
        assertTrue(dotShown(0));
    }

    @Test
    public void eachModuleTypeOpenedFirstReportsItsShow() throws Exception {
        // Expected code for each module type, starting from type 2. For example, type 4 reports
        // code 5.
        String[] codes = {"1", "3", "5", "4", "6", "2"};
        for (int type = 2; type <= 7; type++) {
            ArrayList<FloatItemInfo> items = new ArrayList<>();
            // Each round saves a one-item menu of that type and opens a new menu on it.
            items.add(new FloatItemInfo(String.valueOf(type), "m", "0"));
            UserManager.saveFloatInfo(new FloatInfoResponse(items));
            Start.openMenu();
            assertReported("/stats/module {token=t9, code=" + codes[type - 2] + "}");
        }
    }

    @Test
    public void selectMainItemPageAnswersFalseWhenItSelects() {
        // False means a page of that type was found and selected: type 6 is at index 4. Unknown
        // type 9, or null, gives true and leaves the page unchanged.
        assertFalse(menu.selectMainItemPage("6"));
        assertEquals(4, pager().getCurrentItem());
        assertTrue(menu.selectMainItemPage("9"));
        assertTrue(menu.selectMainItemPage(null));
        assertEquals(4, pager().getCurrentItem());
    }

    @Test
    public void noticePageDrivesItsOwnDot() {
        // Type 5 is the notice page, item 3. Showing it hides its dot; the callback it uses then
        // drives the dot and the saved tag back to "1".
        menu.selectMainItemPage("5");
        assertFalse(dotShown(3));
        assertEquals("0", savedDot(3));
        CallbackManager.getInstance().getPointVisibilityCallBack().onShow(View.VISIBLE);
        assertTrue(dotShown(3));
        assertEquals("1", savedDot(3));
    }

    @Test
    public void noticePageOpenedFirstIsShownOnTheFirstResume() {
        ArrayList<FloatItemInfo> items = new ArrayList<>();
        // A notice that is the only item is selected on open, so its dot clears at the first
        // resume.
        items.add(new FloatItemInfo("5", "公告", "1"));
        UserManager.saveFloatInfo(new FloatInfoResponse(items));
        menu = Start.openMenu();
        assertFalse(dotShown(0));
        assertEquals("0", savedDot(0));
    }

    @Test
    public void sendTrimsAndHandsTheMessageToTheChildListenerFirst() {
        CallbackManager.getInstance().setInputListener(msg -> sent.add("top " + msg));
        CallbackManager.getInstance().setChildInputListener(msg -> sent.add("child " + msg));
        EditText input = (EditText) view("mixsdk_float_layout_et_msg_detail_input");
        input.setText("old");
        // showInputView(true) empties the box; showInputView(false), further down, keeps the
        // earlier text.
        menu.showInputView(true);
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, view("mixsdk_float_layout_input").getVisibility());
        // Blank input only shows a toast and reaches no listener.
        input.setText("   ");
        view("mixsdk_float_layout_tv_msg_detail_send").performClick();
        assertEquals("(MixSDK)请输入内容", ShadowToast.getTextOfLatestToast());
        input.setText("  hi ");
        view("mixsdk_float_layout_tv_msg_detail_send").performClick();
        // With the child slot empty, the same message now reaches the top listener.
        CallbackManager.getInstance().setChildInputListener(null);
        view("mixsdk_float_layout_tv_msg_detail_send").performClick();
        assertEquals(List.of("child hi", "top hi"), sent);
        menu.hideInputView();
        assertEquals(View.GONE, view("mixsdk_float_layout_input").getVisibility());
        menu.showInputView(false);
        assertEquals("  hi ", input.getText().toString());
        menu.clearInput();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void backClosesAChildPageBeforeTheMenu() {
        // Back with a child page open pops that page and keeps the menu open; a tap on the decor
        // view then closes the menu.
        menu.goChildFragmentForword(new GiftFragment());
        shadowOf(menu.getMainLooper()).idle();
        menu.onBackPressed();
        shadowOf(menu.getMainLooper()).idle();
        assertFalse(menu.isFinishing());
        assertEquals(0, page(0).getChildFragmentManager().getFragments().size());
        view("mixsdk_float_layout_decor_view").performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void childPagesOpenReplaceAndGoBackInTheCurrentPage() {
        GiftFragment gift = new GiftFragment();
        ServiceFragment service = new ServiceFragment();
        menu.goChildFragmentForword(gift);
        shadowOf(menu.getMainLooper()).idle();
        assertTrue(gift.isAdded());
        // Pops the gift page, then adds the service page, leaving only the service page.
        menu.goForwordAndClose(service);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals(List.of(service), page(0).getChildFragmentManager().getFragments());
        menu.goChildFragmentBack();
        shadowOf(menu.getMainLooper()).idle();
        assertEquals(0, page(0).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void activityResultsReachTheChildCallbackFirst() {
        CallbackManager.getInstance().setResultCallBack((request, result, data) -> sent.add("top " + request));
        CallbackManager.getInstance().setChildResultCallBack((request, result, data) -> sent.add("child " + request));
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Result 7 goes to the child callback alone; after the child is cleared, result 8 reaches
        // the top one.
        menu.startActivityForResult(pick, 7);
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, null);
        CallbackManager.getInstance().setChildResultCallBack(null);
        menu.startActivityForResult(pick, 8);
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(List.of("child 7", "top 8"), sent);
    }

    @Test
    public void resumeTellsFloatManagerAndDestroyHidesTheLastPage() {
        // The log line from onMenuResume is the first under the FloatManager tag.
        assertEquals("float menu shown", ShadowLog.getLogsForTag("FloatManager").get(0).msg);
        menu.setIndexSelected(6);
        menu.showInputView(true);
        ShadowWebView lastPage = web(6);
        // Destroying the menu pauses the current page's WebView, hides the keyboard and clears the
        // red-dot callback.
        menu.onDestroy();
        assertTrue(lastPage.wasOnPauseCalled());
        assertFalse(shadowOf(menu.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        assertNull(CallbackManager.getInstance().getPointVisibilityCallBack());
    }
}
