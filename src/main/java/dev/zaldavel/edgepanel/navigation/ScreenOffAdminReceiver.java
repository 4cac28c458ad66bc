package dev.zaldavel.edgepanel.navigation;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin that lets EdgeScreenBarProvider.turnScreenOff lock the screen with
 * DevicePolicyManager.lockNow once the user has enabled it.
 */
public class ScreenOffAdminReceiver extends DeviceAdminReceiver {
}
