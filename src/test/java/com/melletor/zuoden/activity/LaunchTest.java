package com.melletor.zuoden.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melletor.zuoden.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends AppTestCase {

	@Test
	public void firstLaunchReachesLocationPicker() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		next(splash, LocationActivity.class);
	}
}
