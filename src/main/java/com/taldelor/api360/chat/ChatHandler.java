/*
 * ChatHandler connects the chat API to a LoginThread connection and routes packets both ways.
 * connect() creates and starts the connection. send() hands packets to it, or bounces them
 * straight back through handle() with status 5. accepts() fills outgoing message requests with
 * encoded payloads, uploading voice and image files first. handle() dispatches each returned or
 * pushed packet by its type, and every outcome is wrapped in a task and run through the dispatcher
 * Executor. The enteredRooms table passed to the constructor records which rooms the client is in;
 * handle() adds and removes entries under its lock, and room notifications are filtered by it.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.config.ConfigSource;
import com.taldelor.api360.config.Executor;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.config.RequestExecutor;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.ImageMessage;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.RichTextMessage;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.ChannelBase;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.PacketType;
import com.taldelor.api360.net.ResultFuture;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.e.holder.ConnectionStatus;
import com.taldelor.api360.net.e.holder.LoginResult;
import com.taldelor.api360.net.e.holder.Wrapper;
import com.taldelor.api360.net.packet.EnterRoomRequest;
import com.taldelor.api360.net.packet.EnterRoomResponse;
import com.taldelor.api360.net.packet.LeaveRoomRequest;
import com.taldelor.api360.net.packet.LeaveRoomResponse;
import com.taldelor.api360.net.packet.MessageReceiptNotifyRequest;
import com.taldelor.api360.net.packet.MessageSendRequest;
import com.taldelor.api360.net.packet.NotifyListResponse;
import com.taldelor.api360.net.packet.RoomMessageNotifyResponse;
import com.taldelor.api360.net.packet.RoomSendMessageResponse;
import com.taldelor.api360.net.packet.ShortMessageNotifyResponse;
import com.taldelor.api360.net.packet.ShortMessageRequest;
import com.taldelor.api360.net.packet.ShortMessageResponse;
import com.taldelor.api360.net.packet.UserListRequest;
import com.taldelor.api360.net.request.FileUploadRequest;
import com.taldelor.api360.net.request.KeywordRequest;
import com.taldelor.api360.net.login.ClientPlatform;
import com.taldelor.api360.net.login.EntityType;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.imageloader.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;

public class ChatHandler extends ChannelBase {
	/**
	 * Supplies the app id and uid for connect(), and the uid that becomes the local target of
	 * incoming direct messages.
	 */
	protected RoomManager manager;
	
	/**
	 * The four listener lists are stored exactly as given. This class only holds them, and every
	 * task it dispatches is built with this handler.
	 */
	protected ArrayList codeListeners;
	protected ArrayList responseListeners;
	protected ArrayList resultListeners;
	protected ArrayList notifyListeners;
	
	/**
	 * Read only for the "taldelor_version" value handed to each new LoginThread.
	 */
	private ConfigSource settings;
	/**
	 * Its context provides the package name for the login and is passed to keyword filtering when
	 * text is sent.
	 */
	private MiscUtils clientEnv;
	
	/**
	 * Keys are room ids and values are RoomHolder objects. Single Hashtable calls lock themselves,
	 * but the check-then-put and the iterate-then-clear steps take the table lock explicitly so
	 * they stay atomic.
	 */
	protected Hashtable enteredRooms;
	/**
	 * Null until connect() runs, and set back to null when a Wrapper packet arrives. Readers copy
	 * it to a local first, so a concurrent reset cannot turn it null between the check and the
	 * call.
	 */
	private LoginThread connection;
	
	public ChatHandler(MiscUtils clientEnv, RoomManager manager, ConfigSource settings, Hashtable enteredRooms, ArrayList codeListeners, ArrayList responseListeners, ArrayList resultListeners, ArrayList notifyListeners, RequestExecutor requestExecutor, Executor dispatcher) {
		this.manager = manager;
		this.codeListeners = codeListeners;
		this.responseListeners = responseListeners;
		this.resultListeners = resultListeners;
		this.notifyListeners = notifyListeners;
		this.settings = settings;
		this.clientEnv = clientEnv;
		this.enteredRooms = enteredRooms;
		this.requestExecutor = requestExecutor;
		this.dispatcher = dispatcher;
		// recentIds is declared below the constructor, but its initializer runs before this body,
		// so the array already exists here.
		for (int i = 0; i < recentIds.length; i++) {
			recentIds[i] = 0L;
		}
	}
	
	/**
	 * Used both by each LoginThread and by accepts() to queue file uploads.
	 */
	private RequestExecutor requestExecutor;
	/**
	 * Every listener-facing task from handle(), notifyResult() and handleIncomingMessage() runs
	 * through this executor rather than on the calling thread.
	 */
	protected Executor dispatcher;
	
	@Override
	public final void logout() {
		LoginThread current = connection;
		if (current != null) {
			current.logout();
		}
	}
	
	@Override
	public void handle(Packet packet) {
		if (packet != null) {
			if (packet instanceof LoginResult) {
				// The login code goes to StatusChangedTask raw, without mapErrorCode.
				int code = ((LoginResult) packet).getValue();
				dispatcher.execute(new StatusChangedTask(this, code));
			} else {
				if (packet instanceof ConnectionStatus) {
					int code = ((ConnectionStatus) packet).getValue();
					dispatcher.execute(new ConnectionErrorTask(this, code));
				} else {
					int errCode;
					if (packet instanceof EnterRoomRequest) {
						// enteredRooms is not touched on this path, because the room was only
						// added once a response arrived.
						dispatcher.execute(new EnterRoomFailedTask(this, packet));
					} else {
						if (packet instanceof EnterRoomResponse) {
							EnterRoomResponse enterResponse = (EnterRoomResponse) packet;
							// The holder is the attachment of the original request, which the
							// response exposes as its parent.
							RoomHolder holder = (RoomHolder) enterResponse.getParent().getAttachment();
							// An entry is registered under the response's room id only if that key is
							// absent, so on a duplicate the first holder is kept. On a nonzero
							// mapped code the entry is removed under the same key. When the packet
							// status itself is nonzero, the code becomes 304 and the entry is
							// removed by the holder's room id instead.
							if (packet.getStatus() == 0) {
								if ((errCode = mapErrorCode(enterResponse.getCode())) == 0) {
									synchronized (enteredRooms) {
										if (enteredRooms.get(enterResponse.getRoomId()) == null) {
											enteredRooms.put(enterResponse.getRoomId(), holder);
										}
									}
								} else {
									synchronized (enteredRooms) {
										enteredRooms.remove(enterResponse.getRoomId());
									}
								}
							} else {
								errCode = 304;
								synchronized (enteredRooms) {
									enteredRooms.remove(holder.room.getId());
								}
							}
							dispatcher.execute(new EnterRoomResultTask(this, holder, enterResponse, errCode));
						} else {
							if (packet instanceof LeaveRoomRequest) {
								// A failed leave still drops the room from the local table.
								RoomHolder holder = (RoomHolder) ((LeaveRoomRequest) packet).getAttachment();
								synchronized (enteredRooms) {
									enteredRooms.remove(holder.room.getId());
								}
								dispatcher.execute(new LeaveRoomFailedTask(this, holder));
							} else {
								if (packet instanceof LeaveRoomResponse) {
									LeaveRoomResponse response = (LeaveRoomResponse) packet;
									// Removal is keyed by the room id that the response carries.
									synchronized (enteredRooms) {
										enteredRooms.remove(response.getRoomId());
									}
									dispatcher.execute(new LeaveRoomResultTask(this, packet));
								} else {
									// Locks the connection first and the room table second. Any
									// other code that takes both locks must use the same order, or
									// the two threads can deadlock. Every entered room is
									// reported, the table is emptied, and the connection is
									// dropped so that the next connect() builds a fresh LoginThread.
									if (packet instanceof Wrapper) {
										LoginThread current = connection;
										if (current != null) {
											synchronized (current) {
												synchronized (enteredRooms) {
													Iterator iter = enteredRooms.values().iterator();
													while (iter.hasNext()) {
														RoomHolder next = (RoomHolder) iter.next();
														dispatcher.execute(new RoomDroppedTask(this, next));
													}
													enteredRooms.clear();
												}
												connection = null;
												mapErrorCode(((Wrapper) packet).getInner().getStatus());
											}
										}
									} else {
										if (packet instanceof MessageSendRequest) {
											MessageSendRequest request = (MessageSendRequest) packet;
											// The attachment is read as a HashMap whose "message"
											// entry is the message. A missing entry yields null,
											// and notifySendFailed then does nothing.
											Object msgObj = ((HashMap) request.getAttachment()).get("message");
											notifySendFailed((TaldelorMessage) msgObj);
										} else {
											if (packet instanceof ShortMessageRequest) {
												ShortMessageRequest request = (ShortMessageRequest) packet;
												Object msgObj = ((HashMap) request.getAttachment()).get("message");
												notifySendFailed((TaldelorMessage) msgObj);
											} else {
												if (packet instanceof RoomSendMessageResponse) {
													RoomSendMessageResponse req = (RoomSendMessageResponse) packet;
													// The attachment is again taken from the originating
													// request. The response's time is passed on as
													// packetId and its value as messageId.
													Object msgObj = ((HashMap) req.getParent().getAttachment()).get("message");
													int status = req.getStatus();
													int code = req.getCode();
													long packetId = req.getTime();
													req.getParent().getLength();
													long messageId = req.getValue();
													// For example, status 0 with code 33 reports 400,
													// and a nonzero status reports 304 whatever the
													// code.
													notifyResult(status, code, packetId, (TaldelorMessage) msgObj, messageId);
												} else {
													if (packet instanceof ShortMessageResponse) {
														ShortMessageResponse req = (ShortMessageResponse) packet;
														Object msgObj = ((HashMap) req.getParent().getAttachment()).get("message");
														int status = req.getStatus();
														int code = req.getCode();
														long packetId = req.getTime();
														req.getParent().getLength();
														long messageId = req.getValue();
														notifyResult(status, code, packetId, (TaldelorMessage) msgObj, messageId);
													} else {
														if (packet instanceof RoomMessageNotifyResponse) {
															RoomMessageNotifyResponse notifyResponse = (RoomMessageNotifyResponse) packet;
															// Room messages are delivered only for a successful
															// packet whose room id currently has an entry in
															// enteredRooms. Others are dropped silently.
															if ((packet.getStatus() == 0) && (enteredRooms.get(notifyResponse.getRoomId()) != null)) {
																ChatTarget target = new RoomTarget(notifyResponse.getRoomId());
																HostInfo sender;
																// When the data matches LoginThread.sessionCodeA,
																// the sender id is also used as the second HostInfo
																// argument. Otherwise the sender address is used
																// there.
																if (Arrays.equals(LoginThread.sessionCodeA, notifyResponse.getData())) {
																	sender = new HostInfo(notifyResponse.getSender(), notifyResponse.getSender());
																} else {
																	sender = new HostInfo(notifyResponse.getSender(), notifyResponse.getSenderAddress());
																}
																MessageType type = notifyResponse.getType();
																byte[] payload = notifyResponse.getPayload();
																long packetId = notifyResponse.getTime();
																long messageId = notifyResponse.getMessageId();
																notifyResponse.getLength();
																handleIncomingMessage(sender, target, type, payload, packetId, messageId);
															}
														} else {
															if (packet instanceof ShortMessageNotifyResponse) {
																ShortMessageNotifyResponse notifyResponse = (ShortMessageNotifyResponse) packet;
																if (packet.getStatus() == 0) {
																	// A direct message is addressed to the local user,
																	// built from manager.getUid().
																	ChatTarget target = new HostInfo(manager.getUid(), manager.getUid());
																	HostInfo sender;
																	if (Arrays.equals(LoginThread.sessionCodeA, notifyResponse.getData())) {
																		sender = new HostInfo(notifyResponse.getSender(), notifyResponse.getSender());
																	} else {
																		sender = new HostInfo(notifyResponse.getSender(), notifyResponse.getSenderAddress());
																	}
																	MessageType type = notifyResponse.getType();
																	byte[] payload = notifyResponse.getPayload();
																	long time = notifyResponse.getTime();
																	long messageId = notifyResponse.getMessageId();
																	notifyResponse.getLength();
																	handleIncomingMessage(sender, target, type, payload, time, messageId);
																}
															} else {
																if (packet instanceof UserListRequest) {
																	// The attachment must hold "room" and "page".
																	// Unboxing a missing page throws
																	// NullPointerException.
																	UserListRequest userListRequest = (UserListRequest) packet;
																	HashMap attachmentMap = (HashMap) userListRequest.getAttachment();
																	RoomTarget room = (RoomTarget) attachmentMap.get("room");
																	int page = (Integer) attachmentMap.get("page");
																	dispatcher.execute(new UserListFailedTask(this, room, page));
																} else {
																	if (packet instanceof NotifyListResponse) {
																		NotifyListResponse notifyListResponse = (NotifyListResponse) packet;
																		// Only the ENT_NOTICE type produces a task. Every
																		// other notify type is dropped.
																		if (notifyListResponse.getNotifyType().ordinal() == EntityType.ENT_NOTICE.ordinal()) {
																			dispatcher.execute(new NoticeTask(this, notifyListResponse));
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * A null message produces no task.
	 */
	private void notifySendFailed(TaldelorMessage message) {
		if (message != null) {
			dispatcher.execute(new SendFailedTask(this, message));
		}
	}
	
	/**
	 * A zero status maps the server code through mapErrorCode, and any other status gives 304. The
	 * server's message id is then stored as the message's create time before SendResultTask is
	 * queued.
	 */
	private void notifyResult(int status, int code, long packetId, TaldelorMessage message, long messageId) {
		if (message != null) {
			if (status == 0) {
				code = mapErrorCode(code);
			} else {
				code = 304;
			}
			message.setCreateTime(messageId);
			TaldelorMessage.init();
			dispatcher.execute(new SendResultTask(this, message, code));
		}
	}
	
	// Unknown server codes are passed through unchanged
	protected static int mapErrorCode(int serverCode) {
		int errorCode = serverCode;
		if (serverCode == 0) {
			errorCode = 0;
		} else {
			if (serverCode == 20) {
				errorCode = 505;
			} else {
				if (serverCode == 33) {
					errorCode = 400;
				} else {
					if (serverCode == 34) {
						errorCode = 401;
					} else {
						if (serverCode == 35) {
							errorCode = 402;
						} else {
							if (serverCode == 36) {
								errorCode = 500;
							} else {
								if (serverCode == 37) {
									errorCode = 503;
								} else {
									if (serverCode == 17) {
										errorCode = 501;
									} else {
										if (serverCode == 18) {
											errorCode = 502;
										} else {
											if (serverCode == 40) {
												errorCode = 403;
											} else {
												if (serverCode == 39) {
													errorCode = 404;
												} else {
													if (serverCode == 50) {
														errorCode = 422;
													} else {
														if (serverCode == 49) {
															errorCode = 420;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return errorCode;
	}
	
	@Override
	public final void connect() {
		// Locking on this ensures that two concurrent callers cannot each see no connection and
		// start two LoginThreads. A closed connection is replaced, and an open one is left alone.
		synchronized (this) {
			if (connection == null || connection.isClosed()) {
				connection = new LoginThread(this, manager.getAppId(), clientEnv.context.getPackageName(), ClientPlatform.ANDROID, manager.getUid(), requestExecutor, settings.getValue("taldelor_version"), this.clientEnv.context);
				connection.clearAddress();
				connection.start();
			}
		}
	}
	
	
	@Override
	public final void send(Packet packet) {
		// A local copy is used for the same reason as in logout(): handle() can null the field
		// concurrently.
		LoginThread current = connection;
		if (current != null && current.isClosed()) {
			// Status 5 marks a packet that was never handed to a connection. handle() then turns
			// request types into failure tasks, so callers learn of the failure through the
			// dispatcher and no exception is thrown.
			packet.setStatus(5);
			handle(packet);
		} else {
			if (current != null) {
				// Status 1 marks a packet that has been handed to the live connection.
				packet.setStatus(1);
				current.send(packet);
			} else {
				packet.setStatus(5);
				handle(packet);
			}
		}
	}
	
	
	@Override
	public final boolean accepts(Packet packet) {
		if (packet instanceof MessageSendRequest || packet instanceof ShortMessageRequest) {
			TaldelorMessage message;
			if (packet instanceof MessageSendRequest) {
				/**
				 * 发群消
				 */
				MessageSendRequest request = (MessageSendRequest) packet;
				Object msgObj = ((HashMap) request.getAttachment()).get("message");
				message = (TaldelorMessage) msgObj;
			} else {
				/**
				 * 单聊信息
				 */
				ShortMessageRequest request = (ShortMessageRequest) packet;
				Object msgObj = ((HashMap) request.getAttachment()).get("message");
				message = (TaldelorMessage) msgObj;
			}
			ChatTarget target = message.getTarget();
			if (target instanceof RoomTarget) {
				RoomTarget room = (RoomTarget) target;
				if (message instanceof TextMessage) {
					/**
					 * 文字消息
					 */
					TextMessage textMessage = (TextMessage) message;
					// Text is passed through KeywordRequest.filterText before it is encoded, so
					// the filtered string is what gets sent.
					String content = KeywordRequest.filterText(clientEnv.context, textMessage);
					MessageSendRequest request = (MessageSendRequest) packet;
					request.setFields(room.getId(), MessageType.EMT_TEXT, StringUtils.encodeString(content), message.getData());
					return true;
				}
				if (message instanceof StreamMessage) {
					/**
					 * 语音消息
					 */
					StreamMessage streamMessage = (StreamMessage) message;
					ByteArrayOutputStream data = streamMessage.getStream();
					if (data != null) {
						FileUploadRequest fpr = new FileUploadRequest();
						fpr.setFile(data.toByteArray());
						//向服务器发送一个上传文件请求
						ResultFuture fileFuture = requestExecutor.enqueueScheduled(fpr);
						try {
							fileFuture.get();
						} catch (Exception e) {
							e.printStackTrace();
						}
						//从服务器端获得URI
						String fileUri = fpr.getUrl();
						if (fileUri != null) {
							streamMessage.setUrl(fileUri);
							ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
							try {
								// The payload is intToBytes of the duration divided by 20,
								// followed by the URL bytes. The receiver reads two bytes as the
								// unit count and multiplies by 20, so 3000 becomes 150 and reads
								// back as 3000, while 3010 also reads back as 3000.
								byteBuffer.write(MiscUtils.intToBytes((int) (streamMessage.getDuration() / 20)));
								byteBuffer.write(StringUtils.encodeString(fileUri));
							} catch (IOException e) {
								e.printStackTrace();
								packet.setStatus(9999);
								return false;
							}
							MessageSendRequest messageSendRequest = (MessageSendRequest) packet;
							messageSendRequest.setFields(room.getId(), MessageType.EMT_VOICEFILE_EX, byteBuffer.toByteArray(), message.getData());
							return true;
						} else {
							packet.setStatus(304);
						}
					}
					packet.setStatus(9999);
					return false;
				}
				if (message instanceof ImageMessage) {
					/**
					 * 图片消息
					 */
					ImageMessage imageMessage = (ImageMessage) message;
					ImageMessage.placeholder();
					byte[] data = imageMessage.getImageData();
					// The full image bytes are uploaded, while the compressed bytes travel inside
					// the message itself.
					byte[] compressed = MiscUtils.compressBitmap(data);
					FileUploadRequest fpr = new FileUploadRequest();
					fpr.setFile(data);
					//向服务器发送一个上传文件请求
					ResultFuture fileFuture = requestExecutor.enqueueScheduled(fpr);
					try {
						fileFuture.get();
					} catch (Exception e) {
						e.printStackTrace();
					}
					//从服务器端获得URI
					String fileUri = fpr.getUrl();
					if (fileUri != null) {
						imageMessage.setDownloadUrl(fileUri);
						ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
						byte[] urlBytes = StringUtils.encodeString(fileUri);
						try {
							// write(int) keeps only the low 8 bits, and the receiver reads that
							// byte as unsigned, so the URL must encode to at most 255 bytes. A
							// 40-byte URL gives the layout [40][40 URL bytes][compressed
							// length][compressed bytes].
							byteBuffer.write(urlBytes.length);
							byteBuffer.write(urlBytes);
							// The receiver reads this length with combineBytes over two bytes and
							// then copies that many bytes.
							byteBuffer.write(MiscUtils.intToBytes(compressed.length));
							byteBuffer.write(compressed);
						} catch (IOException e) {
							e.printStackTrace();
							packet.setStatus(9999);
							return false;
						}
						MessageSendRequest request = (MessageSendRequest) packet;
						request.setFields(room.getId(), MessageType.EMT_PICEX, byteBuffer.toByteArray(), message.getData());
						return true;
					} else {
						packet.setStatus(304);
					}
					return false;
				}
				if (message instanceof RichTextMessage) {
					/**
					 * 圈文消息
					 */
					RichTextMessage richTextMessage = (RichTextMessage) message;
					MessageSendRequest request = (MessageSendRequest) packet;
					// Rich text content goes out as its raw bytes, with no filtering or
					// re-encoding.
					request.setFields(room.getId(), MessageType.EMT_RICH_TEXT, richTextMessage.getContent(), message.getData());
					return true;
				}
			} else {
				if (target instanceof HostInfo) {
					/**
					 * 单聊部分的数据处理
					 */
					HostInfo user = (HostInfo) target;
					if (message instanceof TextMessage) {
						/**
						 * 文字消息
						 */
						TextMessage textMessage = (TextMessage) message;
						// The request is addressed by name. A missing name is set once from the id
						// plus getAddressSuffix() and stays on the target for later sends.
						if (user.getName() == null) {
							user.setName(user.getId() + getAddressSuffix());
						}
						String content = KeywordRequest.filterText(clientEnv.context, textMessage);
						ShortMessageRequest request = (ShortMessageRequest) packet;
						request.setFields(user.getName(), MessageType.EMT_TEXT, StringUtils.encodeString(content), textMessage.getData());
						return true;
					}
					if (message instanceof StreamMessage) {
						/**
						 * 语音消息
						 */
						StreamMessage streamMessage = (StreamMessage) message;
						ByteArrayOutputStream data = streamMessage.getStream();
						if (data != null) {
							FileUploadRequest fpr = new FileUploadRequest();
							fpr.setFile(data.toByteArray());
							ResultFuture fileFuture = requestExecutor.enqueueScheduled(fpr);
							try {
								fileFuture.get();
							} catch (Exception e) {
								e.printStackTrace();
							}
							String fileUri = fpr.getUrl();
							if (fileUri != null) {
								streamMessage.setUrl(fileUri);
								ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
								try {
									byteBuffer.write(MiscUtils.intToBytes((int) (streamMessage.getDuration() / 20)));
									byteBuffer.write(StringUtils.encodeString(fileUri));
								} catch (IOException e) {
									e.printStackTrace();
									packet.setStatus(9999);
									return false;
								}
								// For voice, the name is filled only after the upload returned a
								// URL.
								if (user.getName() == null) {
									user.setName(user.getId() + getAddressSuffix());
								}
								ShortMessageRequest request = (ShortMessageRequest) packet;
								request.setFields(user.getName(), MessageType.EMT_VOICEFILE_EX, byteBuffer.toByteArray(), streamMessage.getData());
								return true;
							} else {
								packet.setStatus(304);
							}
						}
						packet.setStatus(9999);
						return false;
					}
					if (message instanceof ImageMessage) {
						/**
						 * 图片消息
						 */
						ImageMessage imageMessage = (ImageMessage) message;
						ImageMessage.placeholder();
						byte[] data = imageMessage.getImageData();
						byte[] compressed = MiscUtils.compressBitmap(data);
						FileUploadRequest fpr = new FileUploadRequest();
						fpr.setFile(data);
						ResultFuture fileFuture = requestExecutor.enqueueScheduled(fpr);
						try {
							fileFuture.get();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String fileUri = fpr.getUrl();
						if (fileUri != null) {
							imageMessage.setDownloadUrl(fileUri);
							ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
							byte[] urlBytes = StringUtils.encodeString(fileUri);
							try {
								byteBuffer.write(urlBytes.length);
								byteBuffer.write(urlBytes);
								byteBuffer.write(MiscUtils.intToBytes(compressed.length));
								byteBuffer.write(compressed);
							} catch (IOException e) {
								e.printStackTrace();
								packet.setStatus(9999);
								return false;
							}
							if (user.getName() == null) {
								user.setName(user.getId() + getAddressSuffix());
							}
							ShortMessageRequest request = (ShortMessageRequest) packet;
							request.setFields(user.getName(), MessageType.EMT_PICEX, byteBuffer.toByteArray(), imageMessage.getData());
							return true;
						} else {
							packet.setStatus(304);
						}
						return false;
					}
					if (message instanceof RichTextMessage) {
						/**
						 * 圈文消息
						 */
						RichTextMessage richTextMessage = (RichTextMessage) message;
						if (user.getName() == null) {
							user.setName(user.getId() + getAddressSuffix());
						}
						ShortMessageRequest request = (ShortMessageRequest) packet;
						request.setFields(user.getName(), MessageType.EMT_RICH_TEXT, richTextMessage.getContent(), richTextMessage.getData());
						return true;
					}
				}
			}
		} else {
			if (packet instanceof LeaveRoomRequest) {
				LeaveRoomRequest leaveRoomRequest = (LeaveRoomRequest) packet;
				leaveRoomRequest.getAttachment();
			}
		}
		return true;
	}
	
	/**
	 * Ring buffer of the last 100 incoming message ids, used to drop repeats. recentIndex is the
	 * next slot to overwrite.
	 */
	private long[] recentIds = new long[100];
	private int recentIndex = 0;
	/**
	 * Sends a receipt (channel 0 for a user, 1 for a room), skips ids already seen, then decodes
	 * the payload by message type and queues MessageReceivedTask. Because the receipt goes out
	 * before the duplicate check, a repeated message is acknowledged again but delivered only
	 * once.
	 */
	private void handleIncomingMessage(HostInfo sender, ChatTarget target, MessageType type, byte[] data, long timestamp, long messageid) {
		if (target instanceof HostInfo) {
			Logger.log("", "收到单聊消息，发送回执， messageId - > " + messageid);
			sendReceipt((byte) 0, messageid);
		} else {
			if (target instanceof RoomTarget) {
				Logger.log("", "收到聊天室消息，发送回执， messageId - > " + messageid);
				sendReceipt((byte) 1, messageid);
			}
		}
		// A linear scan over all 100 slots.
		for (long id : this.recentIds) {
			if (Long.valueOf(id).equals(messageid)) {
				return;
			}
		}
		// The id is recorded before decoding, so a message that fails to decode is still treated
		// as seen if it is sent again. After the 100th id the index wraps to 0, and the 101st id
		// overwrites the oldest.
		recentIds[recentIndex++] = messageid;
		if (recentIndex >= recentIds.length) {
			recentIndex = 0;
		}
		
		TaldelorMessage message = null;
		ByteBuffer bb;
		switch (type) {
			case EMT_TEXT:
				// Each decoded message gets a fresh random UUID as its local id and the packet
				// time as its timestamp.
				TextMessage textMessage = new TextMessage(UUID.randomUUID().toString(), timestamp, target, sender);
				message = textMessage;
				textMessage.setText(StringUtils.decodeString(data));
				break;
			case EMT_VOICEFILE_EX:
				try {
					StreamMessage streamMessage = new StreamMessage(UUID.randomUUID().toString(), timestamp, target, sender);
					message = streamMessage;
					// This reverses the sender's divide by 20: two bytes reading 150 give 3000.
					// The URL is everything from offset 2 on.
					streamMessage.setDuration(MiscUtils.combineBytes(data[0], data[1]) * 20);
					streamMessage.setUrl(StringUtils.decodeStringRange(data, 2, data.length - 2));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;
			case EMT_RICH_TEXT:
				RichTextMessage rtm = new RichTextMessage(UUID.randomUUID().toString(), timestamp, target, sender);
				message = rtm;
				rtm.setContent(data);
				break;
			case EMT_PICEX:
				try {
					ImageMessage image = new ImageMessage(UUID.randomUUID().toString(), timestamp, target, sender);
					message = image;
					int pos = 0;
					// The first byte is the URL length, read unsigned, so a byte of 0xC8 means
					// 200. After the URL come a two-byte image length and the image bytes.
					byte sl = data[pos++];
					String url = StringUtils.decodeStringRange(data, pos, (sl & 0xFF));
					pos += (sl & 0xFF);
					
					int bl = MiscUtils.combineBytes(data[pos + 0], data[pos + 1]);
					pos += 2;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// A length that runs past the array makes write() throw. The catch below then
					// drops the message.
					bos.write(data, pos, bl);
					image.setImageData(bos.toByteArray());
					image.setDownloadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;
			case EMT_MIX_TEXT:
				int len;
				byte[] aData;
				byte[] extraData;
				try {
					// The MIX formats use little-endian unsigned 16-bit lengths, so the bytes 0x05
					// 0x00 give 5. Here a text block and a data block each carry such a prefix.
					bb = ByteBuffer.wrap(data, 0, data.length);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					len = (bb.getShort() & 0xFFFF); // 2个
					aData = new byte[len];
					bb.get(aData, 0, aData.length);
					len = (bb.getShort() & 0xFFFF); // 2个
					extraData = new byte[len];
					bb.get(extraData, 0, extraData.length);
					TextMessage textMessage2 = new TextMessage(UUID.randomUUID().toString(), timestamp, target, sender);
					message = textMessage2;
					textMessage2.setText(StringUtils.decodeString(aData));
					textMessage2.setData(extraData);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;
			case EMT_MIX_VOICEFILE_EX:
				try {
					StreamMessage streamMessage = new StreamMessage(UUID.randomUUID().toString(), timestamp, target, sender);
					message = streamMessage;
					bb = ByteBuffer.wrap(data, 0, data.length);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					// The first length covers the two-byte duration and the URL, hence length - 2
					// URL bytes. For example, 42 means a 2-byte duration followed by 40 URL bytes.
					int length = (bb.getShort() & 0xFFFF);
					int ts = (bb.getShort() & 0xFFFF);
					byte[] ur = new byte[length - 2];
					bb.get(ur, 0, ur.length);
					len = (bb.getShort() & 0xFFFF); // 2个
					byte[] d2 = new byte[len];
					bb.get(d2, 0, d2.length);
					streamMessage.setDuration(ts * 20);
					streamMessage.setUrl(StringUtils.decodeString(ur));
					streamMessage.setData(d2);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;
			case EMT_MIX_RICH_TEXT:
				try {
					RichTextMessage richTextMessage = new RichTextMessage(UUID.randomUUID().toString(), timestamp, target, sender);
					message = richTextMessage;
					bb = ByteBuffer.wrap(data, 0, data.length);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					len = (bb.getShort() & 0xFFFF);
					aData = new byte[len];
					bb.get(aData, 0, aData.length);
					len = (bb.getShort() & 0xFFFF);
					extraData = new byte[len];
					bb.get(extraData, 0, extraData.length);
					richTextMessage.setContent(aData);
					richTextMessage.setData(extraData);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;
			case EMT_MIX_PICEX:
				try {
					ImageMessage imageMessage = new ImageMessage(UUID.randomUUID().toString(), timestamp, target, sender);
					message = imageMessage;
					bb = ByteBuffer.wrap(data, 0, data.length);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					// The leading length is read only to advance past it. Then come a one-byte URI
					// length and the URI, then two length-prefixed blocks: the first becomes the
					// image data and the second the message data.
					int length2 = (bb.getShort() & 0xFFFF);
					int uriLength = bb.get() & 0xFF; // 1个
					byte[] uri = new byte[uriLength];
					bb.get(uri, 0, uri.length);
					len = (bb.getShort() & 0xFFFF); // 2个
					extraData = new byte[len];
					bb.get(extraData, 0, extraData.length);
					len = (bb.getShort() & 0xFFFF); // 2个
					aData = new byte[len];
					bb.get(aData, 0, aData.length);
					imageMessage.setImageData(extraData);
					imageMessage.setDownloadUrl(StringUtils.decodeString(uri));
					imageMessage.setData(aData);
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the other cases, a failure here clears the message and falls through.
					// The check below then skips the task, so the outcome is the same.
					message = null;
				}
				break;
			default:
				// Unknown types still got a receipt and had their id recorded, but produce no
				// message.
				return;
		}
		if (message != null) {
			TaldelorMessage.init();
			dispatcher.execute(new MessageReceivedTask(this, message));
		}
	}
	
	/**
	 * Copies a fresh receipt packet from its PacketType template for each call. It goes through
	 * send(), so with no live connection it loops back through handle() with status 5.
	 */
	private void sendReceipt(byte channelType, long messageId) {
		MessageReceiptNotifyRequest req;
		req = (MessageReceiptNotifyRequest) PacketType.C2U_NOTIFY_MSG_RECEIPT_API.copyPacket();
		req.setFields(channelType, messageId);
		send(req);
	}
}
