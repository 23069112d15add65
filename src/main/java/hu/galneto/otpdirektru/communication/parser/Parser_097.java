/*
 * Converts a 097 XML answer into an Output_097 that holds one TransactionItem per record element.
 * parseData creates the output and passes the text to the inherited innerParse, which drives
 * didStartElement and didEndElement. A record start tag opens a new item, child end tags fill it,
 * and the record end tag appends it to the output's transaction list. Parameter name and value
 * pairs are collected over the parameternev, parameterertek and param end tags in two fields that
 * keep their values between calls. The constructor flags decide whether the action flags are read,
 * and what the output reports about the number of transactions.
 */
package hu.galneto.otpdirektru.communication.parser;

import android.annotation.SuppressLint;

import hu.galneto.otpdirektru.communication.output.output_097.Output_097;
import hu.galneto.otpdirektru.communication.output.output_097.TransactionItem;
import hu.galneto.otpdirektru.util.EQLLogger;

import org.xml.sax.Attributes;

public class Parser_097 extends ParserTemplate {

	// megadott tag nevek 097 táljékoztatás kereséshez
	private static final String FORM_FIELD_PREFIX = "FORM_";
	private static final String REPEAT = "megismetelheto";
	/**
	 * These tag names are matched exactly and case-sensitively in didEndElement, but parameter
	 * names are checked by prefix, substring or equality.
	 */
	private String PARAMNAME = "parameternev";
	private String PARAMVALUE = "parameterertek";
	private String PARAM = "param";
	private String TRANSACTIONID = "tranzakcioazonosito";
	private String INITIALACCOUNT = "inditoszamla";
	private String DATE = "idopont";
	private String TRANSACTIONNAME = "funkciokod";
	private String TRANSACTIONSTATE = "hibakod";
	private String SUM = "osszeg";
	private String TARGETACCOUNT = "celszamla";
	private String NARRATION1 = "kozlemeny";
	private String NARRATION2 = "megjegyzes";
	private String RESEND = "ismeteteltjovahagyokodkerheto";
	private String CANCEL = "megszakithato";
	private String CONFIRM = "jovahagyhato";

	/**
	 * Created in parseData before parsing starts, because didEndElement appends finished records
	 * to its transaction list.
	 */
	private Output_097 output = null;
	/**
	 * The item being filled. It is null outside a record element, and that null makes
	 * didEndElement ignore every tag that is not inside a record.
	 */
	private TransactionItem record = null;

	// ideiglenesen elmentendo változók 097 táljékoztatás kereséshez
	private String parametername = null;
	/**
	 * Hold the current parameter's name and value until its closing param tag uses them. Both are
	 * reset there, so each param starts empty.
	 */
	private String parametervalue = null;

	// kell-e kinyerni az adatokat a tranzakciók modosításához?
	private boolean showModifiableRecords = false;
	// bejövő adatban 1 vagy több tranzakció van?
	private boolean onlyOneTransaction = false;

