/*
 * Declares the operations a document or whiteboard view accepts: setup, loading boards and
 * documents, playback timing, edit settings, drawing tools, and slide or step navigation. The
 * enums give the mode, tool and action values passed to those setters.
 */
package com.pelvador.document;

/**
 * 文档/白板操作接口
 */
public interface IDocument {

    /**
     * 显示模式：文档、白板
     */
    enum Mode {
        DOCUMENT, WHITEBOARD
    }

    /**
     * 绘制工具，code 为页面 confirm 方法的参数
     */
    enum DrawType {
        /**
         * Codes run from 0 to 6 in declaration order; for example, PEN.getCode() returns 3.
         */
        PATH(0), LINE(1), OVAL(2), PEN(3), RECT(4), TEXT(5), FREE(6);

        private final int code;

        DrawType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 绘制行为：添加、删除、修改
     */
    enum DrawAction {
        ADD, DELETE, MODIFY
    }

    void init(String cid, String opts);

    void createBoard(String token);

    void createDocument(String token, String docId);

    void uploadImage(String imgUrl);

    void setAllPageData(String docs);

    void setIsVod(boolean flag);

    void vodTime(double time);

    void vodData(String vodArrString);

    void vodAllCids();

    void vodAllWatchStatus();

    void setCacheable(boolean cacheable);

    void setEditable(boolean editable);

    void setSize(int width, int height);

    void setMode(Mode mode);

    void setWhiteboardColor(int color);

    void setAction(DrawAction action);

    void setDrawType(DrawType type);

    void setDrawOption(String stroke, int strokeWidth);

    void clear();

    void doodle(String data);

    void setDoc(String fid, String cid);

    void preSlide();

    void nextSlide();

    void gotoSlide(int page);

    void preStep();

    void nextStep();

    void gotoStep(int step);
}
