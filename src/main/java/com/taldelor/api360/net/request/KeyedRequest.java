/*
 * Base for keyed API requests. It holds an optional ResultFuture, provides no-op success, error
 * and parse hooks, and passes the encryption flag through from its parent. FileDownloadRequest and
 * KeywordRequest override these hooks.
 */
package com.taldelor.api360.net.request;

import com.taldelor.api360.imageloader.TripleDesUtil;
import com.taldelor.api360.net.ResultFuture;

import java.io.InputStream;

public class KeyedRequest extends ApiRequest
{
	public static String uidKey = "UID";

	public static String ukeyKey = "UKEY";

	public static String paramTypeKey = "ParamType";

	/**
	 * @return the parameter type, always 0
	 */
	public static int getParamType()
	{
		return 0;
	}
	
	public KeyedRequest(String name)
	{
		super(name);
	}

	/**
	 * Package-private, so KeywordRequest.start assigns it directly; getListener returns the same
	 * field.
	 */
	ResultFuture listener;

	public void onSuccess()
	{

	}

	public void onError(int error)
	{

	}

	public final void setListener(ResultFuture listener)
	{
		this.listener = listener;
	}

	public boolean parse(InputStream input)
	{
		return true;
	}

	public final byte[] decodeBody(byte[] output) throws Exception
	{
		byte[] result = output;
		// Decrypted with TripleDesUtil using secretKey only when isEncrypted() is true. Otherwise
		// the bytes are returned as given.
		if (isEncrypted())
			result = TripleDesUtil.decrypt(this.secretKey, output);
		return result;
	}

	public final ResultFuture getListener()
	{
		return this.listener;
	}

	@Override
	public boolean isEncrypted()
	{
		return super.isEncrypted();
	}

}
