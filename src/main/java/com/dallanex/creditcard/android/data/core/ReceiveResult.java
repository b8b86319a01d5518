package com.dallanex.creditcard.android.data.core;

/**
 * 服务器返回数据的父类，由HttpDataRecUtil按节点名填入子类的字段
 */
public abstract class ReceiveResult extends BaseData {
}
