/*
 * Reports the reflective type List<clazz> with no owner type, so code that reads a
 * ParameterizedType can handle lists of a runtime-chosen class.
 */
package com.belrador.dorvezo.my.base.help

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 *
 * 反射
 */
class ParameterizedTypeImpl(val clazz: Class<*>) : ParameterizedType {

    override fun getRawType(): Type {
        return List::class.java
    }

    override fun getActualTypeArguments(): Array<Type> {
        return arrayOf<Type>(clazz)
    }


    override fun getOwnerType(): Type? {
        return null
    }
}
