/*
 * Fills each comment_item row from one CoachComment: nickname, content, a formatted time, an
 * avatar Glide loads from AppConstants.IMG_URL plus headimg, and the score shown both as stars and
 * as text. CommentHolder looks up its six views once when the row is created, and onBindViewHolder
 * only writes values into them.
 */
package com.prisadex.lealcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.bean.CoachComment;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.utils.DateUtils;

import java.util.List;

/**
 * Student comments on a coach, one row per CoachComment, in the comment_item row ReviewAdapter
 * uses. The list is the activity's own, changed in place.
 */
public class CoachComentAdapter extends RecyclerView.Adapter<CoachComentAdapter.CommentHolder> {
    /**
     * Held by reference and read on every count and bind, so whoever changes the list must notify
     * the adapter afterward.
     */
    private List<CoachComment> datas;
    private Context context;

    public CoachComentAdapter(Context context, List<CoachComment> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params without
        // attaching it; RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        CoachComment comment = datas.get(position);
        holder.tv_coach_name.setText(comment.getNickname());
        holder.tv_coach_content.setText(comment.getContent());
        holder.tv_coach_time.setText("" + DateUtils.getDateFormat(comment.getTime()));
        Glide.with(context)
                .load(AppConstants.IMG_URL + comment.getHeadimg())
                .centerCrop()
                .into(holder.img_coach_arrow);
        // The double score is narrowed to float for the RatingBar.
        holder.rb_rating.setRating((float) comment.getScore());
        // The double is turned into text as-is: 4.5 gives "4.5分", and a whole 5.0 gives "5.0分",
        // not "5分".
        holder.score.setText(comment.getScore() + "分");
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        ImageView img_coach_arrow;
        TextView tv_coach_name;
        TextView tv_coach_time;
        TextView tv_coach_content;
        RatingBar rb_rating;
        TextView score;

        public CommentHolder(View view) {
            super(view);
            img_coach_arrow = (ImageView) view.findViewById(R.id.img_coach_arrow);
            tv_coach_name = (TextView) view.findViewById(R.id.tv_coach_name);
            tv_coach_time = (TextView) view.findViewById(R.id.tv_coach_time);
            tv_coach_content = (TextView) view.findViewById(R.id.tv_coach_content);
            rb_rating = (RatingBar) view.findViewById(R.id.rb_rating);
            score = (TextView) view.findViewById(R.id.score);
        }
    }
}
