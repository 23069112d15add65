/*
 * Holds the inputs of a card-to-card transfer (source card, target card and amount) and reports
 * template "034", active state and a true isJovahagyasNeeded. Each setter passes its value to
 * setObject under a constant key, and the matching getter reads that same key back from map, so a
 * key is changed in its constant alone.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.BankCardValidator;

import java.util.Map;

public class Input_034_24HCardTransfer extends InputAncestorWithMobilToken{

    @Override
    public boolean isActive(){
        return true;
    }

    @Override
    public String getTemplateName() {
        return "034";
    }

    /**
     * Each constant is both the storage key and the key under which validate records a problem for
     * that field.
     */
    public static final String TRANSFER_AMOUNT = "isTransferAmount";
    public static final String TARGET_CARD = "isTargetCard";
    public static final String INITIAL_CARD = "isInitialCard";

    /**
     * Konstruktor.
     *
     * @param isInitialCard  forrásbankkártya.
     * @param isTargetCard   célbankkártya.
     * @param isTransferAmount   átutalaás összege.
     */
    public Input_034_24HCardTransfer(String isInitialCard, String isTargetCard, String isTransferAmount) {
        setIsInitialCard(isInitialCard);
        setIsTargetCard(isTargetCard);
        setIsTransferAmount(isTransferAmount);
    }

    public String getIsTransferAmount() {
        return map.get(TRANSFER_AMOUNT);
    }

    public void setIsTransferAmount(String isTransferAmount) {
        this.setObject(TRANSFER_AMOUNT, isTransferAmount);
    }

    public String getIsTargetCard() {
        return map.get(TARGET_CARD);
    }

    public void setIsTargetCard(String isTargetCard) {
        this.setObject(TARGET_CARD, isTargetCard);
    }

    public String getIsInitialCard() {
        return map.get(INITIAL_CARD);
    }

    public void setIsInitialCard(String isInitialCard) {
        this.setObject(INITIAL_CARD, isInitialCard);
    }

    @Override
    public Map<String, String> validate(){
        // Starts from the result of the inherited checks, then adds the amount check and two card
        // checks to that same map, one for each card.
        Map<String, String> map = super.validate();
        AmountValidator.validateAmount(map, TRANSFER_AMOUNT, getIsTransferAmount());
        BankCardValidator.validateCard(map, TARGET_CARD, getIsTargetCard());
        BankCardValidator.validateCard(map, INITIAL_CARD, getIsInitialCard());

        return map;
    }

    @Override
    public boolean isJovahagyasNeeded() {
        return true;
    }
}
