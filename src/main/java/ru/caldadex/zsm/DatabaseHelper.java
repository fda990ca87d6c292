package ru.caldadex.zsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Opens the ZSMDB database, whose statistic table holds one row per cigarette with its time as
 * text.
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	private static final String name = "ZSMDB";
	private static final int version = 1;
	private Context context;
	DatabaseHelper(Context context) {
	      super(context, name, null, version);	
	      this.context = context;
	 }
	@Override
	public void onCreate(SQLiteDatabase db) { //Что делаем при создании БД
		// time is stored as "yyyy-MM-dd'T'HH:mm:ss" text; the day-count query in
		// AlarmBroadcastReceiver depends on that format.
		db.execSQL("create table statistic (_id integer primary key autoincrement, cigarette_id integer, time datetime);");
	}

	/**
	 * With version 1 and an empty upgrade, raising the version keeps the old schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Writes countOfDays + 1 days of sample rows, from 14 days ago through today, hours 7 to 23.
	 */
	private void fillTest(SQLiteDatabase db) { //Заполнение тестовыми данными
		int countOfDays = 14;
		ContentValues cv = new ContentValues();
		Calendar calendar = Calendar.getInstance(); //Календарь
		calendar.add(Calendar.DATE, -countOfDays); //Начало периода
		Random rand = new Random(); //Класс для псевдо-рандомного добавления сигарет
		int cigarettes = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("ru", "RU"));
		int i = 0;
		do {
		    for(int h = 7; h < 24; h++) { //Каждый час
		    	switch (h) { //В зависимости от часа...
		    	case 7: cigarettes = 1; break; //Значит примерно столько-то сигарет в час
		    	case 8: case 9: cigarettes = 3; break;
		    	case 10: case 11: case 12: cigarettes = 3; break;
		    	case 13: case 14: cigarettes = 2; break;
		    	case 15: case 16: case 17: cigarettes = 3; break;
		    	case 18: case 19: case 20: case 21: case 22: cigarettes = 5; break;
		    	case 23: cigarettes = 3; break;
		    	default: break;
		    	} 
		    	// Days 2 and 9 before today get 12 or 13 attempts in the morning and evening peak
		    	// hours.
		    	if (countOfDays - i == 2 || countOfDays - i == 9 ) { //Дни с повышенным количеством сигарет
		    		if (h == 19 || h == 20 || h == 21) cigarettes = 12;
		    	    if (h == 8 || h == 9 || h == 10) cigarettes = 13;
		    	}
		    	this.addTest(db, cigarettes, rand, calendar, h, cv, sdf);//Записываем тестовые данные в БД
		    }
		    i++;
		    calendar.add(Calendar.DATE, 1); //Увеличиваем на 1 день прогресс
		    Log.d("calendar "+i, calendar.getTime().toString());
		} while (i <= countOfDays); //Всё на этом - надо пройти нужное количество дней
			
	}
	
	private void addTest(SQLiteDatabase db, int cigarettes, Random rand, Calendar calendar, int h, ContentValues cv, SimpleDateFormat sdf) {
		for(int j = 0; j < cigarettes; j++) { 
		    // Skips about one attempt in `cigarettes`; with 3 attempts, roughly 2 rows are
		    // written.
		    if (rand.nextInt(cigarettes) < 1) continue; //добавляем псевдослучайным образом
		    calendar.set(Calendar.HOUR_OF_DAY, h); //Установка часа в календаре
		    calendar.set(Calendar.MINUTE, rand.nextInt(60)); //Случайным образом выбираем минуты
		    cv.clear(); //Обнуляем (на всякий случай)
		    cv.put("time", sdf.format(calendar.getTime()));
	        cv.put("cigarette_id", 0);
	        db.insert("statistic", null, cv); //Записываем в БД
		}
	}
}
