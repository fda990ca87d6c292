package ru.caldadex.zsm;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Shown when a widget is added; it returns RESULT_OK with the widget id, so the host keeps the
 * widget.
 */
public class WidgetHintActivity extends Activity {
	private Intent resultValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set early so the widget is kept even if the activity closes before the full result below
		// is set.
		setResult(RESULT_OK); //Устанавливаем значение Ок, это значит виджет добавится
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Убираем заголовок
		
		setContentView(R.layout.widget_hint_activity);//Задаем лейаут
		
		Bundle extras = getIntent().getExtras(); //Получение виджета, на который нажали
        
        int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID); //Редактируемый
        }
        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId); //То что возвращаем
        // The host reads EXTRA_APPWIDGET_ID from this result; without extras it returns
        // INVALID_APPWIDGET_ID.
        setResult(RESULT_OK, resultValue); //Устанавливаем результат - два аргумента чтоб всё правильно работало
		
		LinearLayout l = (LinearLayout)findViewById(R.id.llWHILayout);
        // Tapping anywhere on the layout closes the hint.
        l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(); //Закрываем окно
			}
		});
	}

}
