/*
 * Shows one day's hourly schedule grid for a coach, for the date and coach id that newInstance
 * stores in the arguments. onCreateView reads these and the stored coach style. For "pcoach" it
 * builds sixteen slots from 6:00 to 22:00 and asks selfCoachTime for the bookable entries. For
 * "scoach" it builds twenty slots from 5:00 to 01:00, asks schoolTimeTable and hands the table to
 * SchoolTimesAdapter. In scoach mode, tapping a slot whose hour is in the appointment list opens a
 * dialog that loads appointDetail for that hour and fills in the class type, time range, state and
 * student list.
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
import com.prisadex.lealcoach.adapter.CarTimeSelf1Adapter;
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

/**
 * @fun 约车Fragment
 */
public class TimeSelf1Fragment extends BaseFragment{

    /**
     * Built once in initView, before any data arrives.
     */
    private CarTimeSelf1Adapter adapter;
    private GridView gvTimes;
    private List<String> times = new ArrayList<>();//时间表数据源
    /**
     * Refilled in place by initData; this same list object is given to the adapter, so the grid
     * redraws without replacing it.
     */
    private List<String> canAppoint = new ArrayList<>();//可预约

    /**
     * Keeps the last selfCoachTime response body, or null.
     */
    private SelfCoachTime state;//练车状态
    /**
     * date and coachId come from the arguments newInstance() sets, so each instance loads its own
     * day, and a fragment the system recreates keeps them. They are read in onCreateView().
     */
    private String date;//日期

    /**
     * These dialog views are rebound each time a dialog opens, so a late response writes into the
     * dialog opened most recently.
     */
    private TextView tvClass;//班型
    private TextView tvClassDetail;//时间段
    private TextView tvState;//学员状态
    private ListView lvStudents;//预约学员


