/*
 * Customer tiers with the numeric codes found in customerType; isVip compares num, never ordinal,
 * because the codes skip 6 and 7.
 */
package com.belrador.dorvezo.my.base.common

enum class VipType(var num: Int) {
    // 普通底价客户
    CustomerTypeNormal(0),

    // 普通菠萝掌柜
    CustomerTypeBoTao(1),

    // 钻石掌柜
    CustomerTypeVIP(2),

    // 渠道巡查人员
    CustomerTypeInspector(3),

    // 村镇合伙人199版
    CustomerTypeVIP199(4),

    // 村镇合伙人599版
    CustomerTypeVIP599(5),
    CustomerTypeVIPNormal(8);
}
