package com.EldaLio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import server.StandInServer;
import testsupport.SdkTest;

public class RoleDataTest extends SdkTest {

    /** The report timer with a fast clock: it keeps the period asked for and runs every 50 ms. */
    static class FastTimer extends Timer {
        /**
         * Last period handed to schedule; the first test compares it with app.onLineTime minutes
         * in milliseconds.
         */
        long period;

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            this.period = period;
            // The delay is kept but the real period becomes 50 ms, so repeated reports arrive well
            // inside await's 30 s limit.
            super.schedule(task, delay, 50);
        }
    }

    @Test
    public void roleIsRecordedThenOnlineTimeIsReportedOnItsPeriodUntilRoleOut() throws Exception {
        // With onLineTime 5 the SDK is expected to ask for 5 * 60 * 1000 = 300000 ms, checked
        // below against timer.period.
        app.onLineTime = 5;
        StandInServer.Account account = initAndLogin();
        // Must run before setExtData so the report task is scheduled on the swapped timer rather
        // than the real one.
        FastTimer timer = fastTimer();
        LSDK.setExtData(game, role());
        // Two or more reports show the task repeats rather than firing once.
        await(() -> roles(account) == 1 && reports(account) >= 2);
        assertEquals(5 * 60 * 1000, timer.period);
        assertTrue(server.onLineReports.stream().anyMatch(m -> "r1".equals(m.get("roleId"))
                && "s1".equals(m.get("serverId")) && account.userCode.equals(m.get("userCode"))));

        LSDK.roleOut();
        // The pause lets a report already in flight land before the baseline is taken. The second
        // pause then shows the count no longer grows, so a single racing report cannot fail the
        // test but a live timer does.
        Thread.sleep(500);
        await(() -> true);
        int reported = reports(account);
        Thread.sleep(500);
        await(() -> true);
        assertEquals(reported, reports(account));
    }

    @Test
    public void aReportAnsweredWithForceOfflineLogsTheUserOut() throws Exception {
        app.onLineTime = 1;
        // as after an earlier exit in the same process
        OnLineUser.getInstance().shutDown();
        StandInServer.Account account = initAndLogin();
        LSDK.setUserListener(o -> events.add("logout:" + o));
        // Set after login, so only the reports that follow get the force-offline answer.
        account.forceOffline = true;
        fastTimer();
        LSDK.setExtData(game, role());
        await(() -> events.contains("logout:logout"));
        // The logout must clear both LSDK's login state and OnLineUser's saved flag.
        assertFalse(LSDK.getInstance().getLoginState());
        assertFalse(OnLineUser.getInstance().isAlreadySave());
    }

    @Test
    public void withoutALoginNothingIsReported() throws Exception {
        app.onLineTime = 1;
        init();
        // LSDK, OnLineUser and UserManager are singletons. roleOut and cleanUser drop any user or
        // timer left by earlier tests in the process.
        LSDK.roleOut();
        UserManager.getInstance().cleanUser();
        // Baseline over the whole list, since there is no account to filter by.
        int before = server.roles.size();
        LSDK.setExtData(game, role());
        // Gives any request that would be sent time to reach the server before the count is
        // compared.
        Thread.sleep(200);
        await(() -> true);
        assertEquals(before, server.roles.size());
        assertFalse(OnLineUser.getInstance().isAlreadySave());
    }

    /**
     * Fixed role; the first test looks for roleId r1 and serverId s1 in the online reports.
     */
    private static ExtraDataInfo role() {
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id("enterServer");
        info.setRoleId("r1");
        info.setRoleName("剑客");
        info.setLevel("3");
        info.setServerId("s1");
        info.setServerName("一区");
        return info;
    }

    /** A fresh report timer, as after roleOut, with the fast clock. */
    private static FastTimer fastTimer() throws Exception {
        LSDK.roleOut();
        OnLineUser user = OnLineUser.getInstance();
        FastTimer timer = new FastTimer();
        set(user, "timer", timer);
        // AlarmTask is a nested class of OnLineUser whose constructor takes the enclosing
        // instance, so it is found by its binary name and built with user. A fresh task is needed
        // because a java.util.Timer refuses to schedule a TimerTask that was already scheduled or
        // cancelled.
        Constructor<?> task = Class.forName(OnLineUser.class.getName() + "$AlarmTask").getDeclaredConstructor(OnLineUser.class);
        task.setAccessible(true);
        set(user, "alarmTask", task.newInstance(user));
        return timer;
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass would not be found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static int roles(StandInServer.Account a) {
        // Counts the server's role entries carrying this account's userCode; the long count is
        // narrowed to int.
        return (int) server.roles.stream().filter(m -> a.userCode.equals(m.get("userCode"))).count();
    }

    private static int reports(StandInServer.Account a) {
        return (int) server.onLineReports.stream().filter(m -> a.userCode.equals(m.get("userCode"))).count();
    }
}
