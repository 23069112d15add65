/*
 * Shows the user's mailbox in a borderless dialog that lists messages and opens one message's body
 * in the same table. The constructor builds and shows the dialog first, because both background
 * tasks write their results into the table and back button that buildDialog looks up. Opening a
 * row starts a detail fetch and rebinds the back button to reload the list. Reloading the list
 * rebinds it to close the dialog. Network calls run in AsyncTask workers, and their results are
 * turned into views only in onPostExecute on the UI thread.
 */
package hu.galneto.otpdirektru.mailbox;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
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
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Record_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailboxPopUp {

    TableLayout headerTableLayout;
    LinearLayout reszletekLinearLayout;
    Button visszaButton;
    Context mContext;
    ProgressDialog dialog;
    Activity myActivity;
    /**
     * Makes sure the empty-mailbox notice is shown only once per instance until its OK button
     * resets the flag.
     */
    boolean isEmptyDialogShown = false;
    Dialog mailDialog;
    /**
     * Holds the record whose details are open, or null while the list is shown. It is static, so
     * it is shared by every instance.
     */
    protected static Record_POSTALADALEKERDEZES postaRekord = null;
    /**
     * Set to true when the dialog is built and cleared when the dialog is closed by the back key
     * or the close button. It is static, so any instance's change is seen by all.
     */
    protected static boolean isMailDialogShown = false;

    /**
     * Building the dialog has to come before populating the table, because the populate step and
     * its task use headerTableLayout and visszaButton, which buildDialog assigns.
     */
    public MailboxPopUp(Activity activity) {
        myActivity = activity;
        mContext = myActivity.getApplicationContext();
        buildDialog();
        populateTableWithData();
    }

    /**
     * Starts the detail fetch, which replaces the table contents when it finishes. The back button
     * is rebound at once, so pressing it before the fetch completes already returns to the list.
     */
    public void showReszletek(final Record_POSTALADALEKERDEZES r) {
        postaRekord = r;
        new getReszletekProcess().execute(r);
        // Going back clears the open record and the table, then fetches the whole list again from
        // the server instead of keeping the earlier rows.
        visszaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postaRekord = null;
                headerTableLayout.removeAllViews();
                populateTableWithData();
            }
        });
        visszaButton.setText(GUIUtil.getValue("jsp.alt.vissza", "back"));

    }

    /**
     * Inflates one list row with the unread marker, the subject and the formatted date. It then
     * appends a separator row, so each message adds two children to the table.
     */
    public void addRowToTableLayout(final Record_POSTALADALEKERDEZES r) {

        final LinearLayout insideTableRow =
                (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mail_table_row, null);
        TextView dateTextView = (TextView) insideTableRow.findViewById(R.id.mail_date_textview);
        TextView mTextView = (TextView) insideTableRow.findViewById(R.id.mail_textview);
        ImageView mImageView = (ImageView) insideTableRow.findViewById(R.id.mail_image1);
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread subjects stay
        // aligned.
        if (r.getOlvasott()) {
            mImageView.setVisibility(View.INVISIBLE);
        }
        String content = r.getSubject();
        // Subjects longer than 80 characters are cut to 80 and get "..." appended, so a
        // 100-character subject is shown as 83 characters.
        if (content.length() > 80) {
            content = content.substring(0, 80) + "...";
        }
        mTextView.setText(content);
        dateTextView.setText(String.valueOf(DateUtil.inputDateFormat(r.getDate())));
        insideTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showReszletek(r);

            }
        });

        headerTableLayout.addView(insideTableRow);

        // thin separator line under each row
        TableRow tableRow = new TableRow(mContext);
        // A height of 1 pixel with weight 1 makes the separator a full-width hairline.
        TableRow.LayoutParams layoutLine = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
        layoutLine.weight = 1;
        layoutLine.setMargins(0, 0, 0, 0);
        View line = new View(mContext);
        line.setBackgroundColor(0xFFBABAB9);
        line.setLayoutParams(layoutLine);
        tableRow.setLayoutParams(layoutLine);
        tableRow.addView(line, layoutLine);
        headerTableLayout.addView(tableRow);
    }

    /**
     * Loads the list in the background and makes the back button close the dialog. This also
     * undoes the "go back to list" binding that showReszletek sets.
     */
    public void populateTableWithData() {
        new getMailListProcess().execute(Integer.valueOf(1));
        visszaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isMailDialogShown = false;
                mailDialog.cancel();
            }
        });
        visszaButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.mailbox.close", "Close"));

    }

    /**
     * Creates and shows the dialog, caches the table and the back button for the other methods,
     * and marks the dialog as shown.
     */
    public void buildDialog() {
        mailDialog = new Dialog(myActivity);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        mailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the layout's own background is visible.
        mailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mailDialog.setContentView(R.layout.mail_dialog);
        TextView tv1 = (TextView) mailDialog.findViewById(R.id.MailTileTextView);
        Button bt1 = (Button) mailDialog.findViewById(R.id.mail_back_button);
        tv1.setText(GUIUtil.getValue("mobilalkalmazas.ui.mailbox.title", "Messages"));
        bt1.setText(GUIUtil.getValue("jsp.alt.vissza", "back"));
        headerTableLayout = (TableLayout) mailDialog.findViewById(R.id.mail_tablelayout);
        visszaButton = (Button) mailDialog.findViewById(R.id.mail_back_button);
        visszaButton.setText(GUIUtil.getValue("jsp.alt.vissza", "back"));
        isMailDialogShown = true;
        // The back key cancels the dialog and clears the shared flag, and it returns true so the
        // event is consumed. Every other key returns false and gets the default handling.
        mailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mailDialog.cancel();
                    isMailDialogShown = false;
                    result = true;
                }
                return result;
            }
        });
        mailDialog.show();
    }

    /**
     * Fetches the message list on a worker thread and fills the table on the UI thread. A progress
     * bar is shown for the whole time the request runs.
     */
    private class getMailListProcess extends AsyncTask {

        @Override
        protected void onPreExecute() {
            GUIUtil.showProgressBar(myActivity);
        }

        @Override
        protected void onPostExecute(Object result) {
            GUIUtil.hideProgressBar();
            Output_POSTALADALEKERDEZES out = (Output_POSTALADALEKERDEZES) result;
            // With no messages, a notice dialog opens over the mailbox. Its OK button closes both
            // the notice and the mailbox.
            if (out.getUzenetek().size() == 0) {
                if (!isEmptyDialogShown) {

                    final Dialog EmptyDialog = new Dialog(myActivity);

                    EmptyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    EmptyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    EmptyDialog.setContentView(R.layout.bank_cards_error_dialog);
                    TextView tv1 =
                            (TextView) EmptyDialog.findViewById(R.id.bankkartya_error_dialog_title_label);
                    TextView tv2 =
                            (TextView) EmptyDialog.findViewById(R.id.bankkartya_error_dialog_title_label2);
                    tv1.setText(GUIUtil.getValue("", ""));
                    tv2.setText(GUIUtil.getValue("jsp.uzenetek.NINCSUZENET", "You have 0 new messages!"));

                    Button button1 = (Button) EmptyDialog.findViewById(R.id.bankkartyakErrorDialogButton);
                    button1.setText(GUIUtil.getValue("mobilalkalmazas.ui.common.button.ok", "OK"));
                    button1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isEmptyDialogShown = false;
                            EmptyDialog.cancel();
                            mailDialog.cancel();
                        }
                    });
                    EmptyDialog.show();
                }
                // The flag is set even when the notice was already showing, so repeat loads with
                // an empty result do not stack notices.
                isEmptyDialogShown = true;
            }

            for (Record_POSTALADALEKERDEZES r : out.getUzenetek()) {
                addRowToTableLayout(r);
            }
            final List<Record_POSTALADALEKERDEZES> toSort = new ArrayList<Record_POSTALADALEKERDEZES>();
            for (Record_POSTALADALEKERDEZES r : out.getUzenetek()) {
                addRowToTableLayout(r);
                toSort.add(r);
            }
            // After the table is cleared, only the reversed list is rendered. For example,
            // messages returned as A, B, C are shown as C, B, A.
            Collections.reverse(toSort);
            headerTableLayout.removeAllViews();
            for (Record_POSTALADALEKERDEZES r : toSort) {
                addRowToTableLayout(r);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            Output_POSTALADALEKERDEZES out =
                    OTPCommunicationFactory.communicationInstance().call_POSTALADALEKERDEZES();
            return out;
        }
    }

    /**
     * Fetches one message's full content by its identifier and replaces the list with a detail
     * view.
     */
    private class getReszletekProcess extends AsyncTask {

        @Override
        protected void onPreExecute() {
            GUIUtil.showProgressBar(myActivity);
        }

        @Override
        protected void onPostExecute(Object result) {
            GUIUtil.hideProgressBar();
            Output_POSTALADALEKERDEZES_UZENET uzenet = (Output_POSTALADALEKERDEZES_UZENET) result;
            reszletekLinearLayout =
                    (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mail_details, null);
            TextView dateTextView = (TextView) reszletekLinearLayout.findViewById(R.id.mail_details_tv1);
            TextView subjectTextView =
                    (TextView) reszletekLinearLayout.findViewById(R.id.mail_details_tv2);
            WebView contentTextView = (WebView) reszletekLinearLayout.findViewById(R.id.mail_details_tv3);
            // The WebView is made non-clickable and non-focusable so it does not take touches or
            // focus from the dialog.
            contentTextView.setClickable(false);
            contentTextView.setFocusable(false);
            dateTextView.setText(String.valueOf(DateUtil.inputDateFormat(uzenet.getDate())));
            subjectTextView.setText(uzenet.getSubject());
            // The message text is wrapped as the body of an HTML page declared as UTF-8 and
            // rendered with no base URL.
            contentTextView.loadDataWithBaseURL(null,
                    "<!DOCTYPE HTML PUBLIC 2\"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head><style type=\"text/css\"></style><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>\n" +
                            "<body>\n" + uzenet.getMessage() + "\n</body>\n </html>",
                    "text/html", "UTF-8", null);
            // The list rows are removed, so the table now holds only the detail view until the
            // back button reloads the list.
            headerTableLayout.removeAllViews();
            headerTableLayout.addView(reszletekLinearLayout);

        }

        @Override
        protected Object doInBackground(Object... params) {
            // The record is passed in through execute, and only its message identifier goes into
            // the request.
            Record_POSTALADALEKERDEZES record = (Record_POSTALADALEKERDEZES) params[0];
            Input_POSTALADALEKERDEZES_UZENET input =
                    new Input_POSTALADALEKERDEZES_UZENET(record.getMessage_identifier());
            Output_POSTALADALEKERDEZES_UZENET uzenet =
                    OTPCommunicationFactory.communicationInstance().call_POSTALADALEKERDEZES_UZENET(input);
            return uzenet;
        }
    }

}
