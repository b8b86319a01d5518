/*
 * Single-method callback delivering one result value of type T.
 */
package com.selnomex.basesdk.base.config;

public interface MyAppListener<T>{
    public void finish(T t);
}
