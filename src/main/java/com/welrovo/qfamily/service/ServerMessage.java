/*
 * Gives typed access to a message map with the keys time_stamp, method, state, type, desc,
 * relative_id_for_send and hashmap_of_data. createServerMessage wraps an existing HashMap, and the
 * getters read that wrapped map, not the ServerMessage's own entries. The public constructor makes
 * an object that wraps itself.
 */
package com.welrovo.qfamily.service;

import java.util.HashMap;
import java.util.Map;

public final class ServerMessage extends HashMap<String, Object> {

    private static final long serialVersionUID = 316462414782626268L;

    private HashMap<String, Object> mInstance;

    public ServerMessage() {
        mInstance = this;
    }

    private ServerMessage(HashMap<String, Object> instance) {
        mInstance = instance;
    }

    public static ServerMessage createServerMessage(Object instance) {
        // Returns null for null or for any object that is not a HashMap.
        if (instance != null && instance instanceof HashMap) {
            return new ServerMessage((HashMap<String, Object>) instance);
        }
        return null;
    }

    public String getTimeStamp() {
        return (String) mInstance.get("time_stamp");
    }

    public int getMethod() {
        // The value is parsed from its toString, so Integer values and numeric strings both work;
        // a missing key throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        return Integer.valueOf(mInstance.get("method").toString());
    }

    public int getState() {
        return Integer.valueOf(mInstance.get("state").toString());
    }

    public int getType() {
        return Integer.valueOf(mInstance.get("type").toString());
    }

    public String getDesc() {
        return (String) mInstance.get("desc");
    }
    
    public String getRelativeIdForSend() {
        return (String) mInstance.get("relative_id_for_send");
    }

    public Map<String, Object> getData() {
        return (Map<String, Object>) mInstance.get("hashmap_of_data");
    }
}
