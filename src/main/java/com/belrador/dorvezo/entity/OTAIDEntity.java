/*
 * One string ID per channel, four channels in all.
 */
package com.belrador.dorvezo.entity;

/*
 * OTAid对象
 */
public class OTAIDEntity {
	public String Ctrip;
	public String Elong;
	public String ZhuNa;
	public String TongCheng;
}
