// Stand-in for Braintree (com.braintreepayments.api.models.PaymentMethodNonce): a one-time payment nonce.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {

    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
