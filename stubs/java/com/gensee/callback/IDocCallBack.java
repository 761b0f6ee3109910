// Stand-in for the Gensee live SDK (not served by any registry): document events of a joined room (RtSdk).
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocJoinConfirm(boolean ok);
    void onDocOpened(PduDoc doc);
    void onDocClosed(int docId);
    void onDocPageSize(int width, int height);
    void onDocPageReady(int docId, PduPage page, byte[] data);
    void onPageChanged(int docId, int pageId, int width, int height);
    void onDocGotoPage(int docId, int pageId, int step);
    void onDocGotoAnimation(int docId, int pageId, int step);
    void onDocRename(int docId, String name);
    void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);
    void onDocRemoveAnno(int docId, int pageId, long annoId);
    void onDocSavedOnServer(int docId, boolean saved, boolean b);
    void onDocUploadStatus(int docId, int status);
}
