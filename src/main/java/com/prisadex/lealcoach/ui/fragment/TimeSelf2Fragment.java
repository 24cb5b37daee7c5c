/*
 * Shows one day's hour slots for a coach in a grid, with the layout chosen by the coach style read
 * from the saved "coachInfo" object. For "pcoach" it builds sixteen fixed slots and fills the
 * shared canAppoint list from the selfCoachTime request. For "scoach" it builds a twenty-entry
 * time table and hands it, with the schoolTimeTable response, to SchoolTimesAdapter. In that mode,
 * tapping a slot whose start hour is in the appoint list opens a detail dialog, whose views are
 * kept in fields so the appointDetail callback can fill them.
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
import com.prisadex.lealcoach.adapter.CarTimeSelf2Adapter;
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

public class TimeSelf2Fragment extends BaseFragment {
    /**
     * Read from the arguments in onCreateView and sent with every request this class makes.
     */
    private String date;
    private int coachId;
    private GridView gvTimes;
    private CarTimeSelf2Adapter adapter;
    private List<String> times = new ArrayList<>();
    /**
     * Given to CarTimeSelf2Adapter once in initView, then cleared and refilled in place by
     * initData and never reassigned, so the fragment and the adapter hold the same list object.
     */
    private List<String> canAppoint = new ArrayList<>();
    /**
     * Slot labels for school mode; grid position i holds the slot starting at hour i + 5.
     */
    private List<String> timeTable = new ArrayList<>();
    private View view;
    private SelfCoachTime state;
    /**
     * Set only by the schoolTimeTable callback; the grid click listener reads it.
     */
    private SchoolTimesTable schoolTimes;
    private SchoolTimesAdapter schoolAdapter;
    private String coachType;//驾校类型
    private CoachInfo coachInfo;
    /**
     * Replaced on every dialog; the close button and the detail callback act on whichever dialog
     * and views were bound last.
     */
    private AlertDialog dialog;
    private TextView tvClass;
    private TextView tvClassDetail;
    private TextView tvState;
    private ListView lvStudents;

    /**
     * The date and coach id go into the arguments, so every instance loads its own day, also when
     * the system recreates it.
     */
    public static TimeSelf2Fragment newInstance(String date, int coachId) {
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("coachId", coachId);
        TimeSelf2Fragment fragment = new TimeSelf2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_self_car_times, container, false);
        // The arguments exist only when the fragment was made through newInstance.
        date = getArguments().getString("date");
        coachId = getArguments().getInt("coachId");
        // If no coachInfo is stored, or its style is neither value below, coachType is not one of
        // them. Neither branch runs: the grid gets no adapter and no request is sent.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        if (coachInfo != null) {
            coachType = coachInfo.getCoachStyle();
        }
        gvTimes = (GridView) view.findViewById(R.id.gv_car_times);
        if ("pcoach".equals(coachType)) {
            // initView runs first, so adapter is already set when the getData callback calls
            // initData.
            initView();
            getData();
        } else if ("scoach".equals(coachType)) {
            initSchoolView();
            initCoachData();
        }
        return view;
    }

    private void initSchoolView() {
        timeTable.clear();
        // (j++) yields 5 and leaves j at 6, so the first label is "5:00-6:00". With i = 17 the
        // label is "22:00-23:00". The two labels appended after the loop give 20 entries, at
        // positions 0 to 19.
        int j = 5;
        for (int i = 0; i < 18; i++) {
            timeTable.add((j++) + ":00-" + j + ":00");
        }
        timeTable.add("23:00-00:00");
        timeTable.add("00:00-01:00");
        gvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (schoolTimes.getAppointlist() != null) {
                    List<String> appointlist = schoolTimes.getAppointlist();
                    // Position 0 gives hour 5, position 17 gives 22 and position 19 gives 24. The
                    // appoint list holds start hours as strings, so hour 8 is looked up as "8".
                    int hour = position+5;
                    if(appointlist.contains("" + hour)){
                        showDilog(hour);
                    }
                }
            }
        });
    }

    private void initCoachData() {
        RetrofitHelper.getInstance(getContext()).getApi().schoolTimeTable("c2V0NTma8+I=", date, coachId).enqueue(new Callback<SchoolTimesTable>() {

            @Override
            public void onResponse(Call<SchoolTimesTable> call, Response<SchoolTimesTable> response) {
                // A null body leaves the grid without an adapter; onFailure does nothing either,
                // so a failed load shows an empty grid.
                schoolTimes = response.body();
                if (schoolTimes != null) {
                    schoolAdapter = new SchoolTimesAdapter(timeTable, getContext(), schoolTimes);
                    gvTimes.setAdapter(schoolAdapter);
                }
            }

            @Override
            public void onFailure(Call<SchoolTimesTable> call, Throwable t) {
            }
        });
    }

    private void getData() {
        RetrofitHelper.getInstance(getContext()).getApi().selfCoachTime(coachId, "c2V0NTma8+I=", date).enqueue(new Callback<SelfCoachTime>() {
            @Override
            public void onResponse(Call<SelfCoachTime> call, Response<SelfCoachTime> response) {
                state = response.body();
                if (state != null) {
                    // 2000 is the only code treated as success; if data is null, initData empties
                    // the list.
                    if (state.getResultCode() == 2000) {
                        List<String> list = state.getData();
                        initData(list);
                    } else {
                        // The toast is shown only while the fragment is still attached; a null
                        // body is ignored silently.
                        if (getActivity() != null)
                            Toast.makeText(getContext(), "请求失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SelfCoachTime> call, Throwable t) {
            }
        });
    }

    private void initData(List<String> list) {
        canAppoint.clear();
        if (list != null) {
            canAppoint.addAll(list);
        }
        // The adapter holds the same list, so a notify is enough to redraw the grid.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        List<String> temp = new ArrayList<>();
        // (k++) yields 6 first, so the labels run from "6:00-7:00" to "21:00-22:00", one per hour,
        // sixteen in all.
        int k = 6;
        for (int i = 0; i < 16; i++) {
            temp.add((k++) + ":00-" + k + ":00");
        }
        times.clear();
        if (temp != null) {
            times.addAll(temp);
        }
        adapter = new CarTimeSelf2Adapter(times, getContext(), canAppoint);
        gvTimes.setAdapter(adapter);
    }


    /**
     * hour is the start hour, not the grid index.
     */
    private void showDilog(int hour) {
        // A new dialog is built on each qualifying tap and stored in the field that the close
        // button dismisses.
        dialog = new AlertDialog.Builder(getContext(), R.style.QrDialog).create();
        View viewDetail = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_detail, null);
        // The views are bound and the detail request is sent before show, so the response may fill
        // them after the dialog is visible.
        initDialogView(viewDetail, hour);
        dialog.setView(viewDetail);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void initDialogView(View view, final int hour) {
        //预约班级和人数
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
        // The hour is passed on so the callback can label the slot and ask for the right one.
        initDialogData(hour);
    }

    private void initDialogData(final int hour) {
        // The start hour goes to the server as a decimal string, e.g. "8".
        RetrofitHelper.getInstance(getContext()).getApi().appointDetail(coachId, "c2V0NTma8+I=", date, ""+hour).enqueue(new Callback<AppointDetail>() {
            @Override
            public void onResponse(Call<AppointDetail> call, Response<AppointDetail> response) {
                AppointDetail studentInfos = response.body();
                if (studentInfos != null) {
                    tvClass.setText("--  " + studentInfos.getClassNameType() + "  --");
                    // For hour 8 the label reads "8:00-9:00".
                    tvClassDetail.setText(hour+":00-"+(hour+1)+":00");
                    AppointDetail.ListBean bean;
                    List<AppointDetail.ListBean> list = studentInfos.getList();
                    if(list != null && list.size() > 0){
                        // The status comes from the first entry only. A state other than 0 to 3
                        // leaves tvState with its inflated text.
                        bean = list.get(0);
                        switch (bean.getState()){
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
                        // Every returned entry is listed, not just the first.
                        WorkStudentAdapter adapter = new WorkStudentAdapter(getContext(), list);
                        lvStudents.setAdapter(adapter);
                    }

                }
            }

            @Override
            public void onFailure(Call<AppointDetail> call, Throwable t) {
            }
        });
    }
}
