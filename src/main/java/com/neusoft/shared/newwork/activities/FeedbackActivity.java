/*
 * Collects user feedback: the user picks one of two question types and one of four labels, types a
 * description and contact text, and submits them to the server as a GET query. Each group is held
 * in two parallel lists at the same indexes: LabelAndStatus entries carrying the text and a 0/1
 * selected flag, and the TextView chips showing them. A chip click clears every flag in its group,
 * sets its own, restyles the group and stores the chosen text in labelSelected or labelSelected2.
 * initData must build both data lists before the chip builders and restyling loops index them. On
 * submit the chosen texts are mapped to server codes, and the flag in the reply decides whether
 * the screen closes.
 */
package com.neusoft.shared.newwork.activities;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.netutils.NetJson;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.bean.CommentSucess;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.AutoEnter;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.functions.Action1;

// 意见反馈界面
@SuppressWarnings("deprecation")
public class FeedbackActivity extends BaseActivity implements NetAddress{
    private ImageButton feedback_back_btn;
    private TextView look_title_feedback; //标题
    private AutoEnter question_style,select_label; //问题类型和标签
    /**
     * Question-type data; entry i is shown by questyles.get(i), so both lists must keep the same
     * size and order.
     */
    private List<LabelAndStatus> labelAndStatuses; //选中问题类型或者标签的属性
    /**
     * Label data, index-matched with the selectedlabel list of chips.
     */
    private List<LabelAndStatus> selectlabelAndStatuses;
    private List<TextView> questyles;
    private List<TextView> selectedlabel;
    private EditText detail_description,contact_style; //描述输入框和联系方式输入框
    private Button submit;
    /**
     * Text of the currently selected question type and label, seeded with the first entry of each
     * list; sendFeedBack overwrites them in place with the server codes.
     */
    private String labelSelected,labelSelected2;
    private String userId;




