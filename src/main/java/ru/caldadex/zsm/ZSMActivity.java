/*
 * Shows smoking statistics from the "statistic" table: a bar chart of cigarettes per hour, day,
 * month or year over a chosen date range, plus text lines for the total, money spent, daily rate
 * left or exceeded, hourly average and busiest hour. The range is kept as two "yyyy-MM-dd"
 * strings, firstDate and lastDate. Buttons and menu items change datesType or averageValues,
 * recompute the range through setDates or the move methods, then call refresh. refresh draws the
 * chart first because fillSeries sets periodSteps and maxCigaretteCount, which the text lines then
 * read. onResume reopens the database, finds the earliest recorded day (startingDate, the lower
 * bound for navigation) and rebuilds the list of hints shown as a toast and in a menu dialog.
 */
package ru.caldadex.zsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ZSMActivity extends Activity implements OnClickListener{

	/**
	 * The activity itself, assigned in onCreate and used for resources, dialogs and views.
	 */
	private Context context;
	/**
	 * Opened in onResume and closed in onPause. Every query and the insert in showAddPastDialog go
	 * through it, so it is only usable between those two callbacks.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	private SharedPreferences sp;
	/**
	 * Day keys in this format sort as text in date order, so they can be compared with each other
	 * and passed into SQLite date functions.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("ru", "RU"));

	private LinearLayout llChart, llFrequency;
	private Button btnDay, btnWeek, btnMonth, btnWhole, btnSelectDate, btnDateBack, btnDateForward;
	private TextView tvCigarettesCount, tvRateExceededCount, tvSpendCount, tvAverageCount, tvFrequencyCount;
	private ImageView ivCigarettes;
	/**
	 * Inclusive start of the shown range. Both ends begin as today in onCreate.
	 */
	private String firstDate = "";
	private String lastDate = "";
	/**
	 * Number of periods that totals are divided by in fillRate and fillAverage. showChart sets it
	 * to the day count in average mode. Otherwise fillSeries sets it to 1 for the hourly view, or
	 * to the number of day, month or year buckets that contain records.
	 */
	private int periodSteps = 1;
	/**
	 * Milliseconds of the earliest day with a record, or the current time when the table is empty.
	 * The range is never moved or clamped before it.
	 */
	private long startingDate = 0;
	/**
	 * 0 = day, 1 = week, 2 = month, 3 = whole history. It selects both the range rules and the
	 * chart bucket size.
	 */
	private int datesType = 0;
	/**
	 * Toggled from the menu. When true, the range covers all history and bar values are averaged
	 * per hour, weekday or day of month.
	 */
	private boolean averageValues = false;
	private int cigaretteCount = 0;
	/**
	 * Largest bar value, found in fillSeries and used to choose the Y labels and the left margin.
	 */
	private int maxCigaretteCount = 0;
	/**
	 * Hint messages built in onResume, read by the menu, the hint dialog and the toast.
	 */
	private ArrayList<String> oftenSmoke = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsm_activity);

		context = this;
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		llChart = (LinearLayout) findViewById(R.id.llZAChart);
		btnDay = (Button) findViewById(R.id.btnZADay);
		btnWeek = (Button) findViewById(R.id.btnZAWeek);
		btnMonth = (Button) findViewById(R.id.btnZAMonth);
		btnWhole = (Button) findViewById(R.id.btnZAWhole);
		btnSelectDate = (Button) findViewById(R.id.btnZASelectDate);
		btnDateBack = (Button) findViewById(R.id.btnZADateBack);
		btnDateForward = (Button) findViewById(R.id.btnZADateForward);
		tvCigarettesCount = (TextView) findViewById(R.id.tvZACigarettesCount);
		ivCigarettes = (ImageView) findViewById(R.id.ivZACigarettes);
		tvRateExceededCount = (TextView) findViewById(R.id.tvZARateExceededCount);
		tvSpendCount = (TextView) findViewById(R.id.tvZASpendCount);
		tvAverageCount = (TextView) findViewById(R.id.tvZAAverageCount);
		llFrequency = (LinearLayout) findViewById(R.id.llZAFrequency);
		tvFrequencyCount = (TextView) findViewById(R.id.tvZAFrequencyCount);

		btnDay.setOnClickListener(this);
		btnWeek.setOnClickListener(this);
		btnMonth.setOnClickListener(this);
		btnWhole.setOnClickListener(this);
		btnDateBack.setOnClickListener(this);
		btnDateForward.setOnClickListener(this);

		// The starting view is a single day, matching datesType 0.
		firstDate = sdf.format(new Date());
		lastDate = firstDate;

		AdView mAdView = (AdView) findViewById(R.id.adZAView);
		// Emulator requests are marked as test requests for the ad banner.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

		// Only at creation, so the setup or widget prompt does not reappear on every resume.
		showDialogs();
	}

	public void onResume(){
		super.onResume();

		// Cleared first because fillOftenSmoke only appends, and onResume runs again each time the
		// activity returns.
		oftenSmoke.clear();
		// A new helper and database are opened on each resume because onPause closes the previous
		// one.
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		// Must run before refresh, since the back-button state and the whole-history range both
		// depend on startingDate.
		fillStartingDate();
		refresh();
		fillOftenSmoke();
		showOftenSmokeHint();
	}

	public void onPause(){
		super.onPause();
		db.close();
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		super.onCreateOptionsMenu(menu);

		//inflate menu from xml
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.zsm_menu, menu);
		// The hints item is hidden whenever no hint was produced when the menu is built.
		if (oftenSmoke.size() == 0){
			menu.findItem(R.id.iZSMMOftenSmoke).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()){
			case R.id.iZSMMOftenSmoke:// when user want to see hints when he is often smoking
				showOftenSmokeDialog();
				break;
			case R.id.iZSMMAddPast:// when user want add not added cigarette that he smoked before
				showAddPastDialog();
				break;
			case R.id.iZSMMCigarette:// when user want to edit his settings
				showSettingsDialog();
				break;
			case R.id.iZSMMAverageRate:// when user want to see average rate values
				// Flipping the flag changes how setDates builds the range, so the range is rebuilt
				// before redrawing.
				averageValues = !averageValues;
				if(averageValues == true){
					item.setIcon(android.R.drawable.checkbox_on_background);
				} else {
					item.setIcon(android.R.drawable.checkbox_off_background);
				}
				
				setDates();
				refresh();
				
				break;
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * The four period buttons reset the range to the current day, week, month or whole history
	 * ending today. The arrows shift the existing range by one period.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnZADay:// when user want to see day chart
				datesType = 0;
				setDates();
				break;
			case R.id.btnZAWeek:// when user want to see week chart
				datesType = 1;
				setDates();
				break;
			case R.id.btnZAMonth:// when user want to see month chart
				datesType = 2;
				setDates();
				break;
			case R.id.btnZAWhole:// when user want to see whole chart
				datesType = 3;
				setDates();
				break;
			case R.id.btnZADateBack:// when user want to see days before selected dates
				moveDatesBack();
				break;
			case R.id.btnZADateForward:// when user want to see days after selected dates
				moveDatesForward();
				break;
		}
		// Runs after every button, including the arrows, so the chart and text always match the
		// new range.
		refresh();
	}

	/* Method for refresh all data */
	private void refresh(){
		// The chart must come before fillData, because drawing it computes periodSteps used by the
		// rate and average lines.
		showChart();
		fillData();
		setMoveButtonAvailable();
	}

	/** Method for showing dialogs
	 * <p>Method show dialog about settings if user hasn't do it
	 * If user hasn't added widget when it can to, then add dialog about it
	 * </p> */
	private void showDialogs(){
		// Prompts only while no widget is enabled. The settings dialog takes priority if a smoke
		// rate was never saved, otherwise a widget reminder is shown.
		if(sp.getBoolean("widget_enabled", false) == false){
			if(sp.contains("smoke_rate") == false){
				showSettingsDialog();
			}else{
				showWidgetDialog();
			}
		}
	}

	/** Method for setting button enabled or disabled from dates */
	private void setMoveButtonAvailable(){
		// Forward is disabled once the range ends today. Back is disabled once it starts on the
		// first recorded day. Both checks compare formatted day strings, so the time of day is
		// ignored.
		if(sdf.format(new Date()).equals(lastDate)){
			btnDateForward.setEnabled(false);
		} else {
			btnDateForward.setEnabled(true);
		}

		if(sdf.format(new Date(startingDate)).equals(firstDate)){
			btnDateBack.setEnabled(false);
		} else {
			btnDateBack.setEnabled(true);
		}
	}

	private void fillStartingDate(){
		// Reads the date part of the oldest record. min over an empty table gives one row with
		// NULL, which is handled below.
		Cursor cr = db.rawQuery("select min(strftime('%Y-%m-%d', time)) as time from statistic", null);
		if(cr.moveToFirst()){
			try {
				if(cr.isNull(cr.getColumnIndex("time")) == false){
					startingDate = sdf.parse(cr.getString(cr.getColumnIndex("time"))).getTime();
				}else{
					// No records yet, so today becomes the earliest day and the back button stays
					// disabled.
					startingDate = new Date().getTime();
				}
			} catch (Exception e) {
				// On a parse failure startingDate keeps its previous value.
				e.printStackTrace();
			}
		}
		cr.close();
	}
	
	/** Method for fill all fields */
	private void fillData(){
		fillDateRange();
		cigaretteCount();
		fillCigarettes();
		fillSpend();
		fillRate();
		fillAverage();
		fillFrequency();
	}

	/** Method for filling selected range of dates */
	private void fillDateRange(){
		if(averageValues == true){
			btnSelectDate.setText(context.getResources().getString(R.string.average_values));
			
		}else{
			if(firstDate.equals(lastDate)){
				btnSelectDate.setText(convertDate(firstDate));
			} else {
				btnSelectDate.setText(convertDate(firstDate) + " - " + convertDate(lastDate));
			}
		}
	}
	
	/** Method for converting dates to user-friendly format */
	private String convertDate(String date){
		// Reorders "yyyy-MM-dd" into "dd.MM.yyyy" using fixed substring positions, so it expects
		// exactly the sdf format.
		return date.substring(8) + "." + date.substring(5, 7) + "." + date.substring(0, 4);
	}
	
	/** Method for counting all cigarettes in dates range */
	private void cigaretteCount(){
		// The lower bound is midnight of firstDate and the upper bound is midnight after lastDate,
		// so records from the whole last day are included.
		Cursor cr = db.rawQuery("select count(_id) as cigarette from statistic where time " +
				"BETWEEN datetime('"+ firstDate +"', 'start of day') AND datetime('"+ lastDate +"', '+1 day')", null);
		if(cr.moveToFirst()){
			cigaretteCount = cr.getInt(cr.getColumnIndex("cigarette"));
		}
		cr.close();
	}
	
	/** Method for filling line with cigarettes count */
	private void fillCigarettes(){
		String str;
		
		// A zero total shows a "not smoked" message instead of the number.
		if(cigaretteCount != 0) {
			str = "" + cigaretteCount;
		}else{
			str = context.getResources().getString(R.string.today_has_not_smoked);
		}
		
		tvCigarettesCount.setText(str);
	}
	
	/** Method for filling line with money spent count */
	private void fillSpend(){
		String str;
		
		// Without a positive pack price only a hint is shown. Cost assumes 20 cigarettes per pack,
		// e.g. 30 cigarettes at pack cost 100 gives 30 × 100 / 20 = 150, formatted with at most
		// two decimals.
		if(sp.getFloat("pack_cost", 0) > 0){
			if(cigaretteCount != 0) {
				str = new DecimalFormat("#.##").format(cigaretteCount * sp.getFloat("pack_cost", 1) / 20)
						+ " " + context.getResources().getString(R.string.rubles);
			}else{
				str = context.getResources().getString(R.string.today_has_not_spend);
			}
		}else{
			str = context.getResources().getString(R.string.do_not_know_pack_price);
		}
		
		tvSpendCount.setText(str);
	}
	
	/** Method for filling line with smoke-rate exceeded */
	private void fillRate(){
		String str = "";
		
		if(sp.getInt("smoke_rate", 0) > 0){
			if(cigaretteCount != 0) {
				// The allowance is the per-period rate times periodSteps, minus what was smoked.
				// With rate 10, 3 days holding records and 25 cigarettes, the result is 5, shown
				// as "more 5". With 34 cigarettes it is -4, shown as "4 excess".
				int rate = sp.getInt("smoke_rate", 0) * periodSteps - cigaretteCount;
				if(rate > 0){
					str = context.getResources().getString(R.string.more);
					str += " " + rate;
				}else{
					if(rate == 0){
						str = context.getResources().getString(R.string.rate_exceeded).toLowerCase();
					}else{
						// The "already" prefix is only added in the single-day view.
						if(datesType == 0){
							str = context.getResources().getString(R.string.already) + " ";
						}
						str += Math.abs(rate) + " " + context.getResources().getString(R.string.excess);
					}
				}
			}else{
				// Nothing smoked in the range, so the full rate for one period is shown as
				// remaining.
				str = context.getResources().getString(R.string.more);
				str += " " + sp.getInt("smoke_rate", 0);
			}
		}else{
			str = context.getResources().getString(R.string.do_not_know_smoke_rate);
		}
		
		tvRateExceededCount.setText(str);
	}
	
	/** Method for counting and filling how much cigarettes user smoked per hour on average */
	private void fillAverage(){
		String str;
		
		if(cigaretteCount != 0) {
			// Spreads the total over periodSteps × 24 hours and rounds to two decimals. For
			// example, 30 cigarettes over 2 periods gives 30 / 48 = 0.625, then round(62.5) = 63,
			// then 0.63. 48 over 1 period gives exactly 2.
			float count = (float) Math.round(((float) cigaretteCount / (periodSteps * 24))*100)/100;
			
			// A whole result is printed without a fractional part, so 2 is shown rather than
			// "2.0".
			if(count % 1 == 0){
				str = (int) count + " " + context.getResources().getString(R.string.average_rate_hour);
			} else{
				str = count + " " + context.getResources().getString(R.string.average_rate_hour);
			}
			
		}else{
			str = context.getResources().getString(R.string.today_has_not_smoked);
		}
		
		tvAverageCount.setText(str);
	}

	/** Method for filling line with cigarettes frequency over time */
	private void fillFrequency(){
		String str;
		// The busiest-hour line only makes sense for ranges longer than one day, so it is hidden
		// otherwise.
		if(firstDate.equals(lastDate)){
			llFrequency.setVisibility(View.GONE);
		} else {
			llFrequency.setVisibility(View.VISIBLE);

			// The inner query counts records per clock hour of each calendar day. The outer max
			// picks the busiest one, and SQLite returns the time value from that same row.
			Cursor cr = db.rawQuery("select max(cigarettes) as cigarettes, time from" +
					" (" +
					"select count(_id) as cigarettes, strftime('%H:00 %d.%m.%Y', time) as time from statistic where time " +
					"BETWEEN datetime('"+ firstDate +"', 'start of day') AND datetime('"+ lastDate +"', '+1 day') " +
					"group by strftime('%H:00 %d.%m.%Y', time)" +
					")", null);

			if(cr.moveToFirst()){
				// With no records in the range, max yields NULL and the previous text is left as
				// it was.
				if(cr.isNull(cr.getColumnIndex("time")) ==  false){
					// When both ends fall in the same year, the first 11 characters "HH:00 dd.mm"
					// are kept and the year is dropped.
					if(firstDate.substring(0, 4).equals(lastDate.substring(0, 4))){
						str = cr.getString(cr.getColumnIndex("time")).substring(0, 11);
					}else{
						str = cr.getString(cr.getColumnIndex("time"));
					}
					tvFrequencyCount.setText(cr.getInt(cr.getColumnIndex("cigarettes")) + " " +
							context.getResources().getString(R.string.at_hour) + " " + str);
				}
			}
			cr.close();
			
		}
	}

	/** Method for setting range of dates for selected period */
	private void setDates(){
		if(averageValues == true){
			// Average mode always spans from the first recorded day to today, whatever period
			// button is selected.
			firstDate = sdf.format(new Date(startingDate));
			lastDate = sdf.format(new Date());
		} else {
			Calendar calendarFrom = Calendar.getInstance(new Locale("ru", "RU"));
			calendarFrom.setTime(new Date());

			Calendar calendarTo = Calendar.getInstance(new Locale("ru", "RU"));
			calendarTo.setTime(new Date());

			switch(datesType){
				case 1:
					// Calendars use the Russian locale, where weeks start on Monday, so this moves
					// to the Monday of the current week.
					calendarFrom.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
					// checkCalendar keeps the start no earlier than the first recorded day.
					calendarFrom = checkCalendar(calendarFrom);
					break;
				case 2:
					calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
					calendarFrom = checkCalendar(calendarFrom);
					break;
				case 3:
					calendarFrom.setTimeInMillis(startingDate);
					break;
			}

			firstDate = sdf.format(calendarFrom.getTime());
			// The non-average ranges always end today.
			lastDate = sdf.format(calendarTo.getTime());
		}
	}

	/** Method for moving dates */
	private void moveDatesBack(){

		Calendar calendarStart = Calendar.getInstance(new Locale("ru", "RU"));
		try {
			calendarStart.setTime(sdf.parse(firstDate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The new range ends the day before the old start and begins one day, week or month
		// earlier than the old start. In week view, a range starting on a Monday becomes the
		// previous Monday through Sunday.
		Calendar calendarFrom = (Calendar) calendarStart.clone();
		switch(datesType){
			case 0:
				calendarFrom.add(Calendar.DAY_OF_MONTH, -1);
				break;
			case 1:
				calendarFrom.add(Calendar.DAY_OF_MONTH, -7);
				break;
			case 2:
				calendarFrom.add(Calendar.MONTH, -1);
				break;
		}

		// Clamped so the range never starts before the first recorded day.
		calendarFrom = checkCalendar(calendarFrom);

		Calendar calendarTo = (Calendar) calendarStart.clone();
		calendarTo.add(Calendar.DAY_OF_MONTH, -1);

		firstDate = sdf.format(calendarFrom.getTime());
		lastDate = sdf.format(calendarTo.getTime());
	}

	private void moveDatesForward(){

		Calendar calendarStart = Calendar.getInstance(new Locale("ru", "RU"));
		try {
			calendarStart.setTime(sdf.parse(lastDate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Mirror of moveDatesBack. The new range starts the day after the old end and ends one
		// day, week or month after it, clamped by checkCalendar to today.
		Calendar calendarTo = (Calendar) calendarStart.clone();
		switch(datesType){
			case 0:
				calendarTo.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case 1:
				calendarTo.add(Calendar.DAY_OF_MONTH, 7);
				break;
			case 2:
				calendarTo.add(Calendar.MONTH, 1);
				break;
		}

		calendarTo = checkCalendar(calendarTo);

		Calendar calendarFrom = (Calendar) calendarStart.clone();
		calendarFrom.add(Calendar.DAY_OF_MONTH, 1);

		firstDate = sdf.format(calendarFrom.getTime());
		lastDate = sdf.format(calendarTo.getTime());

		// Whole-history mode has nothing to shift, so it is reset to the full span.
		if(datesType == 3){
			firstDate = sdf.format(new Date(startingDate));
			lastDate = sdf.format(new Date());
		}
	}

	/** Method for checking Calendar */
	private Calendar checkCalendar(Calendar calendar){
		Calendar calendarToday = Calendar.getInstance(new Locale("ru", "RU"));

		if(calendar.getTimeInMillis() <= calendarToday.getTimeInMillis()){
			if(calendar.getTimeInMillis() < startingDate){
				calendarToday.setTimeInMillis(startingDate);
			}else{
				calendarToday = calendar;
			}
		}

		return calendarToday;
	}

	/** Method for preparing and formatting chart */
	private void showChart(){
		XYMultipleSeriesRenderer lineRenderer = new XYMultipleSeriesRenderer();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int timeType = 0;
		int length = 0;
		Date dateFrom = new Date();
		Date dateTo = new Date();

		try {
			dateFrom = sdf.parse(firstDate);
			dateTo = sdf.parse(lastDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Whole days between the range ends, so a single-day range gives 0 and a full week gives
		// 6.
		length = (int) ((dateTo.getTime() - dateFrom.getTime()) / (1000 * 60 * 60 * 24));

		if(averageValues == true){
			// In average mode the number of days in the range becomes the divisor, and the
			// buckets are fixed: 24 hours, 7 weekdays or 31 days of month.
			periodSteps = length + 1;

			switch (datesType) {
				case 0:
				case 3:
					timeType = 0;
					length = 24;
					break;
				case 1:
					timeType = 4;
					length = 7;
					break;
				case 2:
					timeType = 5;
					length = 31;
					break;
			}
		} else {
			switch (datesType) {

				case 0:
					timeType = 0;
					length = 24;
					break;

				case 1:
				case 2:
				case 3:
					timeType = 1;

					// Ranges longer than 32 days switch to month buckets. For example, from month
					// index 10 of one year to month index 2 of the next gives 1 × 12 + 2 − 10 = 4,
					// then 5 buckets after the +1 below.
					if (length > 32) { // if period of days more than month

						Calendar calendarFrom = Calendar.getInstance();
						Calendar calendarTo = Calendar.getInstance();
						calendarFrom.setTime(dateFrom);
						calendarTo.setTime(dateTo);

						int diffYear = calendarTo.get(Calendar.YEAR) - calendarFrom.get(Calendar.YEAR);

						length = diffYear * 12 + calendarTo.get(Calendar.MONTH)
								- calendarFrom.get(Calendar.MONTH);

						timeType = 2;

						// More than 12 months switches to year buckets, one per calendar year.
						if (length > 12) {// if period of month more than year

							length = diffYear;
							timeType = 3;

						}
					}

					length += 1;// add 1 to length, because length is period between dates
					break;
			}
		}

		fillSeries(timeType, length, dataset, lineRenderer);

		lineRenderer.setApplyBackgroundColor(true);
		lineRenderer.setShowLegend(false);
		lineRenderer.setBackgroundColor(context.getResources().getColor(R.color.background_chart_color));
		lineRenderer.setMarginsColor(context.getResources().getColor(R.color.background_chart_color));
		lineRenderer.setBarSpacing(1);
		lineRenderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.text_size));
		lineRenderer.setPanEnabled(false, false);
		lineRenderer.setZoomEnabled(false, false);
		lineRenderer.setXLabels(0);
		lineRenderer.setYLabelsPadding(context.getResources().getDimension(R.dimen.default_padding));
		lineRenderer.setYAxisMin(0);
		// Hour buckets start at x = 0 and the others at x = 1, so the minimum leaves one empty
		// slot before the first bar in both cases. The maximum of length + 1 leaves one after the
		// last.
		if(timeType == 0){
			lineRenderer.setXAxisMin(-1);
		}else{
			lineRenderer.setXAxisMin(0);
		}
		lineRenderer.setXAxisMax(length + 1);

		int newXMargin = (int) context.getResources().getDimension(R.dimen.big_text_size);

		//check how many digits in max value
		if(("" + maxCigaretteCount).length() >= 3) {
			newXMargin = newXMargin + newXMargin;
			lineRenderer.setYLabelsPadding(newXMargin / 2);
		}

		lineRenderer.setMargins(new int[]{
				(int) context.getResources().getDimension(R.dimen.big_text_size),// top
				newXMargin,// left
				0,// bottom
				(int) context.getResources().getDimension(R.dimen.big_text_size)});// right

		addYLabels(lineRenderer);

		GraphicalView chartView = ChartFactory.getBarChartView(context, dataset,
				lineRenderer, BarChart.Type.DEFAULT);

		// The old chart view is removed so each refresh shows exactly one chart.
		llChart.removeAllViews();
		llChart.addView(chartView);
	}

	/** Method for getting Cursor for values in series */
	private Cursor getSeriesCursor(int timeType){
		String time = "";
		// Each case gives the strftime pattern that must produce the same strings fillSeries
		// builds for its buckets, e.g. two-digit hours "00" to "23".
		switch (timeType) {
			case 0:// hours
				time = "%H";
				break;
			case 1:// days
				time = "%Y-%m-%d";
				break;
			case 2:// months
				time = "%Y-%m";
				break;
			case 3:// years
				time = "%Y";
				break;
			case 4:// days of week
				time = "%w";
				break;
			case 5:// days of month
				time = "%d";
				break;
		}
		// Rows are grouped and sorted by the bucket key so fillSeries can walk them in order
		// alongside its own bucket sequence.
		return db.rawQuery("select count(_id) as cigarette, strftime('"+time+"', time) as time from statistic where time " +
				"BETWEEN datetime('"+ firstDate +"', 'start of day') AND datetime('"+ lastDate +"', '+1 day') " +
				"group by strftime('"+time+"', time) order by strftime('"+time+"', time)", null);
	}

	/** Method for adding all series from cursor to dataset */
	private void fillSeries(int timeType, int length, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer lineRenderer){
		Cursor cr = getSeriesCursor(timeType);

		XYSeries series = new XYSeries("");
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		maxCigaretteCount = 0;
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(firstDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String str = "";

		// Outside average mode the hourly view counts as one period. The other views start at 0
		// and count only the buckets that match a row.
		if(averageValues == false){
			if(timeType == 0){
				periodSteps = 1;
			}else{
				periodSteps = 0;
			}
		}

		if(cr.moveToFirst()){
			String time = cr.getString(cr.getColumnIndex("time"));
			int count = cr.getInt(cr.getColumnIndex("cigarette"));
			String label = "";
			int i = 1;

			// Hours run from 0 to 23 and weekdays from 0 to 6, so the index starts at 0 and the
			// upper bound drops by one. Other bucket types run from 1 to length.
			if(timeType == 0 || timeType == 4){
				i = 0;
				length--;
			}

			do{
				switch (timeType) {
					case 0:// hours
						str = twoSymbols(""+i);
						label = "" + i;
						break;
					case 1:// days
						str = calendar.get(Calendar.YEAR) + "-" + twoSymbols(""+(calendar.get(Calendar.MONTH) + 1)) +
								"-" + twoSymbols(""+calendar.get(Calendar.DATE));
						label = "" + calendar.get(Calendar.DATE);
						break;
					case 2:// months
						str = calendar.get(Calendar.YEAR) + "-" + twoSymbols(""+(calendar.get(Calendar.MONTH) + 1));
						label = context.getResources().getStringArray(R.array.months)[calendar.get(Calendar.MONTH)];
						break;
					case 3://years
						str = "" + calendar.get(Calendar.YEAR);
						label = "" + calendar.get(Calendar.YEAR);
						break;
					case 4:// days of week
						str = "" + i;// range from 0 to 6 - 0 is sunday
						label = context.getResources().getStringArray(R.array.days)[i];
						break;
					case 5:// days of month
						str = twoSymbols(""+i);
						label = "" + i;
						break;
				}

				if(time.equals(str)){
					if(timeType != 0){
						if(averageValues == false){
							periodSteps++;
						}
					}

					// Average mode divides with integer arithmetic. For example, 70 cigarettes at
					// one hour over 35 days gives 2, and the same hour with 34 cigarettes gives 0.
					// A weekday occurs periodSteps / 7 times and a day of month about
					// periodSteps / 30 times.
					if(averageValues == true){
						if(timeType == 0){
							count = count / periodSteps;
						} else 
						if(timeType == 4){
							count = count * 7 / periodSteps;
						} else
						if(timeType == 5){
							count = count * 30 / periodSteps;
						}
					}
					addSeries(length, label, i, count, series, renderer, lineRenderer);

					if(maxCigaretteCount < count){
						maxCigaretteCount = count;
					}

					// After the last row, time keeps its old key. Keys only increase, so no later
					// bucket can match and the rest are plotted as 0.
					if(cr.moveToNext()){
						count = cr.getInt(cr.getColumnIndex("cigarette"));
						time = cr.getString(cr.getColumnIndex("time"));
					}
				}else{
					addSeries(length, label, i, 0, series, renderer, lineRenderer);
				}

				// Day, month and year buckets advance the calendar so the next expected key is
				// built from the following date.
				switch (timeType) {
					case 1:// days
						calendar.add(Calendar.DAY_OF_MONTH, 1);
						break;
					case 2:// months
						calendar.add(Calendar.MONTH, 1);
						break;
					case 3:// years
						calendar.add(Calendar.YEAR, 1);
						break;
				}

				i++;
			} while(i <= length);
		}

		dataset.addSeries(series);
		lineRenderer.addSeriesRenderer(renderer);

		cr.close();
	}

	/** Method return time string value from int
	 * <p> If int value less than 2 symbol, then method add zero before int and return string value
	 * If int value more than 2 symbol, then method just returned this value as a string</p>
	 */
	private String twoSymbols(String i){
		if(i.length() == 1){
			return "0" + i;
		}else{
			return i;
		}
	}

	/** Method for adding values to series and renderer */
	private void addSeries(int length, String str, int i, int count, XYSeries series, XYSeriesRenderer renderer, XYMultipleSeriesRenderer lineRenderer){
		series.add(i, count);
		// With more than 10 buckets only even positions get a label, and odd ones get an empty
		// label so the axis does not crowd.
		if(length > 10){
			if(i % 2 == 0){
				lineRenderer.addXTextLabel(i, str);
			}else{
				lineRenderer.addXTextLabel(i, "");
			}
		}else{
			lineRenderer.addXTextLabel(i, str);
		}
		renderer.setColor(context.getResources().getColor(R.color.main_color));
	}

	/** Method for adding tag values to Y axis */
	private void addYLabels(XYMultipleSeriesRenderer lineRenderer){
		// A maximum below 5 labels every integer from 0 up to the maximum, and a maximum of 0
		// gives just "0". Between 5 and 10 the renderer's default labels are kept.
		if(maxCigaretteCount < 5){ // if max value less than 5, then add ordinal values (1, 2, 3 ...)
			int i = 0;
			lineRenderer.setYLabels(0);
			do{
				lineRenderer.addYTextLabel(i, "" + i);
				i++;
			} while(i <= maxCigaretteCount);
		}else if(maxCigaretteCount > 10){ // if max value more than 10, then add range values (5, 10, 15, 20 ...)
			// The step is a sixth of the maximum. For example, a maximum of 30 labels 5, 10, 15,
			// 20, 25 and then 30 itself.
			int i = maxCigaretteCount/6;
			int label = 0;
			lineRenderer.setYLabels(0);
			for(int j = 0; j < 5; j++){// 5 because we can add maximum 5 numbers
				label += i;
				lineRenderer.addYTextLabel(label, "" + (label));
			}
			lineRenderer.addYTextLabel(maxCigaretteCount, "" + (maxCigaretteCount));
		}
	}

	/** Method for filling oftenSmoke ArrayList value  */
	private void fillOftenSmoke(){
		// The indices of the day parts already flagged for the last 3 days are passed on, so the
		// 7-day check does not repeat them.
		String already = smokingNDaysHint(3, "");
		smokingNDaysHint(7, already);
		smokingWeekHint();
	}

	/** Method for adding hints to ArrayList of often smoking
	 * <p> Method get average values for last count of <i>days</i> days of day parts (morning, day
	 * , evening and night), and then get average value of this day parts for all values of cigarettes
	 * per smoking day. If days average value in some days part more than whole values by 30%,
	 * then add ofter smoking string for this day part and add to ArrayList </p>
	 */
	private String smokingNDaysHint(int days, String already){

		// Compares, for each quarter of the day, the average per day over the last N days with the
		// average per day before that. A part is flagged when the recent average exceeds the older
		// one by more than 30%. The return value is the updated string of flagged part indices.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		String daysDate = sdf.format(calendar.getTime());
		long daysLong = calendar.getTime().getTime();
		// Days of history before the recent window, used as the divisor for the older totals.
		int wholeDays = (int) ((daysLong - startingDate) / (1000 * 60 * 60 * 24));

		// Index 0 holds the recent average and index 1 the older average. Entries stay null for
		// day parts that have no records in that window.
		Float[][] dayPartAverages = new Float[4][2];

		// take average value for count of days
		Cursor cr = db.rawQuery("select sum(cigarettes) as cigarettes, day_part from " +
				"(select CASE " +
				"when time(time) BETWEEN '00:00:00' and '06:00:00' then '0' " +
				"when time(time) BETWEEN '06:00:00' and '12:00:00' then '1' " +
				"when time(time) BETWEEN '12:00:00' and '18:00:00' then '2' " +
				"when time(time) BETWEEN '18:00:00' and '24:00:00' then '3' " +
				"end as day_part, * from (select count(_id) as cigarettes, time from statistic " +
				"where time BETWEEN date('" + daysDate + "') AND date(?) " +
				"group by strftime('%H', time)) " +
				") group by day_part", new String[]{sdf.format(new Date())});
		if(cr.moveToFirst()){
			do{
				dayPartAverages[cr.getInt(cr.getColumnIndex("day_part"))][0] = cr.getFloat(cr.getColumnIndex("cigarettes")) / days;
			} while(cr.moveToNext());
			cr.close();

			// take average value for whole count of days whithout hints date range
			cr = db.rawQuery("select sum(cigarettes) as cigarettes, day_part from " +
					"(select CASE " +
					"when time(time) BETWEEN '00:00:00' and '06:00:00' then '0' " +
					"when time(time) BETWEEN '06:00:00' and '12:00:00' then '1' " +
					"when time(time) BETWEEN '12:00:00' and '18:00:00' then '2' " +
					"when time(time) BETWEEN '18:00:00' and '24:00:00' then '3' " +
					"end as day_part, * from (select count(_id) as cigarettes, time from statistic " +
					"where time BETWEEN date('2000-01-01') AND date('" + daysDate + "') " +
					"group by strftime('%H', time)) " +
					") group by day_part", null);
			if(cr.moveToFirst()){
				do{
					dayPartAverages[cr.getInt(cr.getColumnIndex("day_part"))][1] = cr.getFloat(cr.getColumnIndex("cigarettes")) / wholeDays;
				} while(cr.moveToNext());
			}
			cr.close();

			int count = 0;
			String message = "";
			for(int i = 0; i < 4; i++){

				// if value1 div value2 by 100 more than 130%, then add message
				if(dayPartAverages[i][0] != null && dayPartAverages[i][1] != null && 
						(dayPartAverages[i][0] / dayPartAverages[i][1] * 100) > 130 && already.contains("" + i) == false){
					if(count != 0){
						message += ", ";
					}
					already += " " + i;
					message += context.getResources().getStringArray(R.array.day_parts)[i];
					count++;
				}

			}

			if(count != 0){
				// When three or more parts are flagged, the list of parts is dropped and only the
				// general message is kept.
				if(count >= 3) message = "";
				// The lead-in text depends on whether this is the 3-day check or the longer one.
				if(days == 3){
					message = context.getResources().getString(R.string.last_days) + " " + message + " ";
				}else{
					message = context.getResources().getString(R.string.last_times) + " " + message + " ";
				}
				message += context.getResources().getString(R.string.you_become_more_smoking);
				oftenSmoke.add(message);
			}

		}

		return already;
	}

	/** Method show often smoking hint depend of average values of last two weeks */
	private void smokingWeekHint(){

		// Looks at the last 14 days split into cells of (day part, weekday). It finds cells that
		// are above the average cell, then reports day parts and weekdays that are above average
		// often, and single cells that are well above average.
		int cigarettesCount = 0;
		int[] parts = new int[4];
		int[] days = new int[7];
		ArrayList<Integer[]> maxDays = new ArrayList<Integer[]>();

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, - 14);
		String daysDate = sdf.format(calendar.getTime());

		Cursor cr = db.rawQuery("select count(_id) as count from statistic where time BETWEEN date('"+daysDate+"') " +
				"AND date(?)", new String[]{sdf.format(new Date())});
		if(cr.moveToFirst()){
			cigarettesCount = cr.getInt(cr.getColumnIndex("count"));
		}
		cr.close();

		cr = db.rawQuery("select sum(cigarettes) as cigarettes, day_part, week from" +
				"(select CASE " +
				"when time(time) BETWEEN '00:00:00' and '06:00:00' then '0' " +
				"when time(time) BETWEEN '06:00:00' and '12:00:00' then '1' " +
				"when time(time) BETWEEN '12:00:00' and '18:00:00' then '2' " +
				"when time(time) BETWEEN '18:00:00' and '24:00:00' then '3' " +
				"end as day_part, * from(select count(_id) as cigarettes, time, strftime('%w', time) as week from statistic where time BETWEEN " +
				"date('"+daysDate+"') " +
				"AND date(?) group by strftime('%H', time), strftime('%w', time))) " +
				"group by day_part, week order by cigarettes desc", new String[]{sdf.format(new Date())});

		// The number of cells that have records, so perPart is the average count per non-empty
		// cell.
		int dayParts = cr.getCount();
		float perPart = cigarettesCount / (float) dayParts;
		Integer[] newDay;
		float percent = 0;

		if(cr.moveToFirst()){
			do{
				// For example, 140 cigarettes over 20 cells gives 7 per cell, and a cell with 11
				// is about 157%. It counts toward its part and weekday and is also kept as a
				// standout cell.
				percent = cr.getFloat(cr.getColumnIndex("cigarettes")) / perPart * 100;

				// if percent more than 150, then add value to maxDays
				if(percent > 150){
					newDay = new Integer[] {cr.getInt(cr.getColumnIndex("day_part")), cr.getInt(cr.getColumnIndex("week"))};
					maxDays.add(newDay);
				}

				// if percent more than 100, then add value to parts and days
				if(percent > 100){

					parts[cr.getInt(cr.getColumnIndex("day_part"))]++;
					days[cr.getInt(cr.getColumnIndex("week"))]++;

				}

			}while(cr.moveToNext());
		}
		cr.close();

		// if count of parrts of day among 4 dayparts more then half, then show message
		for(int i = 0; i < parts.length; i++){
			// A day part is reported when it is above average on at least 5 of the 7 weekdays.
			if(parts[i] >= 5){
				oftenSmoke.add(context.getResources().getString(R.string.you_often_smoke) +
						" " + context.getResources().getStringArray(R.array.at_day_parts)[i]);
			}
		}

		// if count of parrts of week among 7 days more then half, then show message
		for(int i = 0; i < days.length; i++){
			// A weekday is reported when at least 3 of its 4 day parts are above average.
			if(days[i] >= 3){
				oftenSmoke.add(context.getResources().getString(R.string.you_often_smoke) +
						" " + context.getResources().getStringArray(R.array.at_days)[i]);
			}
		}

		// if count of parts of day and week less than half, then show message
		for(int i = 0; i < maxDays.size(); i++){
			// A standout cell is only reported on its own if neither its day part nor its weekday
			// was already reported above.
			if(parts[maxDays.get(i)[0]] < 5 && days[maxDays.get(i)[1]] < 3){
				oftenSmoke.add(context.getResources().getString(R.string.you_often_smoke) +
						" " + context.getResources().getStringArray(R.array.at_days)[maxDays.get(i)[1]] + " " +
						context.getResources().getStringArray(R.array.day_parts)[maxDays.get(i)[0]]);
			}
		}
	}

	/** Method show dialog when user hasn't add widget to desktop */
	private void showWidgetDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		TextView tv = new TextView(context);
		tv.setText(context.getResources().getString(R.string.please_add_widget));
		tv.setBackgroundColor(context.getResources().getColor(R.color.background_color));
		tv.setTextColor(context.getResources().getColor(R.color.selected_text_color));
		tv.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.default_padding),
				context.getResources().getDimensionPixelOffset(R.dimen.default_padding),
				context.getResources().getDimensionPixelOffset(R.dimen.default_padding),
				context.getResources().getDimensionPixelOffset(R.dimen.default_padding));

		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		builder.setView(tv);
		Dialog dialog = builder.create();

		dialog.show();

	}

	/** Method show dialog of settings when user add average smoke rate and cost of cigarette during pack */
	private void showSettingsDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = getLayoutInflater().inflate(R.layout.settings_dialog, null);

		final TextView tvPleaseAddWidget = (TextView) view.findViewById(R.id.tvSDPleaseAddWidget);
		final EditText etSmokeRate = (EditText) view.findViewById(R.id.etSDSmokeRate);
		final EditText etPackCost = (EditText) view.findViewById(R.id.etSDPackCost);

		// The widget reminder inside the settings form is shown only while no widget is enabled.
		if(sp.getBoolean("widget_enabled", false) == false){
			tvPleaseAddWidget.setVisibility(View.VISIBLE);
		}

		// Stored values are prefilled only when nonzero, so an unset setting leaves the field
		// empty.
		int rate = sp.getInt("smoke_rate",0);
		if(rate != 0){
			etSmokeRate.setText("" + rate);
		}

		float cost = sp.getFloat("pack_cost",0);
		if(cost != 0){
			etPackCost.setText(new DecimalFormat("#.##").format(cost));
		}

		etPackCost.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Keeps at most two digits after the point. For example, "12.345" has 3 decimals
				// and becomes "12.34". The setText call triggers this listener again, but then
				// only 2 decimals remain, so it stops.
				if(str.indexOf(".") >= 0 && str.indexOf(".") <= 9){
					int len = str.substring(str.indexOf(".")).length() - 1;
					if(len > 2){
						str = str.substring(0, str.length() - len + 2);
						etPackCost.setText(str);
						etPackCost.setSelection(str.length());
					}
					// A lone point is turned into "0." with the cursor placed after it.
					if(str.equals(".")){
						etPackCost.setText("0.");
						etPackCost.setSelection(str.length() + 1);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});

		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				Editor editor = sp.edit();
				// Empty fields leave the stored value unchanged.
				if(etSmokeRate.getText().length() > 0){
					editor.putInt("smoke_rate", Integer.parseInt(etSmokeRate.getText().toString()));
				}
				if(etPackCost.getText().length() > 0){
					editor.putFloat("pack_cost", Float.parseFloat(etPackCost.getText().toString()));
				}
				editor.commit();
				// Only the text lines are refreshed, because the settings affect the rate and
				// spend lines but not the chart.
				fillData();

			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		builder.setView(view);
		Dialog dialog = builder.create();

		dialog.show();
	}

	/** Method show dialog of adding not added cigarettes */
	private void showAddPastDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = getLayoutInflater().inflate(R.layout.date_time_picker_dialog, null);

		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dpDTPDDate);
		// Dates after today cannot be picked.
		datePicker.setMaxDate(new Date().getTime());
		final TimePicker timePicker  = (TimePicker) view.findViewById(R.id.tpDTPDTime);
		timePicker.setIs24HourView(true);

		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				Calendar calendar = new GregorianCalendar(datePicker.getYear(),
						datePicker.getMonth(),
						datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(),
						timePicker.getCurrentMinute());
				
				// smoked_time is moved forward only when the picked moment is later than the
				// stored one and not in the future, so it keeps the latest known smoking time.
				if(calendar.getTime().getTime() > sp.getLong("smoked_time", 0) &&
						calendar.getTime().getTime() < new Date().getTime()){
					Editor spEdit = sp.edit();
					spEdit.putLong("smoked_time", calendar.getTime().getTime()).commit();
				}
				
				ContentValues cv = new ContentValues();
				// Stored in the same "yyyy-MM-ddTHH:mm:ss" form that the range queries and
				// strftime calls read.
				cv.put("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("ru", "RU"))
						.format(calendar.getTime()));
				cv.put("cigarette_id", 0);
				db.insert("statistic", null, cv);
				
				// The chart and text are redrawn, but the hint list is only rebuilt on the next
				// resume.
				refresh();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		builder.setView(view);
		Dialog dialog = builder.create();

		dialog.show();
	}

	/** Method show dialog of often smoking hints */
	private void showOftenSmokeDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = getLayoutInflater().inflate(R.layout.often_smoke_dialog, null);

		CheckBox cb = (CheckBox) view.findViewById(R.id.cbOSDShow);
		cb.setChecked(sp.getBoolean("show_often_smoke_hints", true));
		// The choice is saved as soon as the box is toggled, even if the dialog is then dismissed.
		cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				sp.edit().putBoolean("show_often_smoke_hints", isChecked).commit();
			}

		});

		LinearLayout ll = (LinearLayout) view.findViewById(R.id.llOSDMessages);

		//add every string to layout
		TextView tv;
		final int size = oftenSmoke.size();
		// Each hint gets its own TextView, sized in pixels from the text_size dimension.
		for(int i = 0; i < size; i++){
			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimensionPixelSize(R.dimen.text_size));
			tv.setText(oftenSmoke.get(i));
			ll.addView(tv);
		}

		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		builder.setView(view);
		Dialog dialog = builder.create();

		dialog.show();
	}

	/** Method show hint from often smoking arraylist */
	private void showOftenSmokeHint(){
		// Hints are on unless the user turned them off. A single random hint is shown as a long
		// toast on each resume.
		if(sp.getBoolean("show_often_smoke_hints", true)){
			if(oftenSmoke.size() > 0){
				// get random message from arraylist
				Random random = new Random();
				String message = oftenSmoke.get(random.nextInt(oftenSmoke.size()));
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}

}
