/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package com.belrador.dorvezo.entity;

public class FansListPageResult {
}
