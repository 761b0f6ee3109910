/*
 * Shows the details of one live item: title, description with an expand control, start time,
 * publisher, lecturers, a collect toggle, score and a share button. newInstance stores the detail
 * info and a display type in the fragment arguments, and onCreateView reads them, fills the views
 * and wires every button. Collect state lives in isCollect and collectId: it is first loaded from
 * the collect URL, then changed by POST and DELETE requests. Scoring depends on the shared
 * Constants.scoreArgs; when it is null, no score lookup runs and the score button does nothing.
 */
package com.pelvador.uilibs.watch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvador.uilibs.BasePresenter;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.RequestController;
import com.pelvador.uilibs.PelvadorMessageInstance;
import com.pelvador.uilibs.bean.PelvadorDetailInfo;
import com.pelvador.uilibs.util.ExpendView;
import com.alritec.commonlib.utils.TimeUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.StaticRatingbar;
import com.alritec.commonlib.view.score.ScoreController;
import com.alritec.commonlib.view.score.ScorePopwindow;
import com.alritec.commonlib.view.share.Constants;

public class DetailFragment extends Fragment implements WatchContract.DetailView {
    /**
     * Description length in characters above which the text is truncated and the expand control is
     * shown.
     */
    private final int OVER_SIZE=200;
    private PelvadorDetailInfo pelvadorDetailInfo;
    private ScoreController scoreController;
    /**
     * isCollect and collectId mirror the server's collect record; collectId is appended to the
     * delete URL.
     */
    private boolean isCollect=false;
    private String  collectId=null;
    private boolean isScored=false;
    /**
     * The type is passed through arguments; type 2 marks a finished item.
     */
    public static DetailFragment newInstance(PelvadorDetailInfo pelvadorDetailInfo,int type){
        DetailFragment detailFragment=new DetailFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("liveInfo",pelvadorDetailInfo);
        bundle.putInt("type",type);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.detail_fragment,null);
        Bundle args=getArguments();
        pelvadorDetailInfo= (PelvadorDetailInfo) args.getSerializable("liveInfo");
        // For type 2 the title is prefixed with the finish tip and given a different text colour.
        int type=args.getInt("type");
        TextView live_detail_title= (TextView) view.findViewById(R.id.live_detail_title);
        live_detail_title.setText(pelvadorDetailInfo!=null?((type==2?getString(R.string.pelvador_finish_tip):"")+pelvadorDetailInfo.getSubject()):"");
        if(type==2){
            live_detail_title.setTextColor(Color.parseColor("#999999"));
        }
        TextView live_detail_desc_content= (TextView) view.findViewById(R.id.live_detail_desc_content);
        // Unlike the title, this dereferences pelvadorDetailInfo without a null check.
        live_detail_desc_content.setText(getContent(true,pelvadorDetailInfo.getDesc()));
        TextView live_detail_time= (TextView) view.findViewById(R.id.live_detail_time);
        // Each string resource holds a % placeholder that is replaced by the value, here the start
        // time without seconds; when the value is missing, the placeholder becomes empty.
        live_detail_time.setText(getString(R.string.live_publish_time).replace("%",pelvadorDetailInfo!=null? TimeUtils.transTimeToStrWithoutSecond(pelvadorDetailInfo.getStartTime()):""));
        TextView live_publish_content= (TextView) view.findViewById(R.id.live_detail_publish);
        live_publish_content.setText(getString(R.string.live_publish_name).replace("%",pelvadorDetailInfo!=null&&pelvadorDetailInfo.getReleaseOrg()!=null&&pelvadorDetailInfo.getReleaseOrg().getName()!=null?pelvadorDetailInfo.getReleaseOrg().getName():""));
        TextView live_detail_teacher= (TextView) view.findViewById(R.id.live_detail_teacher);
        // Lecturer names are joined with commas by lectureNameList.
        live_detail_teacher.setText(getString(R.string.live_leacture_name).replace("%",lectureNameList()));
        ExpendView expendView= (ExpendView) view.findViewById(R.id.expend_view);
        expendView.setText(true);
        // The flag from the expand control goes straight to getContent: true truncates to
        // OVER_SIZE, false shows the full text.
        expendView.setExpendCallback(res->{
            live_detail_desc_content.setText(getContent(res,pelvadorDetailInfo.getDesc()));
        });
        // Hidden when the description is empty or at most 200 characters.
        expendView.setVisibility(isContentOver(pelvadorDetailInfo.getDesc())?View.VISIBLE:View.GONE);
        view.findViewById(R.id.detail_collect_btn).setOnClickListener(buttonView->{
            // When collected, deletes the record at collectUrl/collectId; state changes only if
            // the server returns true.
            if(isCollect){
                new RequestController().collectDeleteRequest(getActivity(),pelvadorDetailInfo.getCollectUrl().concat("/").concat(collectId)).subscribe(res->{
                    if(res) {
                        isCollect = false;
                        collectId=null;
                        // isCollect was just set to false, so this shows the uncollect message and
                        // the uncollected icon.
                        ToastUtils.show(getActivity(), getString(isCollect ? R.string.pelvador_collect_suc : R.string.pelvador_uncollect_suc));
                        ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect ? R.mipmap.live_icon_collect : R.mipmap.live_icon_cancel_collect);
                    }
                },err->{
                    ToastUtils.show(getActivity(), getString(R.string.pelvador_action_error));
                });

            }else{
                // Posts a new collect record; the item counts as collected only when the response
                // carries a non-empty id, which becomes collectId.
                new RequestController().collectPostRequest(getActivity(),pelvadorDetailInfo.getCollectUrl(),pelvadorDetailInfo.getId(),pelvadorDetailInfo.getSubject()).subscribe(res->{
                   if(res!=null&&!TextUtils.isEmpty(res.getId())){
                       isCollect = true;
                       collectId=res.getId();
                       ToastUtils.show(getActivity(), getString(isCollect ? R.string.pelvador_collect_suc : R.string.pelvador_uncollect_suc));
                       ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect ? R.mipmap.live_icon_collect : R.mipmap.live_icon_cancel_collect);
                   }
                },err->{
                    ToastUtils.show(getActivity(), getString(R.string.pelvador_action_error));
                });
            }
        });
        // The initial collect state is fetched only when a collect URL exists, with the item id as
        // the businessId query.
        if(!TextUtils.isEmpty(pelvadorDetailInfo.getCollectUrl()))
        new RequestController().collectGetRequest(getActivity(),pelvadorDetailInfo.getCollectUrl().concat("?businessId=").concat(pelvadorDetailInfo.getId())).subscribe(res->{
            // An empty or null result means not collected; otherwise the result is the record id
            // later used for deletion.
            isCollect=!TextUtils.isEmpty(res);
            collectId=res;
            ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect?R.mipmap.live_icon_collect:R.mipmap.live_icon_cancel_collect);
        },er->{
            // A failed lookup shows the not-collected icon.
            isCollect=false;
            ((ImageView) view.findViewById(R.id.detail_collect_btn)).setImageResource(isCollect?R.mipmap.live_icon_collect:R.mipmap.live_icon_cancel_collect);
        });
        // Without score info (shareInfo[4]) there is nothing to look up or score.
        if(Constants.scoreArgs!=null) {
        // The callback comes on the HTTP thread, so the text is set on the UI thread.
        scoreController=new ScoreController(Constants.scoreArgs.toString(), getActivity(), (isScored, scoreBean) -> view.post(()->{
            this.isScored=isScored;
            ((TextView) view.findViewById(R.id.score_tv_btn)).setText(getString(this.isScored?R.string.pelvador_scored:R.string.pelvador_not_score));
        }));
        scoreController.checkScoreBusiness();
        }
        // The average score is in tenths, as setScore expects.
        if (pelvadorDetailInfo != null) {
            setScore(view, pelvadorDetailInfo.getAvgScore());
        }
        // Opens the score popup only when score info exists; the chosen score is shown on the UI
        // thread through setScore.
        view.findViewById(R.id.score_tv_btn).setOnClickListener(textView->{
            if(Constants.scoreArgs!=null)
            new ScorePopwindow(getActivity(), getActivity().getWindow().getDecorView(), Constants.scoreArgs.toString(), score -> textView.post(()->{
                setScore(view,score);
            }));
        });
        view.findViewById(R.id.detail_share_btn).setOnClickListener(shareView->{
            PelvadorMessageInstance.getInstance().showSharePop(getActivity());
        });
        return view;
    }

    private void setScore(View parent, int score) {
        TextView scoreView= (TextView) parent.findViewById(R.id.score_tv);
        // The score is in tenths of a point; e.g. 47 gives the text "4.7" and 4 whole stars.
        int rating=score/10;
        scoreView.setText(rating+"."+score%10);
        ((StaticRatingbar) parent.findViewById(R.id.detail_rating_bar)).setScore(rating);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Empty text never counts as over; for example, 201 characters is over and exactly 200 is not.
     */
    private boolean isContentOver(String result){
        if(TextUtils.isEmpty(result))
            return false;
        if(result.length()>OVER_SIZE)
            return true;
        return  false;
    }
    /**
     * Empty text gives "-". Text over 200 characters with isExpend true becomes its first 200
     * characters plus six dots, so 250 characters display as 200 and "......". Every other case
     * gives the full text, and all results are prefixed with two full-width spaces.
     */
    private  String getContent(boolean isExpend,String result){
        if(TextUtils.isEmpty(result)){
            return "-";
        }
        if(result.length()>OVER_SIZE){
            if(isExpend)
                return  "　　".concat(result.substring(0,OVER_SIZE).concat("......"));
            else
                return "　　".concat(result);
        }
        return "　　".concat(result);
    }

    /**
     * Builds the comma-separated lecturer names, or an empty string when info or the lecturer list
     * is missing.
     */
    private String lectureNameList(){
        String nameResult="";
        if(pelvadorDetailInfo!=null&&pelvadorDetailInfo.getLecturers()!=null){
          for(PelvadorDetailInfo.LecturersBean lecturersBean:pelvadorDetailInfo.getLecturers()){
              nameResult=nameResult.concat(lecturersBean.getLecturerName()).concat(",");
          }
          // Drops the trailing comma: names A and B build "A,B," and become "A,B"; with no
          // lecturers there is no comma and the empty string is kept.
          if(nameResult.contains(",")){
              nameResult=nameResult.substring(0,nameResult.lastIndexOf(","));
          }
        }
        return nameResult;
    }
}
