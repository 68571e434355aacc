package com.welrovo.qfamily.Constants;

import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.constant.SystemConstants;

/**
 * Keys of the HTTP replies and requests; the message keys and system constants come from the
 * constant package.
 */
public interface Constants extends MessageKeys, SystemConstants {
    /** Payload of a reply. */
    String OBJ = "obj";
    /** Text of a reply, shown to the user. */
    String MSG = "msg";
    String TERMINAL_FLAG = "terminal_flag";
    String COUNT_SUM = "count_sum";
}
