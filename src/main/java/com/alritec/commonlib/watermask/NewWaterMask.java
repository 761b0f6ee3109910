/*
 * Holds the newer watermark config as parsed from JSON, with field names matching the keys in the
 * sample comment. It has a video section with barrage, marquee and image settings, a document
 * section, an exam paper section, and the influence list of route paths. The opacity getters
 * substitute defaults for null or empty strings, so callers can parse them as floats directly.
 */
package com.alritec.commonlib.watermask;

import android.text.TextUtils;

import java.util.List;

/**
 * 新版水印
 * 最新版最新水印对象bean
 */
public class NewWaterMask {


    /**
     * video : {"open":true,"barrage":{"select":true,"preType":"text","text":"课程昵称"},"horseRaceLamp":{"select":true,"preType":"text","text":"课程昵称"},"imageWatermark":{"select":true,"file":"203f0505715975954343788946847390","opacity":"60"}}
     * fileBookImag : {"open":true,"type":"0","text":"水印文字","file":"2b30c08e553c7ab400f5c6750774d4b7","opacityImg":"60","opacityText":"60"}
     * examPaper : {"open":true,"type":"0","text":"水印文字","file":"2b30c08e553c7ab400f5c6750774d4b7","opacityImg":"","opacityText":""}
     * influence : ["file-preview-book-page","file-preview-file-document-page","pdf",...]
     */

    private boolean appscreen;
    /**
     * Read by videoDisplayOrNot. Whenever a listed route asks for video display, this must be
     * present with all three sub-objects; otherwise the lookup there throws, is caught, and
     * nothing is reported.
     */
    private VideoBean video;
    /**
     * Drives document display and the provide methods of VersionNewWMB. The file value names the
     * image fetched through loadBimap.
     */
    private FileBookImagBean fileBookImag;
    /**
     * Exam paper settings with the same fields and opacity defaults as the document section.
     */
    private ExamPaperBean examPaper;
    /**
     * Route paths are compared with the current route by List.contains, so a route must equal an
     * entry exactly. A null list makes that check throw.
     */
    private List<String> influence;

    /**
     * False when the JSON has no "appscreen" key, since Gson leaves the field at its default.
     */
    public boolean isAppscreen() {
        return appscreen;
    }

