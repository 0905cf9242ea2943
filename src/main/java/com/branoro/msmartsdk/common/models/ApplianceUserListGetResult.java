/*
 * Wraps a list of device entries and converts them into DataDevice or DataUserDevice objects, one
 * per entry and in list order. Each conversion runs in Container: it passes the raw sn and type
 * strings through Util to get a decoded sn, a type byte and, for DataDevice, an SSID, and it
 * parses modelNumber into a short subtype. The list-level methods only loop over the entries, so
 * one failing entry aborts the whole conversion.
 */
package com.branoro.msmartsdk.common.models;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataUserDevice;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplianceUserListGetResult implements Serializable {
    private List<Container> list;

    /**
     * Builds a new list on each call. An empty list gives an empty result, and a null list throws
     * NullPointerException from the loop.
     */
    public List<DataDevice> getDataDeviceList() {
        List<DataDevice> dataDeviceList = new ArrayList<>();
        for (Container container : list)
            dataDeviceList.add(container.getDevice());
        return dataDeviceList;
    }

    public List<Container> getList() {
        return list;
    }

    public List<DataUserDevice> getUserDeviceList() {
        List<DataUserDevice> userDeviceList = new ArrayList<>();
        for (Container container : list)
            userDeviceList.add(container.getUserDevice());
        return userDeviceList;
    }

    public class Container implements Serializable {
        private String activeStatus;
        private String des;
        private String deviceNickName;
        private String homegroupCreateUserId;//家庭主人id
        private String homegroupId;//homegroupId
        private String homegroupNumber;
        private String id;
        private String modelNumber;
        private String name;
        private String onlineStatus;//在线状态
        private String ownStatus;
        private String sn;
        private String type;
        private String userId;
        private String userType;//用户类型

        private String vnWifi;

        /**
         * The decoded sn feeds the SSID step, so decoding must run before Util.getSSIDFromSN. An
         * empty modelNumber maps to subtype 0. A null modelNumber throws NullPointerException.
         * Text that is not a whole number in -32768..32767, such as "40000", throws
         * NumberFormatException.
         */
        public DataDevice getDevice() {
            String _sn = Util.decodeAES128(sn);//获取设备SN
            byte _type = Util.getDeviceTypeFromSSID(type);//获取设备类型
            String _ssid = Util.getSSIDFromSN(_sn, _type);//生成SSID
            short _subtype = Short.valueOf(modelNumber.equals("") ? "0" : modelNumber);//获取设备子类型
            DataDevice device = new DataDevice();
            device.setDeviceId(id);
            device.setSN(_sn);
            device.setType(_type);
            device.setSubType(_subtype);
            device.setName(name);
            device.setDescription(des);
            device.setSSID(_ssid);
            return device;
        }

        public String getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        /**
         * The owner id comes from getUserId, so a null or non-numeric userId throws
         * NumberFormatException here as well.
         */
        public DataUserDevice getUserDevice() {
            Util.decodeAES128(sn);//获取设备SN
            byte _type = Util.getDeviceTypeFromSSID(type);//获取设备类型
            short _subtype = Short.valueOf(modelNumber.equals("") ? "0" : modelNumber);//获取设备子类型
            DataUserDevice userDevice = new DataUserDevice();
            userDevice.setDeviceId(id);
            userDevice.setDeviceName(name);
            userDevice.setDeviceNickName(deviceNickName);
            userDevice.setDeviceSubType(_subtype);
            userDevice.setDeviceType(_type);
            userDevice.setOwnerId(getUserId());
            return userDevice;
        }

        public Long getUserId() {
            return Long.valueOf(userId);
        }

        /**
         * toString goes through getDevice, so printing a Container runs the decoding and can throw
         * on the same inputs.
         */
        @Override
        public String toString() {
            return getDevice().toString();
        }
    }
}
