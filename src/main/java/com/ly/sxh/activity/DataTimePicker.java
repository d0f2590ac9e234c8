/*
 * Shows a date picker and a 24-hour time picker seeded from intent extras. When OK is pressed, it
 * returns the choice as one catchTime string with result code 1051 and closes.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ly.sxh.R;

public class DataTimePicker extends Activity {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button btnOK;
    private String data;
    private String time;
    private String catchTime;
    int year;
    int mounth;
    int date;
    int hour;
    int minute;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datatimepicker);
        datePicker = (DatePicker) findViewById(R.id.dpPicker);
        timePicker = (TimePicker) findViewById(R.id.tpPicker);
        btnOK = (Button) findViewById(R.id.btnOK);
        Intent intent = getIntent();
        // Missing extras fall back to fixed defaults. mounth goes straight to DatePicker.init,
        // which counts months from 0.
        year = intent.getIntExtra("year", 2015);
        mounth = intent.getIntExtra("mounth", 3);
        date = intent.getIntExtra("date", 13);
        hour = intent.getIntExtra("hour", 0);
        minute = intent.getIntExtra("minute", 0);

        datePicker.init(year, mounth, date, null);

        timePicker.setIs24HourView(true);
        // The hour and minute passed in are shown as given.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMonth is zero-based, hence the + 1. Numbers are not zero-padded, so month
                // index 2, day 5 and 9 hours 5 minutes give the year followed by -3-5 9:5.
                data = datePicker.getYear() + "-" +
                        (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                Intent intent = new Intent();
                catchTime = data + " " + time;
                intent.putExtra("catchTime", catchTime);
                // The caller receives result code 1051 with the joined string under catchTime.
                setResult(1051, intent);
                finish();
            }
        });

    }

}
