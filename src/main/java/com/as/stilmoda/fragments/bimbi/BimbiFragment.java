/*
 * Shows the logged-in user's children in a list and turns each row's buttons into meal and
 * attendance requests. onViewCreated gets the BimbiViewModel, wires the adapter's click listener,
 * subscribes to three LiveData streams and only then fires the first children fetch. Each response
 * observer shows a toast and calls reloadData, which empties the cached list and fetches again.
 * Absence actions open a CalendarDialog whose callbacks write the shared selectedChild and
 * range-date fields, which are read only when the dialog is confirmed. Meal and delete actions
 * confirm through an AlertDialog and post a type code for the adapter's minimum available date.
 */
package com.as.stilmoda.fragments.bimbi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.as.stilmoda.CalendarDialog;
import com.as.stilmoda.CategoryList;
import com.as.stilmoda.R;
import com.as.stilmoda.adapter.ChildrenListAdapter;
import com.as.stilmoda.addchild.AddChildActivity;
import com.as.stilmoda.model.Child;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BimbiFragment extends Fragment  {

    private BimbiViewModel bimbiViewModel;
    private ChildrenListAdapter adapter;
    @BindView(R.id.listview)
    public ListView listView;
    @BindView(R.id.tv_empty_list)
    TextView emptyTv;
    /**
     * Request code sent with the AddChildActivity launch; onActivityResult matches it so that only
     * that screen's result triggers a reload.
     */
    private final int REQUEST_ADD_CHILD = 99;
    /**
     * Turns Dates into the yyyy-MM-dd text sent as the attendance range. It uses the device
     * default locale and time zone.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Range sent with an attendance update. Null means no date chosen yet. Both are written by
     * showMultidatePickerCalendar and the calendar callbacks, and read by validateRange and
     * postAttendanceUpdate.
     */
    private String attendanceRangeStartDate, attendanceRangeEndDate;
    /**
     * Child whose calendar dialog is open. It must be set before showMultidatePickerCalendar runs,
     * because that method and the later post dereference it.
     */
    private Child selectedChild = null;

    public BimbiFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife.bind must run here, before onViewCreated, because initListView and the
        // observers use listView and emptyTv.
        View root = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, root);


        return root;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fragment-scoped ViewModel, so it survives configuration changes; the repository behind
        // it is a singleton shared by every instance.
        bimbiViewModel = ViewModelProviders.of(this).get(BimbiViewModel.class);

        // The adapter must exist before observers are attached, since the list observer calls
        // adapter.setChildren. The fetch comes last so its result has an observer.
        initListView();

        subscribeObservers();

        bimbiViewModel.makeGetChildrensApiCall();
    }


    @OnClick(R.id.imgRefresh)
    public void onRefreshBtnClicked(View v){
        reloadData();
    }

    @OnClick(R.id.imgBimbi)
    public void onMealListBtnClicked(View v){
        startActivity(new Intent(getContext(),CategoryList.class));
    }

    @OnClick(R.id.btn_add_child)
    public void addChildBtnClicked(View v){
        startActivityForResult(new Intent(getContext(),AddChildActivity.class),REQUEST_ADD_CHILD);
    }

    /**
     * Empties the list object currently held by the LiveData in place, which notifies no observer,
     * then requests fresh data. The screen changes only when the new fetch posts.
     */
    private void reloadData(){
        if(bimbiViewModel.getChildrens().getValue() != null) {
            bimbiViewModel.getChildrens().getValue().clear();
        }
        bimbiViewModel.makeGetChildrensApiCall();
    }

    private void initListView(){
        adapter = new ChildrenListAdapter(getActivity());
        listView.setAdapter(adapter);

        // Every row action first calls reloadData; the dialogs then use the Child passed by the
        // adapter, not an entry from the reloaded list.
        adapter.setListener(new ChildrenListAdapter.OnChildListClickListener() {
            @Override
            public void onAbsentBtnClicked(int position, Child child) {
                reloadData();
                selectedChild = child;
                String confirmDialogText = "Vuoi segnare " + selectedChild.getFirstName() + " assente per " +
                        adapter.getMinAvailableDateLiteral() + " " + adapter.getMinAvailableDateIt() + "? Se confermi, il pasto non verrà preparato e" +
                        " non sarà scalato dal credito";
                String calendarDialogText = "Scegli la data o le date in cui " + selectedChild.getFirstName()
                        + " non sarà a scuola. Puoi impostare più giorni toccando la data di inizio e di fine assenza.";
                // Editable calendar; a confirmed dismissal with a range posts type "1020".
                showMultidatePickerCalendar(calendarDialogText,true);
            }

            @Override
            public void onRevokeAbsentBtnClicked(int position, Child child) {
                reloadData();
                selectedChild = child;
                String confirmDialogText = child.getFirstName() + " è già stato segnato assente per " +
                        adapter.getMinAvailableDateLiteral() + " " + adapter.getMinAvailableDateIt() + ". Vuoi annullare?";
                String calendarDialogText = selectedChild.getFirstName() + " " + getString(R.string.delete_absence);
                // Read-only calendar; a confirmed dismissal with a range posts type "1060".
                showMultidatePickerCalendar(calendarDialogText,false);
            }

            @Override
            public void onNoMealBtnClicked(int position, Child child) {
                reloadData();

                // The positive button posts meal type "1010" for the adapter's minimum available
                // date; the negative button only closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle("Attenzione")
                        .setMessage("Vuoi richiedere un pasto in bianco per " + child.getFirstName() + " per " +
                                adapter.getMinAvailableDateLiteral() + " ?" + adapter.getMinAvailableDateIt())

                        .setPositiveButton("Conferma pasto in bianco", (dialog, which) -> bimbiViewModel.setChildMeal(child.getId(),adapter.getMinAvailableDate(),"1010"))

                        .setNegativeButton("Annulla", (dialog, which) -> {
                        })
                        .show();
            }

            @Override
            public void onRevokeNoMealBtnClicked(int position, Child child) {
                reloadData();
                new AlertDialog.Builder(getContext())
                        .setTitle("Attenzione")
                        .setMessage("Hai richiesto un pasto in bianco per " + child.getFirstName() + " per " +
                                adapter.getMinAvailableDateLiteral() + ". Vuoi annullare?" + adapter.getMinAvailableDateIt())
                        .setPositiveButton("Annulla pasto in bianco", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Posts meal type "1050" for the same minimum available date; the
                                // reply arrives on getChildResponse.
                                bimbiViewModel.setChildMeal(child.getId(),adapter.getMinAvailableDate(),"1050");
                            }
                        })

                        .setNegativeButton("Indietro", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }

            @Override
            public void onDeleteChildBtnClicked(int position, Child child) {
                reloadData();

                new AlertDialog.Builder(getContext())
                        .setTitle("Attenzione")
                        .setMessage("Sei sicuro di voler cancellare " + child.getFirstName() + " dalla lista dei bimbi? Questa " +
                                "operazione non può essere annullata")
                        .setPositiveButton("Conferma", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion also goes through setChildMeal, with type "1030" and
                                // the minimum available date. Its result is handled by the
                                // getChildResponse observer.
                                bimbiViewModel.setChildMeal(child.getId(),adapter.getMinAvailableDate(),"1030");
                            }
                        })

                        .setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }


        });
    }

    /**
     * Pre-fills the range from the child's existing absence when both ends are set. Otherwise the
     * range starts empty, so only dates picked in this dialog are posted.
     */
    private void showMultidatePickerCalendar(String dialogText,boolean isEditable){
        CalendarDialog calendarDialog = new CalendarDialog();
        calendarDialog.setMessage(dialogText);
        calendarDialog.setEditable(isEditable);
        if(selectedChild.getAbsentStart() != null && selectedChild.getAbsentEnd() != null){
            calendarDialog.setCalendarRange(selectedChild.getAbsentStart(),selectedChild.getAbsentEnd());
            attendanceRangeStartDate = dateFormatter.format(selectedChild.getAbsentStart());
            attendanceRangeEndDate = dateFormatter.format(selectedChild.getAbsentEnd());
        } else {
            attendanceRangeStartDate = null;
            attendanceRangeEndDate = null;
        }

        // The callbacks overwrite the range fields. A single tap sets start and end to the same
        // day, and a second tap replaces both with the chosen span.
        calendarDialog.setCalendarListener(new CalendarDialog.CalendarListenerX() {
            @Override
            public void onDismiss(boolean confirmed) {

                if(confirmed){
                    // The type code depends on the dialog's editability: editable gives "1020",
                    // read-only gives "1060".
                    String attendanceType = isEditable ? "1020" : "1060";
                    // Nothing is posted when the dialog is dismissed without confirming, or when
                    // either end of the range is empty.
                    if(validateRange()){
                        postAttendanceUpdate(attendanceType);
                    }
                }
            }

            @Override
            public void onFirstDateSelected(Calendar singleDate) {
                attendanceRangeStartDate = dateFormatter.format(singleDate.getTime());
                attendanceRangeEndDate = dateFormatter.format(singleDate.getTime());
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                attendanceRangeStartDate = dateFormatter.format(startDate.getTime());
                attendanceRangeEndDate = dateFormatter.format(endDate.getTime());
            }
        });

        calendarDialog.show(getFragmentManager(), "calendarDialog");
    }

    /**
     * True only when both range strings are non-null and non-empty; TextUtils.isEmpty treats null
     * as empty.
     */
    private boolean validateRange(){
        if(TextUtils.isEmpty(attendanceRangeStartDate) || TextUtils.isEmpty(attendanceRangeEndDate)){
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when both absence dates are strictly after the current time. selectedChild and both of
     * its dates must be non-null, or getTime throws a NullPointerException.
     */
    private boolean isRangeFuture(){
        if(selectedChild.getAbsentStart().getTime() > new Date().getTime()
        && selectedChild.getAbsentEnd().getTime() > new Date().getTime()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the absence started before now and ends after now; the same non-null precondition
     * applies.
     */
    private boolean isRangeBetweenToday(){
        if(selectedChild.getAbsentStart().getTime() < new Date().getTime()
                && selectedChild.getAbsentEnd().getTime() > new Date().getTime()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the child id and the formatted range through the ViewModel. The server reply arrives
     * on getAttendanceResponse.
     */
    private void postAttendanceUpdate(String attendanceType){
        if(checkAttendancePostDataValidity()){
            bimbiViewModel.setChildAttendance(selectedChild.getId(), attendanceRangeStartDate,attendanceRangeEndDate,attendanceType);
        }
    }

    /**
     * Shows the same toast whichever end of the range is missing, and checks the start first.
     */
    private boolean checkAttendancePostDataValidity(){
        if(TextUtils.isEmpty(attendanceRangeStartDate)){
            Toast.makeText(getContext(),R.string.date_range_not_selected,Toast.LENGTH_LONG).show();
            return false;
        } else if(TextUtils.isEmpty(attendanceRangeEndDate)){
            Toast.makeText(getContext(),R.string.date_range_not_selected,Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private void subscribeObservers() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed. A non-null list
        // is applied only while the ViewModel reports that children are being viewed. A null list
        // shows the empty text and leaves the adapter untouched.
        bimbiViewModel.getChildrens().observe(getViewLifecycleOwner(), childList -> {

            if (childList != null) {
                if (bimbiViewModel.isViewingChildren()) {
                    if (childList.size() > 0) {
                        emptyTv.setVisibility(View.GONE);
                    } else {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    // Clears the in-progress flag once a list lands, so onBackPressed no longer
                    // cancels a request.
                    bimbiViewModel.setIsPerformingQuery(false);

                    adapter.setChildren(childList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyTv.setVisibility(View.VISIBLE);
            }
        });

        // Handles replies to meal and delete requests. Status 200 gives the success toast and any
        // other status gives the error toast; both reload. A missing or non-integer "status"
        // throws JSONException, which shows the generic toast without reloading.
        bimbiViewModel.getChildResponse().observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("status");
                    if(code == 200) {
                        Toast.makeText(getContext(),"Abbiamo preso in carico la tua richiesta",Toast.LENGTH_LONG).show();
                        reloadData();
                    }
                    else {
                        Toast.makeText(getContext(),"Non è stato possibile inserire l'assenza. Verificare che non sia stata impostata una assenza in precedenza e, in caso affermativo, cancellarla prima.",Toast.LENGTH_LONG).show();
                         reloadData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(),"Request failed, try later",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Attendance replies get the same handling: 200 or any other status toasts and reloads,
        // and a JSON error only toasts.
        bimbiViewModel.getAttendanceResponse().observe(getViewLifecycleOwner(), jsonObject -> {
            try {
                int code = jsonObject.getInt("status");
                if(code == 200) {
                    Toast.makeText(getContext(),"Abbiamo preso in carico la tua richiesta",Toast.LENGTH_LONG).show();
                    reloadData();
                }
                else {
                    Toast.makeText(getContext(),"Non è stato possibile inserire l'assenza. Verificare che non sia stata impostata una assenza in precedenza e, in caso affermativo, cancellarla prima.",Toast.LENGTH_LONG).show();
                    reloadData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(),"Request failed, try later",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i){
        // Reloads only when the add-child screen returns RESULT_OK; cancelled results and other
        // request codes fall through to super.
        if(requestCode == REQUEST_ADD_CHILD && resultCode == Activity.RESULT_OK){
            reloadData();
        }
        super.onActivityResult(requestCode, resultCode, i);
    }
}
