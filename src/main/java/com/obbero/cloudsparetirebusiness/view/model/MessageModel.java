/*
 * Plain holder for one message-center entry, filled by LoginMyInformationFactory from each list
 * item; any field the item lacks stays null.
 */
package com.obbero.cloudsparetirebusiness.view.model;

/**
 * 消息中心的消息，保存在FinalDb中
 */
public class MessageModel {
    private String id;
    private String name;
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
