package com.simple.voice.recorder.recording;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import java.util.Map;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
	public final AppOpenManager appOpenManager;

	public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
		this.appOpenManager = appOpenManager;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
		// The logger makes sure onStart runs at most once per logger during dispatch.
		boolean hasLogger = logger != null;
		// Calls for any event are ignored, because only the ON_START handler is declared.
		if (onAny) {
			return;
		}
		if (event == Lifecycle.Event.ON_START) {
			if (hasLogger) {
				// Record the call and skip it if onStart was already dispatched.
				Integer calls = (Integer) ((Map) logger.b).get("onStart");
				int mask = calls != null ? calls : 0;
				// Bit 1 in the stored mask records that onStart was already called for this
				// logger.
				boolean alreadyCalled = (mask & 1) != 0;
				((Map) logger.b).put("onStart", mask | 1);
				if (alreadyCalled) {
					return;
				}
			}
			appOpenManager.onStart();
		}
	}
}
