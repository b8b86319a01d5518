/*
 * Collects a transaction's time, status, device model, pay type and remote address and turns them
 * into a short-keyed JSON object.
 */
package com.valbedor.mobilepayment;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionInfo {

	private long time = 0;
	private int status = 0;
	private String deviceModel = "";
	private int payType = 0;
	private String remoteIp = "";

	public JSONObject toJson() {
		final JSONObject root = new JSONObject();
		try {
			root.put("tm", this.time);
			root.put("st", this.status);
			// A null model or address is left out; by default both are empty strings and are
			// written.
			if (deviceModel != null) {
				root.put("dm", this.deviceModel);
			}
			root.put("pt", this.payType);
			if (remoteIp != null) {
				root.put("rip", this.remoteIp);
			}
			// Stamped with the current time in whole seconds at each call, unlike tm, which holds
			// whatever the caller set.
			root.put("ts", System.currentTimeMillis() / 1000);
		} catch (JSONException e) {

		}
		return root;
	}

	public void setPayType(int type) {
		payType = type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}
}
