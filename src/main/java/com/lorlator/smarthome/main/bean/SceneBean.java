/*
 * Scene summary of id, name and status; the class offers getters only.
 */
package com.lorlator.smarthome.main.bean;

/**
 * 场景
 */
public class SceneBean {
    private String id;
    private String name;
    private int status;//1 可执行

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
