/*
 * Column names shared by the DAO queries: id, username and app key.
 */
package com.taldelor.qihoo.dao;

public final class DbConstants {
	public static final String ID = "_id";
	public static final String USERNAME = "username";
	public static final String APP_KEY = "app_key";
}
