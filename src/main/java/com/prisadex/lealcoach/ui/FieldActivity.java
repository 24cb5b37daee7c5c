/*
 * Lists the sites from the launching intent as rows of name and address. A missing extra becomes
 * an empty list, so the adapter never sees null. The adapter reads the activity's sites field
 * directly, so the rows match the list as it stood when onCreate set the adapter; a later change
 * to the list would need notifyDataSetChanged to show. A view holder caches each row's two text
 * views, so recycled rows skip the lookups.
 */
package com.prisadex.lealcoach.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.base.BaseActivity;
import com.prisadex.lealcoach.bean.Coach;
import com.prisadex.lealcoach.view.sysstate.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 练车点: lists the coach's training sites passed by MyFragment as the "sites" extra, which is null
 * when the profile has not loaded yet.
 */
public class FieldActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout head;
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lv_field;
    private List<Coach.SitesBean> sites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        // The cast is unchecked: the sender must put a Serializable list of Coach.SitesBean under
        // "sites".
        sites = (List<Coach.SitesBean>) getIntent().getSerializableExtra("sites");
        if (sites == null) {
            // With an empty list, getCount returns 0 and the ListView shows its empty view.
            sites = new ArrayList<>();
        }
        initView();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.layout_head);
        ivBack = (ImageView) head.findViewById(R.id.iv_head_back_base);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) head.findViewById(R.id.tv_head_title);
        tvTitle.setText("练车点");
        lv_field = (ListView) findViewById(R.id.lv_field);
        // tv_field_empty shows while the list has no rows.
        lv_field.setEmptyView(findViewById(R.id.tv_field_empty));
        lv_field.setAdapter(new FieldAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back_base:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * One row per site: its name and address.
     */
    private class FieldAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sites.size();
        }

        @Override
        public Object getItem(int position) {
            return sites.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position itself serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FieldHolder holder;
            // convertView is null only for a newly made row; recycled rows get back the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new FieldHolder();
                // Inflating against parent without attaching lets the row take its layout params
                // from the ListView, which adds the row itself.
                convertView = LayoutInflater.from(FieldActivity.this).inflate(R.layout.item_field, parent, false);
                holder.tv_field_name = (TextView) convertView.findViewById(R.id.tv_field_name);
                holder.tv_field_address = (TextView) convertView.findViewById(R.id.tv_field_address);
                convertView.setTag(holder);
            } else {
                holder = (FieldHolder) convertView.getTag();
            }
            holder.tv_field_name.setText(sites.get(position).getName());
            holder.tv_field_address.setText(sites.get(position).getAddress());
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the activity; there is one per inflated row, kept in
     * that row's tag.
     */
    static class FieldHolder {
        TextView tv_field_name;
        TextView tv_field_address;
    }
}
