/*
 * Describes one motorway ticket type: two integer amounts parsed from text, plus a type code and
 * its localized display text. It has no setters, so every value is fixed by the constructor.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;

public class MotorwayTicketType {

    private int ar = 0;
    private int dij = 0;
    private String type = null;
    private String typeString = null;

    public MotorwayTicketType(String arText, String dijText, String matricatipus) {

        // A parse failure is ignored: a field not yet parsed stays 0, so if arText parses but
        // dijText does not, ar keeps its value and dij is 0.
        try {
            this.ar = Integer.parseInt(arText);
            this.dij = Integer.parseInt(dijText);
        } catch (Exception e) {
        }
        this.type = matricatipus;
        this.typeString = OTPCommunicationFactory.languageInstance().getMessage("jsp.autopalya." + type);
    }

    public int getAr() {
        return ar;
    }

    public int getDij() {
        return dij;
    }

    public String getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }
}
