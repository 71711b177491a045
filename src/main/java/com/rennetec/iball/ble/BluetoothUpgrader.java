/*
 * Reads a BLE peripheral's standard Device Information values and streams a firmware image to it
 * through a two-characteristic upgrade service. One shared instance is driven from outside:
 * readDeviceInfo starts a chain of characteristic reads, and handleCharacteristic, which receives
 * each characteristic value the caller passes in, advances that chain and reacts to the control
 * characteristic's reply. prepareUpgrade enables control notifications and writes two command
 * bytes. The reply names the running image slot, A or B, and the file for the other slot is parsed
 * and sent. A Timer then writes one 18-byte block every 20 ms until all blocks are out or the link
 * drops, and stopUpdate reports the result through UpgradeCallback.
 */
package com.rennetec.iball.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothUpgrader {

    /**
     * The control characteristic carries commands, the image header and the running-slot reply;
     * the data characteristic takes firmware blocks.
     */
    public static final UUID SERVICE_UPGRADE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID CHAR_UPGRADE_CONTROL_UUID = UUID.fromString("F000FFC1-0451-4000-B000-000000000000");
    public static final UUID CHAR_UPGRADE_DATA_UUID = UUID.fromString("F000FFC2-0451-4000-B000-000000000000");

    /**
     * Firmware bytes per block; block i always starts at byte offset i * 16 of firmwareBuffer.
     */
    private static final int BLOCK_SIZE = 16;
    private static final int PACKET_SIZE = 2 + BLOCK_SIZE; // 2 bytes block number + data
    /**
     * Size of the header's length unit and of its tag. totalLength counts 4-byte words, so nBlocks
     * = totalLength * 4 / 16; totalLength 4096 gives 1024 blocks.
     */
    private static final int FIELD_LENGTH = 4;

    /**
     * Interval of the send timer, one block per tick; 1024 blocks take about 20.5 s at 20 ms each.
     */
    private static final int TIMER_PERIOD_MS = 20;
    /**
     * Budget for waitForResponse, which polls in 10 ms steps.
     */
    private static final int WAIT_TIMEOUT_MS = 100;

    /**
     * Images are read into a fixed 256 KB buffer; file bytes beyond that are not read.
     */
    private static final int FIRMWARE_BUFFER_SIZE = 256 * 1024;
    /**
     * Static, so the loaded image and its length are shared; parseFirmwareFile allocates a new
     * buffer on every call.
     */
    private static byte[] firmwareBuffer;
    private static int firmwareLength;

    private static BluetoothUpgrader instance = null;

    /**
     * Set true just before a descriptor or characteristic write and cleared by
     * handleCharacteristic or setBusy(false); waitForResponse polls it to learn that the
     * peripheral answered.
     */
    private boolean waitingForResponse;
    private String pathA;
    private String pathB;
    private DeviceInfo deviceInfo = new DeviceInfo();
    private BluetoothGattService deviceInfoService;
    private BluetoothGattService upgradeService;
    private UpgradeCallback callback;
    private DeviceInfoListener infoListener;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public class DeviceInfo {
        private String modelNum;
        private String hardwareVer;
        private String softwareVer;
        private String devName;

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }



        public String getModelNum() {
            return modelNum;
        }

        public void setModelNum(String modelNum) {
            this.modelNum = modelNum;
        }

        public String getHardwareVer() {
            return hardwareVer;
        }

        public void setHardwareVer(String hardwareVer) {
            this.hardwareVer = hardwareVer;
        }

        public String getSoftwareVer() {
            return softwareVer;
        }

        public void setSoftwareVer(String softwareVer) {
            this.softwareVer = softwareVer;
        }

        @Override
        public String toString() {
            return "BluetoothDevInfo{" +
                    "modelNum='" + modelNum + '\'' +
                    ", hardwareVer='" + hardwareVer + '\'' +
                    ", softwareVer='" + softwareVer + '\'' +
                    ", devName='" + devName + '\'' +
                    '}';
        }
    }

    /**
     * Lets outside code set or clear the flag that waitForResponse polls; passing false ends a
     * pending wait with success.
     */
    public void setBusy(boolean flag){
        waitingForResponse = flag;
    }

    /**
     * Creates the single shared instance on the first call; the private constructor makes this the
     * only way to obtain one.
     */
    public static BluetoothUpgrader getInstance() {
        if (instance == null)
            instance = new BluetoothUpgrader();
        return instance;
    }

    private BluetoothUpgrader() {
    }

    /**
     * Fields decoded from the image: flags from bytes 4-5 and totalLength from bytes 6-7, both
     * little-endian, and the tag from bytes 8-11. Bit 0 of flags set means image type B, clear
     * means A.
     */
    public class ImageHeader {
        short flags;
        short totalLength;
        Character imageType;
        byte[] headerTag = new byte[FIELD_LENGTH];
    }

    /**
     * onProgress is called on the Timer thread each tick; success or failure comes from
     * stopUpdate, or failure directly when an upgrade cannot start.
     */
    public interface UpgradeCallback {
        void onUpgradeSuccess();

        void onProgress(int progress);

        void onUpgradeFailure();
    }

    public interface DeviceInfoListener {
        void onDeviceInfo(DeviceInfo bluetoothDevInfo);
    }

    /**
     * Standard Bluetooth Device Information service with its model number, hardware revision and
     * software revision characteristics, read in the chain started by readDeviceInfo.
     */
    public static final UUID SERVICE_DEVICE_INFO_UUID = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    public static final UUID CHAR_MODEL_NUMBER_UUID = UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB");
    public static final UUID CHAR_HARDWARE_VERSION_UUID = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    public static final UUID CHAR_SOFTWARE_VERSION_UUID = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB");
    /**
     * Client Characteristic Configuration descriptor; writing it asks the peripheral to start or
     * stop notifications.
     */
    public static String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";


    private BluetoothGattCharacteristic charHardwareVer;
    private BluetoothGattCharacteristic charModelNumber;
    private BluetoothGattCharacteristic charSoftwareVer;

    private BluetoothLeService bleService = null;
    /**
     * True only when enabling control notifications and both control command writes got a reply in
     * time.
     */
    private boolean canUpdate;
    private final boolean ready = true;

    private BluetoothGattCharacteristic charControl = null;
    private BluetoothGattCharacteristic charBlock = null;
    /**
     * Reused for every block, so each write overwrites the previous packet's contents.
     */
    private final byte[] packet = new byte[PACKET_SIZE];
    private ImageHeader imageHeader = new ImageHeader();
    private int blockDelay = 0;
    /**
     * True from the header write until the last block is sent, the link drops or stopUpdate runs;
     * while true, handleCharacteristic ignores further control replies.
     */
    public boolean upgrading = false;

    private ProgressInfo progress = new ProgressInfo();

    /**
     * Send-loop counters, updated on the Timer thread; byteOffset stays equal to iBlocks * 16.
     */
    public class ProgressInfo {
        int byteOffset = 0;
        short iBlocks = 0;
        short nBlocks = 0;
        int elapseTime = 0;
        int tickCount = 0;

        /**
         * Must run after the image header is parsed, because nBlocks comes from
         * imageHeader.totalLength.
         */
        void reset() {
            byteOffset = 0;
            iBlocks = 0;
            elapseTime = 0;
            tickCount = 0;
            // The mask reads totalLength as unsigned: a stored 0x9000 is -28672 as a short, 36864
            // when masked, and times 4 over 16 gives 9216 blocks.
            nBlocks = (short) ((imageHeader.totalLength & 0xffff) * FIELD_LENGTH / BLOCK_SIZE);
        }
    }

    private Timer timer = null;
    private TimerTask timerTask = null;
    private boolean checkOnly = false;
    private DataConverter converter = new DataConverter();

    /**
     * Runs every 20 ms on the Timer thread; while upgrading it sends one block and reports percent
     * done, so 512 of 1024 blocks gives 50.
     */
    private class UpgradeTimerTask extends TimerTask {
        @Override
        public void run() {
            progress.tickCount++;
            if (upgrading) {
                sendNextBlock();
                int percentage = progress.iBlocks * 100 / progress.nBlocks;
                if (callback != null) {
                    callback.onProgress(percentage);
                }
            }
        }
    }

    public void setBleService(BluetoothLeService service) {
        bleService = service;
    }

    public void setPathA(String path) {
        pathA = path;
    }

    public void setPathB(String path) {
        pathB = path;
    }

    private void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    private void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Byte helpers for the little-endian 16-bit fields and for hex logging.
     */
    public class DataConverter {
        public byte lowByte(short value) {
            return (byte) (value & 0xff);
        }

        public byte highByte(short value) {
            // Arithmetic shift then cast, so 0xABCD yields 0xAB even though the short is negative.
            return (byte) (value >> 8);
        }

        public short toShort(byte highByte, byte lowByte) {
            // Masking the low byte stops sign extension: high 0x12 and low 0xF0 give 0x12F0, where
            // the unmasked -16 would give 0x11F0.
            return (short) ((highByte << 8) + (lowByte & 0xff));
        }

        /**
         * Formats the first size bytes as colon-separated uppercase hex, so {0x0A, 0xFF} with size
         * 2 gives 0A:FF.
         */
        public String toHexString(byte[] array, int size) {
            StringBuilder sb = new StringBuilder(array.length * 3);
            Formatter formatter = new Formatter(sb);
            for (int i = 0; i < size; i++)
                formatter.format((i < size - 1) ? "%02X:" : "%02X", array[i]);
            formatter.close();
            return sb.toString();
        }

        /**
         * Same format over the whole array, optionally from the last byte to the first: {0x01,
         * 0x02} reversed gives 02:01.
         */
        private String toHexStringOrdered(byte[] array, boolean reverseOrder) {
            StringBuilder sb = new StringBuilder(array.length * 3);
            Formatter formatter = new Formatter(sb);
            if (!reverseOrder) {
                for (int i = 0; i < array.length; i++)
                    formatter.format((i < array.length - 1) ? "%02X:" : "%02X", array[i]);
            } else {
                for (int i = array.length - 1; i >= 0; i--)
                    formatter.format((i > 0) ? "%02X:" : "%02X", array[i]);
            }
            formatter.close();
            return sb.toString();
        }

        /**
         * Skips every non-hex character and pairs digits high nibble first, returning the count of
         * completed bytes: 1A:2b fills 0x1A, 0x2B and returns 2. The array must be large enough, a
         * trailing odd digit is stored but not counted, and null gives 0.
         */
        public int hexToBytes(String hex, byte[] bytes) {
            int byteNum = 0;
            if (hex != null) {
                boolean lowerByte = false;
                for (int i = 0; i < hex.length(); i++) {
                    if ((hex.charAt(i) >= '0' && hex.charAt(i) <= '9') || (hex.charAt(i) >= 'a' && hex.charAt(i) <= 'f')
                            || (hex.charAt(i) >= 'A' && hex.charAt(i) <= 'F')) {
                        if (lowerByte) {
                            // Adds the low nibble to the high nibble stored by the previous digit.
                            bytes[byteNum] += (byte) Character.digit(hex.charAt(i), 16);
                            byteNum++;
                        } else
                            bytes[byteNum] = (byte) (Character.digit(hex.charAt(i), 16) << 4);

                        if (!lowerByte)
                            lowerByte = true;
                        else
                            lowerByte = false;
                    }
                }
            }
            return byteNum;
        }

        /**
         * Null gives false and an empty string true; otherwise every char must lie in 0x20-0x7E.
         */
        public boolean isPrintable(String aString) {
            boolean returnValue = false;
            if (aString != null) {
                int length = aString.length();
                for (int i = 0; i < length; i++) {
                    if (!isPrintableChar(aString.charAt(i)))
                        return returnValue;
                }
                returnValue = true;
            }
            return returnValue;
        }

        private boolean isPrintableChar(char c) {
            return c >= 0x20 && c < 0x7f;
        }

    }

    // Keeps the bytes before the last zero byte
    private String bytesToString(byte[] bytes) {
        // With one trailing terminator, as in {'1','.','0',0}, zeroIndex ends at 3 and the result
        // is 1.0, decoded with the platform default charset.
        int zeroIndex = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                zeroIndex = i;
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(bytes, 0, zeroIndex);
        return bos.toString();
    }

    /**
     * Starts the device-info chain: records the device name and both services, then reads only the
     * hardware version. handleCharacteristic reads the software version and the model number in
     * turn, because Android's BluetoothGatt handles one request at a time.
     */
    public void readDeviceInfo() {
        logInfo("", "corvin....getDeviceInfo() ");
        if (bleService != null) {
            BluetoothGatt gatt = bleService.getBluetoothGatt();
            if (gatt != null) {
                deviceInfo.setDevName(gatt.getDevice().getName());
                // Kept for prepareUpgrade, which needs it before any upgrade can start.
                upgradeService = gatt.getService(SERVICE_UPGRADE_UUID);
                if (upgradeService == null)
                    logInfo("", "corvin....getDeviceInfo() 没有找到升级服务");

                deviceInfoService = gatt.getService(SERVICE_DEVICE_INFO_UUID);
                if (deviceInfoService != null) {
                    charHardwareVer = deviceInfoService.getCharacteristic(CHAR_HARDWARE_VERSION_UUID);
                    charModelNumber = deviceInfoService.getCharacteristic(CHAR_MODEL_NUMBER_UUID);
                    charSoftwareVer = deviceInfoService.getCharacteristic(CHAR_SOFTWARE_VERSION_UUID);
                    gatt.readCharacteristic(charHardwareVer);
                    logInfo("", "corvin....getDeviceInfo()...获取升级服务和设备信息服务，去读蓝牙的硬件信息");
                } else {
                    logInfo("", "corvin....getDeviceInfo() 没有找到设备信息服务");
                }
            }
        } else {
            logError("", "corvin....getDeviceInfo() mBLELeService==null");
        }
    }

    /**
     * Looks up both upgrade characteristics and, if found, starts the control exchange; nothing is
     * sent until readDeviceInfo has found the upgrade service.
     */
    public void prepareUpgrade() {
        if (upgradeService != null) {
            charControl = upgradeService.getCharacteristic(CHAR_UPGRADE_CONTROL_UUID);
            charBlock = upgradeService.getCharacteristic(CHAR_UPGRADE_DATA_UUID);
            if ((charControl == null) || (charBlock == null))
                logError("", "corvin...updateDevice()...获取升级特征值失败");
            else
                getTargetImageInfo();
        } else
            logError("", "corvin...updateDevice()...serviceUpdate!=null");
    }

    /**
     * Does nothing unless a send timer exists. It cancels the timer and task, then reports success
     * only when every block was written.
     */
    public void stopUpdate() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timerTask.cancel();
            timerTask = null;
            timer = null;
            upgrading = false;
            if (callback != null) {
                if (progress.iBlocks == progress.nBlocks) {
                    logInfo("", "corvin....stopUpdate()....升级结束...升级成功");
                    callback.onUpgradeSuccess();
                } else {
                    logInfo("", "corvin....stopUpdate()....升级结束. 升级失败");
                    callback.onUpgradeFailure();
                }
            }
        }
    }


    /**
     * Dispatches a value by comparing UUID strings case-insensitively against each cached
     * characteristic. Clearing the wait flag first makes a pending waitForResponse return true.
     */
    public void handleCharacteristic(BluetoothGattCharacteristic charac) {
        waitingForResponse = false;

        // Each device-info result triggers the next read, so the listener is called only when the
        // model number, the last of the three, arrives.
        if ((charHardwareVer != null) && charHardwareVer.getUuid().toString().equalsIgnoreCase(charac.getUuid().toString())) {
            deviceInfo.hardwareVer = bytesToString(charac.getValue());
            BluetoothGatt gatt = bleService.getBluetoothGatt();
            gatt.readCharacteristic(charSoftwareVer);
        } else if ((charSoftwareVer != null) && charSoftwareVer.getUuid().toString().equalsIgnoreCase(charac.getUuid().toString())) {
            deviceInfo.softwareVer = bytesToString(charac.getValue());
            BluetoothGatt gatt = bleService.getBluetoothGatt();
            gatt.readCharacteristic(charModelNumber);
        } else if ((charModelNumber != null) && charModelNumber.getUuid().toString().equalsIgnoreCase(charac.getUuid().toString())) {
            deviceInfo.modelNum = bytesToString(charac.getValue());
             logInfo("", "corvin...获取到了设备的基本信息 devInfo=" + deviceInfo.toString());
            if (infoListener != null)
                infoListener.onDeviceInfo(deviceInfo);
            else
                logInfo("", "corvin...获取到了设备的基本信息 delegate == null");
        } else if ((charControl != null) && charControl.getUuid().toString().equalsIgnoreCase(charac.getUuid().toString())) {
            if (upgrading)
                logError("", "corvin....已经正在升级，不需要再次调用该方法");
            else {
                // The reply must hold at least four bytes. Bytes 0-1 read little-endian, and bit 0
                // set means image B is running, so pathA is written to the idle slot; otherwise
                // pathB is written.
                byte[] value = charac.getValue();
                Character typ = ((converter.toShort(value[1], value[0]) & 1) == 1) ? 'B' : 'A';
                converter.toShort(value[3], value[2]);
                logInfo("", "corvin....imgType=" + typ);
                String pathBin;
                if (typ == 'B') {
                    Log.i("melis","当前系统正运行B，升级A");
                    logInfo("", "corvin....当前系统正运行B，升级A");
                    pathBin = pathA;
                } else {
                    Log.i("melis","当前系统正运行A，升级B");
                    logInfo("", "corvin....当前系统正运行A，升级B");
                    pathBin = pathB;
                }
                // checkSystemType sets checkOnly, so that run only logs the slot and resets the
                // flag instead of writing.
                if (!checkOnly) {
                    // canUpdate is set by getTargetImageInfo before this reply arrives.
                    if (canUpdate) {
                        Log.i("melis"," ........ pathBin = "+pathBin);
                        startWriteBinToDevice(pathBin);
                    } else {
                        logError("", "corvin....checkDevRunSystemType()....判断失败,不能升级");
                        if (callback != null)
                            callback.onUpgradeFailure();
                    }
                } else {
                    checkOnly = false;
                    Log.e("", "corvin....只是检测系统类型，所以不需要升级");
                }
            }
        }
    }

    public void setControlNotify(boolean flag) {
        setCharacteristicNotify(charControl, flag);
    }

    public void enablePressureNotify(boolean flag) {
        logInfo("", "corvin....BluetoothUpdate...enablePressureCharacterNotification...flag="+flag);
        if(bleService!=null)
            bleService.enableNotifications(flag);
    }

    /**
     * Turns on control notifications, then writes command 0 and command 1, each waiting up to the
     * timeout. A failure at any step skips the rest and leaves canUpdate false, and the device's
     * reply arrives later in handleCharacteristic.
     */
    private void getTargetImageInfo() {
        logInfo("", "corvin....getTargetImageInfo()....start");
        BluetoothGatt gatt = bleService.getBluetoothGatt();
        if (gatt != null) {
            boolean flag = setCharacteristicNotify(charControl, true);
            if (flag)
                flag = writeControlByte(charControl, (byte) 0);

            canUpdate = flag ? writeControlByte(charControl, (byte) 1) : flag;
            logInfo("", "corvin....getTargetImageInfo()....isCanUpdate=" + canUpdate);
        }
    }

    public void setUpgradeCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    public void setDeviceInfoListener(DeviceInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * Runs the same control exchange as an upgrade but with checkOnly set, so the reply only
     * reveals the running slot.
     */
    public void checkSystemType() {
        checkOnly = true;
        prepareUpgrade();
    }

    /**
     * Enables notifications locally, then writes the descriptor so the peripheral sends them.
     * Returns false if either step fails, the descriptor is missing or no reply comes within the
     * timeout.
     */
    private boolean setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean notify) {
        boolean success = false;
        BluetoothGatt mBluetoothGatt = bleService.getBluetoothGatt();
        if (mBluetoothGatt != null) {
            if (mBluetoothGatt.setCharacteristicNotification(characteristic, notify)) {
                BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
                if (clientConfig != null) {
                    if (notify)
                        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    else
                        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    // Set before the write so that a fast reply clearing it is not overwritten
                    // afterwards.
                    waitingForResponse = true;
                    success = mBluetoothGatt.writeDescriptor(clientConfig);
                    if (success)
                        success = waitForResponse(WAIT_TIMEOUT_MS);
                }
            }
        }
        return success;
    }

    public void startBatteryTask(boolean start){
        if(bleService!=null)
            bleService.startBatteryTask(start);
    }

    public void readBattery(){
        if(bleService!=null){
            bleService.readBattery();
        }
    }

    /**
     * Writes a one-byte command and waits for the reply; synchronizing on the instance keeps two
     * command writes from overlapping.
     */
    private boolean writeControlByte(BluetoothGattCharacteristic c, byte command) {
        synchronized (this) {
            boolean success = false;
            c.setValue(new byte[]{command});
            BluetoothGatt gatt = bleService.getBluetoothGatt();
            if (gatt != null) {
                waitingForResponse = true;
                success = gatt.writeCharacteristic(c);
                if (success)
                    success = waitForResponse(WAIT_TIMEOUT_MS);
            }
            return success;
        }
    }

    // Polls every 10 ms until the response flag is cleared; false on timeout
    private boolean waitForResponse(int timeout) {
        // With timeout 100, loopCount starts at 10 and the pre-decrement allows at most 9 sleeps,
        // about 90 ms; a still-positive loopCount at exit means the flag was cleared in time.
        int loopCount = timeout / 10;
        while ((--loopCount > 0) && (waitingForResponse))
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        return loopCount > 0;
    }

    /**
     * Parses the image, writes its header to the control characteristic to announce the upgrade,
     * then starts the block timer. A null path or a failed parse only calls onUpgradeFailure.
     */
    private void startWriteBinToDevice(String pathfile) {

        logInfo("", "corvin...startWriteBinToDev()....path=" + pathfile);
        if ((pathfile != null) && parseFirmwareFile(pathfile)) {
            upgrading = true;
            // Twelve bytes with the first eight filled: flags and totalLength little-endian, then
            // the tag; bytes 8-11 stay zero.
            byte[] buffer = new byte[3 * FIELD_LENGTH];

            buffer[0] = converter.lowByte(imageHeader.flags);
            buffer[1] = converter.highByte(imageHeader.flags);
            buffer[2] = converter.lowByte(imageHeader.totalLength);
            buffer[3] = converter.highByte(imageHeader.totalLength);
            System.arraycopy(imageHeader.headerTag, 0, buffer, 4, 4);
            charControl.setValue(buffer);

            BluetoothGatt gatt = bleService.getBluetoothGatt();
            if (gatt != null) {
                gatt.writeCharacteristic(charControl);

                // Reset after parsing so nBlocks reflects this image; the first tick runs at once.
                progress.reset();
                timer = null;
                timer = new Timer();
                timerTask = new UpgradeTimerTask();
                timer.scheduleAtFixedRate(timerTask, 0, TIMER_PERIOD_MS);

            } else {
                if (callback != null)
                    callback.onUpgradeFailure();
            }
        } else {
            if (callback != null)
                callback.onUpgradeFailure();
        }
    }

    /**
     * Reads up to 256 KB of the file with one read call into a freshly allocated static buffer,
     * then decodes the header from bytes 4-11. Returns false for a missing file, an I/O error or
     * fewer than 12 bytes read.
     */
    public boolean parseFirmwareFile(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                logError("", "corvin....升级文件不存在");
                return false;
            } else {
                Log.i("", "corvin...升级文件的长度len=" + file.length()+" 升级固件的buff.len="+FIRMWARE_BUFFER_SIZE);

                if(firmwareBuffer==null){
                    firmwareBuffer = new byte[FIRMWARE_BUFFER_SIZE];
                }else{
                    firmwareBuffer = new byte[FIRMWARE_BUFFER_SIZE];
                }

                InputStream is = new FileInputStream(file);
                firmwareLength = is.read(firmwareBuffer, 0,firmwareBuffer.length);
                Log.i("", "corvin...实际读到的固件包长度len=" + firmwareLength);
                is.close();
                // The header takes the first 12 bytes; a shorter file has none.
                if (firmwareLength < 3 * FIELD_LENGTH) {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        imageHeader.flags = converter.toShort(firmwareBuffer[5], firmwareBuffer[4]);
        imageHeader.totalLength = converter.toShort(firmwareBuffer[7], firmwareBuffer[6]);
        imageHeader.imageType = (imageHeader.flags & 1) == 1 ? 'B' : 'A';
        System.arraycopy(firmwareBuffer, 8, imageHeader.headerTag, 0, FIELD_LENGTH);
        Log.i("", "corvin....重固件包里面解析出来的固件系统类型imgType=" + imageHeader.imageType + " 系统总长度mFileImgHdr.len" +
                "=" + imageHeader.totalLength);

        // Send time in whole seconds: totalLength 4096 gives 1024 blocks, times 20 ms, divided by
        // 1000, which is 20.
        blockDelay = imageHeader.totalLength * FIELD_LENGTH / BLOCK_SIZE * TIMER_PERIOD_MS / 1000;
        return true;
    }

    /**
     * Loads an image from the app's assets or a file path into the existing static buffer and
     * decodes the same header fields as parseFirmwareFile. firmwareBuffer must already be
     * allocated; read errors are only printed, and the header is still decoded from the buffer.
     */
    public void loadFirmware(String fileName, boolean asset) {

        logInfo("", "corvin....loadFile().....filePath=" + fileName);
        try {
            InputStream inputStream;

            if(asset) {
                inputStream = bleService.getBaseContext().getAssets().open(fileName);
            } else {
                File file = new File(fileName);
                inputStream = new FileInputStream(file);
            }

            inputStream.read(firmwareBuffer, 0,firmwareBuffer.length);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //升级包解析
        imageHeader.flags = converter.toShort(firmwareBuffer[5], firmwareBuffer[4]);
        imageHeader.totalLength = converter.toShort(firmwareBuffer[7], firmwareBuffer[6]);
        imageHeader.imageType = (imageHeader.flags & 1) == 1 ? 'B' : 'A';
        System.arraycopy(firmwareBuffer, 8, imageHeader.headerTag, 0, FIELD_LENGTH);

        blockDelay = imageHeader.totalLength * FIELD_LENGTH / BLOCK_SIZE * TIMER_PERIOD_MS / 1000;
    }

    /**
     * Sends block iBlocks from byteOffset. Counters advance only when writeCharacteristic accepts
     * the write, so a rejected write resends the same block on the next tick. Block 3 goes out as
     * 03 00 followed by bytes 48-63, and block 0 carries the image header itself.
     */
    private void sendNextBlock() {
        if (progress.iBlocks < progress.nBlocks) {
            upgrading = true;
            packet[0] = converter.lowByte(progress.iBlocks);
            packet[1] = converter.highByte(progress.iBlocks);

            System.arraycopy(firmwareBuffer, progress.byteOffset, packet, 2, BLOCK_SIZE);
            charBlock.setValue(packet);
            BluetoothGatt mBluetoothGatt = bleService.getBluetoothGatt();

            if (mBluetoothGatt != null && bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                if (mBluetoothGatt.writeCharacteristic(charBlock)) {
                    progress.iBlocks++;
                    progress.byteOffset += BLOCK_SIZE;

                }

            } else {
                // A lost connection ends the upgrade; stopUpdate then reports failure because not
                // all blocks were sent.
                upgrading = false;
                Log.e("", "corvin.因蓝牙断开而升级结束");
            }
        } else {
            // Reached on the tick after the last block, so stopUpdate sees iBlocks equal to
            // nBlocks and reports success.
            upgrading = false;
            Log.i("", "corvin....升级包不小于总包数,升级结束");

        }
        progress.elapseTime += TIMER_PERIOD_MS;

        // Both endings lead into stopUpdate, which runs on the Timer thread and cancels the timer
        // from inside its own task.
        if (!upgrading) {
            Log.i("", "corvin....升级结束 mProgInfo.iBlocks=" + progress.iBlocks + " mProgInfo.nBlocks=" + progress.nBlocks);
            stopUpdate();
        }
    }

}
