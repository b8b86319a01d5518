/*
 * Checked exception for payment errors; each constructor passes a message, a cause, both or
 * neither to Exception.
 */
package com.valbedor.mobilepayment;

public class PaymentException extends Exception {
    public PaymentException() { }

    public PaymentException(final String message) {
        super(message);
    }

    public PaymentException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public PaymentException(final Throwable cause) {
        super(cause);
    }
}
