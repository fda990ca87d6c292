/*
 * Drives a home-screen widget that shows either the time since the last cigarette or today's
 * count, read from the "smoked_time" and "smoked_today" keys in default shared preferences. Each
 * entry point (onReceive for the per-minute WIDGET_UPDATE broadcast, onUpdate and onEnabled) first
 * fills the shared fields context, appWidgetManager and appWidgetIds, because updateAppWidget
 * reads them rather than taking arguments. onDisabled clears the enabled flag and broadcasts
 * CANCEL, which AlarmBroadcastReceiver handles by cancelling the minute alarm.
 */
package ru.caldadex.zsm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.Date;

public class Widget extends AppWidgetProvider { //Виджет
	 private Context context;
	 private SharedPreferences prefs; //Настройки
	 private int [] appWidgetIds;

	 private AppWidgetManager appWidgetManager;
	 private Class widgetClass;
	 /**
	  * Whole minutes since the last cigarette, recomputed on every updateAppWidget call.
	  */
	 private int time;
	 private SQLiteDatabase db;
	 private DatabaseHelper dbHelper;
	 private boolean update = true;
	 
	 @Override
	    public void onReceive(Context context, Intent intent) {
	        super.onReceive(context, intent);
	        this.context = context;
	        this.widgetClass = Widget.class;
	        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        // Must come after context and widgetClass are assigned, since the lookup builds its
	        // ComponentName from both.
	        getSystemWidgetInfo();
	        if (intent.getAction().equals("ru.caldadex.zsm.WIDGET_UPDATE")) {			
	    		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	            // If no widgets of this class are placed, the id array is empty and nothing is
	            // redrawn.
	            for (int appWidgetId : appWidgetIds) {
	              updateAppWidget(appWidgetId);
	            }
		    }
	 }

	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int [] appWidgetIds) {
        // The system passes the ids directly here, so no lookup through getSystemWidgetInfo is
        // needed.
        this.appWidgetIds = appWidgetIds;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        for (int appWidgetId : appWidgetIds) {
          updateAppWidget(appWidgetId);
        }
    }
	private void getSystemWidgetInfo() {
        ComponentName thisWidget = new ComponentName(context, widgetClass);
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        this.appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
    }

	@Override
	public void onEnabled(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("widget_enabled", true).commit();
		this.context = context;
        this.widgetClass = Widget.class;
        getSystemWidgetInfo();
        for (int appWidgetId : appWidgetIds) {//Обновляем кажый виджет
        	updateAppWidget(appWidgetId);
        }
    }
	 
	 @Override
	 public void onDisabled(Context context) {
		 prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 prefs.edit().putBoolean("widget_enabled", false).commit();
		 Intent alarmIntent = new Intent();
		 alarmIntent.setAction("ru.caldadex.zsm.CANCEL");
		 // AlarmBroadcastReceiver handles the CANCEL action by cancelling the repeating
		 // WIDGET_UPDATE alarm.
		 context.sendBroadcast(alarmIntent); //Просим остановить обновления
	 }

	  private void updateAppWidget(int appWidgetId) {
		  RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget); //Экземпляр виджета
		  Intent smokedIntent = new Intent(); //Намерение
		  smokedIntent.setAction("ru.caldadex.zsm.SMOKED"); //Устанавливаем значение того, что нужно выполнить в нашем классе рисиновера
		  // Using the widget id as request code gives each widget its own PendingIntent, and
		  // FLAG_CANCEL_CURRENT replaces any earlier one with the same id.
		  PendingIntent pi = PendingIntent.getBroadcast(context, appWidgetId, smokedIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		  widgetView.setOnClickPendingIntent(R.id.ivWAdd, pi); //Устанавливаем, что нужно делать когда нажали на виджет (через рисновер)
		  prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  // Defaulting to the current time makes a missing key give 0 minutes. Example: a
		  // cigarette 90 minutes ago gives 5,400,000 ms / 60000 = 90.
		  this.time = (int)((new Date().getTime() - prefs.getLong("smoked_time", new Date().getTime()))/(60000)); //Время, прошедшее с последней сигареты в минутах
		  // A stored value of 0 means no cigarette has ever been recorded, which is distinct from
		  // one smoked under a minute ago.
		  if (prefs.getLong("smoked_time", 0) == 0)
	          widgetView.setTextViewText(R.id.tvWTime, context.getResources().getString(R.string.today_has_not_smoked)); //Если еще не было сигарет
		  else
		      widgetView.setTextViewText(R.id.tvWTime, convertTime(time)); //В иное время
		  Intent i = new Intent(context, ZSMActivity.class); //Намерение
	      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      i.setAction("ru.caldadex.zsm"); //Устанавливаем значение того, что нужно выполнить в нашем классе активности
	      pi = PendingIntent.getActivity(context, appWidgetId, i, PendingIntent.FLAG_CANCEL_CURRENT);
	      widgetView.setOnClickPendingIntent(R.id.tvWTime, pi); //По нажатию на время открываем активность
	      appWidgetManager.updateAppWidget(appWidgetId, widgetView); //Обновляем виджет
	  }
	  
	  /**
	   * Example: 1530 minutes gives 1530/1440 = 1 day, (1530/60) % 24 = 1 hour and 1530 % 60 = 30
	   * minutes. Zero parts are skipped.
	   */
	  private String convertTime(int timeInMinutes) { //Перевод из целочислнных разностей дней и минут во что-то красивое
	    boolean minutesNeeded = true;
	    String result = "";
	    int computed = 0;
	    // Past ten full days, for example 11 days, the minute part is dropped.
	    if ((computed = timeInMinutes / (60*24))  > 10) {
	    	minutesNeeded = false;
	    }
	    if (computed != 0) result += computed + context.getResources().getString(R.string.day_small);
		if ((computed = (timeInMinutes / 60) % 24) != 0) result += computed + context.getResources().getString(R.string.hour_small);
		if (minutesNeeded && (computed = timeInMinutes % 60) != 0)  result += computed + context.getResources().getString(R.string.minute_small);
		
		// The result is empty when under a minute has passed, so the text switches to today's
		// count, with 1 shown if no count was saved.
		if (result.length() == 0) result = context.getResources().getString(R.string.smoked) + "\n" + prefs.getInt("smoked_today", 1) + "\n" + context.getResources().getString(R.string.today);
		else result = context.getResources().getString(R.string.smoke) + "\n"  + result + "\n" + context.getResources().getString(R.string.ago);
		return result;		
	}
}
