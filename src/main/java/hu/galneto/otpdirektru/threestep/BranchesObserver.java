/*
 * Callback that signals the loaded branch list is now available.
 */
package hu.galneto.otpdirektru.threestep;

public interface BranchesObserver {
	
	public void branchesReady();
	
}
