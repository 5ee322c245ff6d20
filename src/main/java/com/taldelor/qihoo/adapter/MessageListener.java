/*
 * Declares a listener type for the message adapter that has no methods.
 */
package com.taldelor.qihoo.adapter;

public interface MessageListener {

}
