/*
 * Bean for the four amounts of a service payment. Each is a primitive float, so an unset amount
 * reads as 0.
 */
package hu.galneto.otpdirektru.communication.output.servicepayment;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

/**
 * Amounts of a service payment as returned by the commission query; a missing value is 0.
 */
public class Output_EBPP_COMMISION_INFO extends OutputAncestor {

    /**
     * Float holds about seven significant digits. For example, 12345678.9 is stored as 12345679,
     * so large amounts lose their fraction.
     */
    private float amount;
    private float fee;
    private float tax;
    /**
     * Stored apart from fee and tax. Nothing here adds them up or checks them against amount.
     */
    private float commission;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        this.commission = commission;
    }
}
