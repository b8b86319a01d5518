/*
 * Response saying whether an extra check is needed, with a code, message and a map of named
 * boolean results.
 */
package com.belrador.dorvezo.entity;

import java.util.HashMap;

public class IsNeedAddationalCheckResponse extends BaseHttpResponse {
    public Boolean NeedAddationalCheck;
    public Integer Code;
    public String Msg;
    public HashMap<String, Boolean> Data;
}
