/*
 * Builds a service-payment layout from an XML answer through SAX-style start and end element
 * callbacks. didStartElement sets nesting flags and creates the current provider, field,
 * processor, organisation, group or group item, often filling it from attributes. didEndElement
 * then routes each end tag to a workEnd handler chosen by those flags. That handler copies the
 * text in currentProperty into the current object and attaches the object to its parent when its
 * element closes. Providers end up in a map keyed by provider id and groups in an
 * insertion-ordered map keyed by group id, and parseData hands both maps to a fresh result object.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.servicepayment.Output_SERVICELAYOUT;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceField;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceGroup;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceGroupItem;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceOrganisation;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

public class Parser_SERVICELAYOUT extends ParserTemplate {

    /**
     * Result object, replaced on each parseData call.
     */
    Output_SERVICELAYOUT output;

    /**
     * Nesting flags: each is set when its start tag is seen and cleared by the matching end
     * handler, and together they decide which handler an end tag reaches.
     */
    boolean inResultSet = false;
    boolean inProviderList = false;
    boolean inProviderRecord = false;
    boolean inFieldList = false;
    boolean inFieldRecord = false;
    boolean inProcessor = false;
    boolean inOrganisation = false;
    boolean isValid;
    boolean inGroupList = false;
    boolean inGroup = false;
    boolean inGroupItem = false;
    boolean inEnum = false;
    boolean inEnumItem = false;
    /**
     * Value attribute of the enum item being read; kept until the item's end tag pairs it with the
     * item text.
     */
    String enumItemId;

    ServiceProvider actProvider = null;
    /**
     * Providers keyed by id; a later provider with the same id replaces the earlier one.
     */
    HashMap<Integer, ServiceProvider> providerList;
    HashMap<Integer, ServiceField> actFieldList;
    /**
     * Linked map, so groups keep the order in which their elements appear.
     */
    LinkedHashMap<Integer, ServiceGroup> groupList;

    ServiceField actField;
    ServiceProvider.Processor actProcessor;
    ServiceOrganisation actOrganisation;

    ServiceGroup actGroup;
    ServiceGroupItem actGroupItem;

    @Override
    protected void didStartElement(String name, Attributes attributes) {
        if ("resultset".equals(name)) {
            inResultSet = true;
        }
        // Each providerList start creates a new provider map, discarding any map from an earlier
        // providerList in the same answer.
        if (inResultSet && "providerList".equals(name)) {
            inProviderList = true;
            providerList = new HashMap<Integer, ServiceProvider>();
        }
        if (inResultSet && inProviderList && "providerRecord".equals(name)) {
            inProviderRecord = true;
            actProvider = new ServiceProvider();

        }
        if (inProviderRecord && "fields".equals(name)) {
            inFieldList = true;
            actFieldList = new HashMap<Integer, ServiceField>();

        }
        if (inFieldList && "field".equals(name)) {
            inFieldRecord = true;
            actField = new ServiceField();

        }
        // An enum is only recognised inside a field record, and an item only inside an enum, so
        // item tags elsewhere are ignored here.
        if (inFieldList && inFieldRecord && "enum".equals(name)) {
            inEnum = true;
        }

        if (inFieldRecord && inEnum && "item".equals(name)) {
            inEnumItem = true;
            attributes.getIndex("value");
            String enumItemValue = attributes.getValue(0);
            String enumItemLocal = attributes.getValue(1);
            // Only the value attribute is kept; it becomes the enum key when the item closes.
            enumItemId = attributes.getValue("value");

        }

        if (inProviderRecord && "processor".equals(name)) {
            inProcessor = true;
            // Processor is an inner class of ServiceProvider, so it is created from the current
            // provider instance.
            actProcessor = actProvider.new Processor();
            actProcessor.setId(attributes.getValue("id"));

            actProcessor.setKeys_id(attributes.getValue("keys_id"));

        }
        if (inProviderRecord && inProcessor && "payment".equals(name)) {

            // A with_check value of "1" gives true; any other value or a missing attribute gives
            // false. The payment element's keys_id replaces the one read from the processor
            // element.
            actProcessor.setPayment_witch_check(("1".equals(attributes.getValue("with_check")) ? true : false));
            actProcessor.setKeys_id(attributes.getValue("keys_id"));
        }

        if (inProviderRecord && "org".equals(name)) {
            inOrganisation = true;
            actOrganisation = new ServiceOrganisation();
        }
        if (inResultSet && "groupList".equals(name)) {
            inGroupList = true;
            groupList = new LinkedHashMap<Integer, ServiceGroup>();
        }
        /*
         * <group enable="1" id="1" image="/9.png" image_bg="black_strip.png" sh_n="QXNzdXJhbmNlcw%3D%3D" title="TXlHcm91cDE%3D" type="1">
         */
        if (inResultSet && inGroupList && "group".equals(name)) {
            inGroup = true;
            actGroup = new ServiceGroup();
            actGroup.setEnabled("1".equals(attributes.getValue("enable")));
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric id.
            actGroup.setId(Integer.valueOf(attributes.getValue("id")));

            actGroup.setImageBGSourceName(attributes.getValue("image_bg"));
            actGroup.setImageSourceName(attributes.getValue("image"));
            actGroup.setSh_n(attributes.getValue("sh_n"));
            actGroup.setTitle(attributes.getValue("title"));
            actGroup.setType(attributes.getValue("type"));
        }
        // <groupItem>
        // <operator_id enabled="1" id="1" image="/ohio5.gif" sh_n="QXJhbmRlbGE%3D" visible="1"/>
        // </groupItem>
        if (inGroup && "groupItem".equals(name)) {
            inGroupItem = true;
            actGroupItem = new ServiceGroupItem();
        }
        // Group item attributes come from operator_id, which must sit inside groupItem so that
        // actGroupItem exists.
        if (inGroupItem && "operator_id".equals(name)) {
            actGroupItem.setEnable("1".equals(attributes.getValue("enabled")));
            actGroupItem.setId(Integer.valueOf(attributes.getValue("id")));
            actGroupItem.setImageSourceName(attributes.getValue("image"));
            actGroupItem.setSh_n(attributes.getValue("sh_n"));
            actGroupItem.setVisible("1".equals(attributes.getValue("visible")));
            // id of the group the item belongs to
            actGroupItem.setGroupId(actGroup.getId());
        }

    }

    @Override
    protected void didEndElement(String name) {
        if ("resultset".equals(name)) {
            inResultSet = false;
        }
        else {
            // Provider-side tags are routed innermost first: field record, then the end of the
            // field list, processor, organisation and finally provider-level tags, so a shared tag
            // name such as id or name lands on the deepest open object.
            if (inResultSet) {
                if (inProviderList) {
                    if (isCurrentPropertyValid() && inProviderRecord) {
                        if (inFieldList) {
                            if (inFieldRecord) {
                                workEndField(name);
                            }
                            else {
                                if ("fields".equals(name)) {
                                    inFieldList = false;
                                    actProvider.setFields(actFieldList);
                                }
                            }
                        }
                        else {
                            if (inProcessor) {
                                workEndProcessor(name);
                            }
                            else {
                                if (inOrganisation) {
                                    workEndOrganisation(name);
                                }
                                else {
                                    workEndProvider(name);
                                }
                            }
                        }
                    }
                }
                // Checked separately from the provider branch, so group handling does not depend
                // on providerList being open.
                if (inGroupList) {
                    if (isCurrentPropertyValid() && inGroup) {
                        if (inGroupItem) {
                            workEndGroupItem(name);
                        }
                        else {
                            workEndGroup(name);
                        }
                    }
                }
            }

        }

    }

    private void workEndProvider(String name) {
        if ("providerRecord".equals(name)) {
            inProviderRecord = false;
            // The record is keyed by the id read from its id child, so that element must close
            // before providerRecord does.
            providerList.put(actProvider.getId(), actProvider);
        }
        else if ("id".equals(name)) {
            // A non-numeric id is caught here, so setId is not called and parsing continues.
            try {
                actProvider.setId(Integer.valueOf(currentProperty));
            }
            catch (NumberFormatException nfe) {
                String s = nfe.toString();
                String s1 = s + " !";
            }
        }
        else if ("name".equals(name)) {
            actProvider.setName(currentProperty);
        }
        else if ("image".equals(name)) {
            actProvider.setImageName(currentProperty);
        }
        else if ("enable".equals(name)) {
            actProvider.setEnable("1".equals(currentProperty));
        }
        else if ("limitMin".equals(name)) {
            // Non-numeric limits fall back to 0; for example "100" gives 100, while "" or "abc"
            // gives 0.
            try {
                int ieger = Integer.parseInt(currentProperty);
                actProvider.setLimitMin(ieger);
            }
            catch (NumberFormatException e) {
                actProvider.setLimitMin(0);
            }

        }
        else if ("limitMax".equals(name)) {
            // Same fallback to 0 as limitMin.
            try {
                actProvider.setLimitMax(Integer.parseInt(currentProperty));
            }
            catch (NumberFormatException e) {
                actProvider.setLimitMax(0);
            }

        }

    }

    private void workEndField(String name) {
        if ("field".equals(name)) {
            inFieldRecord = false;
            actFieldList.put(actField.getId(), actField);
        }
        else if ("id".equals(name)) {
            actField.setId(Integer.valueOf(currentProperty));
        }
        else if ("name".equals(name)) {
            actField.setName(currentProperty);
        }
        else if ("mask".equals(name)) {
            actField.setMask(currentProperty);
        }
        else if ("type".equals(name)) {
            actField.setType(currentProperty);
        }
        else if (inEnum && "item".equals(name)) {

            // The null check and reset stop an item without a value attribute from reusing the
            // previous item's id.
            if (enumItemId != null) {
                actField.addEnumField(enumItemId, currentProperty);
                enumItemId = null;
            }

        }
        else if ("enum".equals(name)) {
            inEnum = false;
        }

    }

    private void workEndProcessor(String name) {
        if ("processor".equals(name)) {
            inProcessor = false;
            // The processor is attached only when its element closes, after url has been read.
            actProvider.setProcessor(actProcessor);
        }
        else if ("url".equals(name)) {
            actProcessor.setPayment_url(currentProperty);
        }
    }

    private void workEndOrganisation(String name) {
        if ("org".equals(name)) {
            inOrganisation = false;
            actProvider.setOrganisation(actOrganisation);
        }
        else if ("contract".equals(name)) {
            actOrganisation.setContract(currentProperty);
        }
        else if ("contractDate".equals(name)) {
            actOrganisation.setContractDate(currentProperty);
        }
        else if ("transit_account".equals(name)) {
            actOrganisation.setTransitAccount(currentProperty);
        }
        else if ("settlement_account".equals(name)) {
            actOrganisation.setSettlemenAccount(currentProperty);
        }
        else if ("bankbik".equals(name)) {
            actOrganisation.setBankBik(currentProperty);
        }
        else if ("branchbik".equals(name)) {
            actOrganisation.setBranchBik(currentProperty);
        }

    }

    private void workEndGroup(String name) {
        if ("group".equals(name)) {
            inGroup = false;
            // A group with the same id as an earlier one replaces it but keeps the earlier
            // position in the linked map.
            groupList.put(actGroup.getId(), actGroup);
        }
        else if ("parentGroup".equals(name)) {
            actGroup.setParentGroup(Integer.valueOf(currentProperty));
        }

    }

    private void workEndGroupItem(String name) {
        if ("groupItem".equals(name)) {
            inGroupItem = false;
            // Items are attached when groupItem closes, keyed by the id read from operator_id.
            actGroup.addGroupItem(actGroupItem.getId(), actGroupItem);
        }

    }

    @Override
    public Output_SERVICELAYOUT parseData(String realAnswer) {
        // A new output object is made on every call, but the maps are fields that are recreated
        // only when their list elements appear. An answer without providerList or groupList
        // therefore passes on the previous map, or null on a fresh parser.
        output = new Output_SERVICELAYOUT();
        Exception toRet = null;
        try {
            innerParse(realAnswer);
            addErrorMessagesToValueObject(output);
        }
        catch (Exception e) {
            toRet = e;
            toRet.toString();
        }
        output.setGroupList(groupList);
        output.setProviderList(providerList);
        return output;
    }

}
