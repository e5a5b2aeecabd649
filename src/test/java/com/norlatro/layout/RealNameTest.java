package com.norlatro.layout;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.limit.LimitManager;
import com.norlatro.layout.realname.RealNameFragment;
import com.norlatro.layout.user.UserManager;
import com.norlatro.layout.util.ValidateUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * One account shared by the tests; its third argument is the guest flag that the status table
     * below varies.
     */
    private static final UserInfo ACCOUNT = new UserInfo("player01", "t9", false);
    private static final String ADULT_ID = id(LocalDate.of(1990, 3, 7));
    private Float$TransPluginActivity menu;
    private RealNameFragment page;
    private HttpServer fake;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new SdkServer, so no submission stored by an earlier test leaks in.
        Start.setUpSdk(ACCOUNT);
        // LimitManager keeps static state, so both calls reset it before each test.
        LimitManager.setVerifiedStatus(null);
        LimitManager.releaseLimit(null);
        menu = Start.openMenu();
    }

    @After
    public void tearDown() {
        // The shared server is stopped even when serve() replaced it, since setUp started one for
        // every test.
        Start.server.stop();
        if (fake != null) {
            fake.stop(0);
        }
    }

    /** An ID number of a holder born on that day, with its check character. */
    private static String id(LocalDate birth) {
        // Seventeen characters: six fixed digits, the birth date as yyyyMMdd and a three-digit
        // tail; the loop below needs exactly that length.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight of position i is 2^(17-i) mod 11: for i = 0 it is 131072 mod 11 = 7, for
            // i = 16 it is 2.
            sum += (body.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The remainder indexes the table, so a sum leaving 0 appends '1' and one leaving 2
        // appends 'X', giving 18 characters.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Points the SDK at a server that answers each path with the given text (after a delay), others with 404. */
    private void serve(long delayMs, Map<String, String> answers) throws Exception {
        // Port 0 lets the OS pick a free port, read back below to build the URL.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            try {
                // The delay runs on the server thread before any header is sent, so the client
                // sees a slow answer, which destroyingThePageCancelsItsRequest relies on.
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            String answer = answers.get(exchange.getRequestURI().getPath());
            // For a missing path the length is -1, meaning no body; otherwise -1 + bytes + 1 is
            // the byte count, e.g. "code=1" gives 6, and an empty answer gives 0, which the JDK
            // server treats as a chunked body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, -1 + (answer == null ? 0 : answer.getBytes(UTF_8).length + 1));
            if (answer != null) {
                exchange.getResponseBody().write(answer.getBytes(UTF_8));
            }
            exchange.close();
        });
        fake.start();
        SdkConfig.serverUrl = "http://127.0.0.1:" + fake.getAddress().getPort();
    }

    private void open() throws InterruptedException {
        page = new RealNameFragment();
        menu.goChildFragmentForword(page);
        // Runs the pending fragment transaction and the page's start-up on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Passes once no dialog was ever shown or the latest one is hidden, which covers the
        // no-user case where no request is made.
        Start.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private TextView view(String name) {
        return (TextView) Start.find(page.getView(), name);
    }

    private String text(String name) {
        return view(name).getText().toString();
    }

    private void submit(String name, String id) throws InterruptedException {
        view("mixsdk_user_name").setText(name);
        view("mixsdk_id_number").setText(id);
        view("mixsdk_confirm").performClick();
        // When the click raises no new dialog, the latest one is already hidden and the wait ends
        // at once.
        Start.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openWithoutUserRunsNothing() throws Exception {
        // With no user set, the page is expected to show no dialog, leave its title empty and send
        // no query.
        UserManager.setUserInfo(null);
        open();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", text("mixsdk_title_text"));
        assertFalse(Start.server.requests.toString().contains("/realname/query"));
    }

    @Test
    public void openFillsTheFormFromTheServer() throws Exception {
        open();
        assertTrue(Start.server.requests.contains("/realname/query {account=player01}"));
        assertEquals("实名认证", text("mixsdk_title_text"));
        assertEquals("", text("mixsdk_user_name"));
        assertEquals("认证", text("mixsdk_confirm"));
        assertTrue(view("mixsdk_confirm").isEnabled());
    }

    @Test
    public void submitIsStoredAndShownMaskedOnTheNextOpen() throws Exception {
        open();
        submit("张三", ADULT_ID);
        // After a code=1 answer the page is expected to close itself and the limit to be on.
        assertTrue(Start.server.requests.contains("/realname/auth {name=张三, id=" + ADULT_ID + ", account=player01}"));
        assertFalse(page.isAdded());
        assertTrue(LimitManager.isLimited());
        open();
        assertEquals("张*", text("mixsdk_user_name"));
        assertEquals(ADULT_ID.substring(0, 4) + "**********" + ADULT_ID.substring(14), text("mixsdk_id_number"));
        assertEquals("重新认证", text("mixsdk_confirm"));
        assertFalse(LimitManager.isLimited());
        // Clicking resubmit with the masked values still in the fields must show a toast and send
        // nothing, so the request count stays the same.
        int requests = Start.server.requests.size();
        view("mixsdk_confirm").performClick();
        assertEquals("(MixSDK)请重新输入要提交认证的实名信息", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Start.server.requests.size());
    }

    @Test
    public void refusedInputsAndAnIdNumberOfAnotherAccount() throws Exception {
        open();
        submit("张", ADULT_ID);
        assertEquals("(MixSDK)请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // Ten years before today gives a well-formed ID that fails only the adult check.
        submit("张三", id(LocalDate.now().minusYears(10)));
        assertEquals("(MixSDK)请输入成人身份证号", ShadowToast.getTextOfLatestToast());
        UserManager.setUserInfo(new UserInfo("other", "t8", false));
        submit("李四", ADULT_ID);
        UserManager.setUserInfo(ACCOUNT);
        open();
        submit("张三", ADULT_ID);
        assertTrue(page.isAdded());
        assertEquals("认证", text("mixsdk_confirm"));
    }

    @Test
    public void statusesForAnAccountAndAGuest() throws Exception {
        // status, guest, name shown, button, enabled
        String[][] cases = {
                {"0", "false", "", "认证", "true"}, {"0", "true", "张*", "重新认证", "true"},
                {"1", "false", "张*", "重新认证", "true"}, {"2", "false", "张*", "认证中", "false"},
                {"2", "true", "张*", "重新认证", "true"}, {"3", "false", "", "认证", "true"},
                {"3", "true", "张*", "重新认证", "true"}};
        // Each round starts a new scripted server and opens a new page on the same menu; fake.stop
        // ends the round, and tearDown also stops the last one.
        for (String[] c : cases) {
            UserManager.setUserInfo(new UserInfo("player01", "t9", Boolean.parseBoolean(c[1])));
            serve(0, Map.of("/realname/query", "code=1&status=" + c[0] + "&name=%E5%BC%A0*&id=1101**********1234"));
            open();
            // The joined row is the assertion message, so a failure names its case.
            String state = String.join(",", c);
            assertEquals(state, c[2], text("mixsdk_user_name"));
            assertEquals(state, c[3], text("mixsdk_confirm"));
            assertEquals(state, Boolean.parseBoolean(c[4]), view("mixsdk_confirm").isEnabled());
            fake.stop(0);
        }
    }

    @Test
    public void submitResultCodes() throws Exception {
        // auth answer, limited before, page still open, button, limited after
        String[][] cases = {
                {"code=1", "false", "false", "", "true"}, {"code=5", "false", "false", "", "false"},
                {"code=2&data=1", "true", "true", "认证", "true"}, {"code=2&status=3&name=&id=", "true", "true", "认证", "true"},
                {"code=2&data=9", "true", "true", "认证中", "true"}, {"code=2&status=1&name=&id=", "true", "true", "认证中", "false"}};
        for (String[] c : cases) {
            // Every round begins from query status 2; the submit answer is the case's own text.
            serve(0, Map.of("/realname/query", "code=1&status=2&name=&id=", "/realname/auth", c[0]));
            open();
            // The limit is forced on or off before submitting, so the last column shows what each
            // answer does to it: code=5 with no limit closes the page and leaves it off, while
            // code=2&data=9 keeps the page open with the pending button and the limit still on.
            if (Boolean.parseBoolean(c[1])) {
                LimitManager.showLimit(null);
            } else {
                LimitManager.releaseLimit(null);
            }
            submit("张三", ADULT_ID);
            String state = String.join(",", c);
            assertEquals(state, Boolean.parseBoolean(c[2]), page.isAdded());
            // A closed page has no view to read, so the expected text there is empty.
            assertEquals(state, c[3], page.isAdded() ? text("mixsdk_confirm") : "");
            assertEquals(state, Boolean.parseBoolean(c[4]), LimitManager.isLimited());
            fake.stop(0);
        }
    }

    @Test
    public void failedQueryClosesTheDialog() throws Exception {
        // An empty map makes the query answer 404.
        serve(0, Map.of());
        open();
        // The loading dialog must still close on a failed query, and the form keeps its first
        // button text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("认证", text("mixsdk_confirm"));
    }

    @Test
    public void firstTouchClearsAPrefilledFieldOnce() throws Exception {
        serve(0, Map.of("/realname/query", "code=1&status=1&name=%E5%BC%A0*&id=1101**********1234"));
        open();
        TextView name = view("mixsdk_user_name");
        // A bare ACTION_DOWN at time 0 is enough to reach the page's touch handling on the field.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The first touch empties the prefilled masked name.
        assertEquals("", text("mixsdk_user_name"));
        name.setText("李四");
        // A second touch after typing must not clear the field again.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("李四", text("mixsdk_user_name"));
        page.clearInputs();
        assertEquals("", text("mixsdk_user_name") + text("mixsdk_id_number"));
        // The back button is expected to remove the page from the menu.
        view("mixsdk_title_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
    }

    @Test
    public void destroyingThePageCancelsItsRequest() throws Exception {
        // The 300 ms delay leaves time to go back before the answer arrives.
        serve(300, Map.of("/realname/query", "code=1&status=0&name=&id="));
        page = new RealNameFragment();
        menu.goChildFragmentForword(page);
        shadowOf(Looper.getMainLooper()).idle();
        menu.goChildFragmentBack();
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeping past the delay and pumping the looper gives any late answer a chance to be
        // handled; the dialog left showing means none closed it after the page was gone.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nameAndIdChecksAtTheirEdges() {
        assertTrue(ValidateUtils.isValidName("张三"));
        // A middle dot between name parts is accepted; one at the start is not.
        assertTrue(ValidateUtils.isValidName("阿依\u00b7古丽"));
        assertFalse(ValidateUtils.isValidName("张"));
        assertFalse(ValidateUtils.isValidName("\u00b7张三"));
        assertFalse(ValidateUtils.isValidName("张三a"));
        // Exactly 18 years ago today counts as adult; a day later does not.
        assertTrue(ValidateUtils.isAdultIdNumber(id(LocalDate.now().minusYears(18))));
        assertFalse(ValidateUtils.isAdultIdNumber(id(LocalDate.now().minusYears(18).plusDays(1))));
        // Changes only the check character, to '2' if it was '1' and to '1' otherwise, so it
        // surely differs.
        assertFalse(ValidateUtils.isAdultIdNumber(ADULT_ID.substring(0, 17) + (ADULT_ID.charAt(17) == '1' ? '2' : '1')));
        // Puts February 30, a date no calendar has, in place of the real birth date.
        assertFalse(ValidateUtils.isAdultIdNumber(id(LocalDate.of(1990, 2, 28)).replace("19900228", "19900230")));
        // Dropping the first character leaves 17 characters.
        assertFalse(ValidateUtils.isAdultIdNumber(ADULT_ID.substring(1)));
    }
}
