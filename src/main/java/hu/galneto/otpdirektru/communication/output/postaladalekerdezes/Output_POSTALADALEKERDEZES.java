/*
 * Holds the record list of this output; the list is created with the object and the getter returns
 * that same list.
 */
package hu.galneto.otpdirektru.communication.output.postaladalekerdezes;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_POSTALADALEKERDEZES extends OutputAncestor {
	List<Record_POSTALADALEKERDEZES> uzenetek=new ArrayList<Record_POSTALADALEKERDEZES>();

	public List<Record_POSTALADALEKERDEZES> getUzenetek() {
		return uzenetek;
	}
}
