/*
 * Shows one FAQ entry. The question text is looked up in the cached Parameter by the numeric
 * "type" extra, while the answer comes straight from the "questions" extra. getQuestion parses the
 * index and picks from the twenty-one problem getters; any failure gives null, which hides the
 * question view. Backslashes in either text become line breaks. Registration with AgentApplication
 * in onCreate is paired with removal in onDestroy.
 */
package com.wellevel.ytk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.SharedPreUtil;

/**
 * 常见问题解答：extra "type" 为问题序号（字符串），"questions" 为答案文本
 */
public class AnswerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anser);
        AgentApplication.getInstance().addActivity(this);

        TextView tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("问题解答");
        findViewById(R.id.image_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView text_question = findViewById(R.id.text_question);
        TextView text_answer = findViewById(R.id.text_answer);

        // 问题与答案取自缓存参数的同一序号
        String question = getQuestion(getIntent().getStringExtra("type"));
        // A null, blank or unresolved question hides the view instead of leaving an empty gap,
        // whereas the answer falls back to "暂无解答".
        if (question == null || question.trim().isEmpty()) {
            text_question.setVisibility(View.GONE);
        } else {
            text_question.setText(question.replace("\\", "\n"));
        }
        String answer = getIntent().getStringExtra("questions");
        // 存储的答案用反斜杠表示换行
        text_answer.setText(answer == null || answer.trim().isEmpty() ? "暂无解答" : answer.replace("\\", "\n"));
    }

    /**
     * Maps a string index to one cached problem text, e.g. "0" gives problem_one and "20" gives
     * problem_twenty_one. A null or non-numeric type, a missing Parameter, or an index outside
     * 0..20 returns null.
     */
    private String getQuestion(String type) {
        int index;
        try {
            index = Integer.parseInt(type);
        } catch (Exception e) {
            return null;
        }
        Parameter p = SharedPreUtil.getParameter(this);
        if (p == null) return null;
        // The array order is the lookup order, so a position here must equal the "type" index the
        // caller sends.
        String[] problems = new String[]{p.getProblem_one(), p.getProblem_two(), p.getProblem_three(),
                p.getProblem_four(), p.getProblem_five(), p.getProblem_six(),
                p.getProblem_seven(), p.getProblem_eight(), p.getProblem_nine(),
                p.getProblem_ten(), p.getProblem_eleven(), p.getProblem_twelve(),
                p.getProblem_thirteen(), p.getProblem_fourteen(), p.getProblem_fifteen(),
                p.getProblem_sixteen(), p.getProblem_seventeen(), p.getProblem_eighteen(),
                p.getProblem_nineteen(), p.getProblem_twenty(), p.getProblem_twenty_one()};
        if (index < 0 || index >= problems.length) return null;
        return problems[index];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }
}
