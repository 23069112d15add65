/*
 * Card-query result built on OutputAncestor, holding the card records returned for a customer.
 */
package hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_OTPUGYFELKARTYALEKERDEZES extends OutputAncestor {

	/**
	 * Starts as an empty list and has no setter. Callers fill it by adding to the list that
	 * getKartyak returns, because the getter hands out this same instance.
	 */
	private List<Record_OTPUGYFELKARTYALEKERDEZES> kartyak = new ArrayList<>();

	public List<Record_OTPUGYFELKARTYALEKERDEZES> getKartyak() {
		return kartyak;
	}

}
