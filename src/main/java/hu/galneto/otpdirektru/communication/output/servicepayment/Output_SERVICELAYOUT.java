/*
 * Carries a service layout result. Service groups are keyed by integer in a LinkedHashMap, so
 * their insertion order is kept, and providers are keyed by integer in a HashMap.
 */
package hu.galneto.otpdirektru.communication.output.servicepayment;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceGroup;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Output_SERVICELAYOUT extends OutputAncestor {

    LinkedHashMap<Integer, ServiceGroup> groupList;
    HashMap<Integer, ServiceProvider> providerList;

    public LinkedHashMap<Integer, ServiceGroup> getGroupList() {
        // When no map has been set, each call returns a fresh empty map, so entries put into it
        // are not stored in this object.
        if (groupList != null) {
            return groupList;
        } else {
            return new LinkedHashMap<Integer, ServiceGroup>();
        }
    }

    public void setGroupList(LinkedHashMap<Integer, ServiceGroup> groupList) {
        this.groupList = groupList;
    }

    public HashMap<Integer, ServiceProvider> getProviderList() {
        if (providerList != null) {
            return providerList;
        } else {
            return new HashMap<Integer, ServiceProvider>();
        }
    }

    public void setProviderList(HashMap<Integer, ServiceProvider> providerList) {
        this.providerList = providerList;
    }
}
