/*
 * Carries one device message: a device id, a short message id and a raw byte payload, read from a
 * map under the keys deviceId, messageId and data. Each cast runs in its own try block, so a
 * missing or mistyped entry leaves only that field at its default.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.NoProguard;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class SmartTransferMessage implements NoProguard,Serializable
{
    private String deviceId; //设备ID
    private short messageId; //消息ID
    private byte[] data; //消息DATA

    public SmartTransferMessage(Map<String,Object> map)
    {
        try{
            this.deviceId = (String) map.get("deviceId");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            this.messageId = (Short) map.get("messageId");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            this.data = (byte[]) map.get("data");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public byte[] getData()
    {
        // Returns a copy, so callers cannot change the stored bytes. A null payload stays null.
        // setData, by contrast, keeps the caller's array itself.
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public int getMessageId()
    {
        return messageId;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setMessageId(short messageId)
    {
        this.messageId = messageId;
    }


}
