/*
 * Result holder for a control-handling call, built on OutputAncestor: a list of per-account
 * control records plus a success flag.
 */
package hu.galneto.otpdirektru.communication.output.otpugyfelcontrolhandling;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.List;

public class Output_OTPUGYFELCONTROLHANDLING extends OutputAncestor {

	/**
	 * Stays null until setControlRecords is called. The setter stores the caller's list reference
	 * as given, so later changes to that list show through the getter.
	 */
	private List<Record_OTPUGYFELCONTROLHANDLING> controlRecords;
	/**
	 * Starts false, so an output that is never marked reports failure.
	 */
	private boolean success = false;

	public List<Record_OTPUGYFELCONTROLHANDLING> getControlRecords() {
		return controlRecords;
	}

	public void setControlRecords(List<Record_OTPUGYFELCONTROLHANDLING> controlRecords) {
		this.controlRecords = controlRecords;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
