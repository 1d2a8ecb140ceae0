package ai.dratero.client;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import app.tauri.plugin.Invoke;

import kotlin.Pair;

/**
 * Sends the bytes to the printer named in the arguments; runs on the plugin's single print thread.
 */
public final class PrintJob implements Runnable {
    private final UsbPrinterPlugin plugin;
    private final Invoke invoke;
    private final UsbPrintArgs args;
    private final byte[] bytes;

    public PrintJob(UsbPrinterPlugin plugin, Invoke invoke, UsbPrintArgs args, byte[] bytes) {
        this.plugin = plugin;
        this.invoke = invoke;
        this.args = args;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try {
            UsbDevice device = null;
            for (Object printer : plugin.listPrinters()) {
                if (((Pair) printer).getFirst().equals(args.getName())) {
                    device = (UsbDevice) ((Pair) printer).getSecond();
                    break;
                }
            }
            if (device == null) {
                invoke.reject("could not find a USB printer named " + args.getName());
                return;
            }
            if (!plugin.usbManager.hasPermission(device)
                && !plugin.awaitPermission(device, args.getDeadlineMs())) {
                invoke.reject("could not get permission for " + args.getName() + " in time");
                return;
            }
            UsbPrinterPlugin.Target target = UsbPrinterPlugin.findPrinterTarget(device);
            UsbDeviceConnection connection = plugin.usbManager.openDevice(device);
            if (connection == null) {
                invoke.reject("could not open " + args.getName());
                return;
            }
            try {
                if (!connection.claimInterface(target.usbInterface, true)) {
                    invoke.reject("could not claim the interface of " + args.getName());
                    return;
                }
                try {
                    // Sends at most bufferSize bytes a transfer until all are sent.
                    for (int offset = 0; offset < bytes.length; ) {
                        int length = Math.min(plugin.bufferSize, bytes.length - offset);
                        int sent = connection.bulkTransfer(target.endpoint, bytes, offset, length, plugin.timeoutMs);
                        if (sent < 0) {
                            invoke.reject("could not send the bytes to " + args.getName());
                            return;
                        }
                        offset += sent;
                    }
                } finally {
                    connection.releaseInterface(target.usbInterface);
                }
            } finally {
                connection.close();
            }
            invoke.resolve();
        } catch (Exception error) {
            invoke.reject("could not print: " + error.getClass().getSimpleName());
        }
    }
}
