/*
 * A lambda taking no arguments that does nothing and returns Unit.
 */
package com.belrador.dorvezo.my.modules.mine

internal val EmptyMineAction1 = { }
