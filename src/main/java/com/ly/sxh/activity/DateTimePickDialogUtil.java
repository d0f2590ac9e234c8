/*
 * Builds an AlertDialog around a DatePicker whose range and starting day come from yyyy-MM-dd
 * strings; the positive button writes the chosen day back into the given TextView. All parsing
 * goes through toMillis with the shared format. A string shorter than ten characters, or one that
 * does not parse, simply leaves that bound or starting day unset. The dialog is created but not
 * shown; the caller shows it.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框：确定后把 yyyy-MM-dd 写入给定的 TextView
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;
	/**
	 * One pattern serves both parsing and the OK button's output, so what is written back can be
	 * read again as the next starting day.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * @param initDateTime 初始日期 yyyy-MM-dd，为空时取输入框内容或今天
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(TextView inputDate) {
		return dateTimePicKDialog(inputDate, null, null);
	}

	/**
	 * 可选日期限定在 startDate 到 endDate 之间（以前 10 位 yyyy-MM-dd 计，空则不限）
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate, String startDate, String endDate) {
		final DatePicker datePicker = new DatePicker(activity);
		Long min = toMillis(startDate);
		Long max = toMillis(endDate);
		if (min != null)
			datePicker.setMinDate(min);
		// The maximum is set only when it is not before the minimum. A reversed range therefore
		// keeps just its lower bound.
		if (max != null && (min == null || max >= min))
			datePicker.setMaxDate(max);
		Long init = toMillis(initDateTime);
		// Starting day falls back from the constructor's date to the field's current text. If
		// neither parses, the picker stays on today.
		if (init == null)
			init = toMillis(inputDate.getText().toString());
		if (init != null) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(init);
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		return new AlertDialog.Builder(activity)
				.setTitle("选择日期")
				.setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// The picker's month is zero-based, like Calendar's, so the values go
						// across unchanged. Only the date part is formatted, so the current time
						// of day kept by getInstance does not matter.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(format.format(c.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	private Long toMillis(String date) {
		// Only the first ten characters are parsed, so a trailing time of day is ignored.
		if (TextUtils.isEmpty(date) || date.length() < 10)
			return null;
		try {
			return format.parse(date.substring(0, 10)).getTime();
		} catch (ParseException e) {
			return null;
		}
	}
}
