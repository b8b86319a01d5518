package com.belrador.dorvezo.entity;

/**
 * 更新系统消息查看状态的返回
 */
public class UpdateSysMessageStateResponse extends BaseHttpResponse {
}
