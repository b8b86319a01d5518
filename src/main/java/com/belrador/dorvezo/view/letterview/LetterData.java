/*
 * Lets an item supply the string it is sorted and grouped by.
 */
package com.belrador.dorvezo.view.letterview;

public interface LetterData {

    String getSortKey();
}
