/*
 * Binds a list of Child records to ListView rows that show the child's name, allergy state, a
 * delete control and two toggle buttons: one for absence and one for a meal choice. The
 * constructor fixes a reference date, which is today if the clock reads 09:00:00 or earlier and
 * tomorrow otherwise. Each row's absence and special-regime values are compared with that date,
 * and with today's midnight, to pick button labels and colours. Clicks go to one
 * OnChildListClickListener, and the mark or revert callback is chosen with the same tests that set
 * the labels.
 */
package com.as.stilmoda.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.as.stilmoda.R;
import com.as.stilmoda.model.Child;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChildrenListAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the rows; setChildren replaces it as a whole.
     */
    private ArrayList<Child> children = new ArrayList<>();
    /**
     * Reference date as yyyy-MM-dd, compared case-insensitively with each child's absence and
     * special-regime strings. If the parse in setupDates fails it stays null, and those
     * comparisons return false.
     */
    private String minAvailableDate;
    private String minAvailableDateIt;
    private String minAvailableDateLiteral;
    private Activity activity;
    private boolean tooLate;
    /**
     * Set to midnight of the current day by the constructor, and never updated afterwards; the
     * absence-range checks compare against it.
     */
    private Calendar today = Calendar.getInstance(Locale.getDefault());
    private OnChildListClickListener listener;

    /**
     * Only one listener is kept, and with none set the row buttons do nothing.
     */
    public void setListener(OnChildListClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Child getItem(int i) {
        return children.get(i);
    }

    /**
     * The truncation to midnight must happen before any getView call. setupDates runs after the
     * activity is stored because it reads string resources from it.
     */
    public ChildrenListAdapter(Activity a) {
        this.activity = a;
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        setupDates();
    }

    public String getMinAvailableDate() {
        return minAvailableDate;
    }

    public String getMinAvailableDateIt() {
        return minAvailableDateIt;
    }

    public String getMinAvailableDateLiteral(){
        return minAvailableDateLiteral;
    }

    /**
     * Both the current time and the 09:00:00 cut-off are formatted and parsed through HH:mm:ss,
     * which puts them on the same day, so only the clock time is compared. For example, 08:59:59
     * and exactly 09:00:00 keep today, while 09:00:01 moves the reference date to tomorrow.
     */
    private void setupDates(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat it_sdf = new SimpleDateFormat("d MMMM",Locale.ITALIAN);

        // This local value is the current instant and hides the midnight field of the same name.
        Date today = new Date();
        String strToday = sdf.format(today);
        String itToday = it_sdf.format(today);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,1);
        Date tomorrow = calendar.getTime();
        String strTomorrow = sdf.format(tomorrow);
        String itTomorrow = it_sdf.format(tomorrow);

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss",Locale.ITALIAN);
        String currenTime = sdf2.format(today);
        try {
            Date currTime = sdf2.parse(currenTime);
            Date reference = sdf2.parse("09:00:00");
            if(currTime.getTime() > reference.getTime()){
                this.tooLate = true;
                this.minAvailableDate = strTomorrow;
                this.minAvailableDateIt = itTomorrow;
                this.minAvailableDateLiteral = activity.getResources().getString(R.string.tomorrow);
            }else{
                this.tooLate = false;
                this.minAvailableDate = strToday;
                this.minAvailableDateIt = itToday;
                this.minAvailableDateLiteral = activity.getResources().getString(R.string.today);
            }
        } catch (ParseException e) {
            // When parsing fails, none of the date fields are set, so they stay null after
            // construction.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled row reuses its ViewHolder from the view tag. Every visible property is still set
     * on each call, so values from the previous child cannot remain on a reused row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bimbi_list_item, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.absence = convertView.findViewById(R.id.tv_date_of_birth);
        viewHolder.userName = convertView.findViewById(R.id.tv_user_name);
        viewHolder.second = convertView.findViewById(R.id.tv_second);
        viewHolder.allergy = convertView.findViewById(R.id.tv_allergy);
        viewHolder.absent = convertView.findViewById(R.id.btn_mark_absent);
        viewHolder.noMeal = convertView.findViewById(R.id.btn_blank_meal);
        viewHolder.birthday = convertView.findViewById(R.id.tv_birthday);
        viewHolder.delete = convertView.findViewById(R.id.tv_delete);

        // The position and child are captured as finals so each click handler reports the row it
        // was bound with.
        final Child child = getItem(position);

        viewHolder.userName.setText(child.getFullName());
        // A verified allergy shows its text. An unverified but non-empty allergy shows a warning
        // string. With no allergy the label becomes INVISIBLE, which keeps its space in the
        // layout.
        if(child.isAllergyVerified()){
            viewHolder.allergy.setVisibility(View.VISIBLE);
            viewHolder.allergy.setText("2131558487"+child.getAllergy());
        }else if(TextUtils.isEmpty(child.getAllergy())){
            viewHolder.allergy.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.allergy.setVisibility(View.VISIBLE);
            viewHolder.allergy.setText(R.string.allergyunverified);
        }

        viewHolder.birthday.setVisibility(View.GONE);

        // Absence on exactly the reference date shows a red revert button and disables the meal
        // button. The range check below overwrites this button's look and the first text line, so
        // only the disabled meal button and the notice text survive from this block.
        if(child.getAbsentUnformat().equalsIgnoreCase(minAvailableDate)){
            //already marked as absent.. now add red colored revert button
            viewHolder.absent.setBackground( activity.getResources().getDrawable(R.drawable.rect_red_btn) );
            viewHolder.absent.setText(activity.getResources().getString(R.string.revert_absent));
            viewHolder.noMeal.setEnabled(false);
            viewHolder.absence.setText("2131558439" + child.getAbsentRange());
            viewHolder.second.setText(activity.getResources().getString(R.string.absent_notice));
        }else{
            viewHolder.absent.setBackground( activity.getResources().getDrawable(R.drawable.blue_btn) );
            viewHolder.absent.setText(activity.getResources().getString(R.string.mark_absent));
            viewHolder.noMeal.setEnabled(true);
            viewHolder.absence.setText("");
            viewHolder.second.setText(activity.getResources().getString(R.string.absent_notice));
        }

        // The meal button shows a red revert label when the special regime matches the reference
        // date, and the grey default otherwise.
        if(child.getSpecialregime().equalsIgnoreCase(minAvailableDate)){

            viewHolder.noMeal.setBackground( activity.getResources().getDrawable(R.drawable.rect_red_btn) );
            viewHolder.noMeal.setText(activity.getResources().getString(R.string.revert_special_regime));
        }else{
            viewHolder.noMeal.setBackground( activity.getResources().getDrawable(R.drawable.gray_btn) );
            viewHolder.noMeal.setText(activity.getResources().getString(R.string.blank_meal));
        }

        // This check decides the absent button's final look. Any range whose end is at or after
        // today's midnight shows revert. For example, yesterday-to-tomorrow passes
        // isRangeBetweenToday, tomorrow-to-next-week passes isRangeFuture, and a range that ended
        // yesterday passes neither.
        if(isRangeBetweenToday(child) || isRangeFuture(child)){
            viewHolder.absent.setBackground(activity.getResources().getDrawable(R.drawable.rect_red_btn));
            viewHolder.absent.setText(activity.getResources().getString(R.string.revert_absent));
            viewHolder.absence.setText("Assente dal: " + child.getAbsentRange());
            viewHolder.second.setText(activity.getResources().getString(R.string.absent_notice));
        }else{
            viewHolder.absent.setBackground( activity.getResources().getDrawable(R.drawable.blue_btn) );
            viewHolder.absent.setText(activity.getResources().getString(R.string.mark_absent));
            viewHolder.absence.setText("");
        }

        // The range test is repeated at click time, so the callback matches the label set above.
        viewHolder.absent.setOnClickListener(view -> {
            if(listener != null){

                if(isRangeBetweenToday(child) || isRangeFuture(child)){
                    listener.onRevokeAbsentBtnClicked(position, child);
                }else {
                    listener.onAbsentBtnClicked(position, child);
                }
            }
        });

        viewHolder.noMeal.setOnClickListener(view -> {
            if(listener != null){

                if(child.getSpecialregime().equalsIgnoreCase(minAvailableDate)){
                    listener.onRevokeNoMealBtnClicked(position, child);
                }else {
                    listener.onNoMealBtnClicked(position, child);
                }
            }
        });

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onDeleteChildBtnClicked(position, child);
                }
            }
        });

        return convertView;
    }

    /**
     * True when both ends are set and both are at or after today's midnight, so the absence starts
     * today or later.
     */
    private boolean isRangeFuture(Child child){

        if (child.getAbsentEnd() != null && child.getAbsentStart() != null){

            return child.getAbsentStart().getTime() >= today.getTimeInMillis() && child.getAbsentEnd().getTime() >= today.getTimeInMillis();
        }
        return false;
    }

    /**
     * True when both ends are set and the range spans today's midnight, with the start at or
     * before it and the end at or after it.
     */
    private boolean isRangeBetweenToday(Child child){

        if (child.getAbsentEnd() != null && child.getAbsentStart() != null){

            if (child.getAbsentStart().getTime() <= today.getTimeInMillis() && child.getAbsentEnd().getTime() >= today.getTimeInMillis()){
                return true;
            }
        }
        return false;
    }

    /**
     * The list is copied, so later changes by the caller do not reach the adapter. This method
     * does not call notifyDataSetChanged, so the caller must do that.
     */
    public void setChildren(List<Child> children) {
        this.children = new ArrayList<>(children);
    }

    /**
     * The revoke variants fire when the row currently shows a revert label.
     */
    public interface OnChildListClickListener{
        void onAbsentBtnClicked(int childPos, Child child);
        void onRevokeAbsentBtnClicked(int childPos, Child child);
        void onNoMealBtnClicked(int childPos, Child child);
        void onRevokeNoMealBtnClicked(int childPos, Child child);
        void onDeleteChildBtnClicked(int childPos, Child child);
    }

    static class ViewHolder {
        TextView userName, absence, second, allergy, delete, birthday;
        Button noMeal, absent;
    }
}
