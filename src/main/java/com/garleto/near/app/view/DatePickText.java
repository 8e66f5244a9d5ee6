/*
 * Compound text field that fills itself from a system date or time picker. The constructor reads
 * the pattern and mode from XML attributes, inflates the text box and button, and makes the button
 * open a dialog. The mode picks a date dialog or a 24-hour time dialog. Both dialogs write into
 * one shared Calendar, and the picked value is formatted into the text box with the attribute
 * pattern. The formatter is built each time a dialog opens, so it exists before either listener
 * runs.
 */
package com.garleto.near.app.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jy.v12259.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 自定义 增加选择时间组件，<br/>
 * 可选择样式为：<br/>
 * 1.选择年月日<br/>
 * 2.选择时分
 */
public class DatePickText extends LinearLayout {
    public static final int DATE = 0;//选择年月日
    public static final int TIME = 1;//选择时分
    private SimpleDateFormat df;

    /** 日历对象 */
    private final Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

    private LinearLayout layout;
    private ImageButton btn_date;
    private EditText edit;

    // 日期监听
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        // Picker months are zero-based, like Calendar.MONTH, so the value is stored unchanged; for
        // example, March arrives as 2 and stays 2. The hour and minute in cal are kept, so a later
        // time pick builds on this date.
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            updateDate();
        }
    };

    // 时间监听
    TimePickerDialog.OnTimeSetListener timeListen=new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the time fields change here; the date from any earlier date pick stays in cal.
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, cal.get(Calendar.SECOND));

            updateTimes();
        }   };


    public static final int TOP			=   0;
    public static final int BOTTOM  	=   1;
    public static final int LEFT	    =   2;
    public static final int RIGHT   	=   3;

    public DatePickText(Context context) {
        this(context, null);
    }
    private Integer dateFormat;
    private String dateFormatStr;
    private String layout_height;
    private String layout_width;
    public DatePickText(final Context context, AttributeSet attrs) {

        super(context, attrs);

        // Attributes are read by their position in the styleable array, and a missing mode falls
        // back to DATE. The TypedArray must be recycled once read and not used afterwards.
        final TypedArray typeA = context.obtainStyledAttributes(attrs, R.styleable.DatePickText);
        layout_height=typeA.getString(0);
        layout_width=typeA.getString(1);
        dateFormatStr=typeA.getString(2);
        dateFormat=typeA.getInteger(3, DATE);
        typeA.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as parent, so its views become children of this
        // LinearLayout and the lookups below find them.
        layoutInflater.inflate(R.layout.date_pick_txt, this);
        layout = (LinearLayout) findViewById(R.id.date_linear);

        edit = (EditText) findViewById(R.id.date_txt);

        btn_date = (ImageButton) findViewById(R.id.date_btn);


        // The context captured here is the one the dialogs later open with.
        processUi(context);
    }
    /**
     * 初始化
     */
    private void processUi(final Context context) {
        btn_date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buildDateOrTimeDialog(context);
            }
        });
    }


    /**
     * 初始化日期/时间
     * @param context
     */
    private void buildDateOrTimeDialog(final Context context) {
        // The formatter is rebuilt from the attribute pattern on every open, before either
        // listener can run, because updateDate and updateTimes both format with it.
        df = new SimpleDateFormat(dateFormatStr);

        // Any mode other than TIME, including unknown values, opens the date dialog. Each dialog
        // starts at the value held in cal, which is the current time until the user picks one.
        switch (dateFormat) {
            case DATE:
                new DatePickerDialog(context, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case TIME:
                System.out.println("----------time---------------");
                    // Passing true selects 24-hour display.
                    new TimePickerDialog(context, timeListen,cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
                break;
            default:
                new DatePickerDialog(context, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * 更新日期
     */
    private void updateDate() {
        edit.setText(df.format(cal.getTime()));
    }

    /**
     *  更新时间
     */
    private void updateTimes() {
        edit.setText(df.format(cal.getTime()));
    }

    /**
     *  获取文本
     * @return (String)
     */
    public String getText() {
        // Returns whatever the box holds, whether typed or picked; the text is not parsed back
        // into cal.
        return edit.getText().toString();
    }

    /**
     *  设置文本
     */
    public void setText(final String text) {
        // Sets the box text only; cal, and so the next dialog's starting value, is left unchanged.
        edit.setText(text);
    }


}
