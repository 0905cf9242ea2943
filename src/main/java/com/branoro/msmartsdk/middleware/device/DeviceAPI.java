/*
 * Calls the server's appliance endpoints and turns each JSON reply, returned by NetHelper.request,
 * into a typed BaseResult. Every method follows the same path: check its arguments and throw
 * MSmartError(1002) on bad input, build the full URI with getUri and the "/v1/" command with
 * generateCommand, start from the logged-in base parameters and add its own fields. It then sends
 * them and parses the reply with Gson and a type token. A reply Gson cannot parse becomes
 * MSmartError(1001), except in getAllApplianceList. These methods declare no throws clause, so
 * MSmartError is unchecked and reaches the caller uncaught.
 */
package com.branoro.msmartsdk.middleware.device;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.branoro.msmartsdk.common.net.MSmartParameters;
import com.branoro.msmartsdk.common.net.NetHelper;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.MSmartAPI;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAPI extends MSmartAPI implements IDeviceAPI{

	private MSmartSDK sdkInstance = MSmartSDK.getInstance();
	
	
	/**
	 * 自动绑定设备
	 */
	@Override
	public BaseResult<ApplianceFamilyBindResult> activateDeviceWithoutSN(String homeId,DataDevice data) {
		
		

		// Only data is checked; homeId is sent as given, even when null or empty.
		if(data == null){
			throw new MSmartError(1002);
		}
		String uri=getUri(Urls.command_appliance_home_bind);
		String command=generateCommand(Urls.command_appliance_home_bind);
		MSmartParameters mParam = getBaseParamsIn(command);
		// The serial number is sent encrypted with Util.encodeAES128. The type byte is sent as the
		// string Util.convertDeviceTypeToString makes from it, and the sub type as text made by
		// string concatenation, e.g. 3 gives "3".
		mParam.put("referSn",Util.encodeAES128(data.getSN()));
		mParam.put("homegroupId",homeId);
		mParam.put("applianceName",data.getName());
		mParam.put("applianceType",Util.convertDeviceTypeToString(data.getType()));
		mParam.put("modelNumber",data.getSubType()+"");
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			// The token's getType gives Gson the full generic type
			// BaseResult<ApplianceFamilyBindResult>, which a class literal cannot carry.
			BaseResult<ApplianceFamilyBindResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceFamilyBindTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}

	}

	


	/**
	 * 数据透传接口
	 */
	@Override
	public BaseResult appToBaseDataTransmit(byte deviceType,String applianceId,String serviceUrl,String cmd) {
		
		
		
		// No argument is checked before the request is built; only serviceUrl's JSON for type 0xdb
		// can fail below.
		String uri=getUri(Urls.command_app_to_base);
		String command=generateCommand(Urls.command_app_to_base);
		MSmartParameters mParam = getBaseParamsIn(command);
		// proType carries the converted device type, and data carries the encrypted command in
		// lower case.
		mParam.put("proType",Util.convertDeviceTypeToString(deviceType));
		
		mParam.put("data",Util.encodeAES128(cmd).toLowerCase());
		
		// For device type 0xdb, serviceUrl holds a JSON object whose handleType, resultType,
		// expendType and time fields are copied out, along with applianceId. Any other type sends
		// serviceUrl as it is and leaves applianceId out.
		if(deviceType==(byte)0xdb){
			
			try {
				JSONObject jsonSource = new JSONObject(serviceUrl);
				// optString gives an empty string for an absent key, so missing fields are sent
				// empty instead of failing; only text that is not a JSON object raises
				// MSmartError(1002).
				mParam.put("handleType",jsonSource.optString("handleType"));
				mParam.put("applianceId",applianceId);
				mParam.put("resultType",jsonSource.optString("resultType"));
				mParam.put("expendType",jsonSource.optString("expendType"));
				mParam.put("time",jsonSource.optString("time"));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new MSmartError(1002);
			}
			
		}else{
			mParam.put("serviceUrl",serviceUrl);
		}
		// Logs the encoded command by calling encodeAES128 a second time, then logs the URL and
		// the raw reply.
		LogUtils.d("AirFragment","data "+Util.encodeAES128(cmd).toLowerCase());
		String json=new NetHelper(mContext, uri, command).request(mParam);
		LogUtils.d("AirFragment","url "+uri);
		LogUtils.d("AirFragment","response "+json);
		try {
			BaseResult resultDetail = new Gson()
					.fromJson(json, new AppToBaseDataTransmitTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}

	}

	
	
	/* (non-Javadoc)
	 * @see com.branoro.msmartsdk.middleware.device.IDeviceAPI#applianceRegister(java.lang.String)
	 */
	@Override
	public BaseResult<ApplianceRegisterResult> applianceRegister(String qrCode) {
		// The QR code is checked with Util.isQRCodeValid before the serial number is taken from it
		// with Util.getSNFromQRCode and sent encrypted.
		if(!Util.isQRCodeValid(qrCode)){
			throw new MSmartError(1002);
		}
		String uri=getUri(Urls.command_appliance_register);
		String command=generateCommand(Urls.command_appliance_register);
		MSmartParameters mParam = getBaseParamsIn(command);
		mParam.put("applianceSn",Util.encodeAES128(Util.getSNFromQRCode(qrCode)));
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceRegisterResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceRegisterTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	}
	
	@Override
	public BaseResult<ApplianceTransparentSendResult> applianceTransparentSend(String cmd, String applianceId) {
		// cmd may be empty, and only null is refused; applianceId must be non-empty.
		if(TextUtils.isEmpty(applianceId) || cmd == null){
			throw new MSmartError(1002);
		}
		String uri=getUri(Urls.command_appliance_transparent_send);
		String command=generateCommand(Urls.command_appliance_transparent_send);
		MSmartParameters mParam = getBaseParamsIn(command);
		mParam.put("applianceId",applianceId);
		// funId is fixed to "0000" here, and the command goes into order as given, without the
		// encryption used in appToBaseDataTransmit.
		mParam.put("funId", "0000");
		mParam.put("order", cmd);
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceTransparentSendResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceTransparentSendTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	}

	/**
	 * 批量获取设备列表,以"-"分隔
	 * @param applianceIds
	 * @return
	 */
	@Override
	public BaseResult<ApplianceBatchInfoGetResult> appliancesBatchInfoGet(List<String> applianceIds) {
		// An empty list is refused here, which also keeps the substring below from getting a
		// negative end.
		if(applianceIds == null || applianceIds.size() == 0){
			throw new MSmartError(1002);
		}
		
		String uri=getUri(Urls.command_appliance_batch_info_bind_get);
		String command=generateCommand(Urls.command_appliance_batch_info_bind_get);
		MSmartParameters mParam = getBaseParamsIn(command);
		String ids = "";
		// Ids are joined with "-" and the trailing dash is dropped, e.g. ["a1", "b2"] builds
		// "a1-b2-" and sends "a1-b2". A null element is appended as the text "null".
		for(String id : applianceIds){
			ids +=id+"-";
		}
		mParam.put("applianceIds", ids.substring(0, ids.length()-1));
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceBatchInfoGetResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceBatchInfoGetTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	}
	
	@Override
	public BaseResult<ApplianceInfoGetResult> appliancesInfoGet(String applianceId) {
		// applianceId must be non-empty, and it is the only field added to the base parameters.
		if(TextUtils.isEmpty(applianceId)){
			throw new MSmartError(1002);
		}
		
		String uri=getUri(Urls.command_appliance_info_bind_get);
		String command=generateCommand(Urls.command_appliance_info_bind_get);
		MSmartParameters mParam = getBaseParamsIn(command);
		mParam.put("applianceId", applianceId);
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceInfoGetResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceInfoGetTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	}


	/**
	 * 删除设备
	 * @param applianceId
	 * @return
	 */
	@Override
	public BaseResult deleteAppliance(String applianceId) {
		
		
		if(TextUtils.isEmpty(applianceId)){
			throw new MSmartError(1002);
		}
		String uri=getUri(Urls.command_appliance_delete);
		String command=generateCommand(Urls.command_appliance_delete);
		MSmartParameters mParam = getBaseParamsIn(command);
		mParam.put("applianceId", applianceId);
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			// The reply is read as BaseResult<BaseResult> through its own token and returned as
			// the raw BaseResult type.
			BaseResult<BaseResult> resultDetail = new Gson()
					.fromJson(json, new DeleteApplianceTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	}

	@Override
	public BaseResult<ApplianceHomeListGetResult> getAllApplianceList() {

		String uri=getUri(Urls.command_appliance_home_list_get);
		String command=generateCommand(Urls.command_appliance_home_list_get);
		// No parameters are added beyond the logged-in base set.
		MSmartParameters mParam = getBaseParamsIn(command);
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceHomeListGetResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceHomeListGetTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {
			
			// Unlike the other methods, the error here carries the exception text instead of code
			// 1001.
			throw new MSmartError(e.toString());
			
		}
	}

	@Override
	public BaseResult<ApplianceManagerGroupGetResult> getAllApplianceType() {

		String uri=getUri(Urls.command_appliance_manager_group_get);
		String command=generateCommand(Urls.command_appliance_manager_group_get);
		MSmartParameters mParam = getBaseParamsIn(command);
		// applianceType is fixed to the string "0xFF" for this request.
		mParam.put("applianceType", "0xFF");
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceManagerGroupGetResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceManagerGroupGetTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {
			
			throw new MSmartError(1001);
			
		}
	
	}

	@Override
	public BaseResult<ApplianceListGetResult> getApplianceListByHomeId(String homeId) {
		
		// homeId is required here and is sent as homegroupId.
		if(TextUtils.isEmpty(homeId)){
			throw new MSmartError(1002);
		}
		String uri=getUri(Urls.command_appliance_list_get);
		String command=generateCommand(Urls.command_appliance_list_get);
		MSmartParameters mParam = getBaseParamsIn(command);
		mParam.put("homegroupId",homeId);
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceListGetResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceListGetTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	
	}

	@Override
	public BaseResult<ApplianceActiveResult> mideaActivateDevice(String homeId, String sn,DataDevice data) {

		
		// Both sn and data are required; homeId is not checked.
		if(TextUtils.isEmpty(sn) || data == null){
			throw new MSmartError(1002);
		}
		
		String uri=getUri(Urls.command_appliance_active);
		String command=generateCommand(Urls.command_appliance_active);
		MSmartParameters mParam = getBaseParamsIn(command);
		// Two serial numbers go out encrypted: referSn from data.getSN() and applianceSn from the
		// sn argument. The other fields match activateDeviceWithoutSN.
		mParam.put("referSn",Util.encodeAES128(data.getSN()));
		mParam.put("applianceSn",Util.encodeAES128(sn));
		mParam.put("homegroupId",homeId);
		mParam.put("applianceName",data.getName());
		mParam.put("applianceType",Util.convertDeviceTypeToString(data.getType()));
		mParam.put("modelNumber",data.getSubType()+"");

		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			BaseResult<ApplianceActiveResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceActiveTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	}


	@Override
	public BaseResult modifyApplianceInfo(String applianceId, String applianceName,
			String applianceDes) {
		
		if(TextUtils.isEmpty(applianceId) || TextUtils.isEmpty(applianceName)){
			throw new MSmartError(1002);
		}
		
		String uri=getUri(Urls.command_appliance_info_modify);
		String command=generateCommand(Urls.command_appliance_info_modify);
		MSmartParameters mParam = getBaseParamsIn(command);
		mParam.put("applianceId", applianceId);
		mParam.put("applianceName", applianceName);
		// The description is optional and is left out of the request when null or empty, while id
		// and name are required.
		if(!TextUtils.isEmpty(applianceDes)) {
			mParam.put("applianceDes", applianceDes);
		}
		String json=new NetHelper(mContext, uri, command).request(mParam);
		try {
			// The reply is parsed with the modify token into BaseResult<ApplianceInfoGetResult>
			// and returned with its type argument dropped.
			BaseResult<ApplianceInfoGetResult> resultDetail = new Gson()
					.fromJson(json, new ApplianceInfoModifyTypeToken(this)
					.getType());
			return resultDetail;
		} catch (JsonSyntaxException e) {

			throw new MSmartError(1001);

		}
	
	}

	
}
