/*
 * Carries a response made of a list of Account objects, which may include subclasses such as
 * LoanItem, and a success flag. These sit on top of whatever OutputAncestor provides.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

/**
 * Output szamlak#000 entitas
 */
public class Output_000 extends OutputAncestor {
    /**
     * The list starts as an empty ArrayList, so getSzamlak returns a non-null list on a fresh
     * object. However, setSzamlak accepts null and replaces it, and success stays false until it
     * is set.
     */
    private List<Account> szamlak = new ArrayList<>();
    private boolean success = false;


    public List<Account> getSzamlak() {
        return szamlak;
    }

    public void setSzamlak(List<Account> szamlak) {
        this.szamlak = szamlak;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
