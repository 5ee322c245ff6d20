package com.taldelor.api360.message;

import java.io.Serializable;

/**
 * Where a message goes: a user (HostInfo) or a room (RoomTarget).
 */
public interface ChatTarget extends Serializable {
}
