/*
 * Exercises the statistics activity end to end. Rows are written straight into the statistic
 * table, the activity is built and its main looper drained, and then buttons, menu items and
 * dialog controls are used. The tests assert the resulting texts, picker limits, preferences and
 * chart data. The chart's first series holds one bar per bucket (hour, day, weekday, month or
 * year), so counts are read from bar Y values and bucket names from the renderer's X text labels.
 * setUp saves widget_enabled and a smoke rate of 10 before each test, and tearDown resets the
 * default zone that some tests shift. WidgetTest reuses the static helpers.
 */
package ru.caldadex.zsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics screen's features, driven through its buttons, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ZSMActivityTest {
	/**
	 * Expected short month labels, indexed by Calendar.MONTH where 0 is January.
	 */
	private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
			"Nov", "Dec"};
	private SharedPreferences sp;

	@Before
	public void setUp() {
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes synchronously, so the activity sees these values as soon as it is built.
		sp.edit().putBoolean("widget_enabled", true).putInt("smoke_rate", 10).commit();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(null);
	}

	/** A fixed zone whose date differs from UTC's now: past midnight east of UTC, or before it west. */
	static void zoneApartFromUtc() {
		// At or after noon UTC, GMT+12 is already on the next date; before noon, GMT-12 is still
		// on the previous one. For example, 14:00 UTC is 02:00 next day at +12, and 09:00 UTC is
		// 21:00 the day before at -12.
		boolean late = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) >= 12;
		TimeZone.setDefault(TimeZone.getTimeZone(late ? "GMT+12:00" : "GMT-12:00"));
	}

	/** A calendar daysBack days before today at the given hour. */
	static Calendar day(int daysBack, int hour) {
		// Uses the default zone at call time, so call it after any zone change.
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls across month and year ends; day(0, 0) is local midnight
		// today.
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static void addRow(Calendar time) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Time is stored as text without a zone, so rows are read back in whatever the default
		// zone is then. Each row opens and closes its own connection.
		cv.put("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(time.getTime()));
		cv.put("cigarette_id", 0);
		db.insert("statistic", null, cv);
		db.close();
	}

	private static String shown(Calendar c) {
		// Same day.month.year form as the activity's date button.
		return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(c.getTime());
	}

	private static ZSMActivity open() {
		ZSMActivity activity = Robolectric.buildActivity(ZSMActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Rows at start and today, then the screen on the whole history. */
	private static ZSMActivity openWholeSince(Calendar start) {
		addRow(start);
		addRow(day(0, 10));
		ZSMActivity activity = open();
		// The whole-history range runs from the first row to the last, here from start to today.
		click(activity, R.id.btnZAWhole);
		return activity;
	}

	private static String text(ZSMActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(ZSMActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GraphicalView chart(ZSMActivity activity) {
		// The chart is expected to be the first child of the chart container; any other view there
		// makes the cast throw.
		return (GraphicalView) ((LinearLayout) activity.findViewById(R.id.llZAChart)).getChildAt(0);
	}

	private static XYSeries bars(ZSMActivity activity) {
		return chart(activity).getDataset().getSeriesAt(0);
	}

	private static AlertDialog menuDialog(ZSMActivity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		// The menu item is expected to have opened this dialog, the last AlertDialog created.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstOpenWithSavedRateAsksForWidget() {
		// The rate 10 from setUp is saved, but the widget is not enabled, so opening should show
		// the text dialog asking for the widget.
		sp.edit().putBoolean("widget_enabled", false).commit();
		open();
		View content = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(((TextView) content).getText().toString().startsWith("Please add the ZSM widget"));

		// Clears the recorded dialogs, so the null below means the second open showed none.
		ShadowDialog.reset();
		sp.edit().putBoolean("widget_enabled", true).commit();
		open();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void adBannerLoadsARequest() {
		assertNotNull(((AdView) open().findViewById(R.id.adZAView)).getLoadedRequest());
	}

	@Test
	public void periodButtonsSetRangeBucketsAndLines() {
		// One row 20 days back and two today, all at 10:00. The default view is today: count 2 and
		// 24 hourly bars with 2 at hour 10.
		addRow(day(20, 10));
		addRow(day(0, 10));
		addRow(day(0, 10));
		ZSMActivity activity = open();
		assertEquals(shown(day(0, 0)), text(activity, R.id.btnZASelectDate));
		assertEquals("2", text(activity, R.id.tvZACigarettesCount));
		assertEquals(View.GONE, activity.findViewById(R.id.llZAFrequency).getVisibility());
		assertEquals(24, bars(activity).getItemCount());
		assertEquals(2, bars(activity).getY(10), 0);

		click(activity, R.id.btnZAWhole);
		assertEquals(shown(day(20, 0)) + " - " + shown(day(0, 0)), text(activity, R.id.btnZASelectDate));
		assertEquals("3", text(activity, R.id.tvZACigarettesCount));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llZAFrequency).getVisibility());
		assertTrue(text(activity, R.id.tvZAFrequencyCount).startsWith("2 in the hour 10:00"));
		// 20 days back through today gives 21 daily bars, 1 in the first and 2 in the last.
		assertEquals(21, bars(activity).getItemCount());
		assertEquals(1, bars(activity).getY(0), 0);
		assertEquals(2, bars(activity).getY(20), 0);

		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The month range starts on the 1st but never before the first row. When that date is
		// today, the button shows one date instead of a range.
		if (first.before(day(20, 0))) first = day(20, 0);
		click(activity, R.id.btnZAMonth);
		String today = shown(day(0, 0));
		assertEquals(shown(first).equals(today) ? today : shown(first) + " - " + today,
				text(activity, R.id.btnZASelectDate));
	}

	@Test
	public void arrowsMoveByPeriodWithinHistory() {
		// History starts two days back, so two steps back reach its first day and disable Back,
		// and two steps forward return to today.
		addRow(day(2, 10));
		ZSMActivity activity = open();
		assertFalse(activity.findViewById(R.id.btnZADateForward).isEnabled());
		assertTrue(activity.findViewById(R.id.btnZADateBack).isEnabled());

		click(activity, R.id.btnZADateBack);
		assertEquals(shown(day(1, 0)), text(activity, R.id.btnZASelectDate));
		assertTrue(activity.findViewById(R.id.btnZADateForward).isEnabled());
		click(activity, R.id.btnZADateBack);
		assertEquals(shown(day(2, 0)), text(activity, R.id.btnZASelectDate));
		assertEquals("1", text(activity, R.id.tvZACigarettesCount));
		assertFalse(activity.findViewById(R.id.btnZADateBack).isEnabled());

		click(activity, R.id.btnZADateForward);
		click(activity, R.id.btnZADateForward);
		assertEquals(shown(day(0, 0)), text(activity, R.id.btnZASelectDate));
		assertFalse(activity.findViewById(R.id.btnZADateForward).isEnabled());
	}

	@Test
	public void settingsDialogStoresRateAndPackCost() {
		sp.edit().putInt("smoke_rate", 5).commit();
		// The rate is 5 with one row today.
		addRow(day(0, 0));
		ZSMActivity activity = open();
		AlertDialog dialog = menuDialog(activity, R.id.iZSMMCigarette);
		EditText rate = (EditText) dialog.findViewById(R.id.etSDSmokeRate);
		EditText cost = (EditText) dialog.findViewById(R.id.etSDPackCost);
		assertEquals("5", rate.getText().toString());
		// The cost field reshapes input: "." becomes "0." and "12.345" is cut to two decimals.
		cost.setText(".");
		assertEquals("0.", cost.getText().toString());
		cost.setText("12.345");
		assertEquals("12.34", cost.getText().toString());
		// An emptied rate field leaves the stored rate of 5 unchanged after OK.
		rate.setText("");
		ok(dialog);

		assertEquals(5, sp.getInt("smoke_rate", 0));
		assertEquals(12.34f, sp.getFloat("pack_cost", 0), 0.001);
		// 0.62 equals 12.34 / 20 rounded to cents for the single row, and "more 4" is the rate 5
		// minus that row.
		assertEquals("0.62 rub.", text(activity, R.id.tvZASpendCount));
		assertEquals("more 4", text(activity, R.id.tvZARateExceededCount));
	}

	@Test
	public void addPastCigaretteStoresRowAndMovesSmokedTimeForwardOnly() {
		ZSMActivity activity = open();
		AlertDialog dialog = menuDialog(activity, R.id.iZSMMAddPast);
		DatePicker date = (DatePicker) dialog.findViewById(R.id.dpDTPDDate);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.tpDTPDTime);
		// The date picker allows no future day.
		assertTrue(date.getMaxDate() <= System.currentTimeMillis());
		Calendar today = day(0, 0);
		date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		time.setCurrentHour(0);
		time.setCurrentMinute(0);
		ok(dialog);
		assertEquals("1", text(activity, R.id.tvZACigarettesCount));
		assertEquals(today.getTimeInMillis(), sp.getLong("smoked_time", 0));

		// A cigarette two days back is stored as a second row but does not move smoked_time, which
		// keeps today's later midnight.
		dialog = menuDialog(activity, R.id.iZSMMAddPast);
		Calendar earlier = day(2, 0);
		((DatePicker) dialog.findViewById(R.id.dpDTPDDate)).updateDate(earlier.get(Calendar.YEAR),
				earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
		ok(dialog);
		assertEquals(today.getTimeInMillis(), sp.getLong("smoked_time", 0));
		assertEquals(2, DatabaseUtils.queryNumEntries(
				new DatabaseHelper(activity).getReadableDatabase(), "statistic"));
	}

	@Test
	public void averageValuesSpanHistoryAndAverageWeekdays() {
		// One row per day at 10:00 for 14 days, so each weekday occurs twice and each hour-10 or
		// weekday average is 1.
		for (int i = 0; i < 14; i++) {
			addRow(day(i, 10));
		}
		ZSMActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.iZSMMAverageRate);
		assertEquals("average values", text(activity, R.id.btnZASelectDate));
		assertEquals("14", text(activity, R.id.tvZACigarettesCount));
		assertEquals(1, bars(activity).getY(10), 0);

		click(activity, R.id.btnZAWhole);
		assertEquals(24, bars(activity).getItemCount());

		click(activity, R.id.btnZAWeek);
		XYMultipleSeriesRenderer renderer = chart(activity).getRenderer();
		assertEquals(7, bars(activity).getItemCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(i, bars(activity).getX(i), 0);
			assertEquals(1, bars(activity).getY(i), 0);
		}
		// Weekday bars run from 0 for Sunday to 6 for Saturday.
		assertEquals("Sun", renderer.getXTextLabel(0));
		assertEquals("Sat", renderer.getXTextLabel(6));

		// A second click leaves average mode, so the button again shows a range ending today.
		shadowOf(activity).clickMenuItem(R.id.iZSMMAverageRate);
		assertTrue(text(activity, R.id.btnZASelectDate).endsWith(shown(day(0, 0))));
	}

	@Test
	public void averageValuesOnAHistoryThatStartsToday() {
		addRow(day(0, 1));
		ZSMActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.iZSMMAverageRate);
		// One row over a history that starts today averages 1 / 24 ≈ 0.04 per hour.
		assertEquals("0.04 per hour", text(activity, R.id.tvZAAverageCount));
		assertEquals(1, bars(activity).getY(1), 0);
	}

	@Test
	public void monthBucketsAreLabelledWithTheirOwnMonth() {
		// Rows 11 months back and today give 12 monthly bars, 1 at each end.
		Calendar start = day(0, 10);
		start.add(Calendar.MONTH, -11);
		ZSMActivity activity = openWholeSince(start);
		XYMultipleSeriesRenderer renderer = chart(activity).getRenderer();
		assertEquals(12, bars(activity).getItemCount());
		assertEquals(1, bars(activity).getY(0), 0);
		assertEquals(1, bars(activity).getY(11), 0);
		// Labels are keyed one above the bar index: key 2 names the month after start, and key 12
		// names the current month.
		assertEquals(MONTHS[(start.get(Calendar.MONTH) + 1) % 12], renderer.getXTextLabel(2));
		assertEquals(MONTHS[day(0, 0).get(Calendar.MONTH)], renderer.getXTextLabel(12));
	}

	@Test
	public void yearBucketsCountEachYear() {
		// Rows two years back and today give 3 yearly bars of 1, 0 and 1, and label key 1 names
		// the start year.
		Calendar start = day(0, 10);
		start.add(Calendar.YEAR, -2);
		ZSMActivity activity = openWholeSince(start);
		XYSeries bars = bars(activity);
		assertEquals(3, bars.getItemCount());
		assertEquals(1, bars.getY(0), 0);
		assertEquals(0, bars.getY(1), 0);
		assertEquals(1, bars.getY(2), 0);
		assertEquals("" + start.get(Calendar.YEAR), chart(activity).getRenderer().getXTextLabel(1));
		assertEquals("more 18", text(activity, R.id.tvZARateExceededCount));
	}

	@Test
	public void hintsShowAsToastAndInDialogUntilTurnedOff() {
		// Shifted before the activity is built, so its dates follow the non-UTC zone.
		zoneApartFromUtc();
		ActivityController<ZSMActivity> controller = Robolectric.buildActivity(ZSMActivity.class).setup();
		// With no history yet, the hints menu item is hidden.
		assertFalse(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.iZSMMOftenSmoke).isVisible());

		// Mornings (9:00) hold 3 rows on each of the last 3 days against 1 on days 4 to 10, plus
		// five rows today at 15:00.
		for (int i = 1; i <= 10; i++) {
			addRow(day(i, 9));
			if (i <= 3) {
				addRow(day(i, 9));
				addRow(day(i, 9));
			}
		}
		for (int i = 0; i < 5; i++) {
			addRow(day(0, 15));
		}
		// Cycling the lifecycle makes the activity read the new rows and raise its hint toast.
		controller.pause().stop().restart().start().resume();
		ZSMActivity activity = controller.get();
		String threeDays = "Last 3 days: morning you smoke more than before";
		String[] atDays = {"on Sunday", "on Monday", "on Tuesday", "on Wednesday", "on Thursday", "on Friday",
				"on Saturday"};
		// DAY_OF_WEEK is 1 for Sunday, hence the minus one; the expected hint names yesterday's
		// weekday.
		String weekday = "You often smoke " + atDays[day(1, 0).get(Calendar.DAY_OF_WEEK) - 1] + " morning";
		String toast = ShadowToast.getTextOfLatestToast();

		AlertDialog dialog = menuDialog(activity, R.id.iZSMMOftenSmoke);
		LinearLayout messages = (LinearLayout) dialog.findViewById(R.id.llOSDMessages);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < messages.getChildCount(); i++) {
			lines.add(((TextView) messages.getChildAt(i)).getText().toString());
		}
		// The dialog lists four hints, the three-day one first, and the toast's text is among
		// them.
		assertEquals(4, lines.size());
		assertEquals(threeDays, lines.get(0));
		assertTrue(lines.contains(weekday));
		assertTrue(lines.contains(toast));
		((CheckBox) dialog.findViewById(R.id.cbOSDShow)).setChecked(false);
		assertFalse(sp.getBoolean("show_often_smoke_hints", true));

		// With show_often_smoke_hints now false, the next resume must show no toast.
		ShadowToast.reset();
		controller.pause().stop().restart().start().resume();
		assertNull(ShadowToast.getLatestToast());
	}
}
