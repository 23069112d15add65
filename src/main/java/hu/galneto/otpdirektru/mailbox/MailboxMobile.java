/*
 * Shows the mailbox page. showSubScreen fetches the message list on a background task and fills a
 * table with one clickable row per message, each followed by a one-pixel divider. Clicking a row
 * fetches that message on a second task and replaces the table contents with a details view: date,
 * subject, an HTML body in a WebView and a back button. Both the back button and the device back
 * key rebuild the list by calling populateTableWithData again. reszletekshowing records which view
 * is showing, and an empty mailbox brings up a one-time notice.
 */
package hu.galneto.otpdirektru.mailbox;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Record_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.ILanguageProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MailboxMobile extends BasePage {

	LinearLayout reszletekLinearLayout;
	TableLayout headerTableLayout;
	Button visszaButton;
	ProgressDialog progressBarDialog;
	/**
	 * Stops the empty-mailbox notice from reappearing on each reload; it is set after the first
	 * empty result and cleared only by the notice's OK button.
	 */
	boolean isEmptyDialogShown = false;
	/**
	 * True while the details view replaces the list; onKeyBack consumes the back key only in this
	 * state.
	 */
	boolean reszletekshowing = false;

	ILanguageProperties instance = OTPCommunicationFactory.languageInstance();

	@Override
	public void onSaveState(Bundle bundle) {
	}

	@Override
	public void onRestoreState(Bundle bundle) {
	}

	@Override
	public int getResourceId() {
		return R.layout.mail;
	}

	@Override
	public void onAccountChange(Account selectedAccount) {
	}

	@Override
	protected void showSubScreen() {
		GUIUtil.setLabelTextTo(getActivity(), R.id.MailTileTextView, "mobilalkalmazas.ui.mailbox.title");
		populateTableWithData();
	}

	public void populateTableWithData() {
		try {
			// visszaButton stays null until a details view has been built, so the catch covers the
			// first call; on later calls it hides the old back button.
			visszaButton.setVisibility(LinearLayout.GONE);
		} catch (Exception e) {
		}
		// The table is looked up before the task starts because addRowToTableLayout writes into
		// this field.
		headerTableLayout = (TableLayout) getActivity().findViewById(R.id.mail_tablelayout);
		new getMailListProcess().execute(Integer.valueOf(1));
	}

	/**
	 * Raw AsyncTask, so the result travels as Object and is cast in onPostExecute.
	 */
	private class getMailListProcess extends AsyncTask {

		@Override
		protected void onPreExecute() {
			GUIUtil.showProgressBar(MailboxMobile.this.getActivity());
		}

		@Override
		protected void onPostExecute(Object result) {
			GUIUtil.hideProgressBar();
			try {
				if (progressBarDialog != null) {
					progressBarDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Output_POSTALADALEKERDEZES out = (Output_POSTALADALEKERDEZES) result;
			// An empty list shows the notice and then still falls through to the row loops, which
			// add nothing.
			if (out.getUzenetek().size() == 0) {
				if (!isEmptyDialogShown) {
					final Dialog EmptyDialog = new Dialog(MailboxMobile.this.getActivity());
					EmptyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					EmptyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					EmptyDialog.setContentView(R.layout.bank_cards_error_dialog);
					TextView tv1 = (TextView) EmptyDialog.findViewById(R.id.bankkartya_error_dialog_title_label);
					TextView tv2 = (TextView) EmptyDialog.findViewById(R.id.bankkartya_error_dialog_title_label2);
					tv1.setText(GUIUtil.getValue("", ""));
					tv2.setText(GUIUtil.getValue("jsp.uzenetek.NINCSUZENET", "You have 0 new messages!"));
					Button button1 = (Button) EmptyDialog.findViewById(R.id.bankkartyakErrorDialogButton);
					button1.setText(GUIUtil.getValue("mobilalkalmazas.ui.common.button.ok", "OK"));
					button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isEmptyDialogShown = false;
							EmptyDialog.cancel();
							// OK also moves the user to the accounts view instead of leaving the
							// empty mailbox on screen.
							GUIUtil.showMobilAccountsView(MailboxMobile.this.getActivity());
						}
					});
					EmptyDialog.show();
				}
				isEmptyDialogShown = true;
			}
			//*********** kirakjuk a/ frissebbet innentol
			List<Record_POSTALADALEKERDEZES> toSort = new ArrayList<Record_POSTALADALEKERDEZES>();
			// Rows are first added in server order, then the table is cleared and the same records
			// are added again in reverse. For records A, B, C the final order is C, B, A, each
			// still followed by its divider.
			for (final Record_POSTALADALEKERDEZES r : out.getUzenetek()) {
				addRowToTableLayout(r);
				toSort.add(r);
			}
			Collections.reverse(toSort);
			headerTableLayout.removeAllViews();
			for (final Record_POSTALADALEKERDEZES r : toSort) {
				addRowToTableLayout(r);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			Output_POSTALADALEKERDEZES out = OTPCommunicationFactory.communicationInstance().call_POSTALADALEKERDEZES();
			EQLLogger.log("postalada uzenetek szama: " + out.getUzenetek().size());
			return out;
		}
	}

	public void addRowToTableLayout(final Record_POSTALADALEKERDEZES r) {
		LinearLayout insideTableRow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mail_table_row, null);
		TextView dateTextView = (TextView) insideTableRow.findViewById(R.id.mail_date_textview);
		TextView mTextView = (TextView) insideTableRow.findViewById(R.id.mail_textview);
		ImageView mImageView = (ImageView) insideTableRow.findViewById(R.id.mail_image1);
		// Read messages hide the marker icon but keep its space (INVISIBLE, not GONE), so the row
		// text does not shift.
		if (r.getOlvasott()) {
			mImageView.setVisibility(View.INVISIBLE);
		}
		String mText = r.getSubject();
		// Subjects longer than 75 characters are cut to their first 50 plus "...": an 80-character
		// subject shows as 53 characters, and a 75-character one is shown whole.
		if (mText.length() > 75) {
			mText = mText.substring(0, 50) + "...";
		}
		mTextView.setText(mText);
		dateTextView.setText(String.valueOf(DateUtil.inputDateFormat(r.getDate())));
		// The click starts the details fetch, and reszletekshowing is set at once, before the
		// details view has arrived.
		insideTableRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReszletek(r);
				reszletekshowing = true;
			}
		});
		headerTableLayout.addView(insideTableRow);
		// Every message row is followed by its own TableRow holding a full-width, one-pixel grey
		// View that acts as a divider.
		final TableRow tableRow = new TableRow(MailboxMobile.this.getActivity().getApplicationContext());
		TableRow.LayoutParams layoutLine = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
		layoutLine.weight = 1f;
		layoutLine.setMargins(0, 0, 0, 0);
		View line = new View(getActivity().getApplicationContext());
		line.setBackgroundColor(0xffbabab9);
		line.setLayoutParams(layoutLine);
		tableRow.setLayoutParams(layoutLine);
		tableRow.addView(line, layoutLine);
		headerTableLayout.addView(tableRow);
	}

	public void showReszletek(Record_POSTALADALEKERDEZES r) {
		new getReszletekProcess().execute(r);
	}

	private class getReszletekProcess extends AsyncTask {

		@Override
		protected void onPreExecute() {
			GUIUtil.showProgressBar(MailboxMobile.this.getActivity());
		}

		@Override
		protected void onPostExecute(Object result) {
			GUIUtil.hideProgressBar();
			Output_POSTALADALEKERDEZES_UZENET uzenet = (Output_POSTALADALEKERDEZES_UZENET) result;
			// A new details layout is inflated for each opened message and replaces everything in
			// the table.
			reszletekLinearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mail_details, null);
			TextView dateTextView = (TextView) reszletekLinearLayout.findViewById(R.id.mail_details_tv1);
			TextView subjectTextView = (TextView) reszletekLinearLayout.findViewById(R.id.mail_details_tv2);
			WebView contentTextView = (WebView) reszletekLinearLayout.findViewById(R.id.mail_details_tv3);
			contentTextView.setClickable(false);
			contentTextView.setFocusable(false);
			// Assigning visszaButton here is what lets populateTableWithData hide it later.
			visszaButton = (Button) reszletekLinearLayout.findViewById(R.id.mail_back_button);
			visszaButton.setText(GUIUtil.getValue("jsp.alt.vissza", "Back"));
			dateTextView.setText(String.valueOf(DateUtil.inputDateFormat(uzenet.getDate())));
			subjectTextView.setText(uzenet.getSubject());
			String mimeType = "text/html";
			String encoding = "UTF-8";
			// The body is wrapped in a minimal HTML document that declares UTF-8 and is loaded
			// with a null base URL, so it renders as HTML rather than plain text.
			String mstr = "<!DOCTYPE HTML PUBLIC ²\"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head><style type=\"text/css\"></style><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>\n<body>\n" + uzenet.getMessage() + "\n</body>\n </html>";
			contentTextView.loadDataWithBaseURL(null, mstr, mimeType, encoding, null);
			visszaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reszletekshowing = false;
					headerTableLayout.removeAllViews();
					populateTableWithData();
				}
			});
			headerTableLayout.removeAllViews();
			headerTableLayout.addView(reszletekLinearLayout);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Record_POSTALADALEKERDEZES record = (Record_POSTALADALEKERDEZES) params[0];
			// Only the message identifier is taken from the clicked record; the date, subject and
			// body that are shown come from the server response.
			Input_POSTALADALEKERDEZES_UZENET input = new Input_POSTALADALEKERDEZES_UZENET(record.getMessage_identifier());
			Output_POSTALADALEKERDEZES_UZENET uzenet = OTPCommunicationFactory.communicationInstance().call_POSTALADALEKERDEZES_UZENET(input);
			return uzenet;
		}
	}

	/**
	 * Formats with the pattern yyyy.MM.dd HH:mm in the default locale and time zone, building a
	 * new formatter on each call.
	 */
	public static String dateFormatter(Date dateToFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String formattedDate = formatter.format(dateToFormat);
		return formattedDate;
	}

	/**
	 * With the details view open, rebuilds the list and returns true to mark the key as handled;
	 * otherwise returns false so the key is handled elsewhere.
	 */
	@Override
	public boolean onKeyBack() {
		if (reszletekshowing) {
			reszletekshowing = false;
			headerTableLayout.removeAllViews();
			populateTableWithData();
			return true;
		} else {
			return false;
		}
	}
}
