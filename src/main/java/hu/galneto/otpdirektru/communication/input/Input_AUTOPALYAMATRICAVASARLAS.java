/*
 * Collects and checks the inputs of a purchase whose categories come as MotorwayTicketCategory
 * objects: the card, FELSEGJELZES, RENDSZAM, TYPE, CATEGORY, AMOUNT, VALID_FROM and a set of VEVO_
 * fields. The constructor first stores CACHED_SECRET_DATA_STRING under CACHED_SECRET_DATA, then
 * passes every argument through its setter, each of which hands the value to setObject under the
 * key its getter reads from map. validate runs the inherited checks, then applies per-field rules
 * through three private helpers, recording problems in the returned map by field key.
 * getCategories reads the categories from the login data held by Session.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.StringValidator;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.MotorwayTicketCategory;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class Input_AUTOPALYAMATRICAVASARLAS extends InputAncestorWithMobilToken {

    /**
     * Each constant is the storage key for one field and also the key validate uses for that
     * field's error entry; validateEmptyIllegalRegex depends on the two matching.
     */
    public static final String INITIAL_CARD = "isInitialCard";
    public static final String FELSEGJELZES = "isFelsegjelzes";
    public static final String RENDSZAM = "isRendszam";
    public static final String TYPE = "isType";
    public static final String CATEGORY = "isCategory";
    public static final String AMOUNT = "isAmount";
    public static final String CACHED_SECRET_DATA = "isCachedSecretData";
    public static final String CACHED_SECRET_DATA_STRING = "HAZIBANK";

    public static final String VALID_FROM = "isValidFrom";

    public static final String VEVO_NEV = "isVevoNev";
    public static final String VEVO_ORSZAG = "isVevoOrszag";
    public static final String VEVO_KOZTERULET_TIPUS = "isVevoKozteruletTipus";
    public static final String VEVO_KOZTERULET_NEV = "isVevoKozteruletNev";
    public static final String VEVO_HAZSZAM = "isVevoHazszam";
    public static final String VEVO_EMELET_AJTO = "isVevoEmeletAjto";
    public static final String VEVO_IRSZ = "isVevoIrsz";
    public static final String VEVO_VAROS = "isVevoVaros";
    public static final String VEVO_EMAIL = "isVevoEmail";

    /**
     * Konstruktor.
     *
     * @param isInitialCard          kiinduló bankkártya.
     * @param isRendszam   rendszám.
     * @param isVevoNev    vevő neve.
     */
    public Input_AUTOPALYAMATRICAVASARLAS(String isInitialCard, String isFelsegjelzes, String
            isRendszam, String isType, String isCategory, String isAmount, Date isValidFrom, String isVevoOrszag,
                                          String isVevoNev,
                                          String isVevoKozteruletNev, String isVevoKozteruletTipus, String isVevoHazszam, String isVevoIrsz, String isVevoVaros, String isVevoEmail, String isVevoEmeletAjto) {
        // Stored before the per-field setters with the fixed value CACHED_SECRET_DATA_STRING; this
        // class has no setter or getter for it.
        this.setObject(CACHED_SECRET_DATA, CACHED_SECRET_DATA_STRING);
        setIsInitialCard(isInitialCard);
        setIsFelsegjelzes(isFelsegjelzes);
        setIsRendszam(isRendszam);
        setIsType(isType);
        setIsCategory(isCategory);
        setIsAmount(isAmount);
        setIsValidFrom(isValidFrom);

        setIsVevoOrszag(isVevoOrszag);
        setIsVevoNev(isVevoNev);
        setIsVevoKozteruletNev(isVevoKozteruletNev);
        setIsVevoKozteruletTipus(isVevoKozteruletTipus);
        setIsVevoHazszam(isVevoHazszam);
        setIsVevoIrsz(isVevoIrsz);
        setIsVevoVaros(isVevoVaros);
        setIsVevoEmail(isVevoEmail);
        setIsVevoEmeletAjto(isVevoEmeletAjto);
    }

    public String getIsInitialCard() {
        return map.get(INITIAL_CARD);
    }

    public void setIsInitialCard(String value) {
        this.setObject(INITIAL_CARD, value);
    }

    public String getIsFelsegjelzes() {
        return map.get(FELSEGJELZES);
    }

    public void setIsFelsegjelzes(String value) {
        this.setObject(FELSEGJELZES, value);
    }

    public String getIsRendszam() {
        return map.get(RENDSZAM);
    }

    public void setIsRendszam(String value) {
        this.setObject(RENDSZAM, value);
    }

    public String getIsType() {
        return map.get(TYPE);
    }

    public void setIsType(String value) {
        this.setObject(TYPE, value);
    }

    public String getIsCategory() {
        return map.get(CATEGORY);
    }

    public void setIsCategory(String value) {
        this.setObject(CATEGORY, value);
    }

    public String getIsAmount() {
        return map.get(AMOUNT);
    }

    public void setIsAmount(String value) {
        this.setObject(AMOUNT, value);
    }

    /**
     * VALID_FROM is kept as a string from DateUtil.inputDateFormat, and this getter parses it back
     * with the same helper, so only what that format keeps survives the round trip.
     */
    public Date getIsValidFrom() {
        return DateUtil.inputDateFormat(map.get(VALID_FROM));
    }

    public void setIsValidFrom(Date date) {
        this.setObject(VALID_FROM, DateUtil.inputDateFormat(date));
    }

    public String getIsVevoOrszag() {
        return map.get(VEVO_ORSZAG);
    }

    public void setIsVevoOrszag(String value) {
        this.setObject(VEVO_ORSZAG, value);
    }

    public String getIsVevoNev() {
        return map.get(VEVO_NEV);
    }

    public void setIsVevoNev(String value) {
        this.setObject(VEVO_NEV, value);
    }

    public String getIsVevoKozteruletNev() {
        return map.get(VEVO_KOZTERULET_NEV);
    }

    public void setIsVevoKozteruletNev(String value) {
        this.setObject(VEVO_KOZTERULET_NEV, value);
    }

    public String getIsVevoKozteruletTipus() {
        return map.get(VEVO_KOZTERULET_TIPUS);
    }

    public void setIsVevoKozteruletTipus(String value) {
        this.setObject(VEVO_KOZTERULET_TIPUS, value);
    }

    public String getIsVevoHazszam() {
        return map.get(VEVO_HAZSZAM);
    }

    public void setIsVevoHazszam(String value) {
        this.setObject(VEVO_HAZSZAM, value);
    }

    public String getIsVevoIrsz() {
        return map.get(VEVO_IRSZ);
    }

    public void setIsVevoIrsz(String value) {
        this.setObject(VEVO_IRSZ, value);
    }

    public String getIsVevoVaros() {
        return map.get(VEVO_VAROS);
    }

    public void setIsVevoVaros(String value) {
        this.setObject(VEVO_VAROS, value);
    }

    public String getIsVevoEmail() {
        return map.get(VEVO_EMAIL);
    }

    public void setIsVevoEmail(String value) {
        this.setObject(VEVO_EMAIL, value);
    }

    public String getIsVevoEmeletAjto() {
        return map.get(VEVO_EMELET_AJTO);
    }

    public void setIsVevoEmeletAjto(String value) {
        this.setObject(VEVO_EMELET_AJTO, value);
    }


    @Override
    public Map<String, String> validate() {
        // Order matters, because every helper writes into the map returned by super.validate, and
        // an earlier entry under a key can suppress that key's later pattern check.
        Map<String, String> map = super.validate();

        // The seven VEVO_ name and address fields are optional: null skips them entirely. An empty
        // string is not null, so it still goes through the illegal-character and empty-field
        // checks with the message key given here.
        validateEmptyIllegalNullNoError(map, VEVO_ORSZAG, getIsVevoOrszag(), "errormessage.autopalya.ORSZAGHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_NEV, getIsVevoNev(), "errormessage.autopalya.NEVHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_KOZTERULET_NEV, getIsVevoKozteruletNev(), "errormessage.autopalya.KOZTERULETHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_KOZTERULET_TIPUS, getIsVevoKozteruletTipus(), "errormessage.autopalya.KOZTERULETTIPUSHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_HAZSZAM, getIsVevoHazszam(), "errormessage.autopalya.HAZSZAMHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_IRSZ, getIsVevoIrsz(), "errormessage.autopalya.IRSZAMHIANYZIK");
        validateEmptyIllegalNullNoError(map, VEVO_VAROS, getIsVevoVaros(), "errormessage.autopalya.VAROSHIANYZIK");
        if(getIsVevoEmail() != null) {
            validateEmptyIllegalRegex(map, VEVO_EMAIL, getIsVevoEmail(), "errormessage.autopalya.EMAILHIANYZIK", "^[a-zA-Z0-9]([a-zA-Z0-9_\\-\\.]*)@([a-zA-Z0-9_\\-]+\\.){1,}([a-zA-Z]{2,})$", "errormessage.autopalya.EMAILHIBAS");
        }
        // RENDSZAM has no null guard, so it is always checked. The pattern allows 1 to 20 ASCII
        // letters or digits, so a value such as "ABC 123" does not fit it.
        validateEmptyIllegalRegex(map, RENDSZAM, getIsRendszam(), "mw.HIANYZIKRENDSZAM", "[a-zA-Z0-9]{1,20}", "mw.HIBASRENDSZAM");
        // VEVO_EMELET_AJTO and TYPE get only the illegal-character check and FELSEGJELZES gets
        // only the empty-field check. INITIAL_CARD, CATEGORY, AMOUNT and VALID_FROM are not
        // checked in this method.
        if(getIsVevoEmeletAjto() != null) {
            StringValidator.validateIllegalCharacter(map, VEVO_EMELET_AJTO, getIsVevoEmeletAjto());
        }
        StringValidator.validateIllegalCharacter(map, TYPE, getIsType());
        StringValidator.validateEmptyField(map, FELSEGJELZES, getIsFelsegjelzes(), "errormessage.autopalya.FELSEGJELZESHIANYZIK");

        return map;
    }

    /**
     * Checks for illegal characters and emptiness; the regex is only checked if no error was recorded yet.
     */
    private static void validateEmptyIllegalRegex(Map<String, String> map,
                                                  String fieldName, String fieldValue, String emptyFieldMessage, String
                                                          regex, String wrongInputErrorMessage) {
        validateEmptyIllegal(map, fieldName, fieldValue, emptyFieldMessage);
        // The test looks at the key, not at which check wrote it, so an entry left under the same
        // key by super.validate or an earlier call also skips the pattern.
        if(map.get(fieldName) == null) {
            StringValidator.validateRegex(map, fieldName, fieldValue, regex, wrongInputErrorMessage);
        }
    }

    /**
     * Same as validateEmptyIllegal, but a null value is accepted without error.
     */
    private static void validateEmptyIllegalNullNoError(Map<String, String> map,
                                                        String fieldName, String fieldValue, String emptyFieldMessage) {
        if(fieldValue != null) {
            validateEmptyIllegal(map, fieldName, fieldValue, emptyFieldMessage);
        }
    }

    /**
     * Runs the illegal-character check before the empty-field check, and both write to the same
     * map under fieldName.
     */
    private static void validateEmptyIllegal(Map<String, String> map,
                                             String fieldName, String fieldValue, String emptyFieldMessage) {
        StringValidator.validateIllegalCharacter(map, fieldName, fieldValue);
        StringValidator.validateEmptyField(map, fieldName, fieldValue, emptyFieldMessage);
    }

    public static List<MotorwayTicketCategory> getCategories(){
        // Before login data exists this returns null rather than an empty list, so callers must
        // handle null.
        Output_HB_BEJELENTKEZES ba = Session.getBejelentkezesiAdatok();
        return (ba == null) ? null : ba.getMotorwayTicketCategories();
    }
}
