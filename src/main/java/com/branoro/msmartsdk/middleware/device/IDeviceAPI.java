package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.models.AppToBaseDataTransmitResult;
import com.branoro.msmartsdk.common.models.ApplianceActiveResult;
import com.branoro.msmartsdk.common.models.ApplianceBatchInfoGetResult;
import com.branoro.msmartsdk.common.models.ApplianceFamilyBindResult;
import com.branoro.msmartsdk.common.models.ApplianceHomeListGetResult;
import com.branoro.msmartsdk.common.models.ApplianceInfoGetResult;
import com.branoro.msmartsdk.common.models.ApplianceListGetResult;
import com.branoro.msmartsdk.common.models.ApplianceManagerGroupGetResult;
import com.branoro.msmartsdk.common.models.ApplianceRegisterResult;
import com.branoro.msmartsdk.common.models.ApplianceTransparentSendResult;
import com.branoro.msmartsdk.common.models.BaseResult;

import java.util.List;

/**
 * Device 接口
 */
public interface IDeviceAPI {

    /**
     * Device 绑定
     * @param homegroupId - 家
     * @param dataDevice - 设备实例
     * @return BaseResult<ApplianceFamilyBindResult>
     */
    BaseResult<ApplianceFamilyBindResult> activateDeviceWithoutSN(String homegroupId,DataDevice dataDevice);

    /**
     * 家电解绑
     * @param applianceId 家电id
     * @return BaseResult
     */
    BaseResult deleteAppliance(String applianceId);

    /**
     * 透传接口
     * @param order 透传指令
     * @param applianceId 家电id
     * @return BaseResult<ApplianceTransparentSendResult>
     */
    BaseResult<ApplianceTransparentSendResult> applianceTransparentSend(String order,String applianceId);

    /**
     * 家电激活
     * @param applianceSn 激活码
     * @param homegroupId 家ID
     * @param dataDevice 设备实例
     * @return BaseResult<ApplianceActiveResult>
     */
    BaseResult<ApplianceActiveResult> mideaActivateDevice(String applianceSn,String homegroupId,DataDevice dataDevice);

    /**
     * 透传接口
     * @param proType 厂商类型
     * @param applianceId 设备ID
     * @param serviceUrl 服务地址，proType 为 -37 时为 JSON 参数
     * @param data 业务数据
     * @return BaseResult<AppToBaseDataTransmitResult>
     */
    BaseResult<AppToBaseDataTransmitResult> appToBaseDataTransmit(byte proType, String applianceId, String serviceUrl, String data);

    /**
     * 家电信息修改接口
     * @param applianceId 家电Id
     * @param applianceName 家电名字
     * @param applianceDes 家电描述
     * @return BaseResult
     */
    BaseResult modifyApplianceInfo(String applianceId, String applianceName, String applianceDes);

    /**
     * 家电通过id批量获取接口
     * @param applianceIds 家电id列表
     * @return BaseResult<ApplianceBatchInfoGetResult>
     */
    BaseResult<ApplianceBatchInfoGetResult> appliancesBatchInfoGet(List<String> applianceIds);

    /**
     * 家电信息获取接口
     * @param applianceId 家电id
     * @return BaseResult<ApplianceInfoGetResult>
     */
    BaseResult<ApplianceInfoGetResult> appliancesInfoGet(String applianceId);


    /**
     * 获取所有家电厂商类型
     * @return BaseResult<ApplianceManagerGroupGetResult>
     */
    BaseResult<ApplianceManagerGroupGetResult> getAllApplianceType();

    /**
     * 获取用户所有家的列表, 以及传递的 当前家下面的 家电信息列表
     * @return BaseResult<ApplianceHomeListGetResult>
     */
    BaseResult<ApplianceHomeListGetResult> getAllApplianceList();

    /**
     * 根据家 ID 获取家下面的 设备列表，用于在家 家电管理界面 使用。
     * @param homegroupId 家ID
     * @return BaseResult<ApplianceListGetResult>
     */
    BaseResult<ApplianceListGetResult> getApplianceListByHomeId(String homegroupId);

    /**
     * 家电注册接口
     * @param qrCode 家电二维码
     * @return BaseResult<ApplianceRegisterResult>
     */
    BaseResult<ApplianceRegisterResult> applianceRegister(String qrCode);

}
