/*
 * Splits the pay result on ';' and reads each key={value} part into resultStatus, memo or result.
 * resultStatus is then rebuilt as status text followed by the code in brackets.
 */
package com.belrador.dorvezo.alipay;

/**
 * 解析支付宝支付返回的字符串，如resultStatus={9000};memo={...};result={...}
 */
public class Result {
    /**
     * 状态文字加状态码，如"操作成功(9000)"
     */
    public String resultStatus;
    private String memo;
    private String result;

    public Result(String rawResult) {
        String status = null;
        if (rawResult != null) {
            // Parts lacking '={' or not ending in '}' are skipped, unknown keys are ignored, and a
            // repeated key keeps its last value.
            for (String part : rawResult.split(";")) {
                int start = part.indexOf("={");
                if (start < 0 || !part.endsWith("}")) continue;
                String key = part.substring(0, start).trim();
                String value = part.substring(start + 2, part.length() - 1);
                if ("resultStatus".equals(key)) {
                    status = value;
                } else if ("memo".equals(key)) {
                    memo = value;
                } else if ("result".equals(key)) {
                    result = value;
                }
            }
        }
        // With no resultStatus part it stays null; e.g. "resultStatus={6001}" becomes the
        // user-cancelled text followed by "(6001)".
        if (status != null) {
            resultStatus = statusText(status) + "(" + status + ")";
        }
    }

    private static String statusText(String status) {
        switch (status) {
            case "9000":
                return "操作成功";
            case "8000":
                return "正在处理中";
            case "4000":
                return "订单支付失败";
            case "5000":
                return "重复请求";
            case "6001":
                return "用户中途取消";
            case "6002":
                return "网络连接出错";
            default:
                // Any code not listed, e.g. 4001, gets the generic error text but keeps its own
                // code in brackets.
                return "其它错误";
        }
    }

    /**
     * 结果说明，没有时返回null
     */
    public String getResult() {
        // memo wins over result, and an empty string counts as missing; e.g. memo {} with result
        // {ok} returns "ok".
        if (memo != null && memo.length() > 0) return memo;
        return result != null && result.length() > 0 ? result : null;
    }
}
