/*
 * Carries a user id, avatar and nickname as plain strings. The class declares no serialVersionUID,
 * so Java serialization derives one from the class shape, and changing the fields changes it.
 */
package com.taldelor.qihoo;

import java.io.Serializable;

/**
 * Serializable holder. Every field starts null, and the setters store whatever they are given.
 */
public final class Account implements Serializable {

    /**
     * No setter validates its input, so any field may be null when read.
     */
    private String userId;

    private String avatar;

    private String nickname;


    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
