/*
 * Forwards lifecycle events to AppOpenManager. Only ON_START reaches it, calling onStart, and only
 * outside the on-any pass.
 */
package com.simple.voice.recorder.recording;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
	public final AppOpenManager appOpenManager;

	public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
		this.appOpenManager = appOpenManager;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		// The on-any pass is ignored because AppOpenManager only reacts to ON_START.
		if (onAny) {
			return;
		}
		if (event == Lifecycle.Event.ON_START) {
			// Records the call and skips it if onStart was already dispatched for this logger.
			if (hasLogger && !logger.approveCall("onStart", 1)) {
				return;
			}
			appOpenManager.onStart();
		}
	}
}
