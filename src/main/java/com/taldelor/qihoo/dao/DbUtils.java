/*
 * Declares an empty final utility class with no members.
 */
package com.taldelor.qihoo.dao;

public final class DbUtils {
}
