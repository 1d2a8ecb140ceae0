package unnamed;

import android.hardware.usb.UsbDevice;

/** A printer: its display name and its device. */
public final class pw {
    public final String d;
    public final UsbDevice e;

    public pw(String displayName, UsbDevice device) {
        this.d = displayName;
        this.e = device;
    }
}
