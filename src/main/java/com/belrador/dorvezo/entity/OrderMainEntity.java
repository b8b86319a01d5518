/*
 * Minimal order header with ids, terminal, channel, type and amount; PayAmount is text and PayUnit
 * a nullable Integer.
 */
package com.belrador.dorvezo.entity;

public class OrderMainEntity {
	public Long ID;
	public Long UserID;
	public int TerminalID;
	public int ChannelID;
	public int HotelID;
	public Integer Type;
	public Integer Amount;
	public String PayAmount;
    public Integer PayUnit;
}
