/*
 * Wraps a package-visible ConfigDao field that other chat classes in this package can read
 * directly.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.dao.ConfigDao;

/**
 * Each holder creates its own ConfigDao when it is constructed.
 */
public final class ConfigStoreHolder {

    ConfigDao store =  new ConfigDao();
}
