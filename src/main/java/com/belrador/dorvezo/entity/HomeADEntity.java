/*
 * Serializable advert description. Its link, image, size and margin values all arrive as strings,
 * so callers must parse any numbers themselves.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class HomeADEntity extends BaseHttpResponse implements Serializable {

	public String url;
	public String imageUrl;
	public String width;
	public String height;
	public String top;
	public String bottom;
	public String left;
	public String right;
	public String once;
}
