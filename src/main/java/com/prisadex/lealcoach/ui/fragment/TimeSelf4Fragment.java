/*
 * Shows one day's hourly slots for a coach in a grid, and picks the grid's layout from the coach
 * style saved in shared preferences. For the "pcoach" style it builds a 6:00–22:00 grid straight
 * away, then fetches the bookable hours into canAppoint, a list the adapter already holds, so a
 * notifyDataSetChanged call redraws it. For "scoach" it builds a 5:00–01:00 table but attaches an
 * adapter only when the school timetable arrives. Tapping a slot whose hour is in the appointment
 * list opens a dialog that fetches that hour's class, state and students. Date and coach id come
 * from the arguments that newInstance sets.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.prisadex.lealcoach.adapter.CarTimeSelf4Adapter;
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

public class TimeSelf4Fragment extends BaseFragment{

    /**
     * Read from the arguments in onCreateView, so every instance keeps the date it was made for.
     */
    private String date;

    /**
     * Read from the arguments in onCreateView and sent with every request this fragment makes.
     */
    private int coachId;
    private View view;
    private GridView gvTimes;

    private List<String> times = new ArrayList<>();
    private CarTimeSelf4Adapter adapter;
    /**
     * Shared by reference with the CarTimeSelf4Adapter made in initView; initData clears and
     * refills this same list instead of replacing it, so the adapter sees the new hours.
     */
    private List<String> canAppoint = new ArrayList<>();
    /**
     * Body of the last self-coach time response; null until one arrives.
     */
    private SelfCoachTime state;
    private CoachInfo coachInfo;
    /**
     * Stays null when no coach info is stored, and then onCreateView sets up neither grid.
     */
    private String coachType;
    /**
     * Null until the timetable request returns a body; the grid's click handler reads its
     * appointment list.
     */
    private SchoolTimesTable schoolTimes;
    private List<String> timeTable = new ArrayList<>();
    private SchoolTimesAdapter schoolAdapter;
    /**
     * The dialog and the views below are reassigned each time showDilog runs; the detail callback
     * writes into whichever views are current when it returns.
     */
    private AlertDialog dialog;
    private TextView tvClass;
    private TextView tvClassDetail;
    private TextView tvState;
    private ListView lvStudents;

    /**
     * Puts the date and coach id in the fragment arguments, which the system keeps when it
     * recreates the fragment.
     */
    public static TimeSelf4Fragment newInstance(String date,int coachId){
        Bundle args = new Bundle();
        args.putString("date",date);
        args.putInt("coachId",coachId);
        TimeSelf4Fragment fragment = new TimeSelf4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_self_car_times,container,false);
        date = getArguments().getString("date");
        coachId = getArguments().getInt("coachId");
        // Coach info is read back from shared preferences under the "coachInfo" key and cast to
        // CoachInfo.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(),"coachInfo");
        if(coachInfo != null){
            coachType = coachInfo.getCoachStyle();
        }
        gvTimes = (GridView) view.findViewById(R.id.gv_car_times);
        // Comparing against the literal keeps a null coachType from throwing; a null or unknown
        // style falls through both branches and leaves the grid empty.
        if("pcoach".equals(coachType)){
            // initView has to run before getData, because initData calls notifyDataSetChanged on
            // the adapter that initView creates.
            initView();
            getData();
        }else if("scoach".equals(coachType)){
            initSchoolView();
            initCoachData();
        }
        return view;
    }

    private void initSchoolView() {
        timeTable.clear();
        // The post-increment puts the old hour before the dash and the new one after it: i=5 gives
        // "5:00-6:00", and the last pass, i=22, gives "22:00-23:00", for 18 labels.
        for(int i=5;i<23;){
            timeTable.add(i++ +":00-"+i+":00");
        }
        // Added by hand because they cross midnight and don't fit the i:00-(i+1):00 pattern, which
        // brings the table to 20 labels.
        timeTable.add("23:00-00:00");
        timeTable.add("00:00-01:00");

        gvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(schoolTimes.getAppointlist() != null){
                    List<String> appoints = schoolTimes.getAppointlist();
                    // Turns a grid position into its starting hour, e.g. position 3 becomes 8 for
                    // "8:00-9:00", and matches it as a string against the appointment list.
                    int key = position+5;
                    if(appoints.contains(""+key)){
                        //弹出当前时间的预约详情
                        showDilog(key);
                    }
                }
            }
        });
    }

    private void initCoachData() {
        RetrofitHelper.getInstance(getContext()).getApi()
                .schoolTimeTable("c2V0NTma8+I=",date,coachId).enqueue(new Callback<SchoolTimesTable>() {
            @Override
            public void onResponse(Call<SchoolTimesTable> call, Response<SchoolTimesTable> response) {
                schoolTimes = response.body();
                if(schoolTimes != null){
                    schoolAdapter = new SchoolTimesAdapter(timeTable,getContext(),schoolTimes);
                    gvTimes.setAdapter(schoolAdapter);
                }
            }

            @Override
            public void onFailure(Call<SchoolTimesTable> call, Throwable t) {

            }
        });
    }

    private void getData() {
        RetrofitHelper.getInstance(getContext()).getApi().selfCoachTime(coachId,"c2V0NTma8+I=",date).enqueue(new Callback<SelfCoachTime>() {
            @Override
            public void onResponse(Call<SelfCoachTime> call, Response<SelfCoachTime> response) {
                state = response.body();
                if(state != null){
                    int code = state.getResultCode();
                    // Result code 2000 is the only code taken as success; any other code shows a
                    // toast, but only while the fragment is attached to an activity.
                    if(code == 2000){
                        List<String> list = state.getData();
                        initData(list);
                    }else{
                        if(getActivity() != null)
                            Toast.makeText(getContext(),"请求失败",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SelfCoachTime> call, Throwable t) {

            }
        });
    }

    /**
     * A null list still clears canAppoint, so every slot is redrawn as not bookable.
     */
    private void initData(List<String> stateTime) {
        canAppoint.clear();
        if(stateTime != null){
            canAppoint.addAll(stateTime);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        List<String> list = new ArrayList<>();
        // Same labelling as initSchoolView, from i=6 ("6:00-7:00") to i=21 ("21:00-22:00"), which
        // gives 16 slots.
        for(int i=6;i<22;){
            list.add(i++ +":00-"+i+":00");
        }
        times.clear();
        if(list != null){
            times.addAll(list);
        }
        adapter = new CarTimeSelf4Adapter(times,getContext(),canAppoint);
        gvTimes.setAdapter(adapter);
    }

    private void showDilog(int time){
        // Kept in a field so the close button's listener can dismiss it.
        dialog = new AlertDialog.Builder(getContext(), R.style.QrDialog).create();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_detail, null);
        // Binding the views starts the detail request at once, so the dialog opens empty and fills
        // in when the response comes back.
        initDialogView(inflate,time);
        dialog.setView(inflate);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void initDialogView(View view,int time) {
        tvClass = (TextView) view.findViewById(R.id.tv_class_allnum);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvClassDetail = (TextView) view.findViewById(R.id.tv_time_and_person);
        tvState = (TextView) view.findViewById(R.id.tv_class_state);
        lvStudents = (ListView) view.findViewById(R.id.lv_student);
        initDialogData(time);
    }

    private void initDialogData(int appointTime) {
        // The hour is sent as a string, e.g. 8 becomes "8".
        RetrofitHelper.getInstance(getContext()).getApi().appointDetail(coachId,"c2V0NTma8+I=",date,""+appointTime).enqueue(new Callback<AppointDetail>() {
            @Override
            public void onResponse(Call<AppointDetail> call, Response<AppointDetail> response) {
                AppointDetail appointDetail = response.body();
                if(appointDetail != null){
                    tvClass.setText("--  "+appointDetail.getClassNameType()+"  --");
                    // Rebuilds the slot label from the hour, e.g. 8 gives "8:00-9:00".
                    tvClassDetail.setText(appointTime+":00-"+(appointTime+1)+":00");
                    List<AppointDetail.ListBean> list = appointDetail.getList();
                    if(list != null && list.size() > 0){
                        // Only the first student's state sets the label; a value outside 0–3
                        // leaves the state text unchanged.
                        switch (list.get(0).getState()){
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
                        WorkStudentAdapter studentAdapter = new WorkStudentAdapter(getContext(),list);
                        lvStudents.setAdapter(studentAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppointDetail> call, Throwable t) {

            }
        });
    }
}
