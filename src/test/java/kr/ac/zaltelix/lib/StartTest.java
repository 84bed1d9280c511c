package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher's permission guide: OK starts Main when the phone permission is granted, else asks and closes on refusal. */
	@Test
	public void permissionGuideStartsMainOrClosesOnRefusal() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(FirstPermissionPopup.class.getName(), launch.getComponent().getClassName());

		try (ActivityController<FirstPermissionPopup> refused = Robolectric.buildActivity(FirstPermissionPopup.class, launch).setup()) {
			Activity popup = refused.get();
			ShadowDialog.getLatestDialog().findViewById(R.id.okTextview).performClick();
			assertEquals(1000, shadowOf(popup).getLastRequestedPermission().requestCode);
			assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_NUMBERS},
					shadowOf(popup).getLastRequestedPermission().requestedPermissions);
			popup.onRequestPermissionsResult(1000, new String[] {Manifest.permission.READ_PHONE_NUMBERS},
					new int[] {PackageManager.PERMISSION_DENIED});
			assertEquals("필수 권한을 허용하지 않았습니다.", lastToast());
			assertTrue(popup.isFinishing());
			for (Intent started = next(popup); started != null; started = next(popup)) {
				assertNotEquals(Main.class.getName(), started.getComponent() == null ? "" : started.getComponent().getClassName());
			}
		}

		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		try (ActivityController<FirstPermissionPopup> granted = Robolectric.buildActivity(FirstPermissionPopup.class, launch).setup()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.okTextview).performClick();
			assertEquals(Main.class.getName(), next(granted.get()).getComponent().getClassName());
			assertTrue(granted.get().isFinishing());
		}
	}
}
