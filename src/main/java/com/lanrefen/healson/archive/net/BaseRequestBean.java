/*
 * Holds the status and errMsg fields that every reply bean here inherits. ArrayRequestBean extends
 * it with a results list, and the plain setters let a parser fill both fields.
 */
package com.lanrefen.healson.archive.net;

/**
 * 服务器返回的公共部分: status 为 "success" 表示成功,否则 errMsg 为错误信息
 */
public class BaseRequestBean {
    protected String status;
    protected String errMsg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
