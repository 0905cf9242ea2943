/*
 * Builds the RequestParams for each device-related server command without sending anything. Every
 * method turns a Urls command constant into a command id with generateCommand, starts from the
 * entity returned by getBaseParamsIn, adds its own fields and passes the entity to
 * getRequestParams. Callers such as UserDeviceManagerImpl then post the result through AsyncClient
 * under the same Urls constant. Serial numbers taken from a DataDevice or a QR code, and the
 * transmit data, are encoded with Util.encodeAES128 before they are put, while ids and names go in
 * as given.
 */
package com.branoro.msmartsdk.middleware.device;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.MSmartAPI;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device 接口 (中间层)
 */
public class DeviceRequest extends MSmartAPI {

    private MSmartSDK sdk;

    public DeviceRequest(){
        sdk = MSmartSDK.getInstance();
    }

    /**
     * 家电家族绑定
     * @param homegroupId - 家
     * @param dataDevice - 家电
     * @return RequestParams
     */
    public RequestParams activateDeviceWithoutSN(String homegroupId,DataDevice dataDevice){
        String command_id = generateCommand(Urls.command_appliance_home_bind);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        // This binds to a home without an activation code: only the device's own SN is encoded, as
        // referSn. The type goes through convertDeviceTypeToString, and subType is sent as
        // modelNumber in its String.valueOf form.
        requestEntity.put("referSn", Util.encodeAES128(dataDevice.getSN()));  //二维码产品编号加密
        requestEntity.put("homegroupId", homegroupId);
        requestEntity.put("applianceName", dataDevice.getName());
        requestEntity.put("applianceType", Util.convertDeviceTypeToString(dataDevice.getType()));
        requestEntity.put("modelNumber", String.valueOf(dataDevice.getSubType()));
        return getRequestParams(requestEntity);
    }