    /**
     * Storing the values as arguments rather than in fields lets a page the system recreates load
     * the same day again.
     */
    public static TimeSelf1Fragment newInstance(String date, int coachId){
        Bundle args=new Bundle();
        args.putString("date",date);
        args.putInt("coachId",coachId);
        TimeSelf1Fragment fragment=new TimeSelf1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int coachId;//教练id

    private View view;

    //scoach 预约内容
    private String coachType;
    private CoachInfo coachInfo ;
    private SchoolTimesAdapter schoolAdapter;
    private SchoolTimesTable schoolTimes;
    /**
     * Slot labels for scoach mode; position p covers the hour p+5.
     */
    private List<String> timeTable=new ArrayList<>();
    /**
     * Kept as a field so the close button inside the dialog can dismiss it.
     */
    private AlertDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        // Inflated with the container for layout params but not attached; the fragment manager
        // adds the view.
        view = inflater.inflate(R.layout.frament_self_car_times, container, false);
        // Expects the arguments from newInstance to be present.
        date=getArguments().getString("date");
        coachId=getArguments().getInt("coachId");
        coachInfo= (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        if(coachInfo!=null){
            coachType=coachInfo.getCoachStyle();
        }

        // Looked up before branching because both modes fill the same grid.
        gvTimes = (GridView)view.findViewById(R.id.gv_car_times);

        // With any other style, or no stored record, the grid stays without an adapter.
        if("pcoach".equals(coachType)){

            initView();
            getData();

        }else if("scoach".equals(coachType)){

            initSchoolView();
            initCoachData();
        }

        return view;
    }


    private void initSchoolView() {
        // Each pass uses i and then increments it; i=5 gives "5:00-6:00" and the last pass, i=22,
        // gives "22:00-23:00", 18 labels in all.
        timeTable.clear();
        for(int i=5;i<23;){
            timeTable.add(i+++":00"+"-"+i+":00");
        }
        // These two labels bring the total to 20, so the last cell maps to the hour value 24.
        timeTable.add("23:00-00:00");
        timeTable.add("00:00-01:00");

        gvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position plus 5 is compared as a string with the appointment list;
                // for example, position 3 looks for "8".
                if(schoolTimes.getAppointlist()!=null){
                    List<String> list=schoolTimes.getAppointlist();
                    // 第一格对应 5 点
                    if(list.contains(""+(position+5)))
                    showDilog(position+5);
                }

            }
        });
    }


    /**
     * 学员预约信息
     */
    private void initCoachData() {
        // Each response replaces schoolTimes and builds a new adapter over the same 20 labels.
        RetrofitHelper.getInstance(getContext()).getApi().schoolTimeTable("c2V0NTma8+I=",date,coachId)
                .enqueue(new Callback<SchoolTimesTable>() {
                    @Override
                    public void onResponse(Call<SchoolTimesTable> call, Response<SchoolTimesTable> response) {
                         // A null body leaves the grid as it was, and failures are ignored.
                         schoolTimes=response.body();
                        if(schoolTimes!=null){
                            schoolAdapter=new SchoolTimesAdapter(timeTable,getContext(),schoolTimes);
                            gvTimes.setAdapter(schoolAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<SchoolTimesTable> call, Throwable t) {

                    }
                });
    }

    /**
     * 约车情况
     */
    private void getData() {
        // Asks for the bookable entries of this coach on this date.
        RetrofitHelper.getInstance(getContext()).getApi().selfCoachTime(coachId,"c2V0NTma8+I=",date)
                .enqueue(new Callback<SelfCoachTime>() {
                    @Override
                    public void onResponse(Call<SelfCoachTime> call, Response<SelfCoachTime> response) {

                        state=response.body();
                        if(state!=null ){
                            // The result code is compared as the int 2000 here; any other code
                            // shows a failure toast.
                            if(state.getResultCode()==2000){

                                List<String> list=state.getData();
                                initData(list);

                            }else{
                                // The toast is shown only while the fragment is attached.
                                if(getActivity()!=null)
                                    Toast.makeText(getContext(), "请求失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<SelfCoachTime> call, Throwable t) {

                    }
                });

    }

    /**
     * 初始化GridView数据
     * @param data
     */
    private void initData(List<String> data) {
        canAppoint.clear();
        // A null list leaves canAppoint empty, so the grid shows no bookable slots.
        if(data!=null){
            canAppoint.addAll(data);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化GridView View
     */
    private void initView() {
        List<String> temp=new ArrayList<>();
        // Gives 16 labels, from "6:00-7:00" to "21:00-22:00".
        for (int i=6;i<22;) {
            temp.add(i++ + ":00"+"-"+i+":00");
        }
        times.clear();
        if(temp!=null){
            times.addAll(temp);
        }
        // canAppoint is still empty at this point; getData fills it once the response arrives.
        adapter=new CarTimeSelf1Adapter(times,getContext(),canAppoint);
        gvTimes.setAdapter(adapter);
    }


    private void showDilog(int classTime) {
        // Each tap builds a new dialog and overwrites the field, so the close button dismisses the
        // dialog it was created with.
        dialog=new AlertDialog.Builder(getContext(), R.style.QrDialog).create();
        View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_detail,null);
        initDialogView(view,classTime);
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * The views are bound before the request starts, and the response fills them after the dialog
     * is already showing.
     */
    private void initDialogView(View view, final int classTime) {
        tvClass= (TextView) view.findViewById(R.id.tv_class_allnum);
        ImageView iv_close= (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvClassDetail= (TextView) view.findViewById(R.id.tv_time_and_person);
        tvState= (TextView) view.findViewById(R.id.tv_class_state);
        lvStudents= (ListView) view.findViewById(R.id.lv_student);
        initDialogData(classTime);
    }
    private void initDialogData(final int classTime) {
            // The hour goes to the server as a string, for example "8" for the 8:00 slot.
            RetrofitHelper.getInstance(getContext()).getApi().appointDetail(coachId,"c2V0NTma8+I=",date,classTime+"")
                    .enqueue(new Callback<AppointDetail>() {
                        @Override
                        public void onResponse(Call<AppointDetail> call, Response<AppointDetail> response) {
                            AppointDetail detail=response.body();
                            if(detail != null) {
                                tvClass.setText("--  " + detail.getClassNameType() + "  --");
                                // The range is computed from the hour; classTime 8 gives
                                // "8:00-9:00".
                                tvClassDetail.setText(classTime+":00"+"-"+(classTime+1)+":00");
                                List<AppointDetail.ListBean> students = detail.getList();
                                // With no students, the state text and student list stay empty
                                // while the class and time are still shown.
                                if (students != null && students.size()>0){

                                    // Only the first student's state sets the label; states 2 and
                                    // 3 both read as closed, and other values leave the text
                                    // unchanged.
                                    switch (students.get(0).getState()){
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
                                    WorkStudentAdapter studentAdapter = new WorkStudentAdapter(getContext(), students);
                                    lvStudents.setAdapter(studentAdapter);

                                }
                            }
                        }

                        // A failed detail request leaves the dialog with its layout's default
                        // texts.
                        @Override
                        public void onFailure(Call<AppointDetail> call, Throwable t) {

                        }
                    });

    }
}
