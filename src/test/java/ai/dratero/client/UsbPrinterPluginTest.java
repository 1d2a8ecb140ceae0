/*
 * Robolectric tests drive UsbPrinterPlugin's list and print commands against fake USB devices
 * registered with a shadowed UsbManager. The Printer shadow records the bytes and length of each
 * bulk transfer. The PermissionRequests shadow records permission requests without ever answering
 * them. Each test builds devices and calls a command through an Invoke whose receiver completes
 * the answer future. It then compares the JSON result or rejection message and the recorded
 * transfers. The recorders are static and shared across tests, so they are cleared before each
 * test.
 */
package ai.dratero.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.tauri.plugin.Invoke;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbPrinterPluginTest.Printer.class, UsbPrinterPluginTest.PermissionRequests.class})
public class UsbPrinterPluginTest {
    /** The printer end of the connection: keeps what each bulk transfer sends. */
    @Implements(UsbDeviceConnection.class)
    public static class Printer extends ShadowUsbDeviceConnection {
        /**
         * Static so the test can read what was sent without reaching the connection object the
         * plugin opened.
         */
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();
        static final List<Integer> transferSizes = new CopyOnWriteArrayList<>();

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // Reports the full length as transferred, so no transfer is ever short or failed here.
            received.write(buffer, offset, length);
            // Kept so a test can check how the data was split into transfers, not only what
            // arrived.
            transferSizes.add(length);
            return length;
        }
    }

    /** Keeps the devices that permission is asked for; Robolectric's manager sends no answer. */
    @Implements(UsbManager.class)
    public static class PermissionRequests extends ShadowUsbManager {
        static final List<UsbDevice> asked = new CopyOnWriteArrayList<>();

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
            // Nothing is broadcast back, so a print waiting for permission goes on only when a
            // test sends the answer itself.
            asked.add(device);
        }
    }

    // The name the list gives manufacturer "Acme" and product "TM T88". It joins the two, then
    // adds the vendor and product ids 0x04b8 and 0x0202 as hex.
    private static final String ACME = "Acme TM T88 (USB 04b8:0202)";
    // JUnit makes a new test instance for each test, so each test gets its own activity, plugin
    // and manager shadow.
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UsbPrinterPlugin plugin = new UsbPrinterPlugin(activity);
    private final ShadowUsbManager usb = shadowOf(activity.getSystemService(UsbManager.class));
    // Replaced by every call to invoke, so it always belongs to the latest command.
    private CompletableFuture<String> answer;

    @Before
    public void forgetEarlierTests() {
        Printer.received.reset();
        Printer.transferSizes.clear();
        PermissionRequests.asked.clear();
    }

    // USB class 7 is the printer class and 255 is vendor-specific. An endpoint address with bit 7
    // set, such as 0x81, is IN; 0x01 is OUT.
    private static UsbInterface usbInterface(int interfaceClass, int endpointAddress) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, interfaceClass, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(endpointAddress, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        return usbInterface;
    }

    private static UsbDevice device(String path, String manufacturer, String product, UsbInterface... interfaces) {
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(interfaces);
        return new UsbDevice.Builder(path, 0x04b8, 0x0202, 0, 0, 0, manufacturer, product, "1.0",
            new UsbConfiguration[] {configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** An invoke whose answer, the result's JSON or the rejection, completes a new {@link #answer}. */
    private Invoke invoke(String json) {
        // The local copy keeps this invoke bound to its own future even after a later call
        // replaces answer.
        CompletableFuture<String> future = answer = new CompletableFuture<>();
        // A result becomes its JSON text and a rejection its message, so tests compare plain
        // strings either way.
        return new Invoke(json, (result, error) -> future.complete(error == null ? result.toString() : error));
    }

    private CompletableFuture<String> print(String name, int[] bytes, long deadlineMs) {
        // Arrays.toString writes a JSON-shaped list, for example {27, 64} as "[27, 64]".
        plugin.print(invoke("{\"name\":\"" + name + "\",\"bytes\":" + Arrays.toString(bytes) + ",\"deadlineMs\":" + deadlineMs + "}"));
        return answer;
    }

    @Test
    public void listsPrintersByDeviceNameWithCleanUniqueNamesAndAsksPermissionForTheFirstWithout() throws Exception {
        // The asserted list shows several rules. The tab becomes a space, and leading dashes and
        // spaces are dropped. A blank product with no manufacturer becomes "USB printer". A
        // repeated name gets " #2". Names are ordered by device path 002 to 005.
        UsbDevice acme = device("/dev/bus/usb/001/003", "Acme", "TM\tT88", usbInterface(7, 0x01));
        UsbDevice label = device("/dev/bus/usb/001/002", null, " --Label    Printer ", usbInterface(255, 0x01));
        UsbDevice blank = device("/dev/bus/usb/001/004", null, " ", usbInterface(7, 0x01));
        UsbDevice second = device("/dev/bus/usb/001/005", "Acme", "TM T88", usbInterface(7, 0x01));
        // With only an IN endpoint this device is left out of the list.
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/001", "Reader", "In only", usbInterface(7, 0x81)), false);
        usb.addOrUpdateUsbDevice(acme, false);
        // The second argument is whether permission is already held. Devices 003 and 004 lack it,
        // and only 003, the first, is asked.
        usb.addOrUpdateUsbDevice(label, true);
        usb.addOrUpdateUsbDevice(blank, false);
        usb.addOrUpdateUsbDevice(second, true);

        plugin.list(invoke("{}"));

        assertEquals("{\"names\":[\"Label Printer (USB 04b8:0202)\",\"" + ACME + "\",\"USB printer (USB 04b8:0202)\",\""
            + ACME + " #2\"]}", answer.get());
        assertEquals(List.of(acme), PermissionRequests.asked);
    }

    @Test
    public void listsAPrinterWhoseNameHasAPercentSign() throws Exception {
        // A % in the product passes through unchanged into the name.
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/006", "Acme", "100% Labels", usbInterface(7, 0x01)), true);

        plugin.list(invoke("{}"));

        assertEquals("{\"names\":[\"Acme 100% Labels (USB 04b8:0202)\"]}", answer.get());
    }

    @Test
    public void printsAllBytesInChunksOfTheBufferSize() throws Exception {
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", "Acme", "TM T88", usbInterface(7, 0x01)), true);
        int[] bytes = new int[20_000];
        byte[] expected = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = i % 257;
            expected[i] = (byte) (i % 257);
        }

        // Deadline 0 with permission already granted. Success resolves with an empty object.
        assertEquals("{}", print(ACME, bytes, 0).get(10, TimeUnit.SECONDS));
        assertArrayEquals(expected, Printer.received.toByteArray());
        // 20,000 bytes go as one full 16,384-byte transfer plus the remaining 3,616.
        assertEquals(List.of(16_384, 3_616), Printer.transferSizes);
        assertEquals((byte) 0xff, Printer.received.toByteArray()[255]);
        assertEquals(0, Printer.received.toByteArray()[256]);
    }

    @Test
    public void printRejectsAnUnknownNameAndAMissedDeadlineWithoutAsking() throws Exception {
        // With no devices at all, the name cannot match.
        assertEquals("could not find a USB printer named Nope", print("Nope", new int[] {1}, 0).get(10, TimeUnit.SECONDS));

        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", "Acme", "TM T88", usbInterface(7, 0x01)), false);
        // A 1 ms deadline without permission is rejected, and the next line checks that no request
        // was made.
        assertEquals("could not get permission for " + ACME + " in time", print(ACME, new int[] {1}, 1).get(10, TimeUnit.SECONDS));
        assertTrue(PermissionRequests.asked.isEmpty());
    }

    @Test
    public void aGrantingPermissionBroadcastLetsThePrintGoOn() throws Exception {
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", "Acme", "TM T88", usbInterface(7, 0x01)), false);
        CompletableFuture<String> printed = print(ACME, new int[] {27, 64}, 0);
        // print returns before the request is recorded, so the test waits until it is.
        while (PermissionRequests.asked.isEmpty()) {
            Thread.sleep(10);
        }
        // "permission" is the extra UsbManager uses for a granted answer. The package keeps the
        // broadcast within this app.
        activity.sendBroadcast(new Intent(plugin.permissionAction).setPackage(activity.getPackageName())
            .putExtra("permission", true));
        // Running the main looper delivers the broadcast to the plugin's receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{}", printed.get(10, TimeUnit.SECONDS));
        assertArrayEquals(new byte[] {27, 64}, Printer.received.toByteArray());
    }

    @Test
    public void findPrinterTargetPrefersAPrinterClassInterface() {
        UsbInterface vendor = usbInterface(255, 0x01);
        UsbInterface printer = usbInterface(7, 0x02);
        // The printer-class interface wins even though the vendor interface comes first.
        assertSame(printer, UsbPrinterPlugin.findPrinterTarget(device("/dev/bus/usb/001/002", "A", "B", vendor, printer)).usbInterface);
    }
}
