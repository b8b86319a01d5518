/*
 * Activity that adds nothing to BaseActivity's behaviour.
 */
package com.belrador.dorvezo.view;

public class NewInvoiceInputActivity extends BaseActivity {
}
