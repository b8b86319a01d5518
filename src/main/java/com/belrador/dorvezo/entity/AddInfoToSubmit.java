/*
 * Serializable pair of a category ID and an additional comment, exposed as public fields.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class AddInfoToSubmit implements Serializable {
	public String CategoryID;
	public String AddationalComment;

	@Override
	public String toString() {
		return "AddInfoToSubmit [CategoryID=" + CategoryID
				+ ", AddationalComment=" + AddationalComment + "]";
	}

}