	/**
	 * showModifiableRecords decides whether the four action flags are read. onlyOneTransaction is
	 * only copied to the output after parsing.
	 */
	public Parser_097(boolean showModifiableRecords, boolean onlyOneTransaction) {
		this.showModifiableRecords = showModifiableRecords;
		this.onlyOneTransaction = onlyOneTransaction;
	}

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		// 097 lekérdezéséhez kell a tranzakció beható adatainak kiolvasása
		if ("record".equals(elementName)) {
			// Each record start tag begins a fresh item, and its fields are filled as the child
			// end tags arrive.
			this.record = new TransactionItem();
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void didEndElement(String elementName) {
		if (this.record == null)
			return; // Output_097 + 097 táljékoztatás keresés feltöltése

		if ("record".equals(elementName)) {
			// The item is added when its record closes, so the list keeps the order of the
			// document.
			this.output.getTransactions().add(this.record);
			record = null;
		} else {

			// 097 táljékoztatás kereséshez szükséges adatok kinyerése

			if (showModifiableRecords) {
				// These four flags are set only when the parser was built with
				// showModifiableRecords. Otherwise they are never touched.
				if (RESEND.equals(elementName) && this.isCurrentPropertyValid())
					record.setResendable(convertPropertyToBoolean());
				if (CANCEL.equals(elementName) && this.isCurrentPropertyValid())
					record.setCancelable(convertPropertyToBoolean());
				if (CONFIRM.equals(elementName) && this.isCurrentPropertyValid())
					record.setConfirmable(convertPropertyToBoolean());
				if (REPEAT.equals(elementName) && this.isCurrentPropertyValid())
					record.setRepeatable(convertPropertyToBoolean());
			}

			if (TRANSACTIONID.equals(elementName) && this.isCurrentPropertyValid())
				record.setTransactionId(currentProperty);
			if (INITIALACCOUNT.equals(elementName) && this.isCurrentPropertyValid())
				record.setInitialAccount(currentProperty);
			if (DATE.equals(elementName) && this.isCurrentPropertyValid())
				record.setDate(longDateFromCP_dateVersion());
			// The raw code is stored, and its text is also looked up under mw.funkcio plus the
			// code. For example, code ABC gives the key mw.funkcio.ABC.
			if (TRANSACTIONNAME.equals(elementName) && this.isCurrentPropertyValid()) {
				record.setTransactionCode(currentProperty);
				record.setTransactionName(this.getMessage("mw.funkcio." + currentProperty));
			}

			// A valid hibakod is mapped to a status key. Because of the else below, parameter tags
			// are handled only when this branch is not taken.
			if (TRANSACTIONSTATE.equals(elementName) && this.isCurrentPropertyValid()) {

				String uzenetKod = this.currentProperty;
				String allapot;

				// #A válasz OK-nál tartunk ###############################################################
				if ("SIKER".equals(uzenetKod)) {
					allapot = "SIKER";
				} else {

					// #Tranzakció alapállapota (nem volt O)###############################################
					if ("TRANZAKCIOINDULAS".equals(uzenetKod) || "TRANZAKCIOPARKOLTUJRAINDITAS".equals(uzenetKod)
							|| "TRANZAKCIOALAIRTUJRAINDITAS".equals(uzenetKod)
							|| "TRANZAKCIOJOVAHAGYOTTUJRAINDITAS".equals(uzenetKod)) {
						allapot = "FOLYAMATBAN";
					} else {
						// #Jóváhagyás kérése O visszaírás ####################################################
						if ("TRANZAKCIOJOVAHAGYASKERES".equals(uzenetKod)) {
							allapot = "TRANZAKCIOJOVAHAGYASKERES";
						} else {
							if ("TRANZAKCIOALAIRASKERES".equals(uzenetKod)
									|| "TRANZAKCIOPARKOLTALAIRASKERES".equals(uzenetKod)
									|| "TRANZAKCIOJOVAHAGYOTTALAIRASKERES".equals(uzenetKod)
									|| "TRANZAKCIOALAIRASERVENYESSEVALAS".equals(uzenetKod)) {
								allapot = "TRANZAKCIOALAIRASKERES";
							} else {
								if ("ALAIRASIDOTULLEPES".equals(uzenetKod)) {
									allapot = "ALAIRASIDOTULLEPES";
								} else {

									// #Parkoltatás O visszaírás
									if ("TRANZAKCIOPARKOLAS".equals(uzenetKod)
											|| "TRANZAKCIOPARKOLTPARKOLAS".equals(uzenetKod)
											|| "TRANZAKCIOALAIRTPARKOLAS".equals(uzenetKod)
											|| "TRANZAKCIOJOVAHAGYOTTPARKOLAS".equals(uzenetKod)) {
										allapot = "PARKOLAS";
									} else {
										if ("PARKOLAS".equals(uzenetKod)) {
											allapot = "PARKOLAS";
										} else {
											if ("UJRAPARKOLAS".equals(uzenetKod)) {
												allapot = "PARKOLAS";
											} else {
												// These prefix tests run only after all the exact
												// codes above have failed. Any remaining code that
												// begins with PARKING or PARKOLAS ends as PARKOLAS.
												if (uzenetKod.startsWith("PARKING")) {
													allapot = "PARKOLAS";
												} else {
													if (uzenetKod.startsWith("PARKOLAS")) {
														allapot = "PARKOLAS";
													} else {

														if ("VISSZAUTASITOTTTRANZAKCIO".equals(uzenetKod)) {
															allapot = "VISSZAUTASITAS";
														} else {
															if ("GWBDUPLATRANZAKCIOKULCS".equals(uzenetKod)) {
																allapot = "GWBBIZONYTALAN";
															} else {
																if ("LEJARTTRANZAKCIO".equals(uzenetKod)) {
																	allapot = "ALAIRASIDOTULLEPES";
																} else {
																	// a jóváhagyást kérő státusznak felel meg
																	if ("JOVAHAGYASSZUKSEGES".equals(uzenetKod)) {
																		allapot = "TRANZAKCIOJOVAHAGYASKERES";
																	} else
																		if ("BESZEDESKONTROLLSZAMLANINCSBEVONVA"
																				.equals(uzenetKod)) {
																			allapot = "BESZEDESKONTROLLSZAMLANINCSBEVONVA";
																		} else {
																			// Unlisted codes keep their own text behind a
																			// HIBAKOD prefix. For example, XYZ becomes
																			// HIBAKOD.XYZ and then the key
																			// jsp.tranzakcioallapot.HIBAKOD.XYZ.
																			allapot = "HIBAKOD." + uzenetKod;
																		}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				// mindegyik esetben a fentebbi státusz értéket vetítjült a message
				// szótárraként mindenütt
				allapot = "jsp.tranzakcioallapot." + allapot;
				record.setTransactionState(this.getMessage(allapot));

				// ha nincs szöveg a kulcshoz, általános hibaszöveg
				if (record.getTransactionState().equals(allapot)) {
					record.setTransactionState(this.getMessage("jsp.tranzakcioallapot.HIBA"));
				}
			} else {

				// This branch is reached for every end tag inside a record except a valid hibakod.
				// The name and value arrive as separate elements and are combined at the param end
				// tag.
				if (PARAMNAME.equals(elementName) && this.isCurrentPropertyValid())
					this.parametername = currentProperty;
				if (PARAMVALUE.equals(elementName) && this.isCurrentPropertyValid())
					this.parametervalue = currentProperty;
				// Only a param whose name has been seen is processed.
				if (PARAM.equals(elementName) && (this.parametername != null)) {
					// FORM_ parameters go into the form field map without the prefix. A missing
					// value, or the text null in any letter case, is stored as empty; for example,
					// FORM_amount with NULL gives amount mapped to an empty string.
					if (this.parametername.startsWith(FORM_FIELD_PREFIX)) {
						if (this.parametervalue == null) {
							this.parametervalue = "";
						} else if (this.parametervalue.toLowerCase().equals("null")) {
							this.parametervalue = "";
						}
						record.getFormFields().put(this.parametername.substring(FORM_FIELD_PREFIX.length()),
								parametervalue);
					}

					// Both tests use contains, so any name holding kozlemeny or megjegyzes
					// qualifies. The first non-null value wins, including the empty string that
					// the FORM_ step above may have set.
					if (this.parametername.contains(NARRATION1) || this.parametername.contains(NARRATION2)) {
						if ((this.parametervalue != null) && record.getNarration() == null)
							record.setNarration(this.parametervalue);
					}
					// The value is parsed with the inherited doubleFromString only when it is
					// non-empty.
					if (this.parametername.contains(SUM)) {
						if (this.parametervalue != null && this.parametervalue.length() > 0)
							record.setSum(this.doubleFromString(this.parametervalue));
					}
					// Unlike the tests above, this one needs an exact name match. A null value is
					// passed on as null.
					if (this.parametername.equals(TARGETACCOUNT)) {
						record.setTargetAccount(this.parametervalue);
					}

					this.parametername = null;
					this.parametervalue = null;
				}
			}

		}
	}

	@Override
	public Output_097 parseData(String realAnswer) {
		// The output must exist before innerParse, because didEndElement appends records to it.
		this.output = new Output_097();
		EQLLogger.logLongString(realAnswer);
		innerParse(realAnswer);
		// This is set after parsing, so it reflects the constructor argument, not the data.
		this.output.setOnlyOneTransaction(onlyOneTransaction);
		this.addErrorMessagesToValueObject(this.output);
		return this.output;
	}

}
