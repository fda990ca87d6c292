package ru.caldadex.zsm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the widget's add button (SMOKED), device boot and the CANCEL request sent when the last
 * widget is removed; any other action is ignored.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
	private SharedPreferences prefs;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("ru", "RU"));
	public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("ru.caldadex.zsm.SMOKED")){ //Если нажали на кнопку добавления сигареты
        	prefs = PreferenceManager.getDefaultSharedPreferences(context); //Получаем настройки
        	SharedPreferences.Editor ed = prefs.edit();
        	// Saved before the database insert, so the widget's "minutes since" counter resets
        	// even if the later query throws.
        	ed.putLong("smoked_time", new Date().getTime()).commit(); //Сохраняем время выкуривания последней сигареты
        	dbHelper = new DatabaseHelper(context);//Получаем экземпляр класс для работы с БД
        	db = dbHelper.getWritableDatabase(); //Получаем экземпляр БД
        	ContentValues cv = new ContentValues();//Класс для добавления строк
        	cv.put("time", sdf.format(new Date()));
        	cv.put("cigarette_id", 0);
        	db.insert("statistic", null, cv);//Заносим информацио в БД
        	// The day is taken from local time, as the rows are written; datetime('now') would be UTC.
        	Cursor c = db.rawQuery("select count(_id) as cigarettes from statistic where time BETWEEN datetime(?1, 'start of day') AND datetime(?1, '+1 day')", new String[]{sdf.format(new Date())});//Получаем количество выкуренных за сегодня сигарет
        	c.moveToFirst();//Переходим к первой записи
        	// The count is stored in preferences so the widget can show it every minute without
        	// opening the database.
        	ed.putInt("smoked_today", c.getInt(c.getColumnIndex("cigarettes"))).commit(); //Получаем значение и сохраняем
        	c.close();
        	db.close(); //Закрываем БД
        	startRepeater(context); //Включаем повторитель
        } else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
        	startRepeater(context); //Включаем повторитель
        } else if (intent.getAction().equals("ru.caldadex.zsm.CANCEL")) {
        	cancel(context); //Останавливаем обновления
        }
    }

	/**
	 * Request code 0 and the same WIDGET_UPDATE action give the PendingIntent that cancel()
	 * builds, so cancel() stops this alarm.
	 */
	private void startRepeater(Context context) { //Запуск обновлений
		Intent alarmIntent = new Intent("ru.caldadex.zsm.WIDGET_UPDATE");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC,
		System.currentTimeMillis(), // starts immediately
		1000 * 60, // interval in ms - каждую минуту
		pi); // pending intent to act upon
		// only in API 19+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From API 19, setRepeating is inexact; the exact alarm asks for one immediate update
			// on top of it.
			am.setExact(AlarmManager.RTC,
			System.currentTimeMillis(), pi);
		}
		// Registering the same PendingIntent again replaces the earlier repeating alarm, so one
		// minute-long repeat stays active.
		am.setRepeating(AlarmManager.RTC,  System.currentTimeMillis(), 1000 * 60, pi);
	}

	/**
	 * Matches only when action, request code 0 and flags equal those in startRepeater().
	 */
	private void cancel (Context context) {
		Intent alarmIntent = new Intent("ru.caldadex.zsm.WIDGET_UPDATE");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
