/*
 * Groups motorway ticket types under one category code and keeps that code's display text, looked
 * up from the language resources.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;

import java.util.ArrayList;
import java.util.List;

public class MotorwayTicketCategory {

    private String category = null;
    private String categoryString = null;

    private List<MotorwayTicketType> types = new ArrayList<MotorwayTicketType>();

    public String getCategory() {
        return category;
    }

    /**
     * The display text is resolved here from the key "jsp.autopalya." plus the code, so
     * categoryString stays null until setCategory is called.
     */
    public void setCategory(String category) {
        this.category = category;
        this.categoryString = OTPCommunicationFactory.languageInstance().getMessage("jsp.autopalya." + category);
    }

    public String getCategoryString() {
        return categoryString;
    }

    public List<MotorwayTicketType> getTypes() {
        return types;
    }

}
