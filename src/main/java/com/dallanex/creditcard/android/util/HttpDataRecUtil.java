/*
 * Turns an XML response into objects. The typed getData parses the text, creates the requested
 * ReceiveResult subclass through its no-argument constructor, and maps each child of the root
 * element onto it with BeanUtil. Text-only children become field values, and nested elements named
 * after a List field become lists of that list's element type. The Map variant copies only
 * single-child children of the root into a map. Both return null when an exception is thrown while
 * they walk the document.
 */
package com.dallanex.creditcard.android.util;

import android.util.Log;

import com.dallanex.creditcard.android.data.core.ReceiveResult;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据解析工具
 */
public class HttpDataRecUtil {

	private static boolean DEBUG = true;

	/**
	 * @Title: getData
	 * @param xml
	 *            服务器返回的xml数据
	 * @param resultClass
	 *            返回值类型
	 * @return ReceiveResult
	 */
	public static ReceiveResult getData(Object xml,
			Class<? extends ReceiveResult> resultClass) {
		return getData(xml.toString().trim(), resultClass);
	}

	@SuppressWarnings("unchecked")
	private static ReceiveResult getData(String src,
			Class<? extends ReceiveResult> resultClass) {
		Document doc = XmlParser.parse(src);// 组装为Doc文档格式

		// newInstance returns null if the class cannot be instantiated, for example when it has no
		// accessible no-argument constructor.
		ReceiveResult result = (ReceiveResult) newInstance(resultClass);// 创建一个新对象

		try {
			Node retData = doc.getDocumentElement();

			NodeList retList = retData.getChildNodes();

			for (int i = 0; i < retList.getLength(); i++) {
				Node childNode = retList.item(i);
				// Whitespace text nodes between elements have no children, so they are skipped
				// here.
				if (childNode.hasChildNodes()) {
					// A single non-element child is taken as the text value, e.g. <respCode>00</respCode> sets
					// the field respCode. Names with no matching field are ignored by
					// forceSetProperty.
					if (childNode.getChildNodes().getLength() == 1
							&& childNode.getFirstChild().getNodeType() != Node.ELEMENT_NODE) {
						// 普通节点设入对象属性
						BeanUtil.forceSetProperty(result,
								childNode.getNodeName(), childNode
										.getFirstChild().getNodeValue());
							} else {
								// 数组节点转为对象数组:
						for (int j = 0; j < childNode.getChildNodes()
								.getLength(); j++) {
							Node node = childNode.getChildNodes().item(j);

							// The name of childNode itself is ignored; each of its children is
							// matched to a field. In
							// <x><cardList><card><no>1</no></card></cardList></x>, cardList names
							// the List field and each card element becomes one object with no set
							// to "1".
							if (node.hasChildNodes()) {
								Field f = BeanUtil.getDeclaredField(result,
										node.getNodeName());
								// Child elements whose names match no field are silently skipped.
								if (f != null) {
									// 泛型安全检查
									Type type = f.getGenericType();
									Class clazz = Object.class;// 泛型类型

									// For a raw or non-generic field, clazz stays Object. The
									// items then become bare Objects, and every property write on
									// them finds no field, because the field search stops before
									// Object.
									if (type instanceof ParameterizedType) {
										ParameterizedType pType = (ParameterizedType) type;

										Type[] types = pType
												.getActualTypeArguments();
										if (types.length > 0) {
											// A wildcard or nested generic argument fails this
											// cast, which leads the method to return null through
											// the outer catch.
											clazz = (Class) types[0];
										} else {
											throw new RuntimeException(
													"你输入的索引超出了参数的总数");
										}
									}

									List list = new ArrayList(); // 用来自动跳过第一层的数据节点后，装载所有迭代到的数据节点

									for (int k = 0; k < node.getChildNodes()
											.getLength(); k++) {
										Node fieldNode = node.getChildNodes()
												.item(k);

										// Item elements with no children are left out of the list.
										if (fieldNode.hasChildNodes()) {
											Object temp = newInstance(clazz);
											for (int m = 0; m < fieldNode
													.getChildNodes()
													.getLength(); m++) {
												Node tempNode = fieldNode
														.getChildNodes().item(
																m);
												// Only the first child's node value is used. If that
												// child is an element its value is null, and a
												// String field then stays unchanged.
												if (tempNode.hasChildNodes()) {
													BeanUtil
															.forceSetProperty(
																	temp,
																	tempNode
																			.getNodeName(),
																	tempNode
																			.getFirstChild()
																			.getNodeValue());
												}
											}

											list.add(temp);
										}
									}

									// The list is assigned even when empty, so a matched field
									// always ends up holding an ArrayList.
									BeanUtil.forceSetProperty(result,
											node.getNodeName(), list);
								}
							}
						}
						
					}
				}

			}
		} catch (Exception e) {
			// Any failure discards the partly filled result, so callers get null rather than a
			// partial object.
			e.printStackTrace();
			Log.e("HttpDataRecUtil", "解析返回数据出现异常" );
			return null;
		}

		return result;
	}

	/**
	 * 组装数据返回
	 * 
	 * @Title: getData
	 * @param src
	 * @return Map<String,Object>
	 */
	public static Map<String, Object> getData(String src) {
		// Parsing and the root lookup are outside the try, so anything they throw reaches the
		// caller instead of producing null.
		Document doc = XmlParser.parse(src);
		NodeList retList = doc.getDocumentElement().getChildNodes();
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			for (int i = 0; i < retList.getLength(); i++) {
				Node fcNode = retList.item(i);
				if (fcNode.hasChildNodes()) {
					// 只解析仅含一个子节点的节点
					if (fcNode.getChildNodes().getLength() == 1) {
						String value = fcNode.getFirstChild().getNodeValue();
						// 数据不为空时才设入
						if (value != null && !"".equals(value.toString())) {
							// If two children have the same name, the later one overwrites the
							// earlier.
							map.put(fcNode.getNodeName(), value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HttpDataRecUtil", "解析返回数据出现异常" );
			return null;
		} 
		return map;
	}
 
	
	private static <T> Object newInstance(Class<T> clazz) {
		try {
			// Class.newInstance needs an accessible no-argument constructor; any failure is logged
			// and gives null.
			return clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HttpDataRecUtil", "初始化对象失败" );
			return null;
		}
	}
}
