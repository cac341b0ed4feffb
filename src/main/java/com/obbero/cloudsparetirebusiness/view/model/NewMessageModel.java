/*
 * Plain holder for a pushed message's id and alert text; PushReceiver keeps only one stored at a
 * time.
 */
package com.obbero.cloudsparetirebusiness.view.model;

/**
 * 推送的新消息，保存在FinalDb中，抢单列表头部显示
 */
public class NewMessageModel {
    private String id;
    private String alert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
