/*
 * Checks DatePickText in two setups. Inside the profile screen, its button opens a date dialog;
 * built alone with a time format and style 1, it opens a time dialog. In both, the chosen value
 * must appear in the text field.
 */
package com.garleto.near.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.garleto.near.app.activity.my.UpdateInfoActivity;
import com.jy.v12259.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class DatePickTextTest extends AppTest {

	/**
	 * Runs the main looper until the field holds exactly s, and fails after AppTest's timeout.
	 */
	static void waitText(final EditText t, final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(t.getText().toString());
			}
		});
	}

	@Test
	public void birthdayButtonOpensTheDateDialogAndShowsTheChoice() throws Exception {
		Activity a = Robolectric.buildActivity(UpdateInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateInfoActivity.class)).setup().get();
		a.findViewById(R.id.date_btn).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in the dialog, so month 0 with day 9 is written 2001-01-09.
		d.updateDate(2001, 0, 9);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitText((EditText) a.findViewById(R.id.date_txt), "2001-01-09");
	}

	@Test
	public void timeStyleOpensTheTimeDialog() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DatePickText p = new DatePickText(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.dpt_format, "HH:mm").addAttribute(R.attr.dpt_style, "1").build());
		p.findViewById(R.id.date_btn).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// HH:mm pads both parts, so 8 and 5 become 08:05.
		d.updateTime(8, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitText((EditText) p.findViewById(R.id.date_txt), "08:05");
	}
}
