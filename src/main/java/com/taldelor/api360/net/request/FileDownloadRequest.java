/*
 * Streams a response body into a file. The constructor creates the target file if it is missing,
 * and parse writes the given head bytes followed by the whole stream into it, reporting 0 on
 * success or 304 on failure to the listener. With a null path the stream is still read to its end,
 * nothing is stored, and 0 is still reported. The request always reports itself as unencrypted.
 */
package com.taldelor.api360.net.request;

import com.taldelor.api360.FileResultListener;
import com.taldelor.api360.net.ResultFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadRequest extends KeyedRequest
{

	public FileDownloadRequest(String appId, String uid, String url, String path, FileResultListener resultListener, byte[] headData)
	{
		super(url);

		this.data = headData;
		this.filePath = path;
		this.callback = resultListener;

		if (this.filePath != null)
		{
			this.file = new File(path);

			if (!this.file.exists())
			{
				try
				{
					this.file.createNewFile();
				} catch (IOException createError)
				{
					createError.printStackTrace();
					if (resultListener != null)
					{
						try
						{
							// A creation failure reports 304 at once, but construction still
							// completes.
							resultListener.onResult(304);
						} catch (Exception callbackError)
						{
							callbackError.printStackTrace();
						}
					}
				}
			}
		}

		this.appId = appId;
		this.uid = uid;
	}

	private byte[] data;
	private String filePath;
	private File file;
	private FileResultListener callback;
	private String appId;
	private String uid;

	private void notifyResult(int statusCode)
	{
		synchronized (this)
		{
			ResultFuture.noop();
		}
		if (this.callback != null)
		{
			try
			{
				this.callback.onResult(statusCode);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onSuccess()
	{

	}

	@Override
	public final void onError(int error)
	{
		notifyResult(304);
	}

	@Override
	public final boolean parse(InputStream stream)
	{
		boolean result = true;
		FileOutputStream output = null;
		try
		{
			byte[] buffer = new byte[1024];

			if (this.filePath != null)
			{
				output = new FileOutputStream(this.file);
				// The head bytes come first in the file, ahead of everything read from the stream.
				output.write(this.data);
			}
			while (true)
			{
				int readCount = stream.read(buffer);
				if (readCount == -1)
				{
					break;
				}

				if (this.filePath != null)
				{
					output.write(buffer, 0, readCount);
				}
			}

			if (this.filePath != null)
			{
				output.flush();
			}
			notifyResult(0);
		} catch (Exception e)
		{
			e.printStackTrace();

			notifyResult(304);
		} finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				} catch (IOException ignored)
				{
				}
			}
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (IOException ignored)
				{
				}
			}
		}
		// The return value stays true even after a failure; the outcome reaches the caller only
		// through the listener's status code.
		return result;
	}

	@Override
	public final boolean isEncrypted()
	{
		return false;
	}
}