    @Override
    protected int initLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        // Read from SPUtils under key "id", falling back to the empty string, and appended as is
        // to the feedback URL.
        userId = (String) SPUtils.get(this, "id","");
        feedback_back_btn= (ImageButton) bindView(R.id.look_back_btn);
        look_title_feedback= (TextView) bindView(R.id.look_title_tv);
        question_style= (AutoEnter) bindView(R.id.question_style);
        select_label= (AutoEnter) bindView(R.id.select_label);
        detail_description= (EditText) bindView(R.id.et_description);
        contact_style= (EditText) bindView(R.id.et_contact);
        submit = (Button) bindView(R.id.button_submit) ;
    }

    @Override
    protected void initData() {

        // Both data lists must exist before setQustionStyle and setSelectLabel loop over them; the
        // two restyling calls then mark the entry flagged 1, since the builders style every chip
        // as unselected.
        setFalseData();
        setFalseDataSelect();
        look_title_feedback.setText("意见反馈");
        setQustionStyle();
        setSelectLabel();
        setSelectedWords();
        setSelectedLabelWords();
        setAllOnClickListener();
    }

    private void setAllOnClickListener() {
        feedback_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // throttleFirst passes only the first tap in each 1500 ms window, so a quick double tap
        // sends one request; only an empty description is rejected, and the contact field may stay
        // blank.
        RxView.clicks(submit).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (detail_description.getText().toString().isEmpty()){
                    Toast.makeText(FeedbackActivity.this, "请输入详细描述", Toast.LENGTH_SHORT).show();
                }else{
                    sendFeedBack();
                }

            }
        });



    }


    //限有问题类型的控件自适应
    private void setQustionStyle() {
        questyles=new ArrayList<TextView>();
        for (int i = 0; i < labelAndStatuses.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own chip's position.
            final int index=i;
            TextView questyle=new TextView(this);
            questyles.add(questyle);
            questyle.setText(labelAndStatuses.get(i).getLabel());
            // Every chip starts unselected; initData restyles the selected one afterwards.
            setWords(questyle,0);
            question_style.addView(questyle);
            questyle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clearing every flag before setting one keeps exactly one entry at 1, so the
                    // group works as a single choice: tapping the second chip leaves statuses 0,1.
                    for (LabelAndStatus labelAndStatus : labelAndStatuses) {
                        labelAndStatus.setStatus(0);
                    }
                    labelAndStatuses.get(index).setStatus(1);
                    setSelectedWords();
                    labelSelected=labelAndStatuses.get(index).getLabel();
                }
            });
        }

    }

    //限标签的控件自适应
    private void setSelectLabel() {
        selectedlabel=new ArrayList<TextView>();
        TextView selectedlabel;
        selectedlabel=new TextView(this);
        for (int i = 0; i < selectlabelAndStatuses.size(); i++) {
            final int index=i;
            TextView selestring=new TextView(this);
            // Goes into the field list, reached through this because a local TextView of the same
            // name is declared above.
            this.selectedlabel.add(selestring);
            selestring.setText(selectlabelAndStatuses.get(i).getLabel());
            setWords(selestring, 0);
            select_label.addView(selestring);
            selestring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same single-choice rule as the question group: all four flags reset, then
                    // the tapped one set to 1.
                    for (LabelAndStatus selestring : selectlabelAndStatuses) {
                        selestring.setStatus(0);
                    }
                    selectlabelAndStatuses.get(index).setStatus(1);
                    setSelectedLabelWords();
                    labelSelected2 = selectlabelAndStatuses.get(index).getLabel();
                }
            });
        }

    }

    //控件是否被选中的view属性的改变
    private void setWords(TextView questring, int style) {
        // Style 1 gives the selected background and tab_grag colour, and any other value the plain
        // background and feedback_questyle_color; text size, the 18 px padding and the 18 px left
        // margin are the same in both branches, so a chip keeps its size when toggled.
        if(style==1){
            questring.setBackgroundResource(R.drawable.feedback_selectedwords_shape);
            questring.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            questring.setPadding(18, 18, 18, 18);
            LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wordParams.setMargins(18, 0, 0, 0);
            questring.setLayoutParams(wordParams);
            questring.setTextColor(getResources().getColor(R.color.tab_grag));
        }else{
            questring.setBackgroundResource(R.drawable.feedback_words_shape);
            questring.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            questring.setPadding(18, 18, 18, 18);
            LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wordParams.setMargins(18, 0, 0, 0);
            questring.setLayoutParams(wordParams);
            questring.setTextColor(getResources().getColor(R.color.feedback_questyle_color));
        }
    }


    //问题类型选中属性的改变
    private void setSelectedWords() {
        // Walks both lists by index, relying on questyles holding one chip per entry in the same
        // order; any status other than 1 counts as unselected.
        for(int i=0;i<labelAndStatuses.size();i++){
            TextView questyle=questyles.get(i);
            if(labelAndStatuses.get(i).getStatus()==1){
                setWords(questyle,1);
            }else{
                setWords(questyle,0);
            }
        }
    }
    private void setSelectedLabelWords() {
        for(int i=0;i<selectlabelAndStatuses.size();i++){
            TextView questyle=this.selectedlabel.get(i);
            if(selectlabelAndStatuses.get(i).getStatus()==1){
                setWords(questyle,1);
            }else{
                setWords(questyle,0);
            }
        }
    }

    //模拟问题数据
    private void setFalseData() {
        // Two fixed question types, the first flagged as selected.
        labelAndStatuses=new ArrayList<FeedbackActivity.LabelAndStatus>();
        LabelAndStatus labelAndStatus=new LabelAndStatus();
        labelAndStatus.setLabel("资源建设");
        labelAndStatus.setStatus(1);
        labelAndStatuses.add(labelAndStatus);
        LabelAndStatus labelAndStatus2=new LabelAndStatus();
        labelAndStatus2.setLabel("系统改进");
        labelAndStatus2.setStatus(0);
        labelAndStatuses.add(labelAndStatus2);

        // Keeps labelSelected equal to the entry flagged 1, so a submit without any tap still
        // sends the default type.
        labelSelected=labelAndStatus.getLabel();
    }
    //模拟标签数据
    private void setFalseDataSelect() {
        // Four fixed labels, the first flagged as selected.
        selectlabelAndStatuses =new ArrayList<FeedbackActivity.LabelAndStatus>();
        LabelAndStatus labelAndStatus=new LabelAndStatus();
        labelAndStatus.setLabel("视频");
        labelAndStatus.setStatus(1);
        selectlabelAndStatuses.add(labelAndStatus);
        LabelAndStatus labelAndStatus2=new LabelAndStatus();
        labelAndStatus2.setLabel("新闻");
        labelAndStatus2.setStatus(0);
        selectlabelAndStatuses.add(labelAndStatus2);

        LabelAndStatus labelAndStatus3=new LabelAndStatus();
        labelAndStatus3.setLabel("软件扩展");
        labelAndStatus3.setStatus(0);
        selectlabelAndStatuses.add(labelAndStatus3);

        LabelAndStatus labelAndStatus4 = new LabelAndStatus();
        labelAndStatus4.setLabel("广告植入");
        labelAndStatus4.setStatus(0);
        selectlabelAndStatuses.add(labelAndStatus4);



        // Sets the default label text to match the first entry flagged 1.
        labelSelected2=labelAndStatus.getLabel();


    }

    //修改发送的数据类型
    private void sendFeedBack() {
        // The connection check comes before the mapping below, so an offline tap leaves both
        // fields holding display text.
        if (!NetUtils.isConnected(FeedbackActivity.this)){
            Toast.makeText(FeedbackActivity.this,"请检查网络连接",Toast.LENGTH_SHORT).show();
        }else {
            // Display text becomes the request code, for example "资源建设" gives "1"; text matching
            // no branch is sent unchanged.
            if (labelSelected.equals("资源建设")){
                labelSelected = "1";
            }else if (labelSelected.equals("系统改进")){
                labelSelected = "2";
            }
            // Same mapping for the label: each of the four texts becomes a short code such as
            // "labelVideo".
            if (labelSelected2.equals("视频")) {
                labelSelected2 = "labelVideo";
            }
            else if (labelSelected2.equals("新闻")) {
                labelSelected2 = "labelNews";
            }

            else if (labelSelected2.equals("软件扩展")) {
                labelSelected2 = "labelSoft";
            }

            else if (labelSelected2.equals("广告植入")) {
                labelSelected2 = "labelAd";
            }


            // Description and contact go through Uri.encode so spaces, & and Chinese text stay
            // inside their parameters, e.g. "a&b" is sent as "a%26b"; the codes and userId are
            // appended without encoding, and FEEDBACK_SEND must already end where "opinionType="
            // can follow.
            String url= FEEDBACK_SEND + "opinionType="
                    + labelSelected + "&labelType=" + labelSelected2 +
                    "&describe=" + Uri.encode(detail_description.getText().toString()) +
                    "&contactInfo=" + Uri.encode(contact_style.getText().toString()) + "&userId=" + userId;


            OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Every request failure shows the same connection message and leaves the form
                    // open.
                    Toast.makeText(FeedbackActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null parse result or any flag other than 1 counts as failure, and the
                    // screen stays open so the user can submit again.
                    CommentSucess commentSucess = new NetJson().beanFromString(response, CommentSucess.class);
                    if (commentSucess != null && commentSucess.getFlag() == 1) {
                        finish();
                        Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FeedbackActivity.this,"提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }

    }


    //总问题和标签设置
    public class LabelAndStatus{

        int status;     //控件是否被选中，如果为1，被选中，否则为0
        String label;       //控件上显示的标签内容
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public String getLabel() {
            return label;
        }
        public void setLabel(String label) {
            this.label = label;
        }
    }
}
