/*
 * Finds USB printers attached to the device, names them for display and sends print data to them
 * through a background worker. listPrinters scans the USB manager's devices, keeps those that
 * findPrinterTarget matches to a bulk output endpoint, and builds unique readable names. list
 * returns those names and asks for permission on the first device still lacking it, while print
 * turns the argument's int values into bytes and queues a job on the single-thread executor.
 * Permission is granted asynchronously: requestUsbPermission sends the request, and
 * awaitPermission waits, up to a deadline, for the broadcast carrying the answer.
 */
package ai.dratero.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSArray;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

@TauriPlugin
public final class UsbPrinterPlugin extends Plugin {
    public final Activity activity;
    public final long defaultDeadlineMs;
    public final ExecutorService executor;
    public final String permissionAction;
    public final UsbManager usbManager;
    public final int bufferSize = 16384;
    public final int timeoutMs = 5000;

    public UsbPrinterPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        Object systemService = activity.getSystemService(Context.USB_SERVICE);
        this.usbManager = (UsbManager) systemService;
        // With one worker thread, queued jobs run one after another in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        CharSequence activityPackage = activity.getPackageName();
        // Prefixing the app's package name makes the action specific to this app.
        // requestUsbPermission and awaitPermission's filter both use this field, so the reply
        // matches.
        this.permissionAction = activityPackage + ".USB_PRINTER_PERMISSION";
        this.defaultDeadlineMs = 30000L;
    }

    @Command
    public void list(Invoke invoke) {
        try {
            ArrayList printers = listPrinters();
            ArrayList devices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(printers, 10));
            Iterator printerIterator = printers.iterator();

            while (printerIterator.hasNext()) {
                devices.add(((Pair) printerIterator.next()).getSecond());
            }

            UsbDevice missingPermission = null;
            Iterator deviceIterator = devices.iterator();

            while (deviceIterator.hasNext()) {
                UsbDevice device = (UsbDevice) deviceIterator.next();
                // Only the first device without permission is asked per call; the rest wait for
                // later list calls.
                if (!this.usbManager.hasPermission(device)) {
                    missingPermission = device;
                    break;
                }
            }

            if (missingPermission != null) {
                // The request is not awaited: names are returned at once, including devices not
                // yet permitted.
                this.requestUsbPermission(missingPermission);
            }

            JSONArray names = new JSArray();
            Iterator nameIterator = printers.iterator();

            while (nameIterator.hasNext()) {
                names.put(((Pair) nameIterator.next()).getFirst());
            }

            JSObject result = (new JSObject()).put("names", names);
            invoke.resolve(result);
        } catch (Exception error) {
            invoke.reject("could not list USB printers: " + error.getClass().getSimpleName());
        }

    }

    @Command
    public void print(Invoke invoke) {
        UsbPrintArgs args = invoke.parseArgs(UsbPrintArgs.class);
        byte[] bytes = new byte[args.getBytes().length];

        for (int i = 0; i < bytes.length; ++i) {
            // The cast keeps each int's low 8 bits, so 255 becomes byte -1 and 256 becomes 0. A
            // missing bytes argument throws before any job is queued.
            bytes[i] = (byte) args.getBytes()[i];
        }

        Runnable job = new PrintJob(this, invoke, args, bytes);

        // The command returns without resolving; the invoke travels with the job, which runs on
        // the executor thread rather than the caller's.
        this.executor.execute(job);
    }

    public final ArrayList listPrinters() {
        // Counts how often each base name has been seen, so repeated names get a numbered suffix.
        LinkedHashMap nameCounts = new LinkedHashMap<>();
        Iterable devices = this.usbManager.getDeviceList().values();
        ArrayList discovered = new ArrayList<>();
        for (Object device : devices) {
            // Devices with no printer or vendor interface holding a bulk output endpoint are left
            // out entirely.
            if (findPrinterTarget((UsbDevice) device) != null) {
                discovered.add(device);
            }
        }

        // Order by device name, nulls first.
        Comparator<Object> sorter = (first, second) -> {
            String firstName = ((UsbDevice) first).getDeviceName();
            String secondName = ((UsbDevice) second).getDeviceName();
            if (firstName == secondName) {
                return 0;
            }
            if (firstName == null) {
                return -1;
            }
            if (secondName == null) {
                return 1;
            }
            return firstName.compareTo(secondName);
        };
        Iterable sorted;
        // Lists of zero or one device are only copied. Larger ones go through Arrays.sort, which
        // is stable, so devices with equal names keep the manager's order.
        if (discovered.size() <= 1) {
            sorted = CollectionsKt.toList(discovered);
        } else {
            Object[] array = discovered.toArray(new Object[0]);
            if (array.length > 1) {
                Arrays.sort(array, sorter);
            }
            sorted = Arrays.asList(array);
        }

        ArrayList printers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        Iterator deviceIterator = sorted.iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = (UsbDevice) deviceIterator.next();
            // Trace for no manufacturer, product "--Receipt<tab>Printer ", vendor 1 and product 2:
            // the tab becomes a space, whitespace runs collapse, the ends are trimmed and leading
            // dashes dropped, giving "Receipt Printer" and then "Receipt Printer (USB 0001:0002)".
            String[] details = new String[]{device.getManufacturerName(), device.getProductName()};
            ArrayList presentDetails = new ArrayList<>();

            // Null parts are skipped, so a device with only a product name gets no stray leading
            // space.
            for (int i = 0; i < 2; ++i) {
                if (details[i] != null) {
                    presentDetails.add(details[i]);
                }
            }

            String joined = CollectionsKt.joinToString(presentDetails, " ", "", "", -1, "...", null);
            ArrayList characters = new ArrayList<>(joined.length());

            for (int i = 0; i < joined.length(); ++i) {
                char character = joined.charAt(i);
                if (Character.isISOControl(character)) {
                    character = ' ';
                }

                characters.add(Character.valueOf(character));
            }

            String collapsed = Pattern.compile("\\s+").matcher(CollectionsKt.joinToString(characters, "", "", "", -1, "...", null)).replaceAll(" ");

            // Trim whitespace from both ends.
            int start = 0;
            int end = collapsed.length() - 1;
            boolean startFound = false;
            while (start <= end) {
                char character = collapsed.charAt(!startFound ? start : end);
                boolean blank = Character.isWhitespace(character) || Character.isSpaceChar(character);
                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                    continue;
                }
                if (!blank) {
                    break;
                }
                end--;
            }
            String trimmed = collapsed.subSequence(start, end + 1).toString();

            // Drop leading dashes.
            CharSequence withoutDashes = "";
            for (int i = 0; i < trimmed.length(); ++i) {
                if (trimmed.charAt(i) != '-') {
                    withoutDashes = trimmed.subSequence(i, trimmed.length());
                    break;
                }
            }

            String displayName = withoutDashes.toString();
            // The readable part is capped at 150 characters before the ID suffix is added, so the
            // suffix is never cut.
            displayName = displayName.substring(0, Math.min(150, displayName.length()));

            CharSequence shownName = StringsKt.isBlank(displayName) ? "USB printer" : displayName;
            Object[] ids = new Object[]{device.getVendorId(), device.getProductId()};
            String basePrinterName = shownName.toString().concat(String.format(" (USB %04x:%04x)", Arrays.copyOf(ids, 2)));
            Integer previousCount = (Integer) nameCounts.get(basePrinterName);
            int count = (previousCount != null ? previousCount : 0) + 1;
            nameCounts.put(basePrinterName, count);
            // The count is keyed by the name without a suffix. A second identical device yields
            // "Receipt Printer (USB 0001:0002) #2" and a third "#3", while the first keeps the
            // plain name.
            if (count != 1)
                basePrinterName = (new StringBuilder(basePrinterName)).append(" #").append(count).toString();

            printers.add(new Pair(basePrinterName, device));
        }

        return printers;
    }

    /**
     * Returns the first candidate interface that has a bulk output endpoint, paired with that
     * endpoint, or null when none has one. Interfaces of any other class are never considered.
     */
    public static Target findPrinterTarget(UsbDevice device) {
        int interfaceCount = device.getInterfaceCount();
        // A count of 0 gives the range 0..-1, which is empty, so a device with no interfaces
        // returns null.
        IntRange interfaceIndices = interfaceCount <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(0, interfaceCount - 1);
        ArrayList interfaces = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(interfaceIndices, 10));
        IntIterator interfaceIterator = interfaceIndices.iterator();
        while (interfaceIterator.hasNext()) {
            interfaces.add(device.getInterface(interfaceIterator.nextInt()));
        }

        // Printer-class interfaces (7) first, then vendor-specific ones (255).
        ArrayList printerInterfaces = new ArrayList<>();
        for (Object candidate : interfaces) {
            if (((UsbInterface) candidate).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER)
                printerInterfaces.add(candidate);
        }

        ArrayList vendorInterfaces = new ArrayList<>();
        for (Object candidate : interfaces) {
            if (((UsbInterface) candidate).getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC)
                vendorInterfaces.add(candidate);
        }

        ArrayList candidates = new ArrayList<>(printerInterfaces.size() + vendorInterfaces.size());
        candidates.addAll(printerInterfaces);
        candidates.addAll(vendorInterfaces);

        for (Object candidate : candidates) {
            UsbInterface iface = (UsbInterface) candidate;

            int endpointCount = iface.getEndpointCount();
            IntRange endpointIndices = endpointCount <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(0, endpointCount - 1);
            ArrayList endpoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(endpointIndices, 10));
            IntIterator endpointIterator = endpointIndices.iterator();
            while (endpointIterator.hasNext()) {
                endpoints.add(iface.getEndpoint(endpointIterator.nextInt()));
            }

            // First bulk (2) endpoint pointing out to the device (0).
            UsbEndpoint endpoint = null;
            for (Object element : endpoints) {
                if (((UsbEndpoint) element).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ((UsbEndpoint) element).getDirection() == UsbConstants.USB_DIR_OUT) {
                    endpoint = (UsbEndpoint) element;
                    break;
                }
            }

            if (endpoint != null) {
                return new Target(iface, endpoint);
            }
        }

        return null;
    }

    /**
     * Sends the permission request and returns at once. The answer arrives later as a broadcast
     * with permissionAction, limited to this app's package.
     */
    public final void requestUsbPermission(UsbDevice device) {
        Intent intent = new Intent(this.permissionAction);
        Intent packagedIntent = intent.setPackage(this.activity.getPackageName());

        // PendingIntent.FLAG_MUTABLE is needed so the system can add the
        // grant result and device extras to the broadcast.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(this.activity, 0, packagedIntent, PendingIntent.FLAG_MUTABLE);
        this.usbManager.requestPermission(device, permissionIntent);
    }

    /**
     * Waits for a permission answer for device and returns whether it was granted in time. A
     * deadlineMs of now + 5000 waits at most 5000 ms, and one already passed returns false without
     * asking. A deadlineMs of 0 or less waits up to defaultDeadlineMs, 30000 ms.
     */
    public final boolean awaitPermission(UsbDevice device, long deadlineMs) throws InterruptedException {
        long remainingMs = deadlineMs > 0 ? deadlineMs - System.currentTimeMillis() : this.defaultDeadlineMs;
        if (remainingMs <= 0) {
            return false;
        }

        CountDownLatch latch = new CountDownLatch(1);
        Ref.BooleanRef result = new Ref.BooleanRef();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "permission" is the extra in which UsbManager reports the grant; if the extra is
                // missing, that counts as denied.
                result.element = intent.getBooleanExtra("permission", false);
                latch.countDown();
            }
        };

        IntentFilter filter = new IntentFilter(this.permissionAction);
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.activity.registerReceiver(receiver, filter);
        }

        try {
            // The receiver is registered before the request is sent, so an immediate answer cannot
            // be missed.
            this.requestUsbPermission(device);
            latch.await(remainingMs, TimeUnit.MILLISECONDS);
        } finally {
            // Unregistering in finally removes the receiver even if the wait is interrupted.
            this.activity.unregisterReceiver(receiver);
        }

        // With an absolute deadline, the answer must come before it. Then either the broadcast's
        // grant flag or a direct hasPermission check counts as granted.
        return (deadlineMs <= 0 || System.currentTimeMillis() < deadlineMs) && (result.element || this.usbManager.hasPermission(device));
    }

    /**
     * Pairs the interface chosen by findPrinterTarget with its first bulk output endpoint.
     */
    public static final class Target {
        public final UsbInterface usbInterface;
        public final UsbEndpoint endpoint;

        public Target(UsbInterface usbInterface, UsbEndpoint endpoint) {
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
        }
    }

}
