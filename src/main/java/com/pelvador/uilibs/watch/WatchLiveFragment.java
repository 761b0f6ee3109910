/*
 * Shows the live player area and sends its cast and full-screen button clicks to the hosting
 * activity, while a presenter fills in the online count and play state. setPresenter must be
 * called before the view is created, because onViewCreated starts the presenter and onDestroy
 * tears it down. During start the presenter reads getWatchLayout to place the player, so it runs
 * only after onCreateView has bound the layout fields.
 */
package com.pelvador.uilibs.watch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvador.business.data.WebinarInfo;
import com.pelvador.uilibs.R;

/**
 * 直播画面：播放器容器、在线人数、投屏和全屏按钮
 */
public class WatchLiveFragment extends Fragment implements WatchContract.LiveView {
    private WatchContract.WatchPresenter mPresenter;
    private RelativeLayout watchLayout;
    private TextView onlineView;
    private TextView stateView;
    private View toolbar;

    /**
     * The event info is stored in the arguments bundle under "info" so it survives fragment
     * re-creation. onCreateView reads it back to decide whether the cast button is shown.
     */
    public static WatchLiveFragment newInstance(WebinarInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        WatchLiveFragment fragment = new WatchLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watch_live_fragment, container, false);
        watchLayout = view.findViewById(R.id.watch_container);
        onlineView = view.findViewById(R.id.live_online_num);
        stateView = view.findViewById(R.id.live_play_state);
        toolbar = view.findViewById(R.id.live_toolbar);
        // getArguments is non-null when the fragment comes from newInstance. A null info simply
        // hides the cast button.
        WebinarInfo info = (WebinarInfo) getArguments().getSerializable("info");
        // 活动允许投屏时才显示投屏按钮
        view.findViewById(R.id.live_cast).setVisibility(info != null && info.cast_screen == 1 ? View.VISIBLE : View.GONE);
        // Both click handlers cast the host activity to WatchContract.WatchView, so the activity
        // must implement it or the click throws ClassCastException.
        view.findViewById(R.id.live_cast).setOnClickListener(v -> ((WatchContract.WatchView) getActivity()).showDevices());
        view.findViewById(R.id.live_full).setOnClickListener(v -> ((WatchContract.WatchView) getActivity()).changeOrientation());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting here rather than in onCreateView means the player container is already bound
        // when the presenter asks for it.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void setPresenter(WatchContract.WatchPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public RelativeLayout getWatchLayout() {
        return watchLayout;
    }

    @Override
    public void setOnlineNum(int num) {
        // Calls made before onCreateView has bound the views are dropped.
        if (onlineView != null) {
            // Every "%" in the resource text is replaced by the decimal number, so num 25 turns
            // each "%" into "25".
            onlineView.setText(getString(R.string.pelvador_online_num).replace("%", String.valueOf(num)));
        }
    }

    @Override
    public void setPlayState(boolean playing) {
        if (stateView != null) {
            stateView.setText(playing ? R.string.pelvador_playing : R.string.pelvador_not_playing);
        }
    }

    /**
     * 文档全屏时收起画面上的工具条
     */
    public void displayMarquee(boolean show) {
        if (toolbar != null) {
            // GONE rather than INVISIBLE, so a hidden toolbar also gives up its space.
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
