package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.dao.ConfigDao;

/**
 * Each holder creates its own ConfigDao when it is constructed.
 */
public final class ContactStoreHolder {

    ConfigDao store =  new ConfigDao();
}
