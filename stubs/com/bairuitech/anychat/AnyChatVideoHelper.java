// Stand-in for the AnyChat media SDK (not served by any registry): the helper that binds display
// surfaces to users' video. It keeps the bindings in memory; no video is decoded or drawn.
package com.bairuitech.anychat;

import android.util.SparseIntArray;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class AnyChatVideoHelper {
    private final List<SurfaceHolder> mHolders = new ArrayList<SurfaceHolder>();
    /** index of a bound surface -> user whose video it shows */
    private final SparseIntArray mUsers = new SparseIntArray();

    /**
     * Binds a surface and returns its index; a surface bound before keeps its index. null drops
     * every binding and returns -1.
     */
    public synchronized int bindVideo(SurfaceHolder holder) {
        if (holder == null) {
            mHolders.clear();
            mUsers.clear();
            return -1;
        }
        int index = mHolders.indexOf(holder);
        if (index < 0) {
            mHolders.add(holder);
            index = mHolders.size() - 1;
        }
        return index;
    }

    public synchronized void SetVideoUser(int index, int userId) {
        if (index >= 0 && index < mHolders.size()) {
            mUsers.put(index, userId);
        }
    }
}
