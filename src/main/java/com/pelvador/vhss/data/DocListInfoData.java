/*
 * Parses one page of a webinar's document list into a total, a request id and a list of document
 * entries, each read field by field from its JSON object. Strings default to "" and ints to 0 when
 * keys are missing, and list stays null when "list" is absent or not an array.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocListInfoData implements Serializable {

    public int total;
    public String request_id;
    public List<DetailBean> list;

    /**
     * jsonObject must not be null. Each element of "list" must be a JSON object, because
     * DetailBean reads from it without a null check.
     */
    public DocListInfoData(JSONObject jsonObject) {

        this.total = jsonObject.optInt("total");
        this.request_id = jsonObject.optString("request_id");

        //list
        JSONArray listArray = jsonObject.optJSONArray("list");

        if (listArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                DetailBean detailBean = new DetailBean(listArray.optJSONObject(i));
                list.add(detailBean);
            }
        }

    }

    public DocListInfoData() {

    }

    public static class DetailBean  implements Serializable{

        public String id;
        public String document_id;
        public String webinar_id;
        public String file_name;
        public String hash;
        public String ext;
        /**
         * page, size and status go through optInt, which also parses numeric strings: "12" gives
         * 12, while "abc" or a missing key gives 0. A real 0 therefore cannot be told apart from a
         * missing value.
         */
        public int page;
        public int size;
        public String created_at;
        public String converted_page_jpeg;
        public String updated_at;
        public String status_jpeg;
        public int status;

        public DetailBean(JSONObject jsonObject) {

            this.id = jsonObject.optString("id");
            this.document_id = jsonObject.optString("document_id");
            this.webinar_id = jsonObject.optString("webinar_id");
            this.file_name = jsonObject.optString("file_name");
            this.hash = jsonObject.optString("hash");
            this.ext = jsonObject.optString("ext");
            this.page = jsonObject.optInt("page");
            this.size = jsonObject.optInt("size");

            this.created_at = jsonObject.optString("created_at");
            this.converted_page_jpeg = jsonObject.optString("converted_page_jpeg");
            this.updated_at = jsonObject.optString("updated_at");
            this.status_jpeg = jsonObject.optString("status_jpeg");
            this.status = jsonObject.optInt("status");

        }

        public DetailBean() {

        }


    }


}
