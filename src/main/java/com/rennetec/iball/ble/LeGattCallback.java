/*
 * Handles Android GATT callbacks for a BluetoothLeService and drives its connection lifecycle by
 * reading and writing the service's fields directly. A new link starts service discovery. If
 * discovery succeeds and both the notify and write characteristics are found, the service is
 * marked connected and notifications are enabled; otherwise the connection is reset. On disconnect
 * it either broadcasts ACTION_GATT_DISCONNECTED or, when AppConfig.isInitiativeOff() is true and
 * no firmware upgrade is running, retries connect under a 3-second ReconnectTimeoutTask. Incoming
 * characteristic data goes to the BluetoothUpgrader singleton, the service and a broadcast, and
 * write and descriptor completions clear the upgrader's busy flag.
 */
package com.rennetec.iball.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.utils.LogUtil;

class LeGattCallback extends BluetoothGattCallback {

    final BluetoothLeService service;

    LeGattCallback(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LogUtil.info("BluetoothLeService", "morgan...BluetoothLeService....onConnectionStateChange()....status="
                + status + " newState=" + newState);

        // connectionState becomes STATE_CONNECTED only after a successful discovery, so this guard
        // skips a second discovery if the stack reports connected again on a link that is already
        // set up.
        if (newState == BluetoothProfile.STATE_CONNECTED
                && service.connectionState != BluetoothProfile.STATE_CONNECTED) {
            LogUtil.info("BluetoothLeService", "morgan....onConnectionStateChange()....开始扫描服务");
            gatt.discoverServices();

            //蓝牙已断开
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtil.info("", "morgan...BluetoothLeService....onConnectionStateChange()...蓝牙断开");
            // Set before any reconnect attempt so that ReconnectTimeoutTask and the discovery
            // guard see the link as down.
            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            if (AppConfig.getInstance().isInitiativeOff()) {
                LogUtil.info("BluetoothLeService", "morgan...BluetoothLeService....onConnectionStateChange()....不是人为主动断开蓝牙，需要重连蓝牙");
                //如果正在固件升级，则不再重连蓝牙，直接通知蓝牙断开
                if (BluetoothUpgrader.getInstance().upgrading) {
                    LogUtil.info("", "morgan.....BluetoothLeService....onConnectionStateChange()...正在升级，则不再重连，通知蓝牙断开连接");
                    service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
                } else if (!service.connect(service.deviceAddress)) {
                    LogUtil.info("BluetoothLeService", "morgan...BluetoothLeService....onConnectionStateChange()....发起重连蓝牙失败");
                    service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
                } else {//若3秒蓝牙还没有连接上通知蓝牙断开
                    // The task runs on the service handler 3000 ms later and acts only if no
                    // successful discovery has set connectionState to connected by then.
                    service.handler.postDelayed(new ReconnectTimeoutTask(this), 3000);
                }
            } else {
                LogUtil.info("BluetoothLeService", "morgan...BluetoothLeService....onConnectionStateChange()....人为主动断开蓝牙，发广播通知蓝牙断开");
                service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        LogUtil.info("", "morgan...onServicesDiscovered 发现status=" + status);

        for (int i = 0; i < gatt.getServices().size(); i++) {
            LogUtil.info("", "morgan....service.uuid=" + gatt.getServices().get(i).getUuid().toString());
        }
        // Uses the same guard as the connect path, so a repeated discovery result for an already
        // connected service is ignored.
        if (status == BluetoothGatt.GATT_SUCCESS
                && service.connectionState != BluetoothProfile.STATE_CONNECTED) {
            service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            //若初始化特征值成功，则广播通知蓝牙已连接，并设置连接状态及使能通知
            //若初始化特征值失败，主动断开蓝牙
            service.initCharacteristics();
            // initCharacteristics is expected to fill notifyCharacteristic and
            // writeCharacteristic, and success is judged only by whether both are non-null
            // afterwards.
            if (service.bluetoothGatt != null && (service.notifyCharacteristic != null & service.writeCharacteristic != null)) {
                LogUtil.info("BluetoothLeService", "morgan.....onServicesDiscovered...发广播通知蓝牙连接成功");

                // The state is set before onConnected and the enable calls, so those calls already
                // see the link as connected.
                service.connectionState = BluetoothProfile.STATE_CONNECTED;
                service.onConnected();
                service.enableNotifications(true);
                service.enableControlNotifications(true);
                BluetoothUpgrader.getInstance().readDeviceInfo();
            } else {
                LogUtil.info("BluetoothLeService", "morgan....初始化蓝牙特征值失败,主动断开蓝牙连接");
                // The flag is cleared and deviceAddress is nulled before the reset, so the
                // disconnect callback that follows broadcasts instead of trying to reconnect.
                AppConfig.getInstance().setInitiativeOff(false);
                service.deviceAddress = null;
                service.resetConnection();
            }


        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Runs on every write completion, whatever the status, so the upgrader's next queued write
        // is never blocked by a failed one.
        BluetoothUpgrader.getInstance().setBusy(false);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        LogUtil.info("BluetoothLeService", "morgan...onCharacteristicRead 状态码：status：" + status + " uuid=" + characteristic.getUuid().toString());
        // Failed reads are dropped without reaching the upgrader, the service or listeners.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothUpgrader.getInstance().handleCharacteristic(characteristic);
            service.processCharacteristic(gatt, characteristic);
            service.broadcastCharacteristic("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        // Notifications carry no status and are always dispatched; here the broadcast comes before
        // processCharacteristic, the reverse of the read path.
        BluetoothUpgrader.getInstance().handleCharacteristic(characteristic);
        service.broadcastCharacteristic("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
        service.processCharacteristic(gatt, characteristic);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Descriptor reads and writes release the upgrader's busy flag in the same way as
        // characteristic writes.
        BluetoothUpgrader.getInstance().setBusy(false);
        LogUtil.info("BluetoothLeService", "onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BluetoothUpgrader.getInstance().setBusy(false);
        LogUtil.info("BluetoothLeService", "onDescriptorWrite");
    }
}
