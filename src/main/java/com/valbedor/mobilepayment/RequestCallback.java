package com.valbedor.mobilepayment;

/**
 * 请求的回调，由发起方传入请求；本包的请求不回报结果，故没有方法
 */
public interface RequestCallback {
}
