/*
 * Result of a login call. It holds the alias, the szamlajogFunkciok map, MBeans by name,
 * templates, motorway ticket categories and a password-change flag. updateData turns raw template
 * records into typed template objects and adds them to the Templates created in the constructor.
 * The maps and the list start empty and their getters hand out the live objects, so callers fill
 * them in place; only szamlajogFunkciok can be replaced as a whole.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.DomesticRURTransferTemplate;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.EBPPServiceTemplate;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.IntraBankTransferTemplate;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.IntraClientTransferTemplate;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TransactionByCardNumberTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Output_HB_BEJELENTKEZES extends OutputAncestor {

    private String alias;
    /**
     * Szamlajog funkciok
     */
    private Map<String, List<String>> szamlajogFunkciok = new HashMap<String, List<String>>();

    /**
     * MBean-ek nev szerint
     */
    private Map<String, MBean> mbeans = new HashMap<String, MBean>();

    /**
     * Sablonok
     */
    private Templates templates;

    /**
     * Autopalya matrica kategoriak
     */
    private List<MotorwayTicketCategory> motorwayTicketCategories = new ArrayList<MotorwayTicketCategory>();

    /**
     * true, ha jelszocsere szukseges
     */
    private boolean passwordChangeNeeded;

    private String loginAliasMellett = null;

    /**
     * Konstruktor
     */
    public Output_HB_BEJELENTKEZES() {
        super();
        // templates must exist before updateData runs, since that method adds to it without a null
        // check.
        templates = new Templates();
    }

    /**
     * @return the motorwayTicketCategories
     */
    public List<MotorwayTicketCategory> getMotorwayTicketCategories() {
        // Returns the live list; it starts empty and callers add categories to it directly.
        return motorwayTicketCategories;
    }

    /**
     * @return the szamlajogFunkciok
     */
    public Map<String, List<String>> getSzamlajogFunkciok() {
        return szamlajogFunkciok;
    }

    /**
     * Replaces the whole map; later calls to the getter return the new map.
     */
    public void setSzamlajogFunkciok(Map<String, List<String>> szamlajogFunkciok) {
        this.szamlajogFunkciok = szamlajogFunkciok;
    }

    /**
     * @return the mbeans
     */
    public Map<String, MBean> getMbeans() {
        return mbeans;
    }

    /**
     * Sablonok letrehozasa
     *
     * @param ts
     */
    public void updateData(List<TemplateAncestor> ts) {

        // Each record must have a non-null type, since equals is called on it. The five type
        // strings are checked in turn; for example "EBPP_TEMPLATE" yields a new
        // EBPPServiceTemplate.
        for (TemplateAncestor ta : ts) {
            TemplateAncestor t = null;
            if (ta.getType().equals("TRANSFER_TEMPLATE")) {
                t = new DomesticRURTransferTemplate();
            }

            if (ta.getType().equals("INTRACLIENT_TRANSFER_TEMPLATE")) {
                t = new IntraClientTransferTemplate();
            }

            if (ta.getType().equals("INTRABANK_TRANSFER_TEMPLATE")) {
                t = new IntraBankTransferTemplate();
            }

            if (ta.getType().equals("EBPP_TEMPLATE")) {
                t = new EBPPServiceTemplate();
            }

            if (ta.getType().equals("INTRABANKBYCARD_TRANSFER_TEMPLATE")) {
                t = new TransactionByCardNumberTemplate();
            }

            // A matched type gets a fresh subclass instance filled with the record's name and
            // type, and its value entries are copied in with putAll. An unknown type is kept as
            // the record itself.
            if (t != null) {
                t.setName(ta.getName());
                t.setType(ta.getType());
                t.getValues().putAll(ta.getValues());
            } else {
                t = ta;
            }
            // generateValues runs on every template, matched or not, before it is added to
            // templates.
            t.generateValues();

            templates.addTemplate(t);
        }
    }

    /**
     * @return the templates
     */
    public Templates getTemplates() {
        return templates;
    }

    /**
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param alias the alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @return the passwordChangeNeeded
     */
    public boolean isPasswordChangeNeeded() {
        return passwordChangeNeeded;
    }

    /**
     * @param passwordChangeNeeded the passwordChangeNeeded to set
     */
    public void setPasswordChangeNeeded(boolean passwordChangeNeeded) {
        this.passwordChangeNeeded = passwordChangeNeeded;
    }

    /**
     * @return the loginAliasMellett
     */
    public String getLoginAliasMellett() {
        return loginAliasMellett;
    }

    /**
     * @param loginAliasMellett the loginAliasMellett to set
     */
    public void setLoginAliasMellett(String loginAliasMellett) {
        this.loginAliasMellett = loginAliasMellett;
    }
}
