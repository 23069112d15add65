/*
 * Carries a BranchEntity list, set whole through setBranchList and read back whole through
 * getBranchList.
 */
package hu.galneto.otpdirektru.communication.output.output_029;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.threestep.BranchEntity;

import java.util.ArrayList;

public class Output_GETBRANCHBIK extends OutputAncestor {
	
	ArrayList<BranchEntity> branches;
	
	public Output_GETBRANCHBIK() {
	}
	
	public ArrayList<BranchEntity> getBranchList() {
		// With no list set, each call builds a new empty list that isn't stored, so items added to
		// it are not kept in this object.
		return branches != null ? branches : new ArrayList<BranchEntity>();
	}
	
	public void setBranchList(ArrayList<BranchEntity> branches) {
		this.branches= branches;
	}
}
