/*
 * Presents a coach's hourly slots for one date in a grid and, for school coaches, a dialog listing
 * the students booked into a tapped hour. onCreateView takes the date and coach id from the
 * arguments and the coach type from the stored coach info, then branches. "pcoach" builds 16 fixed
 * labels and fetches the bookable ones. "scoach" builds 20 labels and fetches the school timetable
 * that controls which cells open the dialog. The network calls are asynchronous, and their
 * callbacks fill grid or dialog views prepared earlier; any other coach type, or missing coach
 * info, leaves the grid without an adapter.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.adapter.CarTimeSelf7Adapter;
import com.prisadex.lealcoach.adapter.SchoolTimesAdapter;
import com.prisadex.lealcoach.adapter.WorkStudentAdapter;
import com.prisadex.lealcoach.base.BaseFragment;
import com.prisadex.lealcoach.bean.AppointDetail;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.bean.SchoolTimesTable;
import com.prisadex.lealcoach.bean.SelfCoachTime;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeSelf7Fragment extends BaseFragment {

    private View view;
    private GridView gvTimes;
    /**
     * Labels for the private-coach grid, filled by initView.
     */
    private List<String> times = new ArrayList<>();
    private CarTimeSelf7Adapter adapter;
    private SelfCoachTime state;
    private CoachInfo coachInfo;
    private String coachType;
    private SchoolTimesAdapter schoolAdapter;
    private SchoolTimesTable schoolTimes;
    /**
     * Labels for the school-coach grid, where grid position p stands for hour p+5.
     */
    private List<String> timeTable = new ArrayList<>();
    private AlertDialog dialog;
    private TextView tvClass;
    private TextView tvClassDetail;
    private ListView lvStudents;
    private TextView tvState;

    private String date;
    private int coachId;
    /**
     * Bookable slots from the server; initView gives this same list object to the adapter, and
     * initData refills it in place instead of assigning a new list.
     */
    private List<String> canAppoint  = new ArrayList<>();

    /**
     * date and coachId go into the fragment arguments, so every instance reads its own values,
     * also when the system recreates it.
     */
    public static TimeSelf7Fragment newInstance(String date, int coachId) {
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("coachId", coachId);
        TimeSelf7Fragment fragment = new TimeSelf7Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_self_car_times, container, false);
        date = getArguments().getString("date");
        coachId = getArguments().getInt("coachId");
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).
                getObject(getContext(), "coachInfo");
        if(coachInfo != null){
            coachType = coachInfo.getCoachStyle();
        }
        //所有时间
        gvTimes = (GridView) view.findViewById(R.id.gv_car_times);
        // The "pcoach" order matters: initView creates the adapter that the getData callback later
        // notifies.
        if("pcoach".equals(coachType)){
            initView();
            getData();
        } else if("scoach".equals(coachType)){
            initSchoolView();
            initCoachData();
        }
        return view;
    }

    private void initSchoolView(){
        timeTable.clear();
        // j stays one ahead of i, so the loop yields 18 labels from "5:00-6:00" to "22:00-23:00";
        // the two entries added below make 20.
        int j = 5;
        for(int i=5; i<23; i++){
            j++;
            timeTable.add((i) + ":00-" + j + ":00");
        }
        timeTable.add("23:00-00:00");
        timeTable.add("00:00-01:00");
        gvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A position maps to hour position+5, e.g. position 0 gives hour 5 and position 19
                // gives hour 24; the dialog opens only when the appoint list holds that hour as a
                // string.
                if (schoolTimes.getAppointlist() != null) {
                    List<String> appLists = schoolTimes.getAppointlist();
                    if(appLists.contains("" + (position+5))){
                        showDilog(position+5);
                    }
                }
            }
        });
    }

    private void initCoachData(){
        RetrofitHelper.getInstance(getContext()).getApi()
                .schoolTimeTable("c2V0NTma8+I=", date, coachId).enqueue(new Callback<SchoolTimesTable>() {
            @Override
            public void onResponse(Call<SchoolTimesTable> call, Response<SchoolTimesTable> response) {
                // Kept in a field because the grid's click listener reads its appoint list.
                schoolTimes = response.body();
                if (schoolTimes != null) {
                    schoolAdapter = new SchoolTimesAdapter(timeTable, getContext(), schoolTimes);
                    gvTimes.setAdapter(schoolAdapter);
                }
            }

            // A failed call leaves the grid without an adapter and shows no message.
            @Override
            public void onFailure(Call<SchoolTimesTable> call, Throwable t) {
            }
        });

    }

    private void getData(){
        // Requests the slots in which this coach can take bookings on the given date.
        RetrofitHelper.getInstance(getContext()).getApi().selfCoachTime(coachId,"c2V0NTma8+I=",date).enqueue(new Callback<SelfCoachTime>() {
            @Override
            public void onResponse(Call<SelfCoachTime> call, Response<SelfCoachTime> response) {
                state = response.body();
                if (state != null) {
                    // Only result code 2000 refreshes the grid; any other code shows a failure
                    // toast, and a null body does nothing.
                    if(state.getResultCode() == 2000){
                        List<String> timeTable = state.getData();
                        initData(timeTable);
                    } else {
                        // The toast is shown only while the fragment is attached to an activity,
                        // since the callback can arrive after it has left.
                        if (getActivity() != null)
                            Toast.makeText(getContext(),"请求失败",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SelfCoachTime> call, Throwable t) {
            }
        });
    }

    private void initData(List<String> timeTable) {
        // Clearing first makes a later response replace the slots rather than add to them; a null
        // list leaves no slot bookable.
        canAppoint.clear();
        if (timeTable != null) {
            canAppoint.addAll(timeTable);
        }
        // adapter comes from initView, which onCreateView runs before getData.
        adapter.notifyDataSetChanged();

    }

    private void initView(){
        // j stays one ahead of i, giving 16 labels from "6:00-7:00" to "21:00-22:00".
        List<String> timeTable = new ArrayList<>();
        int j = 6;
        for(int i=6; i<22; i++){
            j++;
            timeTable.add((i) + ":00-" + j + ":00");
        }
        times.clear();
        if (timeTable != null) {
            times.addAll(timeTable);
        }
        adapter = new CarTimeSelf7Adapter(times, getContext(), canAppoint);
        gvTimes.setAdapter(adapter);
    }

    private void showDilog(int hour){
        // Each tap builds a fresh dialog; the field holds the latest one so that its close button
        // can dismiss it.
        dialog = new AlertDialog.Builder(getContext(), R.style.QrDialog).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_detail, null);
        initDialogView(view,hour);
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Binds the dialog's views into fields so that the asynchronous response in initDialogData
     * fills the dialog that is showing.
     */
    private void initDialogView(View view,final int hour){
        tvClass = (TextView) view.findViewById(R.id.tv_class_allnum);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvClassDetail = (TextView) view.findViewById(R.id.tv_time_and_person);
        tvState = (TextView) view.findViewById(R.id.tv_class_state);
        lvStudents = (ListView) view.findViewById(R.id.lv_student);
        initDialogData(hour);
    }

    private void initDialogData(final int hour){

        // The hour is sent as a string, e.g. 9 becomes "9".
        RetrofitHelper.getInstance(getContext()).getApi().appointDetail(coachId,"c2V0NTma8+I=",date,hour+"").enqueue(new Callback<AppointDetail>() {
            @Override
            public void onResponse(Call<AppointDetail> call, Response<AppointDetail> response) {
                AppointDetail detail = response.body();
                if(detail != null){
                    tvClass.setText("--  "+detail.getClassNameType()+"  --");
                    // Shows the tapped hour as a range, e.g. hour 9 gives "9:00-10:00".
                    tvClassDetail.setText(hour+":00-"+(hour+1)+":00");
                    List<AppointDetail.ListBean> stuList = detail.getList();
                    if(stuList != null && stuList.size() > 0){
                        // Only the first student's state sets the status line: 0 is waiting to
                        // practise, 1 is practising, and 2 or 3 is closed; any other value leaves
                        // the status text unchanged.
                        switch (stuList.get(0).getState()) {
                            case 0:
                                tvState.setText("待练车");
                                break;
                            case 1:
                                tvState.setText("练车中");
                                break;
                            case 2:
                            case 3:
                                tvState.setText("已关闭");
                                break;
                        }
                        WorkStudentAdapter adapter = new WorkStudentAdapter(getContext(), stuList);
                        lvStudents.setAdapter(adapter);
                    }
                }
            }

            // A failed call leaves the dialog's views as they were inflated and shows no message.
            @Override
            public void onFailure(Call<AppointDetail> call, Throwable t) {
            }
        });

    }

}
