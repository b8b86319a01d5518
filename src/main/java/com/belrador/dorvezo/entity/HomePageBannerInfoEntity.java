/*
 * Serializable response wrapper around a single AdEntity, exposed through a getter and a setter.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class HomePageBannerInfoEntity extends BaseHttpResponse implements Serializable{

	private AdEntity AD;
	
	public void setAD(AdEntity aD) {
		AD = aD;
	}

	public AdEntity getAD() {
		return AD;
	}


}
