/*
 * Whether the user is or can become a VIP, plus tip text; all fields are public.
 */
package com.belrador.dorvezo.entity;

/**
 * 成为VIP的提示
 */
public class VipTipsEntity extends BaseHttpResponse {
    public boolean IsCanBeVip;
    public boolean IsVip;
    public TipsBean Tips;

    public static class TipsBean {
        public String Description;
    }
}
