package hu.galneto.otpdirektru.communication.output;

import java.util.Date;

/**
 * Plain holder of one record. Setters store values unchanged and nothing here checks them, so any
 * field may be null.
 */
public class Output_004 extends OutputAncestor {

    /**
     * Most fields are kept as String, counts and periods included, so their format is whatever the
     * setter received.
     */
    String elhatarolt_kamat;
    String szerzodes_azonosito_out;
    String forrasszamla;
    String konstrukcio_kod;
    String konstrukcio_megnevezese;
    String celszamla;
    /**
     * Amount and rate are boxed, so they are null when not set rather than 0.
     */
    Double toke_osszege;
    String devizanem;
    Double kamatlab;
    String futamido;
    /**
     * Dates keep the Date objects passed in, not copies, so later changes made by the caller show
     * through.
     */
    Date kezdeti_datum;
    Date lejarati_datum;
    String statusz;
    String elszamolasi_gyakorisag;
    String kamatperiodusok_szama;
    String aktualis_kamatperiodus;
    String kamattokesites;
    String visszavezetve;

    /**
     * Ha true akkor ujraLekotes szukseges
     *
     * @return
     */
    public boolean getUjraLekotik() {

        // Defaults to false. Only the single case checked below makes it true.
        boolean result = false;

        boolean bVisszavezetve;
        // Only the exact, case-sensitive value "I" counts. "i", " I" and null all count as not
        // set.
        if (visszavezetve != null && "I".equals(visszavezetve)) {
            bVisszavezetve = true;
        } else {
            bVisszavezetve = false;
        }

        // True only when visszavezetve is not "I" and celszamla is null or only whitespace.
        // Example: visszavezetve "N" with celszamla "  " gives true, while visszavezetve "I" gives
        // false whatever celszamla holds.
        if (!bVisszavezetve == true && (celszamla == null || "".equals(celszamla.trim()))) {
            result = true;
        }

        return result;
    }

    /**
     * @return the elhatarolt_kamat
     */
    public String getElhatarolt_kamat() {
        return elhatarolt_kamat;
    }

    /**
     * @param elhatarolt_kamat the elhatarolt_kamat to set
     */
    public void setElhatarolt_kamat(String elhatarolt_kamat) {
        this.elhatarolt_kamat = elhatarolt_kamat;
    }

    /**
     * @return the szerzodes_azonosito_out
     */
    public String getSzerzodes_azonosito_out() {
        return szerzodes_azonosito_out;
    }

    /**
     * @param szerzodes_azonosito_out the szerzodes_azonosito_out to set
     */
    public void setSzerzodes_azonosito_out(String szerzodes_azonosito_out) {
        this.szerzodes_azonosito_out = szerzodes_azonosito_out;
    }

    /**
     * @return the forrasszamla
     */
    public String getForrasszamla() {
        return forrasszamla;
    }

    /**
     * @param forrasszamla the forrasszamla to set
     */
    public void setForrasszamla(String forrasszamla) {
        this.forrasszamla = forrasszamla;
    }

    /**
     * @return the konstrukcio_kod
     */
    public String getKonstrukcio_kod() {
        return konstrukcio_kod;
    }

    /**
     * @param konstrukcio_kod the konstrukcio_kod to set
     */
    public void setKonstrukcio_kod(String konstrukcio_kod) {
        this.konstrukcio_kod = konstrukcio_kod;
    }

    /**
     * @return the konstrukcio_megnevezese
     */
    public String getKonstrukcio_megnevezese() {
        return konstrukcio_megnevezese;
    }

    /**
     * @param konstrukcio_megnevezese the konstrukcio_megnevezese to set
     */
    public void setKonstrukcio_megnevezese(String konstrukcio_megnevezese) {
        this.konstrukcio_megnevezese = konstrukcio_megnevezese;
    }

    /**
     * @return the celszamla
     */
    public String getCelszamla() {
        return celszamla;
    }

    /**
     * @param celszamla the celszamla to set
     */
    public void setCelszamla(String celszamla) {
        this.celszamla = celszamla;
    }

    /**
     * @return the toke_osszege
     */
    public Double getToke_osszege() {
        return toke_osszege;
    }

    /**
     * @param toke_osszege the toke_osszege to set
     */
    public void setToke_osszege(Double toke_osszege) {
        this.toke_osszege = toke_osszege;
    }

    /**
     * @return the devizanem
     */
    public String getDevizanem() {
        return devizanem;
    }

