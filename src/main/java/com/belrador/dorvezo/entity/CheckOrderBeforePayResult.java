/*
 * Response bean with an int success value, a boolean that says whether paying is allowed, and a
 * message. All three have getters and setters and are printed by toString.
 */
package com.belrador.dorvezo.entity;

public class CheckOrderBeforePayResult extends BaseHttpResponse{
	private int Success;
	private boolean bCanPay;
	private String Message;
	public int getSuccess() {
		return Success;
	}
	public void setSuccess(int success) {
		Success = success;
	}
	public boolean getBCanPay() {
		return bCanPay;
	}
	public void setbCanPay(boolean bCanPay) {
		this.bCanPay = bCanPay;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	/**
	 * Prints only the three fields declared here; fields inherited from BaseHttpResponse are not
	 * included.
	 */
	@Override
	public String toString() {
		return "CheckOrderBeforePayResult [Success=" + Success + ", bCanPay="
				+ bCanPay + ", Message=" + Message + "]";
	}
	
}
