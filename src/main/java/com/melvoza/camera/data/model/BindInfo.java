/*
 * A DBFlow model whose only logic is the static login check; the rest are plain account fields
 * with getters and setters, saved through BaseModel and serializable with Java serialization.
 */
package com.melvoza.camera.data.model;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * The account of the user; a stored row means the user is logged in.
 */
public class BindInfo extends BaseModel implements Serializable {

    /**
     * The row id; isLogin ignores it, as it ignores every other field.
     */
    private int id;
    private String phone;
    private String email;
    private String username;
    private String password;
    private String sex;
    private String nickName;
    /**
     * All string fields start null, and nothing here checks that any is filled before saving.
     */
    private String avatarName;

    /**
     * Loads every row with no filter or order and only tests for emptiness, so any stored row
     * counts, whatever its fields hold; each call runs a full query.
     */
    public static boolean isLogin() {
        return !FlowManager.queryList(BindInfo.class, null, null).isEmpty();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }
}
