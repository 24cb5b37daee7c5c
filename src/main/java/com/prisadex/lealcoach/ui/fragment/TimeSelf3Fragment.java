/*
 * Lays out one day's hour slots for a coach in a grid, branching on the coach style stored in the
 * saved "coachInfo" object. In "pcoach" mode it shows sixteen fixed slots and refreshes their
 * bookable set from the selfCoachTime response through the shared canAppoint list. In "scoach"
 * mode it shows a twenty-entry table and passes the schoolTimeTable response to
 * SchoolTimesAdapter. Tapping a booked school slot opens a dialog, whose fields are filled by the
 * appointDetail callback. The date and coach id come from the arguments written by newInstance.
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
import com.prisadex.lealcoach.adapter.CarTimeSelf3Adapter;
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

public class TimeSelf3Fragment extends BaseFragment {
    /**
     * Both come from the arguments and are sent with every request below.
     */
    private String date;
    private int coachId;
    private GridView gvTimes;
    private CarTimeSelf3Adapter adapter;
    private List<String> times = new ArrayList<>();
    /**
     * Passed once to CarTimeSelf3Adapter and afterwards changed only in place by initData, so both
     * sides keep pointing at one list.
     */
    private List<String> canAppoint = new ArrayList<>();
    /**
     * School-mode labels; position p stands for the slot starting at hour p + 5.
     */
    private List<String> timeTable = new ArrayList<>();
    private View view;
    private SelfCoachTime state;
    /**
     * Null until the schoolTimeTable callback stores a body.
     */
    private SchoolTimesTable schoolTimes;
    private SchoolTimesAdapter schoolAdapter;
    private String coachType;//驾校类型
    private CoachInfo coachInfo;
    private AlertDialog dialog;
    private TextView tvClass;
    private TextView tvClassDetail;
    private TextView tvState;
    private ListView lvStudents;

    /**
     * Both values go into the arguments, so each instance keeps its own date and coach id, also
     * when the system recreates it.
     */
    public static TimeSelf3Fragment newInstance(String date, int coachId) {
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("coachId", coachId);
        TimeSelf3Fragment fragment = new TimeSelf3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_self_car_times, container, false);
        // Present only for instances made through newInstance.
        date = getArguments().getString("date");
        coachId = getArguments().getInt("coachId");
        // With no stored coachInfo, or any style other than the two checked, the grid stays
        // without an adapter and nothing is requested.
        coachInfo = (CoachInfo) SharePreferencesHelper.getInstance(getContext()).getObject(getContext(), "coachInfo");
        if (coachInfo != null) {
            coachType = coachInfo.getCoachStyle();
        }
        gvTimes = (GridView) view.findViewById(R.id.gv_car_times);
        if ("pcoach".equals(coachType)) {
            // adapter must exist before the getData callback reaches initData, which this order
            // guarantees.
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
        int j = 5;

        for (int i = 0; i < 18; i++) {
            // The first pass adds "5:00-6:00", because (j++) yields 5 and then j is 6. The last
            // pass adds "22:00-23:00", and the two extra labels bring the list to 20.
            timeTable.add((j++) + ":00-" + j + ":00");
        }
        timeTable.add("23:00-00:00");
        timeTable.add("00:00-01:00");
        gvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (schoolTimes.getAppointlist() != null) {
                    List<String> appointlist = schoolTimes.getAppointlist();
                    // E.g. position 3 maps to hour 8, checked against the appoint list as "8".
                    // Position 19 maps to 24.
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
                // A null body or a failed call leaves the grid without an adapter.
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
                    // Only 2000 counts as success; any other code shows the toast.
                    if (state.getResultCode() == 2000) {
                        List<String> list = state.getData();
                        initData(list);
                    } else {
                        // Skipped once the fragment is detached, when getActivity returns null.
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
        // Cleared and refilled, not replaced, so the adapter's reference stays valid. A null list
        // leaves it empty.
        canAppoint.clear();
        if (list != null) {
            canAppoint.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        List<String> temp = new ArrayList<>();
        // Produces "6:00-7:00" to "21:00-22:00", sixteen hourly labels.
        int k = 6;
        for (int i = 0; i < 16; i++) {
            temp.add((k++) + ":00-" + k + ":00");
        }
        times.clear();
        if (temp != null) {
            times.addAll(temp);
        }
        adapter = new CarTimeSelf3Adapter(times, getContext(), canAppoint);
        gvTimes.setAdapter(adapter);
    }


    /**
     * hour is the slot's start hour, not its grid position.
     */
    private void showDilog(int hour) {
        // Each call builds a new dialog and overwrites the field that the close button uses.
        dialog = new AlertDialog.Builder(getContext(), R.style.QrDialog).create();
        View viewDetail = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_detail, null);
        // The detail request starts here, before show, and its response fills the views later.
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
        initDialogData(hour);
    }

    private void initDialogData(final int hour) {
        // Sends the start hour as a string, so hour 8 becomes "8".
        RetrofitHelper.getInstance(getContext()).getApi().appointDetail(coachId, "c2V0NTma8+I=", date, ""+hour).enqueue(new Callback<AppointDetail>() {
            @Override
            public void onResponse(Call<AppointDetail> call, Response<AppointDetail> response) {
                AppointDetail studentInfos = response.body();
                if (studentInfos != null) {
                    tvClass.setText("--  " + studentInfos.getClassNameType() + "  --");
                    // Hour 8 is shown as "8:00-9:00".
                    tvClassDetail.setText(hour+":00-"+(hour+1)+ ":00");
                    AppointDetail.ListBean bean;
                    List<AppointDetail.ListBean> list = studentInfos.getList();
                    if(list != null && list.size() > 0){
                        // Only the first entry decides the status text; states outside 0 to 3
                        // leave the text unchanged.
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
                        // The full list is shown in the dialog's list view.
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
