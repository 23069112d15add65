/*
 * Stores the given identifier under the isTransactionIdentifier key through setObject; validation,
 * template and everything else are inherited unchanged.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;

/**
 * Cancels an operation identified by its transaction identifier.
 */
public class Input_CANCELOPERATION extends InputAncestorWithMobilToken {

    private static final String TRANSACTION_ID = "isTransactionIdentifier";

    public Input_CANCELOPERATION(String transactionIdentifier) {
        setObject(TRANSACTION_ID, transactionIdentifier);
    }
}
