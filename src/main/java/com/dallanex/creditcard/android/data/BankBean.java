package com.dallanex.creditcard.android.data;

import com.dallanex.creditcard.android.data.core.BaseData;

/**
 * 支持的银行列表中的一项
 */
public class BankBean extends BaseData {
}