    public void setAppscreen(boolean appscreen) {
        this.appscreen = appscreen;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public FileBookImagBean getFileBookImag() {
        return fileBookImag;
    }

    public void setFileBookImag(FileBookImagBean fileBookImag) {
        this.fileBookImag = fileBookImag;
    }

    public ExamPaperBean getExamPaper() {
        return examPaper;
    }

    public void setExamPaper(ExamPaperBean examPaper) {
        this.examPaper = examPaper;
    }

    public List<String> getInfluence() {
        return influence;
    }

    public void setInfluence(List<String> influence) {
        this.influence = influence;
    }

    /**
     * Mirrors FileBookImagBean field for field, including the "100" default for both opacities.
     */
    public static class ExamPaperBean {
        /**
         * open : true
         * type : 0
         * text : 水印文字
         * file : 2b30c08e553c7ab400f5c6750774d4b7
         * opacityImg :
         * opacityText :
         */

        private boolean open;
        private String type;
        private String file;
        /**
         * The sample JSON has no preType key, so this stays null unless the payload carries one.
         */
        private String preType;
        private String text;
        private String opacityText;
        private String opacityImg;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getPreType() {
            return preType;
        }

        public void setPreType(String preType) {
            this.preType = preType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOpacityText() {
            // Null or empty becomes "100". Any other string is returned unchecked, so a
            // non-numeric value fails later at Float.parseFloat.
            return TextUtils.isEmpty(opacityText) ? "100" : opacityText;
        }

        public void setOpacityText(String opacityText) {
            this.opacityText = opacityText;
        }

        public String getOpacityImg() {
            // Same default as the text opacity, so the sample's empty strings read as "100".
            return TextUtils.isEmpty(opacityImg) ? "100" : opacityImg;
        }

        public void setOpacityImg(String opacityImg) {
            this.opacityImg = opacityImg;
        }
    }

    /**
     * Document watermark settings. open gates display, type "1" selects the image and any other
     * type selects text, and file and text supply the content.
     */
    public static class FileBookImagBean {
        /**
         * open : true
         * type : 0
         * text : 水印文字
         * file : 2b30c08e553c7ab400f5c6750774d4b7
         * opacityImg : 60
         * opacityText : 60
         */

        private boolean open;
        private String type;
        private String file;
        private String preType;
        private String text;
        private String opacityText;
        private String opacityImg;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getPreType() {
            return preType;
        }

        public void setPreType(String preType) {
            this.preType = preType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOpacityText() {
            // VersionNewWMB subtracts this from 100 for the text alpha: "60" gives 40, and an
            // empty value gives 100 - 100 = 0.
            return TextUtils.isEmpty(opacityText) ? "100" : opacityText;
        }

        public void setOpacityText(String opacityText) {
            this.opacityText = opacityText;
        }

        public String getOpacityImg() {
            // Also read by provideOpacity for image type, where "80" gives (100 - 80) / 100 = 0.2.
            return TextUtils.isEmpty(opacityImg) ? "100" : opacityImg;
        }

        public void setOpacityImg(String opacityImg) {
            this.opacityImg = opacityImg;
        }
    }

    /**
     * Video settings. open gates the whole section; barrage and horseRaceLamp each supply a text
     * and a select flag, and imageWatermark supplies an optional image with its opacity.
     */
    public static class VideoBean {
        /**
         * open : true
         * barrage : {"select":true,"preType":"text","text":"课程昵称"}
         * horseRaceLamp : {"select":true,"preType":"text","text":"课程昵称"}
         * imageWatermark : {"select":true,"file":"203f0505715975954343788946847390","opacity":"60"}
         */

        private boolean open;
        private BarrageBean barrage;
        private HorseRaceLampBean horseRaceLamp;
        private ImageWatermarkBean imageWatermark;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public BarrageBean getBarrage() {
            return barrage;
        }

        public void setBarrage(BarrageBean barrage) {
            this.barrage = barrage;
        }

        public HorseRaceLampBean getHorseRaceLamp() {
            return horseRaceLamp;
        }

        public void setHorseRaceLamp(HorseRaceLampBean horseRaceLamp) {
            this.horseRaceLamp = horseRaceLamp;
        }

        public ImageWatermarkBean getImageWatermark() {
            return imageWatermark;
        }

        public void setImageWatermark(ImageWatermarkBean imageWatermark) {
            this.imageWatermark = imageWatermark;
        }

        /**
         * Its text and select flag become the first text and first flag passed to danmuCallBack.
         */
        public static class BarrageBean {
            /**
             * select : true
             * preType : text
             * text : 课程昵称
             */

            private boolean select;
            private String preType;
            private String text;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getPreType() {
                return preType;
            }

            public void setPreType(String preType) {
                this.preType = preType;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * Its text and select flag become the second text and second flag passed to danmuCallBack.
         */
        public static class HorseRaceLampBean {
            /**
             * select : true
             * preType : text
             * text : 课程昵称
             */

            private boolean select;
            private String preType;
            private String text;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getPreType() {
                return preType;
            }

            public void setPreType(String preType) {
                this.preType = preType;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * The image callback fires only when select is true. The file value is resolved through
         * completeHttp before loading.
         */
        public static class ImageWatermarkBean {
            /**
             * select : true
             * file : 203f0505715975954343788946847390
             * opacity : 60
             */

            private boolean select;
            private String file;
            private String opacity;

            public String getFile() {
                return file;
            }

            public void setFile(String file) {
                this.file = file;
            }

            public String getOpacity() {
                // Unlike the other opacity getters, empty becomes "0", so VersionNewWMB reports
                // alpha 100 - 0 = 100.
                return TextUtils.isEmpty(opacity) ? "0" : opacity;
            }

            public void setOpacity(String opacity) {
                this.opacity = opacity;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
