/*
 * Data holder for a ticket-recognition reply: an error code and message, plus a DataDTO holding
 * the recognized fields, the template name and the draw information.
 */
package britenex.ydniu.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 彩票识别结果：errorCode 为 0 表示识别成功；data.ret 为识别出的各字段（wordName 字段名，word 内容），
 * data.templateName 为匹配到的模板名称，data.open 为按识别出的期号查到的开奖信息。
 */
public class OcrBean {
    private int errorCode;
    private String errorMsg;
    public DataDTO data;

    /**
     * Only code 0 counts as success; the data fields are not checked here.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Each entry pairs a recognized field's name with its text, in the order received.
         */
        public List<RetDTO> ret;
        public String templateName;
        public JSONObject open;

        public void setOpen(JSONObject open) {
            this.open = open;
        }

        public static class RetDTO {
            public String wordName;
            public String word;
        }
    }
}
