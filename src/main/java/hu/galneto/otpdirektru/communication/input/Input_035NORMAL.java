package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.DateValidator;
import hu.galneto.otpdirektru.communication.input.validator.StringValidator;
import hu.galneto.otpdirektru.util.DateUtil;

import java.util.Date;
import java.util.Map;

public class Input_035NORMAL extends InputAncestorWithMobilToken{

    @Override
    public boolean isActive(){
        return true;
    }

    /**
     * Konstruktor.
     *
     * @param isTargetAccount   célbankszámlaszám.
     * @param isGranteeName     kedvezményezett neve.
     * @param isTransferAmount  átuituás összege.
     * @param isNarration1      átutalás megjegyzése.
     * @param isNarration2      átutalás megjegyzése.
     */
    public Input_035NORMAL(String isTargetAccount, String isGranteeName, String isTransferAmount, String isNarration1, String isNarration2, Date isTransferDate) {
        // "isMNBCode" is always set to this constant, trailing space included, and no setter here
        // changes it.
        this.setObject("isMNBCode", "000 ");
        setIsGranteeName(isGranteeName);
        setIsNarration1(isNarration1);
        setIsNarration2(isNarration2);
        setIsTargetAccount(isTargetAccount);
        setIsTransferAmount(isTransferAmount);
        setIsTransferDate(isTransferDate);
    }

    /**
     * Visszadja a célbankszámlaszámot.
     *
     * @return célbankszámlaszám.
     */
    public String getIsTargetAccount() {
        return map.get("isTargetAccount");
    }

    /**
     * Beállítja a célbankszámla-számot.
     *
     * @param isTargetAccount célbankszámla-szám.
     */
    public void setIsTargetAccount(String isTargetAccount) {
        this.setObject("isTargetAccount", isTargetAccount);
    }

    /**
     * Visszadja a kedvezményezett nevét.
     *
     * @return kedvezményezett neve.
     */
    public String getIsGranteeName() {
        return map.get("isGranteeName");
    }


    /**
     * Beállítja a kedvezményezett nevét.
     *
     * @param isGranteeName kedvezményezett neve.
     */
    public void setIsGranteeName(String isGranteeName) {
        this.setObject("isGranteeName", isGranteeName);
    }

    /**
     * Visszadja az átutalás összegét.
     *
     * @return átutalás összege.
     */
    public String getIsTransferAmount() {
        return map.get("isTransferAmount");
    }

    /**
     * Beállítja az átutalás összegét.
     *
     * @param isTransferAmount átutalás összege.
     */
    public void setIsTransferAmount(String isTransferAmount) {
        this.setObject("isTransferAmount", isTransferAmount);
    }

    /**
     * Visszadja az első megjegyzés mezőt.
     *
     * @return első megjegyzés mező.
     */
    public String getIsNarration1() {
        return map.get("isNarration1");
    }

    /**
     * Beállítja a megjegyzés első sorát.
     *
     * @param isNarration1 megjegyzés első sora.
     */
    public void setIsNarration1(String isNarration1) {
        this.setObject("isNarration1", isNarration1);
    }

    /**
     * Visszadja a második megjegyzés mezőt.
     *
     * @return második megjegyzés mező.
     */
    public String getIsNarration2() {
        return map.get("isNarration2");
    }

    /**
     * Beállítja a megjegyzés második sorát.
     *
     * @param isNarration2 megjegyzés második sora.
     */
    public void setIsNarration2(String isNarration2) {
        this.setObject("isNarration2", isNarration2);
    }

    /**
     * Visszadja a dátum mezőt.
     *
     * @return dátum mező.
     */
    public Date getIsTransferDate() {
        // The date is kept as the formatted string that is sent. Reading it parses that string
        // back, so only what the format holds survives.
        return DateUtil.inputDateFormat(map.get("isTransferDate"));
    }

    /**
     * Beállítja a dátum mezőt.
     *
     * @param isTransferDate dátum.
     */
    public void setIsTransferDate(Date isTransferDate) {
        // The map holds strings only, so the date is formatted on the way in.
        this.setObject("isTransferDate", DateUtil.inputDateFormat(isTransferDate));
    }

    @Override
    public Map<String, String> validate(){
        // This local map collects validation errors and shadows the inherited request map, which
        // is only read through the getters.
        Map<String, String> map = super.validate();

        AmountValidator.validateAmount(map, "isTransferAmount", getIsTransferAmount());
        StringValidator.validateGranteeName(map, "isGranteeName", getIsGranteeName());
        StringValidator.validateNarration(map, "isNarration1", getIsNarration1());
        StringValidator.validateNarration(map, "isNarration2", getIsNarration2());
        // The target account is checked with false and the initial account with true. The initial
        // account comes from the inherited getter, since this class never sets it.
        AccountValidator.validateAccount(map, "isTargetAccount", getIsTargetAccount(), false);
        AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);
        // The date is checked after its format round trip, so what is validated is exactly the
        // value that will be sent.
        DateValidator.validateIsFutureDateWithinToday(map, "isTransferDate", getIsTransferDate());

        return map;
    }

    /**
     * Returning true means this transfer goes through the approval step.
     */
    @Override
    public boolean isJovahagyasNeeded() {
        return true;
    }
}
