/*
 * Checked exception type that carries either no message or the given one.
 */
package com.belrador.dorvezo;

public class DNSHijackException extends Exception{ 
	public DNSHijackException(){ 
	}
	public DNSHijackException(String detailMessage) { 
		super(detailMessage); 
	} 
}
