/*
 * Carries a list of Record_007 entries, created empty with the object and never null; getLekotesek
 * returns that same list, so callers fill it in place.
 */
package hu.galneto.otpdirektru.communication.output.output_007;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lekötések lekérdezése
 * 
 */
public class Output_007 extends OutputAncestor {
	
	List<Record_007> lekotesek = new ArrayList<Record_007>();

	public List<Record_007> getLekotesek() {
    	return lekotesek;
    }
}
