/*
 * Stand-in for the phone maker's device API (backlight control), which no registry serves. It sits
 * on the emulator's class path, not in the MIDlet's jar; the emulated phone has no light to set.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
