/*
 * Keeps a shared keyword filter in step with the server. start sends a request carrying the stored
 * version number. parse reads the JSON reply, and on status 200 with a newer version, saves
 * keywords and version to the "taldelor_keywords" preferences and rebuilds the filter on the
 * keywordListener executor. loadFilter does the same rebuild on the calling thread, and filterText
 * applies the current filter to message text. The filter is static, so one instance serves all
 * messages, and text passes through unmasked until one is built.
 */
package com.taldelor.api360.net.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldelor.api360.config.Executor;
import com.taldelor.api360.config.RequestExecutor;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.ChatTargetType;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.ResultFuture;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * download message keywords.
 */
public class KeywordRequest extends KeyedRequest
{
	/**
	 * Set by start; refresh calls execute on it directly, so start must have run first.
	 */
	public static Executor keywordListener = null;

	/**
	 * Future of the most recently enqueued request; each start cancels the previous one and
	 * replaces it.
	 */
	private static ResultFuture pendingTask = null;

	private static KeywordFilter filter = null;

	/**
	 * Status from the reply JSON, which stays 0 until a reply is parsed.
	 */
	private int status = 0;

	private static String typeName = "GetKeyword";

	public KeywordRequest()
	{
		super(typeName);
	}

	/**
	 * Masking can be turned off per target type in "taldelor_keywords_filter". A missing entry or an
	 * unknown type means masking stays on.
	 */
	public static String filterText(Context context, TextMessage message)
	{
		ChatTargetType targetType = ChatTargetType.fromValue(message.getTargetType());

		boolean canFilter = true;
		if (targetType != null)
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("taldelor_keywords_filter", Context.MODE_PRIVATE);

			canFilter = sharedPreferences.getBoolean(targetType.name(), true);
		}

		if (!canFilter)
			return message.getText();

		String text = message.getText();
		// Read once, so a filter swapped in by refresh cannot change between the null check and
		// the call.
		KeywordFilter current = filter;
		if ((current != null) && (text != null))
			text = current.mask(text);
		return text;
	}

	public static void start(Context context, RequestExecutor executor, Executor onKeywordUpdated)
	{
		KeywordRequest request = new KeywordRequest();
		keywordListener = onKeywordUpdated;
		SharedPreferences sharedPreferences = context.getSharedPreferences("taldelor_keywords", Context.MODE_PRIVATE);
		// 0 before any download; it is sent as VersionNo.
		int version = sharedPreferences.getInt("version", 0);
		request.context = context;
		request.addParam("VersionNo", version);
		synchronized (request)
		{
			if (pendingTask != null)
			{
				// Only the newest request's future is kept.
				pendingTask.cancel(true);
			}
			pendingTask = executor.enqueueCached(request);
			request.listener = pendingTask;
		}
	}

	private void saveKeywords(String keywords, int version, int status)
	{
		synchronized (this)
		{
			ResultFuture.noop();
		}
		// Every failure path passes a non-zero status, so those calls leave stored data untouched.
		if (status != 0)
			return;

		Context context = this.context;

		SharedPreferences sharedPreferences = context.getSharedPreferences("taldelor_keywords", Context.MODE_PRIVATE);
		int old_version = sharedPreferences.getInt("version", 0);

		// Versions only move forward. With 5 stored, a reply of 5 or 4 saves nothing, while 6
		// saves and rebuilds; error paths pass -1.
		if (old_version < version)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putInt("version", version);
			editor.putString("keywords", keywords);

			// commit writes synchronously, so the rebuild that refresh runs on the executor reads
			// the new keywords.
			editor.commit();

			refresh(context);
		}
	}

	public static void refresh(final Context context)
	{
		keywordListener.execute(new Runnable()
		{
			@Override
			public void run()
			{
				SharedPreferences sharedPreferences = context.getSharedPreferences("taldelor_keywords", Context.MODE_PRIVATE);

				String keywords = sharedPreferences.getString("keywords", null);
				if (keywords != null)
				{
					// Stored keywords are comma-separated; blank pieces are skipped and the rest
					// trimmed, so "foo, ,bar " gives [foo, bar].
					String[] words = keywords.split(",");

					KeywordFilter filter = new KeywordFilter();
					List<String> keywordList = new ArrayList<String>();
					int i = 0;
					for (int length = words.length; i < length; i++)
					{
						String key = words[i];
						if (StringUtils.isBlank(key))
							continue;
						keywordList.add(key.trim());
					}
					filter.build(keywordList);
					synchronized (KeywordRequest.class)
					{
						KeywordRequest.filter = filter;
					}
				}
			}
		});
	}

	/**
	 * The same rebuild as refresh, but on the calling thread and without needing keywordListener.
	 */
	public static void loadFilter(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("taldelor_keywords", Context.MODE_PRIVATE);

		String keywords = sharedPreferences.getString("keywords", null);
		if (keywords != null)
		{
			String[] words = keywords.split(",");

			KeywordFilter filter = new KeywordFilter();
			List<String> keywordList = new ArrayList<String>();

			int i = 0;
			for (int length = words.length; i < length; i++)
			{
				String key = words[i];
				if (StringUtils.isBlank(key))
					continue;
				keywordList.add(key.trim());
			}
			filter.build(keywordList);
			synchronized (KeywordRequest.class)
			{
				KeywordRequest.filter = filter;
			}
		}
	}

	@Override
	public final void onSuccess()
	{

	}

	@Override
	public final void onError(int statusCode)
	{
		// Status 304 is non-zero, so saveKeywords ignores this call.
		saveKeywords("", -1, 304);
	}

	private Context context;

	@Override
	public final boolean parse(InputStream stream)
	{
		boolean result = true;
		try
		{
			BufferedInputStream input = new BufferedInputStream(stream);
			byte[] buffer = new byte[1024];

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while (true)
			{
				int readCount = input.read(buffer);
				if (readCount == -1)
				{
					break;
				}
				output.write(buffer, 0, readCount);
			}

			byte[] data = output.toByteArray();

			// decodeBody decrypts only when isEncrypted is true.
			byte[] body = decodeBody(data);
			String response = StringUtils.decodeString(body);
			if (!StringUtils.isBlank(response))
			{
				JSONObject resp = new JSONObject(response);

				this.status = resp.getInt("status");
				// Only 200 saves. Statuses 310, 300, 500 and any others map to 700, 301, 800 and
				// 9999, all of which saveKeywords discards, as it does for a blank reply.
				if (this.status == 200)
				{
					String keywords = resp.getString("keyword");
					int version = resp.getInt("versionNo");
					saveKeywords(keywords, version, 0);
				}
				else if (this.status == 310)
				{
					saveKeywords("", -1, 700);
				}
				else if (this.status == 300)
				{
					saveKeywords("", -1, 301);
				}
				else if (this.status == 500)
				{
					saveKeywords("", -1, 800);
				}
				else
				{
					saveKeywords("", -1, 9999);
				}
			}
			else
			{
				saveKeywords("", -1, 9999);
			}
		} catch (Exception e)
		{
			e.printStackTrace();

			saveKeywords("", -1, 304);
		} finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (IOException closeError)
				{
					closeError.printStackTrace();
				}
			}
		}
		// Always true; failures surface only through the status passed to saveKeywords.
		return result;
	}
}
