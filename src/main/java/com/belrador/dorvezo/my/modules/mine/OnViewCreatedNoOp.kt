/*
 * Function value that accepts any argument, including null, and does nothing.
 */
package com.belrador.dorvezo.my.modules.mine

internal val OnViewCreatedNoOp: (Any?) -> Unit = { }
