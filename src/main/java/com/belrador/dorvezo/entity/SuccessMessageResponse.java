/*
 * Reply with an Integer success code and a message, built from a JSON string by formJson.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;
import com.belrador.dorvezo.utils.Utils;

public class SuccessMessageResponse extends BaseHttpResponse {
    private Integer Success;
    private String Message;

    /**
     * Returns null for empty input, which Utils.isEmpty checks before Gson runs, and also for text
     * that fails to parse, so callers cannot tell these two cases apart.
     */
    public static SuccessMessageResponse formJson(String jsonString) {
        if (Utils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonString, SuccessMessageResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Integer getSuccess() {
        return Success;
    }

    public void setSuccess(Integer success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

}
