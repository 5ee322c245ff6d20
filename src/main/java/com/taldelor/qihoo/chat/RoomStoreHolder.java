/*
 * Wraps one RoomDao in a public, reassignable field that callers read and use directly.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.dao.RoomDao;

/**
 * Each holder creates its own RoomDao when it is constructed.
 */
public final class RoomStoreHolder {

    public RoomDao store = new RoomDao();
}
