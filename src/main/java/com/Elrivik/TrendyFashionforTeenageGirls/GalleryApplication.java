package com.Elrivik.TrendyFashionforTeenageGirls;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

/**
 * Shows CrashActivity, in a new task, in place of an app that met an uncaught exception.
 */
public class GalleryApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// This replaces the default handler and never passes the throwable on, so only the crash
		// screen follows.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Intent intent = new Intent(GalleryApplication.this, CrashActivity.class);
				// This flag is needed to start an activity from the application context, which has
				// no task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The crashed process is ended; the crash screen starts in a new one.
				Process.killProcess(Process.myPid());
			}
		});
	}
}
