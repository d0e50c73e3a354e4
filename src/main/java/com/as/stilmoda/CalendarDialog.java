/*
 * A dialog fragment that shows a date-range calendar. The caller configures it through
 * setCalendarListener, setMessage, setCalendarRange and setEditable before it is shown, and
 * onViewCreated then applies those values to the inflated view. The same CalendarListenerX gets
 * the calendar view's range callbacks and the onDismiss result from the two buttons. In read-only
 * mode the title turns red and the calendar is dimmed to 30% alpha and locked.
 */
package com.as.stilmoda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.archit.calendardaterangepicker.customviews.CalendarListener;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;

import java.util.Calendar;
import java.util.Date;

public class CalendarDialog extends DialogFragment {

    private View rootView;
    /**
     * Both stay null until setCalendarRange runs, and the preselected range is applied only when
     * both are set.
     */
    private Calendar startCal, endCal;

    private   CalendarListenerX calendarListener;
    private String title;
    /**
     * Defaults to false, so a dialog shown without setEditable(true) is read-only.
     */
    private boolean addAbsent = false;


    public void setCalendarListener(CalendarListenerX calendarListener){
        this.calendarListener = calendarListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        ((TextView)rootView.findViewById(R.id.tv_calendar_title)).setText(title);
        if (!addAbsent) {
            ((TextView)rootView.findViewById(R.id.tv_calendar_title)).setBackgroundColor(getResources().getColor(R.color.red));
            rootView.findViewById(R.id.cdrvCalendar).setAlpha(0.3f);
        }

        // Both buttons dismiss first and then call the listener, so setCalendarListener must be
        // called before the dialog is shown.
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> {
            dismiss();
            // false reports a cancel and the okay button below reports true, which the listener
            // uses to tell save from cancel.
            calendarListener.onDismiss(false);
        });

        rootView.findViewById(R.id.btn_okay).setOnClickListener(view1 -> {
            dismiss();
            calendarListener.onDismiss(true);
        });


        DateRangeCalendarView calendarView = rootView.findViewById(R.id.cdrvCalendar);
        Calendar endDate = Calendar.getInstance();
        // Absences can be picked up to six months ahead.
        endDate.add(Calendar.MONTH, 6);

        if (startCal != null && endCal != null) {
            calendarView.setSelectedDateRange(startCal,endCal);
        }

        // Only editable dialogs limit selection, to the window from today through the six-month
        // end date computed above.
        if (addAbsent) {
            calendarView.setSelectableDateRange(Calendar.getInstance(),endDate);
        }
        calendarView.setEditable(addAbsent);

        calendarView.setCalendarListener(calendarListener);


    }
    /**
     * These values are read only in onViewCreated, so they must be set before the view is created;
     * null dates make Calendar.setTime throw.
     */
    public void setCalendarRange(Date start, Date end){

        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();
        startCal.setTime(start);
        endCal.setTime(end);
    }
    public void setMessage(String title){
        this.title = title;
    }
    public void setEditable(boolean state){
        addAbsent = state;
    }

    /**
     * Adds onDismiss to the library's CalendarListener, so one object can handle both range
     * changes and the final save or cancel.
     */
    public interface CalendarListenerX extends  CalendarListener{
        void onDismiss(boolean isSave);
    }
}
