/*
 * Taps the ring switch on SettingActivity and checks through LocalDataEntity that the setting is
 * stored, that shake is left unchanged, and that a new SettingActivity starts from the stored
 * value.
 */
package com.melletor.zuoden.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.SettingActivity;
import com.melletor.zuoden.entity.LocalDataEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SwitchButtonTest extends AppTestCase {

	@Test
	public void tappingTheRingSwitchStoresTheSettingAndSettingsReopenWithIt() {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchButton sbtnRing = screen.findViewById(R.id.switch_msg_notify_ring);
		assertTrue(sbtnRing.isChecked());
		sbtnRing.performClick();
		assertFalse(LocalDataEntity.newInstance(screen).isMsgRing());
		assertTrue(LocalDataEntity.newInstance(screen).isMsgShake());

		// A second screen shows the stored off state, and tapping it stores ring on again.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchButton sbtnAgain = again.findViewById(R.id.switch_msg_notify_ring);
		assertFalse(sbtnAgain.isChecked());
		sbtnAgain.performClick();
		assertTrue(LocalDataEntity.newInstance(screen).isMsgRing());
	}
}
