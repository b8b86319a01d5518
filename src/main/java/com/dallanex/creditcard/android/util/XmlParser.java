/*
 * Parses an XML string into a DOM Document with a default DocumentBuilderFactory reading from a
 * StringReader; any parse or configuration exception is logged under the class tag and yields
 * null.
 */
package com.dallanex.creditcard.android.util;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 把服务器返回的xml字符串解析为DOM文档
 */
public final class XmlParser {

	private XmlParser() {
	}

	/**
	 * @return 解析出的文档；不是合法的xml时返回null
	 */
	public static Document parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XmlParser", "xml解析失败", e);
			return null;
		}
	}
}
