/*
 * Holds one record as three strings, a Double amount and two dates, with getters and setters that
 * pass values through unchanged.
 */
package hu.galneto.otpdirektru.communication.output.output_007;

import java.util.Date;

public class Record_007 {
	/**
	 * Package access: code in the same package may set these fields directly, skipping the
	 * setters; all start null.
	 */
	String szamlaszam;
	String szerzodes_azonosito;
	Double tokeosszeg;
	Date kezdeti_datum;
	Date lejarati_datum;
	String statusz;
	
	public String getSzamlaszam() {
    	return szamlaszam;
    }
	public void setSzamlaszam(String szamlaszam) {
    	this.szamlaszam = szamlaszam;
    }
	public String getSzerzodes_azonosito() {
    	return szerzodes_azonosito;
    }
	public void setSzerzodes_azonosito(String szerzodes_azonosito) {
    	this.szerzodes_azonosito = szerzodes_azonosito;
    }
	public Double getTokeosszeg() {
    	return tokeosszeg;
    }
	public void setTokeosszeg(Double tokeosszeg) {
    	this.tokeosszeg = tokeosszeg;
    }
	public Date getKezdeti_datum() {
    	return kezdeti_datum;
    }
	/**
	 * Keeps the caller's Date object, not a copy, so both Date setters share that object with
	 * whoever passed it.
	 */
	public void setKezdeti_datum(Date kezdeti_datum) {
    	this.kezdeti_datum = kezdeti_datum;
    }
	public Date getLejarati_datum() {
    	return lejarati_datum;
    }
	public void setLejarati_datum(Date lejarati_datum) {
    	this.lejarati_datum = lejarati_datum;
    }
	public String getStatusz() {
    	return statusz;
    }
	public void setStatusz(String statusz) {
    	this.statusz = statusz;
    }
	
	
}
