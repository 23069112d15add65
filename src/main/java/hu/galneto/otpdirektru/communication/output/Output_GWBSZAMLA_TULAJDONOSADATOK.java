package hu.galneto.otpdirektru.communication.output;

/**
 * Response carrying an account name and an owner name. Both stay null until set, and errors are
 * reported through the inherited message list.
 */
public class Output_GWBSZAMLA_TULAJDONOSADATOK extends OutputAncestor {

    /**
     * Szamla elnevezese.
     */
    String szamla_neve;

    /**
     * Szamla tulajdonos neve.
     */
    String tulajdonos_neve;

    /**
     * @return the szamla_neve
     */
    public String getSzamla_neve() {
        return szamla_neve;
    }

    /**
     * @param szamla_neve the szamla_neve to set
     */
    public void setSzamla_neve(String szamla_neve) {
        this.szamla_neve = szamla_neve;
    }

    /**
     * @return the tulajdonos_neve
     */
    public String getTulajdonos_neve() {
        return tulajdonos_neve;
    }

    /**
     * @param tulajdonos_neve the tulajdonos_neve to set
     */
    public void setTulajdonos_neve(String tulajdonos_neve) {
        this.tulajdonos_neve = tulajdonos_neve;
    }

}
