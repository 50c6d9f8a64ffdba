/*
 * Checks that each connectivity broadcast for a signed-in user adds a login-place record to the
 * local database. LoginLogActivity lists each record's place and time. The list is capped at
 * LOGIN_COUNT records by dropping the oldest. signedInWithoutRecords waits until the address
 * lookup at the database's first use has set app().WIP, then deletes the user's records so counts
 * start at zero. kept reads them back through LoginLogActivity.getList.
 */
package com.torrovel.activitys.loginlog;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.beans.LoginLogBean;

import org.junit.Test;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginLogActivityTest extends AppTestBase {
    /** Signed in with no login records kept yet. */
    private static DbManager signedInWithoutRecords(String user) throws Exception {
        signIn(user);
        DbManager db = app().getDbManager();
        // If the test deleted before this lookup, a record from it could land after the delete and
        // spoil the counts.
        waitFor("the address asked for at the database's first use", () -> !"".equals(app().WIP));
        db.delete(LoginLogBean.class, WhereBuilder.b("userID", "=", user));
        return db;
    }

    private static void networkChanges() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static List<LoginLogBean> kept() {
        return LoginLogActivity.getList(app());
    }

    @Test
    public void eachNetworkChangeAddsTheLoginPlace() throws Exception {
        signedInWithoutRecords("20001");
        networkChanges();
        waitFor("the first record", () -> kept().size() == 1);
        // Mapping "127." to 图书馆 makes the second record's place differ from the first, 本机.
        server.data().getAsJsonObject("loginAddresses").addProperty("127.", "图书馆");
        networkChanges();
        waitFor("the second record", () -> kept().size() == 2);

        Activity log = start(LoginLogActivity.class, new Intent());
        idle(200);
        String shown = texts(log.findViewById(R.id.loginlog_list));
        // Each time reads yyyy-MM-dd HH:mm:ss and is followed by a newline.
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n";
        assertTrue(shown, shown.matches("本机\n" + time + "图书馆\n" + time));
    }

    @Test
    public void atFiftyRecordsTheOldestGoes() throws Exception {
        DbManager db = signedInWithoutRecords("20001");
        // These fill the log with LOGIN_COUNT old records, 旧0 to 旧49 (the count checked below is
        // 50).
        for (int i = 0; i < LoginLogActivity.LOGIN_COUNT; i++) {
            LoginLogBean b = new LoginLogBean();
            b.userID = "20001";
            b.address = "旧" + i;
            b.date = "2020-01-01 08:00:00";
            db.save(b);
        }
        networkChanges();
        // Once 本机 is last, the total is still 50: 旧0 is gone, 旧1 is first and 旧49 sits at index
        // 48.
        waitFor("the new record", () -> "本机".equals(kept().get(kept().size() - 1).address));
        List<LoginLogBean> list = kept();
        assertEquals(50, list.size());
        assertEquals("旧1", list.get(0).address);
        assertEquals("旧49", list.get(48).address);
    }
}