    /**
     * @param devizanem the devizanem to set
     */
    public void setDevizanem(String devizanem) {
        this.devizanem = devizanem;
    }

    /**
     * @return the kamatlab
     */
    public Double getKamatlab() {
        return kamatlab;
    }

    /**
     * @param kamatlab the kamatlab to set
     */
    public void setKamatlab(Double kamatlab) {
        this.kamatlab = kamatlab;
    }

    /**
     * @return the futamido
     */
    public String getFutamido() {
        return futamido;
    }

    /**
     * @param futamido the futamido to set
     */
    public void setFutamido(String futamido) {
        this.futamido = futamido;
    }

    /**
     * @return the kezdeti_datum
     */
    public Date getKezdeti_datum() {
        return kezdeti_datum;
    }

    /**
     * @param kezdeti_datum the kezdeti_datum to set
     */
    public void setKezdeti_datum(Date kezdeti_datum) {
        this.kezdeti_datum = kezdeti_datum;
    }

    /**
     * @return the lejarati_datum
     */
    public Date getLejarati_datum() {
        return lejarati_datum;
    }

    /**
     * @param lejarati_datum the lejarati_datum to set
     */
    public void setLejarati_datum(Date lejarati_datum) {
        this.lejarati_datum = lejarati_datum;
    }

    /**
     * @return the statusz
     */
    public String getStatusz() {
        return statusz;
    }

    /**
     * @param statusz the statusz to set
     */
    public void setStatusz(String statusz) {
        this.statusz = statusz;
    }

    /**
     * @return the elszamolasi_gyakorisag
     */
    public String getElszamolasi_gyakorisag() {
        return elszamolasi_gyakorisag;
    }

    /**
     * @param elszamolasi_gyakorisag the elszamolasi_gyakorisag to set
     */
    public void setElszamolasi_gyakorisag(String elszamolasi_gyakorisag) {
        this.elszamolasi_gyakorisag = elszamolasi_gyakorisag;
    }

    /**
     * @return the kamatperiodusok_szama
     */
    public String getKamatperiodusok_szama() {
        return kamatperiodusok_szama;
    }

    /**
     * @param kamatperiodusok_szama the kamatperiodusok_szama to set
     */
    public void setKamatperiodusok_szama(String kamatperiodusok_szama) {
        this.kamatperiodusok_szama = kamatperiodusok_szama;
    }

    /**
     * @return the aktualis_kamatperiodus
     */
    public String getAktualis_kamatperiodus() {
        return aktualis_kamatperiodus;
    }

    /**
     * @param aktualis_kamatperiodus the aktualis_kamatperiodus to set
     */
    public void setAktualis_kamatperiodus(String aktualis_kamatperiodus) {
        this.aktualis_kamatperiodus = aktualis_kamatperiodus;
    }

    /**
     * @return the kamattokesites
     */
    public String getKamattokesites() {
        return kamattokesites;
    }

    /**
     * @param kamattokesites the kamattokesites to set
     */
    public void setKamattokesites(String kamattokesites) {
        this.kamattokesites = kamattokesites;
    }

    /**
     * @return the visszavezetve
     */
    public String getVisszavezetve() {
        return visszavezetve;
    }

    /**
     * @param visszavezetve the visszavezetve to set
     */
    public void setVisszavezetve(String visszavezetve) {
        this.visszavezetve = visszavezetve;
    }

    @Override
    public String toString() {

        // Fields are joined in declaration order, each followed by one space, so the result ends
        // with a space. Null fields print as "null".
        String s = "";

        s += this.elhatarolt_kamat + " ";
        s += this.szerzodes_azonosito_out + " ";
        s += this.forrasszamla + " ";
        s += this.konstrukcio_kod + " ";
        s += this.konstrukcio_megnevezese + " ";
        s += this.celszamla + " ";
        s += this.toke_osszege + " ";
        s += this.devizanem + " ";
        s += this.kamatlab + " ";
        s += this.futamido + " ";
        // Dates use Date.toString, so the text follows the default time zone.
        s += this.kezdeti_datum + " ";
        s += this.lejarati_datum + " ";
        s += this.statusz + " ";
        s += this.elszamolasi_gyakorisag + " ";
        s += this.kamatperiodusok_szama + " ";
        s += this.aktualis_kamatperiodus + " ";
        s += this.kamattokesites + " ";
        s += this.visszavezetve + " ";

        return s;
    }
}
