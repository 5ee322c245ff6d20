/*
 * Builds a GetOfflineMsgList request for one chat target and decodes its reply into
 * TaldelorMessage objects. setTarget must run before the request is sent, because it adds the
 * params and records the target type, target id and owner account that parse reads later. parse
 * reads the whole response, runs it through decodeBody and maps the JSON status to a result code.
 * On status 200 it walks msgList and decodes each entry's msgContent bytes according to its
 * message type. Each entry becomes a text, image, stream or rich-text message, and entries that
 * cannot be decoded are skipped.
 */
package com.taldelor.api360.net.request;

import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.ChatTargetType;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.ImageMessage;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.RichTextMessage;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.ResultFuture;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.MessageType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the offline messages for one chat target and turns the JSON reply into TaldelorMessage objects.
 * Every outcome, including failure, is reported through notifyResult with a result code.
 */
public class OfflineMsgListRequest extends KeyedRequest {

    /**
     * Set by setTarget and read in parse to pick each message's target. TALDELOR_USER builds a
     * HostInfo from userId. TALDELOR_ROOM builds a RoomTarget from the entry's sessionID. Any
     * other type, a group included, leaves the target null.
     */
    private ChatTargetType targetType;
    /**
     * Target id from setTarget. For one-to-one chats it is passed as both arguments of the
     * HostInfo target.
     */
    private String userId;
    // 当前登陆用户的account
    private String ownerAccount;

    public OfflineMsgListRequest() {
        super("GetOfflineMsgList");
    }

    /**
     * A transport error is reported with an empty list and code 304. parse uses the same code when
     * the reply cannot be read or parsed.
     */
    @Override
    public final void onError(final int status) {
        super.onError(status);
        notifyResult(new ArrayList<TaldelorMessage>(), 304);
    }

    /**
     * Each call appends params rather than replacing them, so calling it twice sends LimitCount
     * and Type twice. Call it once per request. Type is 2 for a group, 1 for a room and 0 for a
     * user. It is left out for a null or any other type.
     */
    public final void setTarget(final ChatTargetType type,
            final String targetId, final String ownerAccount) {
        targetType = type;
        userId = targetId;
        this.ownerAccount = ownerAccount;
        addParam("LimitCount", 99999);
        if (type != null) {
            if (type == ChatTargetType.TALDELOR_GROUP)
                addParam("Type", 2);
            else if (type == ChatTargetType.TALDELOR_ROOM)
                addParam("Type", 1);
            else if (type == ChatTargetType.TALDELOR_USER)
                addParam("Type", 0);
        }
    }

