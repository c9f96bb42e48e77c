/*
 * Schedules, reschedules, snoozes and cancels alarms kept in the LORSANIX_ALARM table, and shows a
 * dialog when the activity is started with an alarm id. Static helpers such as setAlarm,
 * resetAlarm, alarmOnOff and removeAlarm write rows through AlarmDatabaseManager. They then build
 * broadcast PendingIntents for AlarmReceiver, keyed by the alarm id, and hand them to
 * AlarmManager. The dialog's buttons stop playback through AlarmBackgroundService, update the
 * row's useyn flag, snooze for five minutes, or pass the id to the registered IAlarmListener. The
 * static mContext must be set by the Context constructor or by onCreate before resetAlarm runs,
 * because it supplies the package name for the intent action.
 */
package kr.co.lorsanix.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.listener.IAlarmListener;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmActivity extends Activity {
	/**
	 * Shared by every instance: setAlarmManager stores the manager and PendingIntent here, and
	 * cancelAlarmManger acts only while mAlarmIntent is non-null, then clears both.
	 */
	public static AlarmManager mAlarmMgr;
	public static PendingIntent mAlarmIntent;
	/**
	 * Static, so the last assignment wins across instances: the Context constructor and onCreate
	 * both set it, and resetAlarm, the dialog buttons and the handlers read it.
	 */
	static Context mContext;
	/**
	 * Form inputs built in onCreate and read by the first button when it queues a
	 * ProcessSetAlarmTask.
	 */
	EditText edtYear;
	EditText edtMonth;
	EditText edtDay;
	EditText edtHour;
	EditText edtMinute;
	CheckBox chk;
	/**
	 * Filled from GlobalCommonData by the Context constructor; the delayed handler below looks the
	 * listener up again when it runs.
	 */
	IAlarmListener mAlarmListener = null;

	private static final int ALARM_REPEAT_COUNT_MAX = 30;
	private static int ALARM_REPEAT_COUNT = 0;

	public AlarmActivity() {

	}
	
	/**
	 * Lets static helpers get an instance bound to a context outside the activity lifecycle;
	 * resetAlarm depends on this constructor setting the static mContext.
	 */
	public AlarmActivity(Context context) {
		this.mContext = context;
		this.mAlarmListener = GlobalCommonData.instance().getAlarmListener();
	}

	// Escapes single quotes so a value can be placed inside a quoted SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Turning on writes useyn='y', schedules the alarm through resetAlarm and returns; if that
	 * path throws, control falls through to cancelAlarm. Turning off writes useyn='n' and then
	 * cancels the pending broadcast for the same id.
	 */
	public static void alarmOnOff(Context context, int id, boolean isOn) {
		AlarmActivity alarm = new AlarmActivity(context);
		if (isOn) {
			try {
				AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(context);
				alarmDB.createDatabase();
				String query = String.format("update LORSANIX_ALARM set useyn='y' where id='%s'", "" + id);
				alarmDB.exec(query);
				alarmDB.close();

				resetAlarm(context, "" + id);

				return;
			} catch (Exception e) {}
		} else {
			AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(context);
			alarmDB.createDatabase();
			String query = String.format("update LORSANIX_ALARM set useyn='n' where id='%s'", "" + id);
			alarmDB.exec(query);
			alarmDB.close();
		}

		AlarmReceiver.cancelAlarm(context, id);
	}

	/**
	 * Builds the non-cancelable alarm dialog. isRepeat marks weekday-repeating alarms, whose row
	 * stays enabled when the dialog is dismissed; for other alarms the positive and negative
	 * buttons write useyn='n'. Each button first stops playback through AlarmBackgroundService.
	 */
	private void alertMsg(final String id, String title, String msg, final boolean isRepeat) {
		int themeId = CMinkUtils.getResourceThemeStyle(this.mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.mContext, themeId));
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				AlarmBackgroundService.stopAlarm(AlarmActivity.this.mContext);

				AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(AlarmActivity.this.mContext);
				alarmDB.createDatabase();
				if (!isRepeat) {
					String query = String.format("UPDATE LORSANIX_ALARM SET useyn='n' WHERE id='%s'", escapeSql(id));
					alarmDB.exec(query);
				}

				alarmDB.close();

				AlarmActivity.this.finish();

				// If GlobalCommonData is alive, the id goes to handler, which calls the
				// IAlarmListener one second later. Otherwise the app's launch activity is started
				// fresh with the id as an extra; NEW_TASK is required because the start comes from
				// the application context.
				if (!GlobalCommonData.isNullGlobalCommonDataInstance()) {
					Message msg = Message.obtain();
					msg.obj = id;
					AlarmActivity.this.handler.sendMessage(msg);
				} else {
					Intent intent = AlarmActivity.this.getPackageManager().getLaunchIntentForPackage(AlarmActivity.this.mContext.getPackageName());
					intent.putExtra("id", id);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AlarmActivity.this.mContext.getApplicationContext().startActivity(intent);
				}
			}
		});
		// Snooze: cancels the pending broadcast for this id, then calls resetAlarm with addEnable
		// true. That schedules the alarm five minutes from now even if its row is disabled.
		// Integer.parseInt throws if id is not numeric.
		builder.setNeutralButton("5분뒤 알림", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AlarmBackgroundService.stopAlarm(AlarmActivity.this.mContext);

				AlarmReceiver.cancelAlarm(AlarmActivity.this.mContext, Integer.parseInt(id));
				AlarmActivity.resetAlarm(AlarmActivity.this.mContext, id, true);

				dialog.dismiss();

				AlarmActivity.this.finish();
			}
		});
		// Stop button: behaves like the positive button, but does not notify the listener or
		// relaunch the app.
		builder.setNegativeButton("중지", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				AlarmBackgroundService.stopAlarm(AlarmActivity.this.mContext);

				AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(AlarmActivity.this.mContext);
				alarmDB.createDatabase();
				if (!isRepeat) {
					String query = String.format("UPDATE LORSANIX_ALARM SET useyn='n' WHERE id='%s'", escapeSql(id));
					alarmDB.exec(query);
				}

				alarmDB.close();

				AlarmActivity.this.finish();
			}
		});
		AlertDialog alert = builder.show();
		CMinkUtils.setDialogStyle(this.mContext, alert);
	}

	/**
	 * Cancels first, so the broadcast is gone even if the delete then fails; database errors are
	 * only printed.
	 */
	public static void removeAlarm(Context context, int id) {
		AlarmReceiver.cancelAlarm(context, id);

		try {
			AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(context);
			alarmDB.createDatabase();

			String query = String.format("DELETE FROM LORSANIX_ALARM WHERE id='%s'", "" + id);
			alarmDB.exec(query);

			alarmDB.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resetAlarm(Context context) {
		resetAlarm(context, "");
	}

	public static void resetAlarm(Context context, String id) {
		resetAlarm(context, id, false);
	}

	/**
	 * Reads the rows for id and schedules one broadcast for each enabled row, or for every
	 * returned row when addEnable is true. addEnable also changes the time rule: it uses now plus
	 * five minutes instead of the stored hour and minute on the next matching day.
	 */
	public static void resetAlarm(Context context, String id, boolean addEnable) {
		// Constructed for its side effect of setting the static mContext, which the intent built
		// below reads.
		AlarmActivity alarm = new AlarmActivity(context);

		AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(context);
		alarmDB.createDatabase();

		ArrayList<String[]> list = alarmDB.selectData(id);
		alarmDB.close();

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar cNow = Calendar.getInstance();

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String[] items = list.get(i);

				// Index 8 is compared with y; rows that do not match are skipped unless addEnable
				// forces them.
				if (!items[8].equalsIgnoreCase("y") && !addEnable) {
					continue;
				}

				int hour = Integer.parseInt(items[3]);
				int min = Integer.parseInt(items[4]);
				String repeat = items[5];

				Calendar c = Calendar.getInstance();
				if (addEnable) {
					c.add(Calendar.MINUTE, 5);
				} else {
					// Today at the stored hour and minute, with seconds and milliseconds zeroed;
					// if that moment has passed, it moves to tomorrow. Example: at 10:30 a 09:15
					// alarm lands on tomorrow 09:15, while an 11:00 alarm stays today.
					c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, min, 0);
					c.set(Calendar.MILLISECOND, 0);

					if (cNow.after(c)) {
						c.add(Calendar.DAY_OF_YEAR, 1);
					}

					// A non-empty repeat is a comma list of numbers compared with
					// Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. daysAhead becomes
					// the smallest forward gap from c's weekday to any listed day, or 0 if c's own
					// weekday is listed. A listed day earlier in the week than c is reached next
					// week, hence the +7.
					if (!repeat.equals("")) {
						int daysAhead = 7;

						int day = c.get(Calendar.DAY_OF_WEEK);
						String[] repeatDays = repeat.split(",");
						// Example: repeat 2,4 with c on a Friday (6): day 2 gives 2+7-6=3 and day
						// 4 gives 5, so c moves 3 days to Monday. On a Tuesday (3), day 2 gives 6
						// and day 4 gives 1, so c moves to Wednesday.
						for (int j = 0; j < repeatDays.length; j++) {
							int repeatDay = Integer.parseInt(repeatDays[j]);
							if (day == repeatDay) {
								daysAhead = 0;
								break;
							}
							if (day < repeatDay) {
								if (daysAhead > repeatDay - day) {
									daysAhead = repeatDay - day;
								}
								continue;
							}
							if (daysAhead > repeatDay + 7 - day) {
								daysAhead = repeatDay + 7 - day;
							}

						}

						if (daysAhead > 0) {
							c.add(Calendar.DAY_OF_YEAR, daysAhead);
						}

					}

				}

				// The action plus setPackage keep the broadcast inside this app, and setClass
				// routes it to AlarmReceiver.
				Intent intent = new Intent(mContext.getPackageName() + ".lorsanix.alarm");
				intent.setClass(context, AlarmReceiver.class);
				intent.putExtra("id", "" + items[0]);
				intent.putExtra("alarmtitle", items[1]);
				intent.putExtra("alarmmsg", items[2]);
				intent.putExtra("year", c.get(Calendar.YEAR));
				// Calendar months are zero-based, so the extra carries 1 to 12.
				intent.putExtra("month", c.get(Calendar.MONTH) + 1);
				intent.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("hour", hour);
				intent.putExtra("minute", min);
				intent.putExtra("repeat", repeat);
				intent.putExtra("sound", items[10]);
				intent.putExtra("vibrate", items[11]);
				intent.setPackage(mContext.getPackageName());

				// The row id is the request code, so each row id gets a distinct PendingIntent.
				PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(items[0]), intent, PendingIntent.FLAG_IMMUTABLE);

				// API 21 and above use setAlarmClock, which fires exactly and registers a visible
				// clock alarm. API 19 and 20 use setExact because plain set is inexact there.
				// Older versions use set.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(c.getTimeInMillis(), sender);
					am.setAlarmClock(info, sender);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
				} else
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			}
		}
	}

	/**
	 * Instance version run from the AsyncTasks. values holds pid, title, message, year, month,
	 * day, hour, minute, repeat interval in minutes, sound, vibrate and a save flag at indexes 0
	 * to 11. It schedules the first alarm at the given date, saves it when index 11 is "1", then
	 * adds interval follow-ups. It returns the new id, or 0 on any exception, which
	 * ProcessSetAlarmTask reports as failure.
	 */
	private int setAlarm(String[] values) {
		try {
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// The cast keeps the low 32 bits of the clock, so ids can be negative. The same value
			// serves as both request code and row key.
			int id = (int) System.currentTimeMillis();
			String pid = values[0];
			int year = Integer.parseInt(values[3]);
			int month = Integer.parseInt(values[4]);
			int day = Integer.parseInt(values[5]);
			int hour = Integer.parseInt(values[6]);
			int minute = Integer.parseInt(values[7]);
			// Stays 0 when index 8 is missing or not a number, which skips the follow-up block.
			int repeatIntervalMin = 0;
			try {
				repeatIntervalMin = Integer.parseInt(values[8]);
			} catch (Exception e) {
			}

			Intent intent = new Intent(mContext.getPackageName() + ".lorsanix.alarm");
			intent.putExtra("id", "" + id);
			intent.putExtra("pid", "" + pid);
			intent.putExtra("alarmtitle", values[1]);
			intent.putExtra("alarmmsg", values[2]);
			intent.putExtra("year", year);
			intent.putExtra("month", month);
			intent.putExtra("day", day);
			intent.putExtra("hour", hour);
			intent.putExtra("minute", minute);
			intent.putExtra("repeat", repeatIntervalMin);
			intent.putExtra("sound", values[9]);
			intent.putExtra("vibrate", values[10]);
			intent.setPackage(mContext.getPackageName());

			PendingIntent sender = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_IMMUTABLE);

			Calendar c = Calendar.getInstance();
			// The month arrives 1-based and is shifted for Calendar; milliseconds keep whatever
			// getInstance gave.
			c.set(year, month - 1, day, hour, minute, 0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(c.getTimeInMillis(), sender);
				am.setAlarmClock(info, sender);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			}

			// Before saving, rows of the same pid whose repeat is '0' are deleted, so a new
			// one-time alarm for that pid replaces the old one. If saving throws, the broadcast
			// just scheduled is removed and 0 is returned.
			if (values[11] != null && values[11].equals("1")) {
				try {
					AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(mContext);
					alarmDB.createDatabase();

					if (!pid.equals("")) {
						String delQuery = String.format("DELETE FROM LORSANIX_ALARM WHERE pid='%s' and repeat='0'", escapeSql(pid));
						alarmDB.exec(delQuery);
					}

					String query = String.format("INSERT INTO LORSANIX_ALARM(id, pid, title, msg, year, month, day, hour, minute, repeat, sound, vibrate, useyn) VALUES('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')", new Object[] { Integer.valueOf(id), escapeSql(pid), escapeSql(values[1]), escapeSql(values[2]), escapeSql(values[3]), escapeSql(values[4]), escapeSql(values[5]), escapeSql(values[6]), escapeSql(values[7]), escapeSql(values[8]), escapeSql(values[9]), escapeSql(values[10]), "y" });
					alarmDB.exec(query);

					alarmDB.close();
				} catch (Exception e) {
					e.printStackTrace();

					removeAlarm(mContext, id);
					return 0;
				}
			}

			// With a repeat interval, 30 (ALARM_REPEAT_COUNT_MAX) follow-up alarms are scheduled
			// and stored, each one interval after the previous, starting one interval after the
			// first. Example: 08:00 with interval 60 gives 09:00 through 14:00 the next day. Other
			// rows of the pid are deleted first.
			if (repeatIntervalMin != 0) {
				AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(mContext);
				alarmDB.createDatabase();

				if (!pid.equals("")) {
					// Removes every other row of this pid, leaving the row with the new id if it
					// was saved above.
					String delQuery = String.format("DELETE FROM LORSANIX_ALARM WHERE pid='%s' and id<>'%s'", escapeSql(pid), "" + id);
					alarmDB.exec(delQuery);
				}

				Calendar c2 = Calendar.getInstance();
				c2.set(year, month - 1, day, hour, minute, 0);

				// Follow-ups are built from the clone so values stays unchanged. Their pid is the
				// given pid or, when that is empty, the first alarm's id, which ties them to it.
				String[] valuesClone = values.clone();
				if (pid.equals("")) {
					valuesClone[0] = id + "";
				} else {
					valuesClone[0] = pid;
				}

				for (int i = 0; i < ALARM_REPEAT_COUNT_MAX; i++) {
					c2.add(Calendar.MINUTE, repeatIntervalMin);
					valuesClone[3] = c2.get(Calendar.YEAR) + "";
					valuesClone[4] = (c2.get(Calendar.MONTH) + 1) + "";
					valuesClone[5] = c2.get(Calendar.DAY_OF_MONTH) + "";
					valuesClone[6] = c2.get(Calendar.HOUR_OF_DAY) + "";
					valuesClone[7] = c2.get(Calendar.MINUTE) + "";

					// Each follow-up needs an id different from the first alarm's id and from rows
					// already saved, including earlier follow-ups from this loop. The clock value
					// is stepped up until a free id is found.
					int id2 = (int) System.currentTimeMillis();
					while (id2 == id || alarmDB.isExist(id2 + "")) {
						id2++;
					}

					Intent intent2 = new Intent(mContext.getPackageName() + ".lorsanix.alarm");
					intent2.putExtra("id", "" + id2);
					intent2.putExtra("pid", "" + valuesClone[0]);
					intent2.putExtra("alarmtitle", valuesClone[1]);
					intent2.putExtra("alarmmsg", valuesClone[2]);
					intent2.putExtra("year", Integer.parseInt(valuesClone[3]));
					intent2.putExtra("month", Integer.parseInt(valuesClone[4]));
					intent2.putExtra("day", Integer.parseInt(valuesClone[5]));
					intent2.putExtra("hour", Integer.parseInt(valuesClone[6]));
					intent2.putExtra("minute", Integer.parseInt(valuesClone[7]));
					intent2.putExtra("repeat", repeatIntervalMin);
					intent2.putExtra("sound", valuesClone[9]);
					intent2.putExtra("vibrate", valuesClone[10]);
					intent2.setPackage(mContext.getPackageName());

					PendingIntent sender2 = PendingIntent.getBroadcast(mContext, id2, intent2, PendingIntent.FLAG_IMMUTABLE);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(c2.getTimeInMillis(), sender2);
						am.setAlarmClock(info, sender2);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						am.setExact(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(), sender2);
					} else {
						am.set(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(), sender2);
					}

					String query = String.format("INSERT INTO LORSANIX_ALARM(id, pid, title, msg, year, month, day, hour, minute, repeat, sound, vibrate, useyn) VALUES('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')", new Object[] { Integer.valueOf(id2), escapeSql(valuesClone[0]), escapeSql(valuesClone[1]), escapeSql(valuesClone[2]), escapeSql(valuesClone[3]), escapeSql(valuesClone[4]), escapeSql(valuesClone[5]), escapeSql(valuesClone[6]), escapeSql(valuesClone[7]),
							escapeSql(valuesClone[8]), escapeSql(valuesClone[9]), escapeSql(valuesClone[10]), "y" });
					alarmDB.exec(query);
				}

				alarmDB.close();
			}

			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Stores an alarm with only hour, minute and a repeat string, schedules it through resetAlarm,
	 * then enables the AlarmReceiver component so its broadcasts are delivered.
	 */
	public static void setAlarm(Context context, String title, String message, String hour, String minute, String repeat, String sound, String vibrate) {
		AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(context);

		alarmDB.createDatabase();

		int id = (int) System.currentTimeMillis();

		// Starts from the clock value and steps up until no row has that id, so two calls in the
		// same millisecond still get different keys.
		while (alarmDB.isExist(id + "")) {
			id++;
		}

		String query = String.format("INSERT INTO LORSANIX_ALARM(id, title, msg, hour, minute, repeat, sound, vibrate, useyn) VALUES('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')", new Object[] { Integer.valueOf(id), escapeSql(title), escapeSql(message), escapeSql(hour), escapeSql(minute), escapeSql(repeat), escapeSql(sound), escapeSql(vibrate), "y" });
		alarmDB.exec(query);

		alarmDB.close();

		resetAlarm(context, "" + id);

		ComponentName receiver = new ComponentName(context.getApplicationContext(), AlarmReceiver.class);
		PackageManager pm = context.getApplicationContext().getPackageManager();
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * Works only after setAlarmManager has stored mAlarmIntent. It rebuilds a PendingIntent for
	 * the same action, class and id with FLAG_CANCEL_CURRENT, cancels it both in AlarmManager and
	 * on itself, then clears both static fields.
	 */
	public void cancelAlarmManger(Context ctx, int id) {
		if (mAlarmIntent != null) {
			mAlarmMgr = (AlarmManager) ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(ctx.getApplicationContext(), AlarmReceiver.class);
			intent.setAction(ctx.getPackageName() + ".lorsanix.alarm");
			intent.setPackage(mContext.getPackageName());
			mAlarmIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

			mAlarmMgr.cancel(mAlarmIntent);
			mAlarmIntent.cancel();
			mAlarmMgr = null;
			mAlarmIntent = null;
		}
	}

	/**
	 * Shows over the lock screen, turns the screen on and keeps it on. With an id extra, it
	 * reschedules a repeating alarm's next occurrence and shows the dialog. Without one, it
	 * finishes and builds a form of date fields, a checkbox and two buttons.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (getIntent() != null) {
			String id = getIntent().getStringExtra("id");
			String pid = getIntent().getStringExtra("pid");

			if (id != null) {
				String alarmtitle = getIntent().getStringExtra("alarmtitle");
				String alarmmsg = getIntent().getStringExtra("alarmmsg");
				int year = getIntent().getIntExtra("year", 0);
				int month = getIntent().getIntExtra("month", 0);
				int day = getIntent().getIntExtra("day", 0);
				int hour = getIntent().getIntExtra("hour", 0);
				int min = getIntent().getIntExtra("minute", 0);
				String repeat = getIntent().getStringExtra("repeat");
				String sound = getIntent().getStringExtra("sound");
				String vibrate = getIntent().getStringExtra("vibrate");
				// A non-empty repeat string marks a recurring alarm, whose row keeps useyn='y'
				// when the dialog closes.
				boolean bRepeat = !repeat.equals("");

				if (bRepeat) {
					// Rescheduled before the dialog appears, so the next occurrence exists
					// whichever button is pressed.
					resetAlarm(this.mContext, id + "");
				}

				alertMsg(id, alarmtitle, alarmmsg, bRepeat);

				return;
			}

		}

		finish();

		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		this.edtYear = new EditText(this);
		this.edtYear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.edtYear.setText("2017");
		ll.addView(this.edtYear);

		this.edtMonth = new EditText(this);
		this.edtMonth.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.edtMonth.setText("4");
		ll.addView(this.edtMonth);

		this.edtDay = new EditText(this);
		this.edtDay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.edtDay.setText("11");
		ll.addView(this.edtDay);

		this.edtHour = new EditText(this);
		this.edtHour.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.addView(this.edtHour);

		this.edtMinute = new EditText(this);
		this.edtMinute.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.addView(this.edtMinute);

		Button rowBtn = new Button(this);
		rowBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first button clears the whole table, then queues a ProcessSetAlarmTask with
				// the form values. A checked box requests a 24-hour interval, passed in minutes as
				// 24*60=1440.
				AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(AlarmActivity.this.mContext);
				alarmDB.createDatabase();
				String query = String.format("delete from LORSANIX_ALARM", new Object[0]);
				alarmDB.exec(query);

				int repeatHours = 0;
				if (AlarmActivity.this.chk.isChecked())
					repeatHours = 24;
				new AlarmActivity.ProcessSetAlarmTask().execute(new String[][] { { "", "저녁복약1", "2저녁식사후 복약하세요.", AlarmActivity.this.edtYear.getText().toString(), AlarmActivity.this.edtMonth.getText().toString(), AlarmActivity.this.edtDay.getText().toString(), AlarmActivity.this.edtHour.getText().toString(), AlarmActivity.this.edtMinute.getText().toString(), String.format("%n", new Object[] { Integer.valueOf(repeatHours * 60) }) }, null, null });
			}
		});
		ll.addView(rowBtn);

		this.chk = new CheckBox(this);
		this.chk.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.addView(this.chk);
		this.chk.setChecked(false);

		Button rowBtn2 = new Button(this);
		rowBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The second button cancels one fixed id, then shows the first stored row's id in
				// a toast.
				AlarmReceiver.cancelAlarm(AlarmActivity.this.mContext, 2054412058);

				AlarmDatabaseManager alarmDB = new AlarmDatabaseManager(AlarmActivity.this.mContext);
				alarmDB.createDatabase();

				ArrayList<String[]> list = alarmDB.selectData("");

				if (list != null && list.size() > 0 &&
						list.size() > 0) {
					String[] item = list.get(0);
					Toast.makeText(AlarmActivity.this.mContext, item[0], Toast.LENGTH_LONG).show();
				}
			}
		});
		ll.addView(rowBtn2);

		setContentView(ll);
	}

	/**
	 * Stores, in the static fields, the PendingIntent that cancelAlarmManger later looks for; it
	 * schedules nothing itself.
	 */
	public void setAlarmManager(Context ctx, int id) {
		this.mAlarmMgr = (AlarmManager) ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(ctx.getApplicationContext(), AlarmReceiver.class);
		intent.setAction(ctx.getPackageName() + ".lorsanix.alarm");
		intent.setPackage(mContext.getPackageName());
		this.mAlarmIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Receives ProcessSetAlarmTask results on the thread that created the activity. what 0 enables
	 * AlarmReceiver and shows the success toast, what 1 shows the failure toast, and any other
	 * value is ignored.
	 */
	Handler pHandler = new Handler() {
		public void handleMessage(Message msg) {
			String str = "";
			if (msg.what == 0) {
				ComponentName receiver = new ComponentName(AlarmActivity.mContext.getApplicationContext(), AlarmReceiver.class);
				PackageManager pm = AlarmActivity.mContext.getApplicationContext().getPackageManager();
				pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				str = "알람이 설정되었습니다.";
			} else if (msg.what == 1) {
				str = "알람 설정 실패하였습니다.\n잠시 후 다시 시도해주세요.";
			} else {
				return;
			}
			Toast.makeText(AlarmActivity.mContext, str, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Takes the alarm id sent by the positive button, posts once more, waits one second, then
	 * hands the id to the current IAlarmListener, doing nothing if none is registered.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			final String id = msg.obj.toString();

			AlarmActivity.this.handler.post(new Runnable() {
				public void run() {
					AlarmActivity.this.handler.postDelayed(new Runnable() {
						public void run() {
							IAlarmListener listener = GlobalCommonData.instance().getAlarmListener();
							if (listener != null)
								listener.alarm(id);
						}
					}, 1000L);
				}
			});
		}
	};

	/**
	 * Runs setAlarm off the main thread and reports success (a non-zero id) or failure (0) through
	 * pHandler.
	 */
	private class ProcessSetAlarmTask extends AsyncTask<String[], Void, Void> {
		private ProcessSetAlarmTask() {}

		@Override
		protected Void doInBackground(String[]... params) {
			AlarmActivity.ALARM_REPEAT_COUNT = 0;
			int result = AlarmActivity.this.setAlarm(params[0]);
			if (result != 0) {
				AlarmActivity.this.pHandler.sendEmptyMessage(0);
			} else {
				AlarmActivity.this.pHandler.sendEmptyMessage(1);
			}
			return null;
		}
	}

	/**
	 * Runs setAlarm and then closes the activity, with no result reported.
	 */
	private class ProcessSetAlarmTaskNoResult extends AsyncTask<String[], Void, Void> {
		private ProcessSetAlarmTaskNoResult() {}

		@Override
		protected Void doInBackground(String[]... params) {
			AlarmActivity.this.setAlarm(params[0]);
			AlarmActivity.this.finish();
			return null;
		}
	}

	/**
	 * Runs setAlarm and returns the input array; onPostExecute adds nothing beyond the default
	 * behavior.
	 */
	private class ProcessSetAlarmTaskRepeat extends AsyncTask<String[], Void, String[]> {
		private ProcessSetAlarmTaskRepeat() {}

		@Override
		protected String[] doInBackground(String[]... params) {
			AlarmActivity.ALARM_REPEAT_COUNT = 0;
			AlarmActivity.this.setAlarm(params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(String[] item) {
			super.onPostExecute(item);
		}
	}
}
