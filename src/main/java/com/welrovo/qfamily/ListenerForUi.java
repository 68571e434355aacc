package com.welrovo.qfamily;

/**
 * Contract for a UI component that lets callers ask whether it is alive and in the foreground, and
 * release it directly.
 */
public interface ListenerForUi {
	public boolean isAlive();
	public boolean isForeground();
	public void releaseDirectly();
}
