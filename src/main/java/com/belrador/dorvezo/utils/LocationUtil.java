package com.belrador.dorvezo.utils;

/**
 * Declares no fields or methods.
 */
public class LocationUtil {
}
