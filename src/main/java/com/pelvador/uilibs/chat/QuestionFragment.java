/*
 * Shows a live question-and-answer feed in an expandable list, where each question is a group and
 * its answers are its child rows. Incoming ChatInfo updates go through parseData, which merges
 * questions into arrayList by id and answers into each question by id. The fragment then rebuilds
 * myselfList, notifies the inner adapter and expands every group again. On each call the adapter
 * reads mySelf to choose between all questions and only those whose join id matches
 * PelvadorUtil.joinId, and reads each question's moreAnswer flag to choose between its full answer
 * list and a short list of at most moreNum. Presenter events also switch the input's ban state and
 * the hand-up icon.
 */
package com.pelvador.uilibs.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelvador.IDView;
import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.PelvadorMessageInstance;
import com.pelvador.uilibs.util.ExpendView;
import com.pelvador.uilibs.util.PelvadorUtil;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuestionFragment extends Fragment implements ChatContract.ChatView {

    private ExpandableListView expandableListView;
    private CommentExpandAdapter commentExpandAdapter;

    /**
     * Supplied through setPresenter and must be set before the hand-up button is tapped or
     * performSend runs, since those paths call it directly.
     */
    private ChatContract.ChatPresenter mPresenter;
    /**
     * Holds every question in the order PelvadorUtil.insertInOrder builds. It is also the
     * adapter's backing list while mySelf is false.
     */
    private ArrayList<QuestionBean> arrayList = new ArrayList<>();
    //筛选出自己的提问
    private ArrayList<QuestionBean> myselfList = new ArrayList<>();
    /**
     * Caps each question's short answer list. It is also the answer count above which the last
     * child row shows the expand toggle.
     */
    private static int moreNum = 2;//最多展示2个回答
    /**
     * The adapter reads this on every call to pick its backing list, so each flip must be followed
     * by notifyDataSetChanged.
     */
    boolean mySelf = false;
    private static final String END_TAG ="endTag" ;

    /**
     * Stores type under "state", and onActivityCreated hides the hand-up button when that value is
     * 2. Create the fragment through this method, because onActivityCreated reads its arguments.
     */
    public static QuestionFragment newInstance(int type, boolean isVideo) {
        Bundle args = new Bundle();
        args.putInt("state", type);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from container are not applied to the
        // root.
        return inflater.inflate(R.layout.watch_question_layout,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getView() is non-null from here on. The adapter must be set before expandItem, which
        // expands as many groups as the adapter counts.
        super.onActivityCreated(savedInstanceState);
        expandableListView = getView().findViewById(R.id.lv_chat);
        commentExpandAdapter = new CommentExpandAdapter(expandableListView,getContext());
        expandableListView.setAdapter(commentExpandAdapter);
        expandItem();
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        // Returning true consumes every group click, so a tap cannot collapse a group and hide its
        // answers.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        getView().findViewById(R.id.text_chat_content).setOnClickListener(v ->{
            if(mPresenter!=null){
                mPresenter.showChatView(false,null,0);
            }
        });

        getView().findViewById(R.id.hands_up).setOnClickListener(v -> mPresenter.handUp());

        // The filter is rebuilt only when switching on. Switching off goes back to arrayList,
        // which parseData keeps current.
        getView().findViewById(R.id.visibler_myself).setOnClickListener(v -> {
            mySelf = !mySelf;
            if(mySelf) {
                filterMySelfQuestion();
            }
            ((ImageView)v).setImageResource(mySelf?R.mipmap.icon_visibler_myself_all:R.mipmap.live_chat_myself);
            commentExpandAdapter.notifyDataSetChanged();
            expandItem();
        });

        if(getArguments().getInt("state",-1) == 2){
            getView().findViewById(R.id.hands_up).setVisibility(View.GONE);
        }

        getView().findViewById(R.id.share_btn).setOnClickListener(v -> PelvadorMessageInstance.getInstance().showSharePop(getActivity()));

    }

    /**
     * Rebuilds myselfList from scratch by comparing each question's join id with
     * PelvadorUtil.joinId. Both data paths call it, so the filtered view picks up new questions
     * even while it is hidden.
     */
    private void filterMySelfQuestion(){
        myselfList.clear();
        for (QuestionBean questionBean:arrayList) {
            if(questionBean.joinId.equals(PelvadorUtil.joinId)){
                myselfList.add(questionBean);
            }
        }
    }

    /**
     * Groups appear collapsed, so this runs after each refresh and expands every group the adapter
     * currently counts, from whichever list mySelf selects.
     */
    private void expandItem(){
        for (int i = 0; i < commentExpandAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Handles one update in a fixed order: merge, refilter, refresh, re-expand. This order lets
     * the adapter see the rebuilt myselfList before it redraws.
     */
    @Override
    public void notifyDataChangedQe(ChatServer.ChatInfo info) {
        parseData(info);
        filterMySelfQuestion();
        commentExpandAdapter.notifyDataSetChanged();
        expandItem();
    }

    @Override
    public void notifyDataChangedQe(int type, List<ChatServer.ChatInfo> chatInfos) {
        for(ChatServer.ChatInfo data:chatInfos) {
            parseData(data);
        }
        filterMySelfQuestion();
        commentExpandAdapter.notifyDataSetChanged();
        expandItem();
        // The scroll to the last shown question (of the filtered list while only the user's own are
        // shown) waits 500 ms so the list has laid out the newly expanded groups before positions
        // are computed.
        expandableListView.postDelayed(() -> {
            scroll(expandableListView,commentExpandAdapter,commentExpandAdapter.getGroupCount()-1,0);
        },500L);
    }

    @Override
    public void clearChatData() {

    }

    @Override
    public void notifyDataChangedChat(int type, List<MessageChatData> chatInfos) {

    }

    @Override
    public void notifyDataChangedChat(MessageChatData chatInfo) {

    }

    @Override
    public void performSend(String msg, int type) {
        // Outgoing text is always sent as a question, and type is not used.
        mPresenter.sendQuestion(msg);
    }

    @Override
    public void showSignIn(String status, int timeSign) {

    }

    @Override
    public void notifyMsg(MessageServer.MsgInfo msgInfo) {
        // Only events 3, 4 and 34 are handled, and any other event leaves the input as it is.
        // Event 3 disables the input with the single-ban text, 4 re-enables it, and 34 re-enables
        // it when status is 0 and otherwise disables it with the all-ban text. The input is looked
        // up through the activity, not this fragment's view.
        switch (msgInfo.event){
            case 3:
                getActivity().findViewById(R.id.text_chat_content).setEnabled(false);
                ((TextView)getActivity().findViewById(R.id.text_chat_content)).setText(getText(R.string.live_ban_single));
                break;
            case 4:
                getActivity().findViewById(R.id.text_chat_content).setEnabled(true);
                ((TextView)getActivity().findViewById(R.id.text_chat_content)).setText(getText(R.string.live_notban_single));

                break;

            case 34:
                if(msgInfo.status == 0){
                    ((TextView)getActivity().findViewById(R.id.text_chat_content)).setText(getText(R.string.live_notban_single));
                    getActivity().findViewById(R.id.text_chat_content).setEnabled(true);
                }else{
                    ((TextView)getActivity().findViewById(R.id.text_chat_content)).setText(getText(R.string.live_notban_all));
                    getActivity().findViewById(R.id.text_chat_content).setEnabled(false);

                }
                break;
        }
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public void handUpCallBack(boolean isHandUp) {
        // getView() is null once the view is gone, and in that case the icon update is skipped.
        if(getView()!=null){
            ((ImageView)getView().findViewById(R.id.hands_up)).setImageResource(isHandUp?R.mipmap.live_icon_cancel_publish:R.mipmap.live_icon_publish);
        }
    }

    @Override
    public void pushStart() {

    }

    @Override
    public void setPresenter(ChatContract.ChatPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Merges one ChatInfo: it finds or creates the question, then adds the attached answer, if
     * there is one, through judgeAnswer.
     */
    private void parseData(ChatServer.ChatInfo info){
        ChatServer.ChatInfo.QuestionData qaData =  info.questionData;
        QuestionBean questionBean = null;
        // Linear search by question id. A repeat of a known question reuses its bean, so new
        // answers are merged in and the question is not duplicated.
        for(QuestionBean q : Collections.synchronizedList(arrayList)){
            if(q.getId().equals(qaData.id)){
                questionBean = q;
                break;
            }
        }

        if(questionBean==null){
            questionBean = new QuestionBean();
            questionBean.setId(qaData.id);
            questionBean.setAvator(qaData.avatar);
            questionBean.setContent(qaData.content);
            questionBean.setOwner(qaData.nick_name);
            questionBean.setTime(qaData.created_time);
            questionBean.setJoinId(qaData.join_id);
            // The predicate passed to insertInOrder compares parsed creation times and is true
            // when o1 is later than o2. Answers use the opposite test.
            PelvadorUtil.insertInOrder(arrayList,questionBean,(o1, o2) -> PelvadorUtil.transTimeStr2long(o1.getTime()) > PelvadorUtil.transTimeStr2long(o2.getTime()));
        }
        // An answer needs both content and a nick name. A question without a usable answer is
        // still listed, with no child rows.
        if(qaData.answer!=null&&!TextUtils.isEmpty(qaData.answer.content)&&!TextUtils.isEmpty(qaData.answer.nick_name)){
            judgeAnswer(questionBean,info);
        }
    }


    // 将列表定位到指定分组下的指定子项
    public static void scroll(ExpandableListView listView, CommentExpandAdapter adapter, int groupPosition, int childPosition) {
        // Turns a group/child pair into a flat list position and assumes every earlier group is
        // expanded. Each earlier group takes one header row plus its children, and the target
        // group's header adds one more row. Example: group 0 has 2 answers, group 1 has 1, and the
        // target is group 2, child 0: (1+2)+(1+1)+1+0 = 6, which is the first answer under group
        // 2. With groupPosition -1, as from an empty list, the loop is skipped and row 1 is
        // selected.
        int index = 0;
        for (int i = 0; i < groupPosition; ++i) {
            index++;
            index += adapter.getChildrenCount(i);
        }
        index += 1;
        listView.setSelection(index + childPosition);
    }

    /**
     * Adds each answer id only once: always into the full list, and at the front of the short list
     * only while that list holds fewer than moreNum answers. Example with moreNum 2 and answers A,
     * B, C arriving in that order: the short list becomes [A], then [B, A], and C goes only into
     * the full list.
     */
    private void judgeAnswer(QuestionBean bean,ChatServer.ChatInfo info){
        ChatServer.ChatInfo.QuestionData answerData = info.questionData.answer;
        boolean exists = false;
        for (Answer a : bean.getAnswers()) {
            if (a.getId().equals(answerData.id)) {
                exists = true;
                break;
            }
        }

        if(!exists) {
            if(answerData!=null) {
                Answer answer = new Answer();
                answer.setId(answerData.id);
                answer.setContent(answerData.content);
                answer.setOwner(answerData.nick_name);
                answer.setRole(answerData.roleName);
                answer.setTime(answerData.created_time);
                PelvadorUtil.insertInOrder(bean.getAnswers(), answer, (o1, o2) -> PelvadorUtil.transTimeStr2long(o1.getTime()) < PelvadorUtil.transTimeStr2long(o2.getTime()));
                if(bean.simpleanswers.size()<moreNum) {
                    bean.simpleanswers.add(0, answer);
                }
            }
        }
    }

    /**
     * Reads the fragment's lists directly and keeps no copy. commentBeanList only holds the list
     * picked on the latest call. Callers must call notifyDataSetChanged after changing mySelf,
     * either list or a moreAnswer flag.
     */
    public class CommentExpandAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ExpandableListView expandableListView;
        private ArrayList<QuestionBean> commentBeanList;

        public CommentExpandAdapter(ExpandableListView expandableListView, Context context) {
            this.context = context;
            this.expandableListView = expandableListView;
        }

        public int getGroupCount() {
            return mySelf?myselfList.size():arrayList.size();
        }

        /**
         * The child count follows moreAnswer: the full answer list when expanded, otherwise the
         * short list of at most moreNum.
         */
        public int getChildrenCount(int groupPosition) {
            commentBeanList=mySelf?myselfList:arrayList;
            if (commentBeanList.get(groupPosition).moreAnswer) {
                return commentBeanList.get(groupPosition).getAnswers().size();
            } else {
                return commentBeanList.get(groupPosition).getSimpleanswers().size();
            }
        }

        public QuestionBean getGroup(int groupPosition) {
            return mySelf?myselfList.get(groupPosition):arrayList.get(groupPosition);
        }

        /**
         * Uses the same list choice as getChildrenCount, so childPosition stays within the count
         * the list view was given.
         */
        public Answer getChild(int groupPosition, int childPosition) {
            commentBeanList=mySelf?myselfList:arrayList;
            if (commentBeanList.get(groupPosition).moreAnswer) {
                return commentBeanList.get(groupPosition).getAnswers().get(childPosition);
            } else {
                return commentBeanList.get(groupPosition).getSimpleanswers().get(childPosition);
            }
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Example: group 1, child 3 gives id 13.
            return groupPosition * 10 + childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            commentBeanList = mySelf?myselfList:arrayList;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.watch_question_group_item,
                        null, false);
                QAViewHolder holder = new QAViewHolder();
                holder.avator = convertView.findViewById(R.id.question_owner_avator);
                holder.content = convertView.findViewById(R.id.question_content);
                holder.owner = convertView.findViewById(R.id.question_owner);
                holder.time = convertView.findViewById(R.id.question_time);
                convertView.setTag(holder);
            }
            final QAViewHolder holder = (QAViewHolder) convertView.getTag();
            // The corner radius is half of 50 dp, which draws a 50 dp square avatar as a circle.
            // The placeholder shows while the image loads.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.live_chat_avator)
                    .transform(new RoundedCorners(DisplayUtils.dip2px(context, 50) / 2));
            Glide.with(context).load(commentBeanList.get(groupPosition).getAvator())
                    .apply(options).into(holder.avator);
            holder.owner.setText(commentBeanList.get(groupPosition).getOwner());
            // Four full-width spaces indent the first line of the question text.
            holder.content.setText("　　　　" + commentBeanList.get(groupPosition).getContent());
            String formatTime = TimeUtils.transTimeOnlyHourAndMinute(TimeUtils.transTime2Long(commentBeanList.get(groupPosition).getTime()));
            holder.time.setText(formatTime);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            commentBeanList=mySelf?myselfList:arrayList;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.watch_question_child_item
                        , null, false);
                ASViewHolder holder = new ASViewHolder();
                holder.owner = convertView.findViewById(R.id.child_owner);
                holder.content = convertView.findViewById(R.id.child_content);
                holder.time = convertView.findViewById(R.id.answer_time);
                holder.roleType = convertView.findViewById(R.id.question_answer_type);
                convertView.setTag(holder);
            }
            // Reset on every bind because a reused row may still carry the toggle and bottom
            // margin set for an earlier last child.
            convertView.findViewById(R.id.expend_tv).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)convertView.findViewById(R.id.answer_bg).getLayoutParams()).bottomMargin = 0;
            // The last child closes the group's card with a 20 dp bottom margin. When the question
            // has more than moreNum answers, the row keeps the middle background and shows the
            // toggle instead, labelled from the inverse of moreAnswer.
            if (isLastChild) {
                convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_last_bg);
                ((RelativeLayout.LayoutParams)convertView.findViewById(R.id.answer_bg).getLayoutParams()).bottomMargin=DisplayUtils.dip2px(context,20);
                if(commentBeanList.get(groupPosition).getAnswers().size()>moreNum){
                    convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_middle_bg);
                    convertView.findViewById(R.id.expend_tv).setVisibility(View.VISIBLE);
                    ((ExpendView)convertView.findViewById(R.id.expend_tv)).setText(!commentBeanList.get(groupPosition).moreAnswer);
                    ((ExpendView)convertView.findViewById(R.id.expend_tv)).setBackgroundResource(R.drawable.question_expend_bg);
                    final View itemView = convertView;
                    ((ExpendView)convertView.findViewById(R.id.expend_tv)).setExpendCallback(new ExpendView.ExpendCallback() {
                        @Override
                        public void callback(boolean isExpend) {
                            // isExpend is ignored and moreAnswer is flipped, so the row count
                            // switches between the short and full lists. The scroll waits 200 ms
                            // for the redraw and then selects the group's first answer.
                            commentBeanList.get(groupPosition).setMoreAnswer(!commentBeanList.get(groupPosition).moreAnswer);
                            notifyDataSetChanged();
                            itemView.postDelayed(() -> QuestionFragment.scroll(expandableListView,CommentExpandAdapter.this,groupPosition,0),200L);
                        }
                    });
                }
            } else {
                // Rows before the last get the first background at position 0 and the middle
                // background everywhere else.
                if (childPosition == 0) {
                    convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_first_bg);
                } else {
                    convertView.findViewById(R.id.answer_bg).setBackgroundResource(R.drawable.qa_answer_middle_bg);
                }
            }

            // The holder was stored in the tag when the row was first inflated, so reused rows
            // skip the view lookups.
            ASViewHolder holder = (ASViewHolder) convertView.getTag();
            // Bound from the same list the child count came from (the short list while collapsed).
            Answer answer = getChild(groupPosition, childPosition);

            holder.content.setText("　　　" + answer.getContent());
            holder.owner.setText(answer.getOwner());
            String formatTime = TimeUtils.transTimeOnlyHourAndMinute(TimeUtils.transTime2Long(answer.getTime()));
            holder.time.setText(formatTime);

            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches a question row's views in that row's tag.
     */
    private static class QAViewHolder {
        ImageView avator;
        TextView content;
        TextView owner;
        TextView time;
    }

    /**
     * Caches an answer row's views in that row's tag.
     */
    private static class ASViewHolder {
        TextView content;
        TextView owner;
        TextView time;
        IDView roleType;
    }

    /**
     * One question with two answer lists: answers holds every answer received, and simpleanswers
     * holds at most moreNum of them. moreAnswer chooses which list the adapter shows.
     */
    private static class QuestionBean {
        private String id;
        private String content;
        private String owner;
        private String time;
        private String avator;
        List<Answer> answers = new ArrayList<>();
        List<Answer> simpleanswers = new ArrayList<>();
        /**
         * Compared with PelvadorUtil.joinId when building myselfList.
         */
        private String joinId;
        private boolean moreAnswer;


        public QuestionBean() {

        }

        public String getJoinId() {
            return joinId;
        }

        public void setJoinId(String joinId) {
            this.joinId = joinId;
        }

        public boolean isMoreAnswer() {
            return moreAnswer;
        }

        public void setMoreAnswer(boolean moreAnswer) {
            this.moreAnswer = moreAnswer;
        }

        public List<Answer> getSimpleanswers() {
            return simpleanswers;
        }

        public void setSimpleanswers(List<Answer> simpleanswers) {
            this.simpleanswers = simpleanswers;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<Answer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<Answer> answers) {
            this.answers = answers;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvator() {
            return avator;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }
    }

    /**
     * One reply, kept once per id by judgeAnswer. Its time string is used both for ordering and
     * for the displayed time.
     */
    private static class Answer {
        private String id;
        private String content;
        private String role;
        private String owner;
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }


}
