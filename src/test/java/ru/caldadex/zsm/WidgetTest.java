/*
 * Drives the home-screen widget through broadcasts and an activity build, as Android would deliver
 * them. It checks the preferences, statistic rows, scheduled alarm and widget text that result.
 * send() broadcasts and then drains the main looper, so receivers have run before any assertion.
 * The AlarmManager and AppWidgetManager shadows taken in setUp expose the scheduled alarms and the
 * views each widget was given. The default time zone is moved off UTC for the whole class and
 * reset afterwards.
 */
package ru.caldadex.zsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget, the alarm receiver and the configure screen, reached as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Application app;
	private SharedPreferences sp;
	private ShadowAlarmManager alarms;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		// Robolectric gives each test a fresh application, so these handles are fetched again for
		// every test.
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The receiver is built with the app, so its date format takes the zone set here. */
	@BeforeClass
	public static void setUpZone() {
		// The local date then differs from UTC's, so a date taken in UTC instead of the default
		// zone would not match local today.
		ZSMActivityTest.zoneApartFromUtc();
	}

	@AfterClass
	public static void tearDownZone() {
		TimeZone.setDefault(null);
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcast delivery is queued on the main looper; without idle the receiver would not yet
		// have run when the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String widgetText(int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.tvWTime)).getText().toString();
	}

	private boolean updateAlarmScheduled() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// True only when the next alarm repeats every 60000 ms and its PendingIntent carries the
		// WIDGET_UPDATE action. A missing or different alarm gives false.
		return alarm != null && alarm.getIntervalMs() == 60000
				&& "ru.caldadex.zsm.WIDGET_UPDATE".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void addButtonStoresRowCountsTodayAndStartsAlarm() {
		// With one row from yesterday at 23:00 plus two SMOKED broadcasts, the table holds 3 rows
		// but smoked_today is 2. Only today's cigarettes are counted, with the day boundary in the
		// shifted local zone.
		ZSMActivityTest.addRow(ZSMActivityTest.day(1, 23));
		long before = System.currentTimeMillis();
		send(new Intent("ru.caldadex.zsm.SMOKED"));
		send(new Intent("ru.caldadex.zsm.SMOKED"));
		assertEquals(3, DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "statistic"));
		// before is read ahead of the broadcasts, so smoked_time must be stamped at send time or
		// later.
		assertTrue(sp.getLong("smoked_time", 0) >= before);
		assertEquals(2, sp.getInt("smoked_today", 0));
		assertTrue(updateAlarmScheduled());
	}

	@Test
	public void widgetTextFollowsTimeSinceLastCigarette() {
		int id = widgets.createWidget(Widget.class, R.layout.widget);
		// With no smoked_time saved, the freshly created widget shows the empty text.
		assertEquals("not smoked", widgetText(id));

		// With the last cigarette just now, the widget shows today's count instead of the elapsed
		// time.
		sp.edit().putLong("smoked_time", System.currentTimeMillis()).putInt("smoked_today", 3).commit();
		send(new Intent("ru.caldadex.zsm.WIDGET_UPDATE"));
		assertEquals("Smoked\n3\ntoday", widgetText(id));

		// 1505 minutes is 25 h 5 min, shown as 1d 1h 5m.
		sp.edit().putLong("smoked_time", System.currentTimeMillis() - 1505 * 60000L).commit();
		send(new Intent("ru.caldadex.zsm.WIDGET_UPDATE"));
		assertEquals("Smoked\n1d 1h 5m\nago", widgetText(id));

		// 11 × 1440 + 65 = 15905 minutes is 11 days 1 h 5 min. At 11 days the minutes are dropped
		// and a trailing space stays after "1h", whereas at 1 day they are shown.
		sp.edit().putLong("smoked_time", System.currentTimeMillis() - (11 * 1440 + 65) * 60000L).commit();
		send(new Intent("ru.caldadex.zsm.WIDGET_UPDATE"));
		assertEquals("Smoked\n11d 1h \nago", widgetText(id));
	}

	@Test
	public void timeTapOpensStatistics() {
		int id = widgets.createWidget(Widget.class, R.layout.widget);
		widgets.getViewFor(id).findViewById(R.id.tvWTime).performClick();
		// Pops the intent started by the click on the widget's time text.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, ZSMActivity.class), started.getComponent());
	}

	@Test
	public void firstWidgetEnablesAndLastDisablesAndCancelsAlarm() {
		// The enable and disable broadcasts are addressed to the Widget class, as Android sends
		// them only to the provider.
		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, Widget.class));
		assertTrue(sp.getBoolean("widget_enabled", false));
		send(new Intent("ru.caldadex.zsm.SMOKED"));
		assertTrue(updateAlarmScheduled());

		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, Widget.class));
		assertFalse(sp.getBoolean("widget_enabled", true));
		// Disabling the last widget leaves no alarm of any kind scheduled.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void bootStartsAlarm() {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(updateAlarmScheduled());
	}

	@Test
	public void configureScreenAnswersWidgetIdAndClosesOnTap() {
		// The configure screen must answer RESULT_OK with the same widget id, or the host discards
		// the new widget.
		Activity activity = Robolectric.buildActivity(WidgetHintActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		activity.findViewById(R.id.llWHILayout).performClick();
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(WidgetHintActivity.class).setup().get();
		assertEquals(AppWidgetManager.INVALID_APPWIDGET_ID,
				shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
