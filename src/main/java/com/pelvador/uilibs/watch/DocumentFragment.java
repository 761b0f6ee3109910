/*
 * Shows the document on the watch screen. For H5 activities the document view arrives inside the
 * message and is moved into the container; otherwise only the document name and page are written
 * into the page text. The list overload shows the last message of the batch, or the empty-document
 * text when the key is the string empty or the batch has nothing. Calls before onCreateView are
 * ignored.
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

import com.pelvador.business.MessageServer;
import com.pelvador.uilibs.R;

import java.util.List;

/**
 * 文档页：H5 活动显示文档服务给出的视图，flash 活动显示当前文档和页码
 */
public class DocumentFragment extends Fragment implements WatchContract.DocumentView {
    private FrameLayout container;
    private TextView pageView;

    public static DocumentFragment newInstance(boolean isLive) {
        Bundle args = new Bundle();
        args.putBoolean("live", isLive);
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_fragment, parent, false);
        container = view.findViewById(R.id.doc_container);
        pageView = view.findViewById(R.id.doc_page);
        return view;
    }

    @Override
    public void setPresenter(WatchContract.WatchPresenter presenter) {
    }

    @Override
    public void showDoc(MessageServer.MsgInfo msgInfo) {
        if (container == null) return;
        if (msgInfo.h5DocView != null) {
            // A View can have only one parent, so it is detached from any other before being
            // added; if it is already here, nothing is redone.
            if (msgInfo.h5DocView.getParent() != container) {
                if (msgInfo.h5DocView.getParent() != null) {
                    ((ViewGroup) msgInfo.h5DocView.getParent()).removeView(msgInfo.h5DocView);
                }
                // Clears any earlier document view so only one is shown.
                container.removeAllViews();
                container.addView(msgInfo.h5DocView);
            }
        } else if (msgInfo.doc != null && !msgInfo.doc.isEmpty()) {
            // Example: doc a.ppt and page 3 put a.ppt / 3 in place of every % in the template.
            pageView.setText(getString(R.string.pelvador_doc_page).replace("%", msgInfo.doc + " / " + msgInfo.page));
        }
    }

    @Override
    public void showDoc(String key, List<MessageServer.MsgInfo> msgInfos) {
        if ("empty".equals(key) || msgInfos == null || msgInfos.isEmpty()) {
            if (pageView != null) pageView.setText(R.string.pelvador_doc_empty);
            return;
        }
        // Only the last message is shown, since each one replaces the previous display.
        showDoc(msgInfos.get(msgInfos.size() - 1));
    }

    public CharSequence getPageText() {
        // Empty text before the view exists.
        return pageView == null ? "" : pageView.getText();
    }
}
