/*
 * Binds a list of comments to RecyclerView rows, each showing the commenter's phone number with
 * its middle digits masked, the date, the text, a star rating and, when the merchant has answered,
 * the reply. Row views are looked up once per holder and reused as the RecyclerView recycles rows.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Comment;

import java.util.List;

import per.wsj.library.AndRatingBar;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.ViewHoder> {

    private List<Comment> comments;
    private Context context;

    public CommentAdapter2(List<Comment> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment2, parent, false);
        ViewHoder holder = new ViewHoder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHoder viewHoder, final int position) {
        Comment comment = comments.get(position);
        //正则表达式手机显示****
        viewHoder.user_tel.setText(comment.getTel().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        viewHoder.time.setText(comment.getDate());
        viewHoder.comment_content.setText(comment.getContent());
        // Only the exact strings "0" through "5" set the rating, each to the matching whole number
        // of stars; the checks are independent, so at most one of them matches.
        String score = comment.getScore();
        if(score.equalsIgnoreCase("0")){
            viewHoder.andRatingBar_comment.setRating(0f);
        }
        if(score.equalsIgnoreCase("1")){
            viewHoder.andRatingBar_comment.setRating(1f);
        }
        if(score.equalsIgnoreCase("2")){
            viewHoder.andRatingBar_comment.setRating(2f);
        }
        if(score.equalsIgnoreCase("3")){
            viewHoder.andRatingBar_comment.setRating(3f);
        }
        if(score.equalsIgnoreCase("4")){
            viewHoder.andRatingBar_comment.setRating(4f);
        }
        if(score.equalsIgnoreCase("5")){
            viewHoder.andRatingBar_comment.setRating(5f);
        }
        // A merchant_state of "1" shows the reply after its label; any other state hides the reply
        // view, which also hides a reply left over on a recycled holder.
        if(comment.getMerchant_state().equalsIgnoreCase("1")){
            viewHoder.answer_content.setVisibility(View.VISIBLE);
            viewHoder.answer_content.setText("停车场回复："+comments.get(position).getAnswer());
        } else {
            viewHoder.answer_content.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Holds the row's views, looked up once in the constructor so binding does not search the view
     * tree again.
     */
    public class ViewHoder extends RecyclerView.ViewHolder {
        TextView user_tel;
        TextView time;
        TextView comment_content;
        TextView answer_content;
        AndRatingBar andRatingBar_comment;

        public ViewHoder(View itemView) {
            super(itemView);
            user_tel = itemView.findViewById(R.id.user_tel);
            time = itemView.findViewById(R.id.time);
            comment_content = itemView.findViewById(R.id.comment_content);
            answer_content = itemView.findViewById(R.id.answer_content);
            andRatingBar_comment = itemView.findViewById(R.id.andRatingBar_comment);
        }
    }
}
