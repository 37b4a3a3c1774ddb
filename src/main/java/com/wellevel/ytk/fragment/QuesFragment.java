/*
 * Builds the help page: three controls open the feedback, customer service and feedback-history
 * screens, and a list of common questions is built from parameters stored in SharedPreferences.
 * initData must run before populateList: it fills answers and, for each usable problem text, adds
 * a Question to question and that problem's index to slots, and populateList reads all three.
 * Tapping a row opens AnswerActivity with that index and the answer stored at the same index.
 */
package com.wellevel.ytk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellevel.ytk.AnswerActivity;
import com.wellevel.ytk.FeedBackActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.Record_FeedbackActivity;
import com.wellevel.ytk.ServiceChatActivity;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.Question;
import com.wellevel.ytk.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题页面
 */
public class QuesFragment extends Fragment {

    private View mView;
    /**
     * Questions to show, in display order; entry i pairs with slots.get(i).
     */
    private final List<Question> question = new ArrayList<Question>();
    /** The 21-slot number of each shown question, in list order. */
    private final List<Integer> slots = new ArrayList<Integer>();
    /**
     * Answers indexed by slot 0 to 20, parallel to the problem texts read in initData. Rows index
     * into it by slot, not by row position.
     */
    private String[] answers;

    private Button feedback;
    private LinearLayout ser, recordFeedback;
    private LinearLayout listContainer;

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup Group, Bundle bundle) {
        mView = lf.inflate(R.layout.fragment_ques, Group, false);
        // initData runs before initView because it needs only the activity, not the inflated
        // views.
        initData();
        initView();
        populateList();
        return mView;
    }

    private void initView() {
        // 找到布局里的功能按钮和问题列表容器
        feedback = mView.findViewById(R.id.feedback);
        ser = mView.findViewById(R.id.ser);
        recordFeedback = mView.findViewById(R.id.record_feedback);
        listContainer = mView.findViewById(R.id.per_infolist_container);

        //实现点击各项功能的逻辑
        // 1.意见反馈
        feedback.setOnClickListener(V ->{
            Intent intent  = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
        });

        // 2.官方客服
        ser.setOnClickListener(V ->{
            Intent intent = new Intent(getActivity(), ServiceChatActivity.class);
            startActivity(intent);
        });

        //3.反馈记录
        recordFeedback.setOnClickListener(V->{
            Intent intent = new Intent(getActivity(), Record_FeedbackActivity.class);
            startActivity(intent);
        });
    }


    //常见问题的答案逻辑
    private void initData(){
        //从本地sharedPreference获取问题答案信息
        Parameter p = SharedPreUtil.getParameter(getActivity());

        // Array order fixes the slot numbers: answer_one is slot 0 and answer_twenty_one is slot
        // 20. Every answer is kept even when its problem is hidden, so slot indexes stay aligned.
        answers = new String[]{p.getAnswer_one(), p.getAnswer_two(), p.getAnswer_three(),
                p.getAnswer_four(), p.getAnswer_five(), p.getAnswer_six(),
                p.getAnswer_seven(), p.getAnswer_eight(), p.getAnswer_nine(),
                p.getAnswer_ten(), p.getAnswer_eleven(), p.getAnswer_twelve(),
                p.getAnswer_thirteen(), p.getAnswer_fourteen(), p.getAnswer_fifteen(),
                p.getAnswer_sixteen(), p.getAnswer_seventeen(), p.getAnswer_eighteen(),
                p.getAnswer_nineteen(), p.getAnswer_twenty(), p.getAnswer_twenty_one()};

        String[] problems = new String[]{p.getProblem_one(), p.getProblem_two(), p.getProblem_three(),
                p.getProblem_four(), p.getProblem_five(), p.getProblem_six(),
                p.getProblem_seven(), p.getProblem_eight(), p.getProblem_nine(),
                p.getProblem_ten(), p.getProblem_eleven(), p.getProblem_twelve(),
                p.getProblem_thirteen(), p.getProblem_fourteen(), p.getProblem_fifteen(),
                p.getProblem_sixteen(), p.getProblem_seventeen(), p.getProblem_eighteen(),
                p.getProblem_nineteen(), p.getProblem_twenty(), p.getProblem_twenty_one()};

        // The fields outlive a view rebuild, so clearing stops a second onCreateView from
        // appending duplicate questions and slots.
        question.clear();
        slots.clear();
        for (int i=0; i<problems.length; i++) {
            // A null problem, or one whose trimmed text is "0", marks an unused slot and is left
            // out. For example, if problem_two is "0", problem_three becomes row 1 but keeps slot
            // 2.
            if (problems[i] == null || problems[i].trim().equals("0")) {
                continue;
            }
            else{
                Question ques = new Question(problems[i]);
                question.add(ques);
                slots.add(i);
            }
        }
    }

    //显示问题
    private void populateList() {
        // Drops rows left from an earlier build so the container holds only the current list.
        listContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < question.size(); i++) {
            final int position;
            // The row's slot in the 21-slot arrays, which skips hidden questions.
            position = slots.get(i);  // 创建 final 变量用于 onClick
            // Inflated without attaching so it takes the container's layout params, then added
            // explicitly at the end of the loop.
            final View itemView = inflater.inflate(R.layout.list_item, listContainer, false);
            TextView titleView = itemView.findViewById(R.id.list_item_title);
            titleView.setText(question.get(i).getName());

            itemView.setOnClickListener(v -> {
                // 跳转到答案详情页
                Intent intent = new Intent(getActivity(), AnswerActivity.class);
                // The slot number is sent as a string; problem_three sends "2".
                intent.putExtra("type", String.valueOf(position));
                // Reads the answer for the same slot as the shown problem, so hidden slots never
                // shift an answer onto the wrong question.
                intent.putExtra("questions", answers[position]);

                startActivity(intent);
            });
            listContainer.addView(itemView);
        }
    }
}
