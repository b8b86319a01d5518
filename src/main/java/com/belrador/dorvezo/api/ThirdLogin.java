/*
 * Empty interface with no members to implement.
 */
package com.belrador.dorvezo.api;

public interface ThirdLogin {
}
