/*
 * Hosts the on-demand player for playback. It creates a VodPlayerView in code and adds it to the
 * layout container, and the presenter fetches it through getPlayerView when start runs from
 * onViewCreated. Cast and full-screen clicks go to the host activity, which must implement
 * WatchView. setPresenter must come before the view exists so that start and onDestroy reach the
 * presenter.
 */
package com.pelvador.uilibs.watch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.vod.VodPlayerView;
import com.pelvador.uilibs.R;

/**
 * 回放画面：点播播放器、播放状态、投屏和全屏按钮
 */
public class WatchPlaybackFragment extends Fragment implements WatchContract.PlaybackView {
    private WatchContract.WatchPresenter mPresenter;
    private VodPlayerView playerView;
    private TextView stateView;
    private View toolbar;

    /**
     * The event info travels in the arguments under "info" so it is still there after re-creation.
     */
    public static WatchPlaybackFragment newInstance(WebinarInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        WatchPlaybackFragment fragment = new WatchPlaybackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watch_playback_fragment, container, false);
        // Each onCreateView makes a new player view, and the start that follows in onViewCreated
        // hands that new view to the presenter.
        playerView = new VodPlayerView(getContext());
        ((FrameLayout) view.findViewById(R.id.playback_container)).addView(playerView);
        stateView = view.findViewById(R.id.live_play_state);
        toolbar = view.findViewById(R.id.live_toolbar);
        WebinarInfo info = (WebinarInfo) getArguments().getSerializable("info");
        // The cast button is visible only when cast_screen is 1; a null info hides it.
        view.findViewById(R.id.live_cast).setVisibility(info != null && info.cast_screen == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.live_cast).setOnClickListener(v -> ((WatchContract.WatchView) getActivity()).showDevices());
        view.findViewById(R.id.live_full).setOnClickListener(v -> ((WatchContract.WatchView) getActivity()).changeOrientation());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start runs after the player view is attached, so the presenter's builder receives a
        // non-null player view.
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
    public VodPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void setPlayState(boolean playing) {
        // Calls made before onCreateView has bound stateView are dropped.
        if (stateView != null) {
            stateView.setText(playing ? R.string.pelvador_playing : R.string.pelvador_not_playing);
        }
    }

    public void displayMarquee(boolean show) {
        // GONE collapses the toolbar's space, and show true restores it.
        if (toolbar != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
