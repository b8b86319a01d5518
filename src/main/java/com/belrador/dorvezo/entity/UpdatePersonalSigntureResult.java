/*
 * Result of updating the personal signature: success flag, message and the saved signature.
 * formJson returns null for empty input or unparseable JSON, and it prints the parse exception.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;
import com.belrador.dorvezo.utils.Utils;

public class UpdatePersonalSigntureResult extends BaseHttpResponse {

    private boolean Success;
    private String Message;
    private String PersonalSignature;

    public static UpdatePersonalSigntureResult formJson(String json) {
        // Checked before Gson, so blank input returns null without trying to parse it.
        if (Utils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UpdatePersonalSigntureResult.class);
        } catch (Exception e) {
            // The exception is printed and swallowed, so control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getPersonalSignature() {
        return PersonalSignature;
    }

    public void setPersonalSignature(String personalSignature) {
        PersonalSignature = personalSignature;
    }

}
