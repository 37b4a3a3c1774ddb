/*
 * Shows a list of comments handed in through the launching Intent. onCreate registers the activity
 * with AgentApplication, reads the serialized "commentList" extra and passes it to showComment.
 * showComment attaches a vertical LinearLayoutManager and a CommentAdapter2 to the RecyclerView.
 * The class also holds a builder for two sample Comment objects and a method that constructs one
 * comment row entirely in code, with the avatar on the left and a text column on the right.
 */
package com.wellevel.ytk;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.adapter.CommentAdapter2;
import com.wellevel.ytk.entity.Comment;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.DpAndPx;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends AppCompatActivity {
    private RecyclerView comment_listview;
    /**
     * page and pageSize are declared before startIndex because field initializers run top to
     * bottom; with page 1 and pageSize 9, startIndex evaluates to (1 - 1) * 9 = 0.
     */
    private int page = 1;
    private int pageSize = 9;
    private int startIndex = (page - 1) * pageSize;
    private int toIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        //将当前活动加入主活动
        AgentApplication.getInstance().addActivity(this);

        //导航栏返回键
        View backButton = findViewById(R.id.image_back_button);
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        this.comment_listview = findViewById(R.id.comment_listview);


        // The extra is cast unchecked, so the caller must store a serializable list of Comment
        // under "commentList"; if the key is absent, null is passed on to the adapter.
        List<Comment> commentData = (List<Comment>) getIntent().getSerializableExtra("commentList");
        showComment(commentData);

        tv_head_title.setText("评论");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Each call returns a new ArrayList with two fixed Comment objects, ids 1 and 2, each carrying
     * a masked phone number, a date string and text.
     */
    private List<Comment> getCommentData(){

        List<Comment> commentList = new ArrayList<>();
        Comment c1 = new Comment();
        c1.setId(1);
        c1.setUseruniqueid("2");
        c1.setTel("123********");
        c1.setDate("2023.3.26");
        c1.setContent("第一次尝试 感觉很好 对半夜通勤人太友好了 接驳司机小哥哥也很热情  以后出门就这里了");
        commentList.add(c1);
        Comment c2 = new Comment();
        c2.setId(2);
        c2.setUseruniqueid("3");
        c2.setTel("789*******");
        c2.setDate("2022.12.31");
        c2.setContent("很好用！！！！！！！");
        commentList.add(c2);

        return commentList;
    }

    private void showComment(List<Comment> commentList) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.comment_listview.setLayoutManager(layoutManager);
        CommentAdapter2 commentAdapter2 = new CommentAdapter2(commentList,this);

        this.comment_listview.setAdapter(commentAdapter2);

    }


    /**
     * Builds one row without XML: a RelativeLayout holding a 30dp circular avatar and, to its
     * right, a vertical column with a header line (phone on the left, time on the right), the
     * comment body and a divider.
     */
    private RelativeLayout generateCommentLayout(String imageUrl, String phoneNumText, String createTimeText, String commentText) {
        // 创建 RelativeLayout
        RelativeLayout comment = new RelativeLayout(this);


        // 创建 CircleImageView
        CircleImageView circleImageView = new CircleImageView(this);
        // The avatar needs an id because the text column's RIGHT_OF rule refers to it; without an
        // id the column would overlap the image.
        circleImageView.setId(View.generateViewId());
        // Glide loads the image asynchronously and center-crops it; if the load fails it shows
        // test_user_img instead.
        Glide.with(this)
                .load(imageUrl)
                .centerCrop()
                .error(R.drawable.test_user_img)
                .into(circleImageView);
        circleImageView.setLayoutParams(new ViewGroup.LayoutParams(
                DpAndPx.dpToPixel(this, 30.0), DpAndPx.dpToPixel(this, 30.0)));
        comment.addView(circleImageView);


        // 创建 LinearLayout 并添加到 RelativeLayout 中
        LinearLayout rightLinearLayout = new LinearLayout(this);
        rightLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column is added before its params are set, and the later setLayoutParams replaces
        // the defaults, so the RIGHT_OF rule and the 8px margins still apply.
        comment.addView(rightLinearLayout);
        rightLinearLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, circleImageView.getId());
        layoutParams1.setMargins(8,8,8,8);
        rightLinearLayout.setLayoutParams(layoutParams1);

        // 创建 RelativeLayout2 和 TextView，并添加到 LinearLayout 中
        RelativeLayout relativeLayout = new RelativeLayout(this);
        rightLinearLayout.addView(relativeLayout);
        relativeLayout.setId(View.generateViewId());

        TextView phoneNum = new TextView(this);
        relativeLayout.addView(phoneNum);
        phoneNum.setText(phoneNumText);
        phoneNum.setTextColor(Color.parseColor("#000000"));

        TextView createTime = new TextView(this);
        relativeLayout.addView(createTime);
        createTime.setText(createTimeText);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_RIGHT pins the time to the right edge while the phone text stays at the
        // top-left, so both share one line.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        createTime.setLayoutParams(layoutParams);


        TextView contentText = new TextView(this);
        rightLinearLayout.addView(contentText);
        contentText.setText(commentText);
        contentText.setTextSize(DpAndPx.dpToPixel(this, 5.0));


        // 分隔线
        
        View view = new View(this);
        // The divider is a 1px-tall, full-width gray view; its 80px top margin pushes it below the
        // comment text.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams2.setMargins(0,80,0,3);
        view.setLayoutParams(layoutParams2);
        view.setBackgroundColor(Color.rgb(191,191,191));
        rightLinearLayout.addView(view);

        return comment;
    }


}
