/*
 * Uploads one file as a multipart body under the service name UploadFile and reads back the URL
 * the server assigns. Call setFile before the request is sent so the body is in place. parse runs
 * the reply through decodeBody, reads its JSON status, and stores url only when the status is 200.
 * getUrl then returns that value; it stays null after a blank reply, another status or any parse
 * failure.
 */
package com.taldelor.api360.net.request;

import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.net.http.FormFile;
import com.taldelor.api360.net.http.MultipartBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class FileUploadRequest extends KeyedRequest {

    private String url;

    public FileUploadRequest() {
        super("UploadFile");
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(final int status) {
    }

    @Override
    public final boolean parse(final InputStream in) {
        try {
            final BufferedInputStream bin = new BufferedInputStream(in);
            final byte[] buffer = new byte[1024];
            int numBytes = 0;
            final ByteArrayOutputStream bout = new ByteArrayOutputStream();
            while ((numBytes = bin.read(buffer)) != -1) {
                bout.write(buffer, 0, numBytes);
            }
            final byte[] jsonBytes = bout.toByteArray();
            final byte[] responses = decodeBody(jsonBytes);
            final String jsonString = StringUtils.decodeString(responses);
            // A blank decoded reply ends parsing early with no URL stored, and this is not treated
            // as an error.
            if (StringUtils.isBlank(jsonString))
                return true;
            final JSONObject json = new JSONObject(jsonString);
            final int status = json.getInt("status");
            if (status == 200) {
                url = json.getString("url");
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        finally {
            if (in != null)
                try {
                    in.close();
                }
                catch (final IOException e) {
                    e.printStackTrace();
                }
        }
        return true;
    }

    /**
     * Each call replaces body with a fresh multipart holding one part named "file", so only the
     * last buffer passed is uploaded.
     */
    public final void setFile(final byte[] buffer) {
        final MultipartBody multipart = new MultipartBody();
        final FormFile file = new FormFile("file", buffer);
        multipart.parts.add(file);
        body = multipart;
    }

    /**
     * Uploads are not encrypted, unlike the ApiRequest default.
     */
    @Override
    public final boolean isEncrypted() {
        return false;
    }

    public final String getUrl() {
        return url;
    }

}
