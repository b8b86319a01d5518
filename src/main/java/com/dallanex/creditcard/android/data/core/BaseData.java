package com.dallanex.creditcard.android.data.core;

import java.io.Serializable;

/**
 * VO对象的父类
 */
public abstract class BaseData implements Serializable {

}
