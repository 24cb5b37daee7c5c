/*
 * Shows one day's hourly slots for a coach in a grid, and chooses between two setups from the
 * coach style kept in shared preferences. A "pcoach" coach gets a fixed 6:00–22:00 grid at once,
 * and a later request marks the bookable hours by refilling canAppoint, which the adapter shares,
 * and then notifying it. An "scoach" coach gets a 5:00–01:00 table whose adapter is attached only
 * when the school timetable response arrives. Tapping an hour listed in that timetable's
 * appointments opens a dialog, which requests and fills in that hour's class, state and student
 * list. newInstance stores the date and coach id as arguments, and onCreateView reads them back.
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
import com.prisadex.lealcoach.adapter.CarTimeSelf5Adapter;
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

public class TimeSelf5Fragment extends BaseFragment{

    /**
     * Each instance reads its own date from the arguments in onCreateView.
     */
    private String date;

    /**
     * Taken from the arguments in onCreateView and passed to each request.
     */
    private int coachId;
    private View view;
    private GridView gvTimes;

    private List<String> times = new ArrayList<>();
    private CarTimeSelf5Adapter adapter;
    /**
     * The same list instance is handed to CarTimeSelf5Adapter in initView; initData clears and
     * refills it in place so the adapter sees the change.
     */
    private List<String> canAppoint = new ArrayList<>();
    private SelfCoachTime state;
    private CoachInfo coachInfo;
    /**
     * Null when shared preferences hold no coach info, and then neither grid setup runs.
     */
    private String coachType;
    /**
     * Set only by a timetable response with a body; the click handler reads its appointment list.
     */
    private SchoolTimesTable schoolTimes;
    private List<String> timeTable = new ArrayList<>();
    private SchoolTimesAdapter schoolAdapter;
    /**
     * These dialog fields are overwritten on each showDilog call, and the detail response fills
     * whichever views they point to when it arrives.
     */
    private AlertDialog dialog;
    private TextView tvClass;
    private TextView tvClassDetail;
    private TextView tvState;
    private ListView lvStudents;

    /**
     * Stores date and coach id in the fragment arguments, which the system keeps when it recreates
     * the fragment.
     */
    public static TimeSelf5Fragment newInstance(String date, int coachId){
        Bundle args = new Bundle();
        args.putString("date",date);
        args.putInt("coachId",coachId);
        TimeSelf5Fragment fragment = new TimeSelf5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_self_car_times,container,false);
        date = getArguments().getString("date");
        coachId = getArguments().getInt("coachId");
        // The coach info object is read back from shared preferences under the "coachInfo" key and
        // cast.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(),"coachInfo");
        if(coachInfo != null){
            coachType = coachInfo.getCoachStyle();
        }
        gvTimes = (GridView) view.findViewById(R.id.gv_car_times);
        // The literal-first comparison handles a null coachType; an unmatched style sets up
        // neither grid and returns the empty layout.
        if("pcoach".equals(coachType)){
            // Order matters: getData's success path ends in initData, which uses the adapter that
            // initView creates.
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
        // Each pass writes the current hour, then the incremented one: i=5 gives "5:00-6:00", and
        // i=22 ends with "22:00-23:00", 18 entries in all.
        for(int i=5;i<23;){
            timeTable.add(i++ +":00-"+i+":00");
        }
        // The two slots past midnight are written out because the loop's pattern would give
        // "23:00-24:00".
        timeTable.add("23:00-00:00");
        timeTable.add("00:00-01:00");

        gvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(schoolTimes.getAppointlist() != null){
                    List<String> appoints = schoolTimes.getAppointlist();
                    // The first grid cell is hour 5, so position p is hour p+5, e.g. position 0 is
                    // "5"; only hours found in the appointment list open the dialog.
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
                    // Only result code 2000 loads the hours; other codes show a toast if an
                    // activity is still attached, and a null body does nothing.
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
     * A null list leaves canAppoint empty, so no hour shows as bookable.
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
        // Runs from i=6 to i=21, producing "6:00-7:00" through "21:00-22:00", 16 labels.
        for(int i=6;i<22;){
            list.add(i++ +":00-"+i+":00");
        }
        times.clear();
        if(list != null){
            times.addAll(list);
        }
        adapter = new CarTimeSelf5Adapter(times,getContext(),canAppoint);
        gvTimes.setAdapter(adapter);
    }

    private void showDilog(int time){
        // Stored so the close icon's listener can dismiss this dialog.
        dialog = new AlertDialog.Builder(getContext(), R.style.QrDialog).create();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_detail, null);
        // The detail request starts while the views are being bound, before the dialog is shown;
        // the text appears once the response arrives.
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
        // Asks for the detail of one hour on this fragment's date, passing the hour as a string,
        // e.g. "14".
        RetrofitHelper.getInstance(getContext()).getApi().appointDetail(coachId,"c2V0NTma8+I=",date,""+appointTime).enqueue(new Callback<AppointDetail>() {
            @Override
            public void onResponse(Call<AppointDetail> call, Response<AppointDetail> response) {
                AppointDetail appointDetail = response.body();
                if(appointDetail != null){
                    tvClass.setText("--  "+appointDetail.getClassNameType()+"  --");
                    // For an appointTime of 14 this shows "14:00-15:00".
                    tvClassDetail.setText(appointTime+":00-"+(appointTime+1)+":00");
                    List<AppointDetail.ListBean> list = appointDetail.getList();
                    if(list != null && list.size() > 0){
                        // The state label comes from the first student only; a state outside 0–3
                        // matches no case and changes nothing.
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