    /**
     * 透传数据接口
     * @param proType 厂商类型
     * @param applianceId 设备ID
     * @param serviceUrl 服务地址，proType 为 -37 时为 JSON 参数
     * @param data 业务数据
     * @return RequestParams
     */
    public RequestParams appToBaseDataTransmit(byte proType, String applianceId, String serviceUrl, String data)
    {
        getUri(Urls.command_app_to_base);
        String command_id = generateCommand(Urls.command_app_to_base);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        // proType is converted with the same helper used for device types elsewhere in this class,
        // so the server gets the string form rather than the raw byte.
        requestEntity.put("proType", Util.convertDeviceTypeToString(proType));  //厂商类型
        // The data is AES-encoded and then lower-cased; the log line below recomputes the same
        // expression rather than reusing this value.
        requestEntity.put("data", (Util.encodeAES128(data)).toLowerCase());  //业务数据加密

        // When proType is -37, serviceUrl is not sent. It must instead be a JSON object whose
        // handleType, resultType, expendType and time values are copied out, and optString yields
        // an empty string for any key that is missing. applianceId is sent only in this branch.
        if (proType == -37)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(serviceUrl);
                requestEntity.put("handleType", jsonObject.optString("handleType"));
                requestEntity.put("applianceId", applianceId);
                requestEntity.put("resultType", jsonObject.optString("resultType"));
                requestEntity.put("expendType", jsonObject.optString("expendType"));
                requestEntity.put("time", jsonObject.optString("time"));
            }
            catch (JSONException e)
            {
                // On malformed JSON no request is built; 1002 is thrown instead.
                e.printStackTrace();
                throw new MSmartError(1002);
            }
        }
        else
        {
            // Any other proType sends serviceUrl unchanged and leaves applianceId out of the
            // request.
            requestEntity.put("serviceUrl", serviceUrl);
        }

        LogUtils.d("AirFragment", "data " + (Util.encodeAES128(data)).toLowerCase());

        return getRequestParams(requestEntity);
    }

    /**
     * 家电注册接口(通过二维码获取设备信息)
     * @param qrCode 二维码
     * @return RequestParams
     */
    public RequestParams applianceRegister(String qrCode){
        String command_id = generateCommand(Urls.command_appliance_register);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        // Only the SN part extracted from the QR code is encoded and sent; the rest of the code is
        // not included.
        String applianceSn = Util.getSNFromQRCode(qrCode);
        requestEntity.put("applianceSn",Util.encodeAES128(applianceSn));
        return getRequestParams(requestEntity);
    }

    /**
     * 家电透传接口
     * @param order 指令
     * @param applianceId 家电ID
     * @return RequestParams
     */
    public RequestParams applianceTransparentSend(String order,String applianceId){
        String command_id = generateCommand(Urls.command_appliance_transparent_send);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceId",applianceId); //家电ID
        // funId is always the literal "0000", and the order string is passed through without
        // encoding.
        requestEntity.put("funId", "0000"); //业务码
        requestEntity.put("order",order); //指令
        return getRequestParams(requestEntity);
    }

    /**
     * 家电信息批量获取接口
     * @param applianceIds 家电id列表
     * @return RequestParams
     */
    public RequestParams appliancesBatchInfoGet(List<String> applianceIds){
        String command_id = generateCommand(Urls.command_appliance_batch_info_bind_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        String applianceIdsString = "";
        // Ids are joined with "-": for example, [a1, a2, a3] builds "a1-a2-a3-", and the substring
        // below drops the trailing dash to give "a1-a2-a3".
        for(String applianceId:applianceIds){
            applianceIdsString = applianceIdsString + applianceId + "-";
        }
        // With an empty list the string stays empty, so substring(0, -1) throws
        // StringIndexOutOfBoundsException; callers must pass at least one id.
        applianceIdsString = applianceIdsString.substring(0,applianceIdsString.length()-1);
        requestEntity.put("applianceIds", applianceIdsString);
        return getRequestParams(requestEntity);
    }

    /**
     * 家电信息获取接口
     * @param applianceId 家电id
     * @return RequestParams
     */
    public RequestParams appliancesInfoGet(String applianceId){
        String command_id = generateCommand(Urls.command_appliance_info_bind_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceId",applianceId);
        return getRequestParams(requestEntity);
    }

    /**
     * 发起共享设备
     * @param applianceId 设备id
     * @param userId 用户id
     * @return RequestParams
     */
    public RequestParams begShareDevice(String applianceId, String userId){
        String command_id = generateCommand(Urls.command_appliance_share_beg);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceId",applianceId);
        requestEntity.put("userId",userId);
        return getRequestParams(requestEntity);
    }

    /**
     * 绑定设备
     * @param dataDevice - 家电
     * @return RequestParams
     */
    public RequestParams bindAppliance(DataDevice dataDevice){
        String command_id = generateCommand(Urls.command_appliance_user_bind);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        // Unlike activateDeviceWithoutSN, no homegroupId is sent here; the same encoded referSn,
        // name and converted type are put.
        requestEntity.put("referSn", Util.encodeAES128(dataDevice.getSN()));  //二维码产品编号加密
        requestEntity.put("applianceName", dataDevice.getName());
        requestEntity.put("applianceType", Util.convertDeviceTypeToString(dataDevice.getType()));
        if (!TextUtils.isEmpty(String.valueOf(dataDevice.getSubType())))
        	requestEntity.put("modelNumber", String.valueOf(dataDevice.getSubType()));
        if (!TextUtils.isEmpty(String.valueOf(dataDevice.getDescription()))) {
        	requestEntity.put("applianceDes", dataDevice.getDescription());
		}
        return getRequestParams(requestEntity);
    }

    /**
     * 取消分享设备
     * @param userIds - 请求分享的用户id数组，userIds和applianceIds必填一个，另一个为单个数据
     * @param applianceIds - 共享设备的id数组　，userIds和applianceIds必填一个，另一个为单个数据
     * @return RequestParams
     */
    public RequestParams cancelShareDevice(List<String> userIds, List<String> applianceIds){
        String command_id = generateCommand(Urls.command_appliance_user_share_cancel);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);

        String applianceIdString = "";
        String userIdString = "";

        // Decides which side is sent as a list. With exactly one appliance and at least one user,
        // the users are comma-joined: users [u1, u2] with appliances [a1] give userIds "u1,u2" and
        // applianceIds "a1". Every other shape joins the appliances and keeps only the first user,
        // so users [u1, u2] with appliances [a1, a2] sends userIds "u1" alone.
        if( userIds.size() >= 1 && applianceIds.size() == 1){
            for(String userId:userIds){
                userIdString = userIdString + userId + ",";
            }
            userIdString = userIdString.substring(0,userIdString.length()-1);
            applianceIdString = applianceIds.get(0);
        }else{
            // An empty applianceIds list makes the substring below throw; an empty userIds list
            // gets through the join and then makes get(0) throw IndexOutOfBoundsException.
            for(String applianceId:applianceIds){
                applianceIdString = applianceIdString + applianceId + ",";
            }
            applianceIdString = applianceIdString.substring(0,applianceIdString.length()-1);
            userIdString = userIds.get(0);
        }
        requestEntity.put("applianceIds",applianceIdString);
        requestEntity.put("userIds",userIdString);
        return getRequestParams(requestEntity);
    }



    /**
     * 删除绑定的家电
     * @param applianceId 家电ID
     * @return RequestParams
     */
    public RequestParams deleteAppliance(String applianceId){
        String command_id = generateCommand(Urls.command_appliance_delete);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceId",applianceId); //家电ID
        return getRequestParams(requestEntity);
    }

    /**
     * 获取所有家 以及家下面的 家电信息 以及家族信息
     * @return RequestParams
     */
    public RequestParams getAllApplianceList(){
        String command_id = generateCommand(Urls.command_appliance_home_list_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        return getRequestParams(requestEntity);
    }

    /**
     * 获取所有家电厂商类型
     * @return RequestParams
     */
    public RequestParams getAllApplianceType(){
        String command_id = generateCommand(Urls.command_appliance_manager_group_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        // applianceType is the literal string "0xFF", not a converted device type;
        // getDeviceTypeList sends the same literal.
        requestEntity.put("applianceType","0xFF");
        return getRequestParams(requestEntity);
    }

    /**
     * 通过家ID获取家电列表
     * @param homegroupId 家ID
     * @return RequestParams
     */
    public RequestParams getApplianceListByHomeId(String homegroupId){
        String command_id = generateCommand(Urls.command_appliance_list_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("homegroupId",homegroupId);
        return getRequestParams(requestEntity);
    }

    /**
     * 判断设备是否绑定
     * @param applianceSn - 二维码
     * @param applianceType - 设备类型
     * @return RequestParams
     */
    public RequestParams getDeviceBindStatus(String applianceSn,String applianceType){
        String command_id = generateCommand(Urls.command_appliance_user_bind_status_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceType", applianceType);
        // applianceSn is put exactly as passed, without the AES encoding that the other
        // serial-number fields in this class receive.
        requestEntity.put("applianceSn",applianceSn);
        return getRequestParams(requestEntity);
    }

    /**
     * 用户设备获取
     * @return RequestParams
     */
    public RequestParams getDeviceListByCurrentUser(){
        String command_id = generateCommand(Urls.command_appliance_user_list_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        return getRequestParams(requestEntity);
    }

    /**
     * 获取类型列表接口
     * @return RequestParams
     */
    public RequestParams getDeviceTypeList(){
        String command_id = generateCommand(Urls.command_appliance_type_list_get);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceType","0xFF");
        return getRequestParams(requestEntity);
    }

    /**
     * 美的家电激活
     * @param homegroupId - 家
     * @param qrCode - 二维码
     * @param dataDevice - 家电
     * @return RequestParams
     */
    public RequestParams mideaActivateDevice(String homegroupId,String qrCode,DataDevice dataDevice){
        String command_id = generateCommand(Urls.command_appliance_active);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        // Both the device's SN (as referSn) and the whole qrCode (as applianceSn) are AES-encoded.
        // Unlike applianceRegister, the QR code is not reduced to its SN first.
        requestEntity.put("referSn", Util.encodeAES128(dataDevice.getSN()));  //二维码产品编号加密
        requestEntity.put("applianceSn",Util.encodeAES128(qrCode));
        requestEntity.put("homegroupId", homegroupId);
        requestEntity.put("applianceName", dataDevice.getName());
        requestEntity.put("applianceType", Util.convertDeviceTypeToString(dataDevice.getType()));
        requestEntity.put("modelNumber", String.valueOf(dataDevice.getSubType()));
        return getRequestParams(requestEntity);
    }

    /**
     * 家电信息修改接口
     * @param applianceId 家电Id
     * @param applianceName 家电名字
     * @param applianceDes 家电描述
     * @return RequestParams
     */
    public RequestParams modifyApplianceInfo(String applianceId, String applianceName, String applianceDes){
        String command_id = generateCommand(Urls.command_appliance_info_modify);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceId",applianceId); //家电Id
        requestEntity.put("applianceName",applianceName); //家电名字
        // A null or empty description is left out entirely rather than sent as an empty field.
        if(!TextUtils.isEmpty(applianceDes)){
            requestEntity.put("applianceDes",applianceDes); //家电描述
        }
        return getRequestParams(requestEntity);
    }

    /**
     * 应答分享设备
     * @param applianceId  设备id
     * @param applicantId  申请分享的用户id
     * @param isAgree -  回复分享接口 状态是否同意
     * @return RequestParams
     */
    public RequestParams responeseShareDevice(String applianceId ,String applicantId , boolean isAgree){
        String command_id = generateCommand(Urls.command_appliance_share_answer);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceId",applianceId);
        requestEntity.put("userId",applicantId);
        // status is put as "2" first and put again as "1" only when isAgree is true.
        requestEntity.put("status", "2");
        if(isAgree){
            requestEntity.put("status", "1");
        }
        return getRequestParams(requestEntity);
    }

    /**
     * 分享设备
     * @param userIds - 请求分享的用户id数组，userIds和applianceIds必填一个，另一个为单个数据
     * @param applianceIds - 共享设备的id数组　，userIds和applianceIds必填一个，另一个为单个数据
     * @return RequestParams
     */
    public RequestParams shareDevice(List<String> userIds, List<String> applianceIds){
        String command_id = generateCommand(Urls.command_appliance_user_share_send);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);

        String applianceIdString = "";
        String userIdString = "";

        // Uses the same list selection as cancelShareDevice: comma joining, the fallback to the
        // first user, and the exceptions on empty lists. Only the command constant differs.
        if( userIds.size() >= 1 && applianceIds.size() == 1){
            for(String userId:userIds){
                userIdString = userIdString + userId + ",";
            }
            userIdString = userIdString.substring(0,userIdString.length()-1);
            applianceIdString = applianceIds.get(0);
        }else{
            for(String applianceId:applianceIds){
                applianceIdString = applianceIdString + applianceId + ",";
            }
            applianceIdString = applianceIdString.substring(0,applianceIdString.length()-1);
            userIdString = userIds.get(0);
        }
        requestEntity.put("applianceIds",applianceIdString);
        requestEntity.put("userIds",userIdString);
        return getRequestParams(requestEntity);
    }

    /**
     * 解除绑定接口
     * @param applianceId 家电ID
     * @return RequestParams
     */
    public RequestParams unbindUserDevice(String applianceId)
    {
        // Sends only applianceId, like deleteAppliance; the two differ only in the command
        // constant.
        String command_id = generateCommand(Urls.command_appliance_user_unbind);
        MSmartParameters requestEntity = getBaseParamsIn(command_id);
        requestEntity.put("applianceId",applianceId);
        return getRequestParams(requestEntity);
    }
}
