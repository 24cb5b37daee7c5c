/*
 * Lists review comments in comment_item rows. Each bind fills the reviewer's nickname, the text
 * and the formatted date, loads the avatar with Glide and shows the score twice: as stars and as
 * text. The list is kept by reference and read on every bind.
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
import com.prisadex.lealcoach.bean.Comment;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.utils.DateUtils;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {
    private List<Comment> datas;
    private Context context;


    public ReviewAdapter(Context context, List<Comment> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        return new ReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        holder.tv_coach_name.setText(datas.get(position).getNickname());
        holder.tv_coach_content.setText(datas.get(position).getContent());
        // Prefixing "" turns a null date string into the text "null" rather than failing.
        String dateFormat = DateUtils.getDateFormat(datas.get(position).getTime());
        holder.tv_coach_time.setText(""+dateFormat);
        // The avatar URL is AppConstants.IMG_URL joined to the comment's headimg path; into() on a
        // recycled image view replaces that view's earlier Glide request.
        Glide.with(context)
                .load(AppConstants.IMG_URL+datas.get(position).getHeadimg())
                .centerCrop()
                .into(holder.img_coach_arrow);
        // The score is cast to float for the RatingBar; a score of 4 shows four stars and the text
        // "4分".
        holder.rb_rating.setRating((float) datas.get(position).getScore());
        holder.score.setText(datas.get(position).getScore()+"分");
    }


    @Override
    public int getItemCount() {

        return datas.size() == 0 ? 0 : datas.size();
    }


    class ReviewHolder extends RecyclerView.ViewHolder {

        ImageView img_coach_arrow;
        TextView tv_coach_name;
        TextView tv_coach_time;
        TextView tv_coach_content;
        RatingBar rb_rating;
        TextView score;
        /**
         * Views are found once per inflated row and reused on every later bind.
         */
        public ReviewHolder(View view) {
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
