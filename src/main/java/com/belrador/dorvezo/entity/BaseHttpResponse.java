/*
 * Base response type that gives subclasses a shared boxData advertisement field.
 */
package com.belrador.dorvezo.entity;

public class BaseHttpResponse {

    /**
     * 在首页中项目、自由行 广告
     */
    public CommonAD boxData;

}
