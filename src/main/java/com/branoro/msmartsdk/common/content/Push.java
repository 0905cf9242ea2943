/*
 * Holds one push-message record that PushDao maps to and from the PUSH table. The record has a
 * nullable id, the owning user id, the message text, the receive time kept as a string, and read
 * and accepted flags. Getters and setters read and write the fields directly, with no checks.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 推送表
 */
public class Push { 

    /**
     * Boxed so that null can mean not yet stored. PushDao leaves the key unbound for a null id, so
     * SQLite assigns one.
     */
    private Long id;
    /**
     * 记录用户ID
     */
    private long user_id;
    /**
     * 推送消息
     */
    private String msg;
    /**
     * 接收时间
     */
    private String receive_time;
    /**
     * 已读/未读
     */
    private boolean is_read;
    /**
     * 处理/未处理
     */
    private boolean is_accept;

    public Push() {
    }

    public Push(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the PUSH column order, which PushDao.readEntity relies on when it
     * builds an instance from a cursor.
     */
    public Push(Long id, long user_id, String msg, String receive_time, boolean is_read, boolean is_accept) {
        this.id = id;
        this.user_id = user_id;
        this.msg = msg;
        this.receive_time = receive_time;
        this.is_read = is_read;
        this.is_accept = is_accept;
    }

    public Long getId() {
        return id;
    }

    public boolean getIs_accept() {
        return is_accept;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public String getMsg() {
        return msg;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_accept(boolean is_accept) {
        this.is_accept = is_accept;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

}