    public void notifyResult(final ArrayList<TaldelorMessage> messages,
            final int resultCode) {
        synchronized (this) {
            final ResultFuture future = listener;
            ResultFuture.noop();
        }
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
            // Unlike the upload request, a blank reply is not handled separately here. It fails
            // JSONObject construction, falls to the outer catch and is reported as 304.
            final JSONObject json = new JSONObject(jsonString);
            final int status = json.getInt("status");
            switch (status) {
                case 200:
                    // A 200 reply without msgList throws at this point and is reported as 304, not
                    // as an empty success.
                    final JSONArray jsonArray = json.getJSONArray("msgList");
                    final ArrayList<TaldelorMessage> datas = new ArrayList<TaldelorMessage>();

                    // An unknown msgType or an exception inside a type branch drops only that
                    // entry. A missing msgContent, sendDate, msgID, sessionID or sendAccount field
                    // aborts the whole list with code 304, because those reads sit outside the
                    // inner try blocks. A non-numeric sessionID for a room target aborts the list
                    // in the same way.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 解析每条离线消息的类型
                        final JSONObject obj = (JSONObject) jsonArray.get(i);

                        final byte[] str = StringUtils.encodeString(obj
                                .getString("msgContent"));
                        final int s = str.length;
                        final byte[] msgs = new byte[s];
                        // msgs is a byte-for-byte copy of str that is never modified, so the
                        // branches below can read either array and see the same content.
                        System.arraycopy(str, 0, msgs, 0, s);
                        long sendDate = obj.getLong("sendDate");
                        // When sessionCodeA differs from defaultCode, sendDate is divided by
                        // 1,000,000. For example, 1,234,567,890,123,456 becomes 1,234,567,890.
                        // When the two codes are equal, the value is kept as sent.
                        if (!Arrays.equals(LoginThread.sessionCodeA,
                                LoginThread.defaultCode)) {
                            sendDate = sendDate / 1000 / 1000;
                        }
                        final String chatMsgID = "n"
                                + String.valueOf(obj.getLong("msgID"));
                        MessageType messageType;
                        try {
                            // msgType is used directly as an index into MessageType.getAll(). A
                            // negative or too-large value throws, and the entry is skipped.
                            messageType = MessageType.getAll()[obj
                                    .getInt("msgType")];
                        }
                        catch (final Exception e) {
                            continue;
                        }
                        ChatTarget target = null;
                        final String receiver = obj.getString("sessionID");
                        if (targetType == ChatTargetType.TALDELOR_USER) {
                            target = new HostInfo(userId, userId);
                        }
                        else if (targetType == ChatTargetType.TALDELOR_ROOM) {
                            final Long ssid = Long.valueOf(receiver);
                            target = new RoomTarget(ssid);
                        }
                        final String sender = obj.getString("sendAccount");
                        String senderID = "";
                        // When the two session codes are equal, the full sendAccount is used as
                        // the sender id. Otherwise the part before the first colon is used, so
                        // "u1:p:k" gives "u1". Index 0 is missing only when split returns an empty
                        // array, as it does for ":". In that case the sender is joined with the
                        // second and third colon fields of ownerAccount, and if ownerAccount lacks
                        // them the raw sender is kept.
                        final String[] userIDAndPlatformAndAppKey = sender
                                .split(":");
                        if (Arrays.equals(LoginThread.sessionCodeA,
                                LoginThread.defaultCode)) {
                            senderID = sender;
                        }
                        else {
                            try {
                                senderID = userIDAndPlatformAndAppKey[0];
                            }
                            catch (final Exception e) {
                                try {
                                    final String[] arr = ownerAccount
                                            .split(":");
                                    senderID = sender + ":" + arr[1] + ":"
                                            + arr[2];
                                }
                                catch (final Exception e2) {
                                    senderID = sender;
                                }
                            }
                        }

                        final HostInfo senderInfo = new HostInfo(senderID,
                                sender);
                        final TaldelorMessage dataMessage;
                        // Each branch creates a message with a fresh random UUID as its id, the
                        // adjusted sendDate, the target and the sender, then fills it from the
                        // content bytes. Any exception inside a branch drops just that entry.
                        switch (messageType) {
                            case EMT_TEXT: // 文本
                                try {
                                    dataMessage = new TextMessage(UUID
                                            .randomUUID().toString(),
                                            sendDate, target, senderInfo);
                                    final TextMessage textMessage = (TextMessage) dataMessage;
                                    textMessage.setText(StringUtils
                                            .decodeString(msgs));
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            case EMT_PICEX: // 图带文件
                                try {
                                    dataMessage = new ImageMessage(UUID
                                            .randomUUID().toString(),
                                            sendDate, target, senderInfo);
                                    final ImageMessage imageMsg = (ImageMessage) dataMessage;

                                    // Layout: one length byte L, then the URL, then two length
                                    // bytes, then the image. The mask makes L run from 0 to 255
                                    // instead of going negative above 127. With L = 10, the URL is
                                    // read from index 1 with 10 as the range argument. lengthMsg
                                    // then becomes 11, the image length is combined from bytes 11
                                    // and 12, and the image starts at index 13.
                                    int lengthMsg = msgs[0] & 0xff; // 取得第一个字节

                                    // rUrl Length
                                    final String rUrl = StringUtils
                                            .decodeStringRange(msgs, 1,
                                                    lengthMsg);
                                    lengthMsg++;

                                    // The two post-increments leave lengthMsg pointing at the
                                    // first image byte.
                                    final int leftLength = MiscUtils
                                            .combineBytes(msgs[lengthMsg++],
                                                    msgs[lengthMsg++]);

                                    final ByteArrayOutputStream pStream = new ByteArrayOutputStream();
                                    // If fewer than leftLength bytes remain after lengthMsg, write
                                    // throws and the entry is dropped.
                                    pStream.write(str, lengthMsg, leftLength);
                                    imageMsg.setImageData(pStream.toByteArray());
                                    imageMsg.setDownloadUrl(rUrl);
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            case EMT_VOICEFILE: // 语音
                            case EMT_VOICEFILE_EX:
                                try {
                                    dataMessage = new StreamMessage(UUID
                                            .randomUUID().toString(),
                                            sendDate, target, senderInfo);
                                    final StreamMessage voiceMsg = (StreamMessage) dataMessage;
                                    // The duration is the first two bytes combined by
                                    // combineBytes, times 20, so a combined value of 50 gives
                                    // 1000. The URL is decoded from index 2 with msgs.length - 2
                                    // as the range argument. Content shorter than two bytes
                                    // throws, and the entry is skipped.
                                    voiceMsg.setDuration(MiscUtils
                                            .combineBytes(str[0], msgs[1]) * 20);
                                    voiceMsg.setUrl(StringUtils
                                            .decodeStringRange(str, 2,
                                                    msgs.length - 2)); // rUrl
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            case EMT_RICH_TEXT: // 富媒体
                                try {
                                    dataMessage = new RichTextMessage(UUID
                                            .randomUUID().toString(),
                                            sendDate, target, senderInfo);
                                    final RichTextMessage richTextMsg = (RichTextMessage) dataMessage;
                                    // The rich-text content is stored as the raw bytes, without
                                    // decoding them to a string.
                                    richTextMsg.setContent(msgs);
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            case EMT_MIX_TEXT:
                                try {
                                    // Little-endian layout: a 2-byte text length, the text, a
                                    // 2-byte data length, then the data. For example, 05 00 is
                                    // followed by five text bytes, then 03 00 by three data bytes.
                                    // A negative length or too few bytes throws and drops the
                                    // entry. Any bytes after the data are ignored.
                                    final ByteBuffer bbText = ByteBuffer.wrap(str,
                                            0, str.length);
                                    bbText.order(ByteOrder.LITTLE_ENDIAN);
                                    final short msgLength = bbText.getShort();
                                    final byte[] msg = new byte[msgLength];
                                    bbText.get(msg, 0, msgLength);
                                    final short dataLength = bbText.getShort();
                                    final byte[] data = new byte[dataLength];
                                    bbText.get(data, 0, dataLength);
                                    dataMessage = new TextMessage(UUID.randomUUID()
                                            .toString(), sendDate, target,
                                            senderInfo);
                                    final TextMessage textMessage = (TextMessage) dataMessage;
                                    textMessage.setText(StringUtils
                                            .decodeString(msg));
                                    textMessage.setData(data);
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            case EMT_MIX_PICEX:
                                try {
                                    dataMessage = new ImageMessage(UUID
                                            .randomUUID().toString(),
                                            sendDate, target, senderInfo);
                                    final ImageMessage imageMessage = (ImageMessage) dataMessage;
                                    // Little-endian layout: a 2-byte size that is read and
                                    // ignored, a 1-byte URL length, the URL, then a
                                    // 2-byte-prefixed image section and a 2-byte-prefixed data
                                    // section. The URL length is a signed byte, so a value above
                                    // 127 reads as negative and the entry is dropped.
                                    final ByteBuffer bbPic = ByteBuffer.wrap(
                                            str, 0, str.length);
                                    bbPic.order(ByteOrder.LITTLE_ENDIAN);
                                    bbPic.getShort(); // msgSize
                                    final byte urlSize = bbPic.get(); // urlSize
                                    final byte[] urls = new byte[urlSize];
                                    bbPic.get(urls, 0, urlSize);
                                    final short imageSize = bbPic.getShort(); // imageSize
                                    final byte[] images = new byte[imageSize];
                                    bbPic.get(images, 0, imageSize);
                                    final short dataSize = bbPic.getShort(); // dataSize
                                    final byte[] patData = new byte[dataSize];
                                    bbPic.get(patData, 0, dataSize);
                                    imageMessage.setImageData(images);
                                    imageMessage.setDownloadUrl(StringUtils
                                            .decodeString(urls));
                                    imageMessage.setData(patData);
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            case EMT_MIX_VOICEFILE_EX:
                                try {
                                    dataMessage = new StreamMessage(UUID
                                            .randomUUID().toString(), sendDate,
                                            target, senderInfo);
                                    final StreamMessage voiceMessage = (StreamMessage) dataMessage;
                                    // Little-endian layout: a 2-byte msgSize, a 2-byte duration
                                    // count, a URL of msgSize - 2 bytes, then a 2-byte-prefixed
                                    // data section. With msgSize 12 the URL takes 10 bytes. A
                                    // msgSize below 2 throws and drops the entry.
                                    final ByteBuffer bbVoice = ByteBuffer.wrap(str,
                                            0, str.length);
                                    bbVoice.order(ByteOrder.LITTLE_ENDIAN);
                                    final short msgSize = bbVoice.getShort(); // msgSize
                                    final short timeSize = bbVoice.getShort(); // timeSize
                                    final byte[] urls = new byte[msgSize - 2]; // url
                                    bbVoice.get(urls, 0, msgSize - 2);
                                    final short dataVoSize = bbVoice.getShort(); // size
                                    final byte[] voiceData = new byte[dataVoSize]; // data
                                    bbVoice.get(voiceData, 0, dataVoSize);
                                    // The duration uses the same times-20 scaling as the older
                                    // voice types, so a timeSize of 50 gives 1000.
                                    voiceMessage.setDuration(timeSize * 20);
                                    voiceMessage.setUrl(StringUtils
                                            .decodeString(urls));
                                    voiceMessage.setData(voiceData);
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            case EMT_MIX_RICH_TEXT:
                                try {
                                    dataMessage = new RichTextMessage(UUID
                                            .randomUUID().toString(),
                                            sendDate, target, senderInfo);
                                    final RichTextMessage dMessage2 = (RichTextMessage) dataMessage;
                                    // Two little-endian length-prefixed sections follow. The first
                                    // becomes the content and is kept as undecoded bytes, as for
                                    // EMT_RICH_TEXT. The second becomes the extra data.
                                    final ByteBuffer bbRichText = ByteBuffer
                                            .wrap(str, 0, str.length);
                                    bbRichText.order(ByteOrder.LITTLE_ENDIAN);
                                    final short mSize = bbRichText.getShort();
                                    final byte[] rtTextData = new byte[mSize];
                                    bbRichText.get(rtTextData, 0, mSize);
                                    final short dSize = bbRichText.getShort();
                                    final byte[] rtData = new byte[dSize];
                                    bbRichText.get(rtData, 0, dSize);
                                    dMessage2.setContent(rtTextData);
                                    dMessage2.setData(rtData);
                                }
                                catch (final Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                break;
                            // Message types without a branch here are skipped and never added to
                            // the list.
                            default:
                                continue;
                        }
                        TaldelorMessage.init();
                        datas.add(dataMessage);
                    }
                    // Success is reported with code 0 even when some entries were skipped or
                    // nothing was decoded.
                    notifyResult(datas, 0);
                    break;
                // Non-200 statuses carry no messages. Each listed status maps to its own result
                // code, and any unlisted status, such as 302, falls to 9999.
                case 310:
                    notifyResult(new ArrayList<TaldelorMessage>(), 700);
                    break;
                case 300:
                    notifyResult(new ArrayList<TaldelorMessage>(), 301);
                    break;
                case 500:
                    notifyResult(new ArrayList<TaldelorMessage>(), 800);
                    break;
                case 402:
                    notifyResult(new ArrayList<TaldelorMessage>(), 421);
                    break;
                case 403:
                    notifyResult(new ArrayList<TaldelorMessage>(), 420);
                    break;
                case 401:
                    notifyResult(new ArrayList<TaldelorMessage>(), 306);
                    break;
                case 404:
                    notifyResult(new ArrayList<TaldelorMessage>(), 501);
                    break;
                default:
                    notifyResult(new ArrayList<TaldelorMessage>(), 9999);
                    break;
            }
        }
        catch (final Exception e) {
            // Any failure not caught inside the loop gives code 304, matching onError. This
            // includes a stream read error, a bad body or a missing status field.
            e.printStackTrace();
            notifyResult(new ArrayList<TaldelorMessage>(), 304);
        }
        finally {
            // The stream is closed here on every path, so callers must not read it after parse
            // returns.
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

}
