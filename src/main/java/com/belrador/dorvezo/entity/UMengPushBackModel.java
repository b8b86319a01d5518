/*
 * Wrapper whose body.custom field holds the push payload as a UMengPushModel.
 */
package com.belrador.dorvezo.entity;

public class UMengPushBackModel {

    public UMengPushBackModel1 body;

    public class UMengPushBackModel1 {

        public UMengPushModel custom;

    }

}
