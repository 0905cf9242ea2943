/*
 * Activates a device from a QR code with two cloud calls. It registers the code, builds a
 * DataDevice from the QR text and the registration result, activates it in the current family, and
 * stores it locally with the returned ID and activated status. onRequestDone then passes that
 * device to manager.makeWanDeviceOnline.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.ApplianceActiveResult;
import com.branoro.msmartsdk.common.models.ApplianceRegisterResult;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 扫码激活：向云端登记二维码中的设备，再把它激活到当前家庭并保存
 */
class ActiveDeviceByQRCodeTask extends ListenerTask {

    private final MSmartDeviceManagerImpl manager;
    private final String qrCode;
    /**
     * Set in request and read in onRequestDone; it stays null if request throws before creating
     * it.
     */
    private DataDevice device;

    ActiveDeviceByQRCodeTask(MSmartDeviceManagerImpl manager, String qrCode, MSmartListener listener) {
        super(listener);
        this.manager = manager;
        this.qrCode = qrCode;
    }

    @Override
    protected void request() {
        Long familyId = manager.getCurrentFamilyId();
        // Without a current family the task fails with 4053 before any network call.
        if (familyId.equals(DataFamily.INVALID_FAMILY_ID)) {
            throw new MSmartError(4053);
        }
        DeviceAPI deviceAPI = new DeviceAPI();
        // check throws MSmartError on a null or failed result, which aborts the task before
        // anything is stored.
        ApplianceRegisterResult registered = SyncRequest.check(deviceAPI.applianceRegister(qrCode));
        device = new DataDevice();
        device.setSN(Util.getSNFromQRCode(qrCode));
        device.setSSID(Util.getSSIDFromQRCode(qrCode));
        // The returned type text, such as "0xAC", goes through the 0x branch of
        // getDeviceTypeFromSSID.
        device.setType(Util.getDeviceTypeFromSSID(registered.getType()));
        // Short.valueOf throws NumberFormatException unless the model number is decimal text
        // within the short range.
        device.setSubType(Short.valueOf(registered.getModelNumber()));
        device.setName(registered.getName());
        ApplianceActiveResult active = SyncRequest.check(deviceAPI.mideaActivateDevice(String.valueOf(familyId), qrCode, device));
        device.setDeviceId(active.getId());
        device.setActivateStatus(true);
        // The insert happens only after both cloud calls succeed, so the local record carries the
        // ID from activation.
        manager.getDeviceDb().insertDevice(familyId, device.getDeviceEntity(), true);
    }

    @Override
    protected void onRequestDone() {
        manager.makeWanDeviceOnline(device);
    }
}
