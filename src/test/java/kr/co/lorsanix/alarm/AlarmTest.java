/*
 * Robolectric tests for the alarm flow. fire adds an alarm through AlarmMgr, takes the
 * PendingIntent it scheduled from the shadow AlarmManager, hands its saved intent to AlarmReceiver
 * by hand, checks that AlarmActivity and AlarmBackgroundService were started, then creates the
 * activity to get its dialog. Tests press the dialog buttons and read the stored row back through
 * AlarmDatabaseManager, or check what was scheduled next.
 */
package kr.co.lorsanix.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** An alarm set through AlarmMgr fires AlarmReceiver, which opens AlarmActivity; its buttons act on the row. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Application app;
    private ShadowAlarmManager alarms;
    /**
     * Id extra of the most recent fire call; each call overwrites it, so a test that fires twice
     * must copy the first value before firing again.
     */
    private String firedId;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first row selectData gives, or null when it gives null; per the asserts, column
     * 0 is the id and 1 to 4 hold title, message, hour and minute.
     */
    private static String[] row(Context context) {
        AlarmDatabaseManager db = new AlarmDatabaseManager(context);
        db.createDatabase();
        ArrayList<String[]> rows = db.selectData("");
        db.close();
        return rows == null ? null : rows.get(0);
    }

    /**
     * Column 8 of the row for this id holds the use flag the tests compare with "y" and "n".
     */
    private static String useyn(Context context, String id) {
        AlarmDatabaseManager db = new AlarmDatabaseManager(context);
        db.createDatabase();
        String value = db.selectData(id).get(0)[8];
        db.close();
        return value;
    }

    /** Sets the alarm, fires it as the system would and opens the activity it starts; returns the alarm's dialog. */
    private AlertDialog fire() {
        return fire("");
    }

    private AlertDialog fire(String repeat) {
        AlarmMgr.addAlarm(app, "7", "Meds", "Take them", "8", "30", repeat, "");
        // getNextScheduledAlarm removes the alarm it returns, so a later call sees only alarms
        // scheduled after this one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The PendingIntent's saved intent is what the system would deliver at the trigger time;
        // calling onReceive with it stands in for that delivery.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        firedId = fired.getStringExtra("id");
        new AlarmReceiver().onReceive(app, fired);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AlarmBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // create runs onCreate, which shows the dialog that getLatestAlertDialog then returns.
        Robolectric.buildActivity(AlarmActivity.class, started).create();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alarmFiresAtItsTimeAndOkSwitchesItOff() {
        AlertDialog dialog = fire();
        String[] stored = row(app);
        assertEquals("Meds", stored[1]);
        assertEquals("Take them", stored[2]);
        assertEquals("8", stored[3]);
        assertEquals("30", stored[4]);
        assertEquals("Take them", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(firedId, stored[0]);
        // For a one-shot alarm the positive button switches the row off.
        assertEquals("n", useyn(app, firedId));
    }

    @Test
    public void remindRingsAgainInFiveMinutesAndStopSwitchesOff() {
        AlertDialog dialog = fire();
        String id = firedId;
        // Taken before the click, so the snooze time is measured from just before it was set.
        long before = System.currentTimeMillis();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm again = alarms.getNextScheduledAlarm();
        // Accepts a trigger within one minute of before plus 300000 ms; with before = 1000000 the
        // window is 1240001 to 1359999.
        assertTrue(Math.abs(again.triggerAtTime - before - 5 * 60 * 1000) < 60 * 1000);
        assertEquals(id, shadowOf(again.operation).getSavedIntent().getStringExtra("id"));
        assertEquals("y", useyn(app, id));

        // A second fire stores and fires a new alarm and overwrites firedId, which is why id was
        // saved above.
        fire().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("n", useyn(app, firedId));
    }

    @Test
    public void repeatingAlarmStaysOnAndRingsAgainOnAListedWeekday() {
        // Repeat "2,4" is accepted as Monday or Wednesday, since Calendar.MONDAY is 2 and
        // Calendar.WEDNESDAY is 4.
        AlertDialog dialog = fire("2,4");
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        int day = at.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(next.triggerAtTime > System.currentTimeMillis());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A repeating alarm keeps its flag "y" after the positive button.
        assertEquals("y", useyn(app, firedId));
    }

    @Test
    public void bootCompletedReschedulesStoredAlarms() {
        AlarmMgr.addAlarm(app, "7", "Meds", "Take them", "8", "30", "", "");
        // Drains the alarm addAlarm scheduled, so getScheduledAlarms below holds only what the
        // boot handling scheduled.
        while (alarms.getNextScheduledAlarm() != null) {
        }
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.get(0).triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // A past 8:30 must be moved forward, so the trigger has to lie in the future.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void alarmStartedAgainRingsItsOwnTwoMinutes() {
        fire();
        Intent start = new Intent(app, AlarmBackgroundService.class).setAction("START").putExtra("id", firedId);
        ServiceController<AlarmBackgroundService> service = Robolectric.buildService(AlarmBackgroundService.class, start).create().startCommand(0, 1);
        // Second start comes at 90 s; checks follow at 150 s and 210 s. Had the first two-minute
        // ring run on, it would stop at 120 s, so vibration at 150 s shows the restart, and its
        // end at 210 s is 90 plus 120.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        service.startCommand(0, 2);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(shadowOf(service.get().vibe).isVibrating());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(shadowOf(service.get().vibe).isVibrating());
    }
}
