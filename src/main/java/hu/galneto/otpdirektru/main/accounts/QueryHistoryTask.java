/*
 * Loads an account's transaction history off the UI thread and shows it as a sortable list, with
 * an optional popup for blocked amounts. doInBackground reads positional parameters and returns
 * one of three things: a prebuilt Output_002, an empty successful result for loans, or a server
 * result with entries removed by the traffic-type and counterparty filters. onPostExecute runs
 * only if the activity still shows the page captured in onPreExecute. It then picks one of three
 * list builders by device mode and menu, and shows or hides the blocked-amount row. The context
 * must be both an Activity and an ActivityWithBasePages, since both lifecycle callbacks cast it.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirektru.communication.output.BlockedAmountRecord;
import hu.galneto.otpdirektru.communication.output.output_002.CardHistory;
import hu.galneto.otpdirektru.communication.output.output_002.DepositHistory;
import hu.galneto.otpdirektru.communication.output.output_002.History;
import hu.galneto.otpdirektru.communication.output.output_002.Output_002;
import hu.galneto.otpdirektru.customGUI.BaseSortableList;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.ActivityWithBasePages;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Object varargs are positional: account type, account, start date, end date, counterparty
 * filter, traffic type, and an optional ready-made Output_002. The result carries both the history
 * list and the blocked-amount records.
 */
public class QueryHistoryTask extends AsyncTask<Object, Void, Output_002> {

    /**
     * Used for view lookups, casts, list construction and the popup dialog, so it must be an
     * Activity that also implements ActivityWithBasePages.
     */
    private Context mContext;

    /**
     * Result list handed to one of the builders in onPostExecute.
     */
    private List<History> transactions;
    /**
     * Replaced on every update call, built from historyGroupData and, in the mobile history-menu
     * view, from historyChildData.
     */
    private BaseSortableList queryHistoryList;
    /**
     * One row map per transaction, in the order of the result list; keys without a leading
     * underscore hold display text.
     */
    private List<Map<String, Object>> historyGroupData;
    /**
     * Parallel to historyGroupData: index i holds a one-element list with the detail map for group
     * i. Only filled by the mobile history-menu builder.
     */
    private List<List<Map<String, Object>>> historyChildData;

    /**
     * On mobile this switches to the shared progress bar, to the alert that returns to the menu on
     * failure, and to the expandable list layout.
     */
    private boolean inHistoryMenu = false;

    /**
     * Maximum description length visible on the list in mobile mode.
     */
    private static final int DESCRIPTION_MAXLENGTH_MOBIL = 20;

    /**
     * Page shown when the task started; onPostExecute drops the result if the page has changed
     * since, so a late response is not drawn over another page.
     */
    private BasePage basePageAtStart = null;

    /**
     * Written on the background thread in doInBackground and again in onPostExecute. The
     * blocked-amount click listener reads this field when clicked, not when it is attached.
     */
    private List<BlockedAmountRecord> blockedAmountRecords = new ArrayList<BlockedAmountRecord>();

    /**
     * Optional receiver of the filtered output via setUsedHistory; when null, that step is
     * skipped.
     */
    private AccountHistory accountHistory;

    public QueryHistoryTask() {
    }

    public QueryHistoryTask(Context mContext, boolean inHistoryMenu, AccountHistory accountHistory) {
        this.mContext = mContext;
        this.inHistoryMenu = inHistoryMenu;
        this.accountHistory = accountHistory;
    }

    @Override
    protected void onPreExecute() {
        // The mobile history menu uses GUIUtil's shared progress bar. Every other case shows the
        // transactions_progressbar frame, which the current layout must contain.
        if (StartupActivity.isMobile && inHistoryMenu) {
            GUIUtil.showProgressBar(mContext);
        } else {
            FrameLayout transactionsProgressBar = (FrameLayout) ((Activity) mContext).findViewById(R.id.transactions_progressbar);
            transactionsProgressBar.setVisibility(View.VISIBLE);
        }
        // Captured once the indicator is shown; onPostExecute compares it by reference.
        basePageAtStart = ((ActivityWithBasePages) mContext).getBasePage();

    }

    @Override
    protected void onPostExecute(Output_002 output) {
        // If the user moved to another page, nothing below runs, so no list, alert or progress
        // change is applied.
        if (((ActivityWithBasePages) mContext).getBasePage() == basePageAtStart) {

            // A null output, an error flag or a missing result list all count as failure. An empty
            // list counts as success and goes to the builders together with the no-result text.
            if (output == null || output.isError() || output.getResults() == null) {
                // In the mobile history menu the failure alert also returns to the menu; elsewhere
                // it only alerts.
                if (StartupActivity.isMobile && inHistoryMenu) {
                    GUIUtil.showAlertAndGoMenu(mContext, GUIUtil.getValue("mobilalkalmazas.ui.android.main.accountHistoryQueryFailed",
                            "Query of history failed. Please try again later."));
                } else {
                    GUIUtil.showAlert(mContext, GUIUtil.getValue("mobilalkalmazas.ui.android.main.accountHistoryQueryFailed",
                            "Query of history failed. Please try again later."));
                }
            } else {
                transactions = output.getResults();

                // There are three renderings. The mobile history menu gets expandable rows with
                // details, and other mobile screens get a plain three-column list. Tablets get a
                // wider list whose extra columns depend on the first transaction's type.
                if (StartupActivity.isMobile) {

                    if (inHistoryMenu)
                        updateTransactionsMobilWithExtraData(transactions);
                    else
                        updateTransactionsMobil(transactions);
                } else {
                    updateTransactionsTablet(transactions);
                }
            }


            // Runs on both success and failure. The row appears only when the list is non-empty
            // and its first record has an amount. For example, an empty list, or a first record
            // with a null amount, hides it.
            blockedAmountRecords = output != null ? output.getBlockedAmountRecords() : null;
            if (blockedAmountRecords != null && blockedAmountRecords.size() != 0 && blockedAmountRecords.get(0).getAmount() != null) {
                // The layout may lack this row, hence the null check; once the row exists,
                // blockedamount_image is expected to be present.
                LinearLayout blockedAmountLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.blockedamount_layout);
                if (blockedAmountLayout != null) {
                    blockedAmountLayout.setVisibility(View.VISIBLE);
                    GUIUtil.setLabelTextFromMessage((Activity) mContext, R.id.blockedamount_label, "mobilalkalmazas.ui.details.card.blockedAmount");
                    ImageView blockedImage = (ImageView) ((Activity) mContext).findViewById(R.id.blockedamount_image);
                    blockedImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The currency is taken from the selected account at click time, not
                            // from the records themselves.
                            createBlockedAmountTable(blockedAmountRecords, StartupActivity.selectedAccount.getCurrency());
                        }
                    });
                }
            } else {
                LinearLayout blockedAmountLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.blockedamount_layout);
                if (blockedAmountLayout != null) {
                    blockedAmountLayout.setVisibility(View.GONE);
                }
            }

            // Mirrors the branch in onPreExecute so that the same indicator that was shown is the
            // one hidden.
            if (StartupActivity.isMobile && inHistoryMenu) {
                GUIUtil.hideProgressBar();
            } else {
                FrameLayout transactionsProgressBar = (FrameLayout) ((Activity) mContext).findViewById(R.id.transactions_progressbar);
                transactionsProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected Output_002 doInBackground(Object... params) {

        // output may be preloaded from params[6]. It is read before the length check so that a
        // caller can skip the network call.
        Output_002 output = null;
        Date startDate = null;
        Date endDate = null;
        String accountFilter = null;
        String trafficType = null;
        if (params.length > 6) {
            output = (Output_002) params[6];
        }
        // With fewer than two parameters there is no account, so null is returned and
        // onPostExecute reports failure.
        if (params.length < 2) {
            output = null;
        } else {
            String accountType = (String) params[0];
            String account = (String) params[1];

            // Loan items have no history: an empty, successful result is returned without any
            // call, ignoring any preloaded output and all filters.
            if ("LoanItem".equals(accountType)) {
                output = new Output_002();
                output.setSuccess(true);
                output.setResults(new ArrayList<History>());
            } else {
                if (params.length > 2) {
                    startDate = (Date) params[2];
                }
                if (params.length > 3) {
                    endDate = (Date) params[3];
                }
                if (params.length > 4) {
                    accountFilter = (String) params[4];
                }
                if (params.length > 5) {
                    trafficType = (String) params[5];
                }

                // A preloaded output is returned untouched: no call, no filtering, and no
                // accountHistory update.
                if (output == null) {
                    try {
                        Input_002_AccountHistory input = new Input_002_AccountHistory(accountType, account, startDate, endDate);

                        output = OTPCommunicationFactory.communicationInstance().call_002_accountHistory(input);

                        // With neither filter set, the server output is returned as is; this path
                        // also skips the blockedAmountRecords and accountHistory updates below.
                        if (output == null || output.getResults() == null || (accountFilter == null && trafficType == null)) {
                            return output;
                        }

                        // Collects entries to remove, not entries to keep. For example, with
                        // trafficType "credit" an amount of -500 is collected and removed while
                        // +200 stays; "load" does the opposite, and a zero amount stays under
                        // both.
                        List<History> filteredHistories = new ArrayList<History>();
                        for (History history : output.getResults()) {

                            if ("credit".equals(trafficType)) {
                                if (history.getAmount() < 0) {
                                    filteredHistories.add(history);
                                }
                            }

                            if ("load".equals(trafficType)) {
                                if (history.getAmount() > 0) {
                                    filteredHistories.add(history);
                                }
                            }

                            // An empty filter string counts as no filter. Only entries whose class
                            // name is AccountHistory or DepositHistory are tested, and one is
                            // removed when its counterparty account differs from the filter.
                            // Entries with other class names are not affected by this test.
                            if (accountFilter != null && !"".equals(accountFilter)) {
                                if (history.getClassName().equals("AccountHistory")) {
                                    if (!accountFilter.equals(((hu.galneto.otpdirektru.communication.output.output_002.AccountHistory) history).getOthersideAccount())) {
                                        filteredHistories.add(history);
                                    }
                                }
                                if (history.getClassName().equals("DepositHistory")) {
                                    if (!accountFilter.equals(((DepositHistory) history).getOthersideAccount())) {
                                        filteredHistories.add(history);
                                    }
                                }
                            }
                        }

                        // Removes the entries in place from the result list, so accountHistory
                        // below receives the filtered list. An entry collected by both tests is
                        // still removed, since removeAll drops every element that appears in the
                        // collection.
                        output.getResults().removeAll(filteredHistories);
                        blockedAmountRecords = output.getBlockedAmountRecords();
                        if (accountHistory != null) {
                            accountHistory.setUsedHistory(output);
                        }

                    } catch (Exception e) {
                        // A failure after the call keeps whatever output was already assigned. If
                        // the call itself threw, output stays null and onPostExecute reports
                        // failure.
                        e.printStackTrace();

                    }
                }
            }
        }
        return output;
    }


    /**
     * Builds a three-column list of dates, description and formatted amount, with no child rows.
     * The date text joins the init and exec dates with " / ".
     */
    public void updateTransactionsMobil(List<History> transactions) {
        historyGroupData = new ArrayList<Map<String, Object>>();
        Iterator<History> it = transactions.iterator();
        while (it.hasNext()) {
            History transaction = it.next();

            Map<String, Object> m;
            m = new LinkedHashMap<String, Object>();

            String description = transaction.getDescription();

            m.put("group_queryhistory_datum", DateUtil.inputDateDottedFormatEn(transaction.getInitDate()) + " / " + DateUtil.inputDateDottedFormatEn(transaction.getExecDate()));
            m.put("group_queryhistory_kozlemeny", description);


            // Every formatAmount call in this class passes true as its second argument; the
            // currency code is appended after a space.
            m.put("group_queryhistory_osszeg", FormatUtil.formatAmount(transaction.getAmount(), true) + " " + transaction.getCurrency());
            // Underscore-prefixed keys carry the raw amount and date beside the formatted text.
            m.put("_group_queryhistory_osszeg", transaction.getAmount());
            m.put("_group_queryhistory_datum", transaction.getInitDate());
            historyGroupData.add(m);
        }

        String[] groupHeaderNames = new String[]{
                GUIUtil.getValue("mobilalkalmazas.tranzakcio.kezdo-vegrehajtodatum", "Init/Exec date"),
                GUIUtil.getValue("mobilalkalmazas.tranzakcio.leiras", "Description"),
                GUIUtil.getValue("mobilalkalmazas.OSSZEG", "Amount")};

        queryHistoryList = new BaseSortableList(
                (Context) mContext,
                historyGroupData,
                R.layout.account_query_history_group,
                null,
                -1,
                groupHeaderNames,
                null,
                null,
                GUIUtil.getValue("jsp.infomessages.szamlatortenet.noresult", "No transactions were made in the time period you indicated on the selected account.")
        );

        // Triggers the list's date-sort action once after it is built, so every builder starts
        // from the same ordering.
        queryHistoryList.pressSortDateButton();
    }


    /**
     * Produces the same group rows as updateTransactionsMobil, plus one detail map per transaction
     * for the expandable child layout.
     */
    public void updateTransactionsMobilWithExtraData(List<History> transactions) {
        historyGroupData = new ArrayList<Map<String, Object>>();
        historyChildData = new ArrayList<List<Map<String, Object>>>();
        Iterator<History> it = transactions.iterator();
        while (it.hasNext()) {
            History transaction = it.next();

            Map<String, Object> m;
            m = new LinkedHashMap<String, Object>();


            List<Map<String, Object>> childDatas = new ArrayList<Map<String, Object>>();

            String description = transaction.getDescription();

            m.put("group_queryhistory_datum", DateUtil.inputDateDottedFormatEn(transaction.getInitDate()) + " / " + DateUtil.inputDateDottedFormatEn(transaction.getExecDate()));
            m.put("group_queryhistory_kozlemeny", description);
            m.put("group_queryhistory_osszeg", FormatUtil.formatAmount(transaction.getAmount(), true) + " " + transaction.getCurrency());
            m.put("_group_queryhistory_osszeg", transaction.getAmount());
            m.put("_group_queryhistory_datum", transaction.getInitDate());

            Map<String, Object> child;
            child = new LinkedHashMap<String, Object>();

            // The details depend on the subtype. AccountHistory and DepositHistory show the
            // counterparty name and account, and DepositHistory also shows the booked balance.
            // CardHistory shows the fee and the total amount in its own total currency. Any other
            // subtype gets an empty child map, so the indexes stay aligned.
            if (transaction instanceof hu.galneto.otpdirektru.communication.output.output_002.AccountHistory) {

                child.put("child_history_key1", GUIUtil.getValue("jsp.ELLENOLDALINEV", "Opposit name"));
                child.put("child_history_value1", ((hu.galneto.otpdirektru.communication.output.output_002.AccountHistory) transaction).getOthersideName());
                child.put("child_history_key2", GUIUtil.getValue("jsp.ELLENOLDALISZAMLASZAM", "Opposit account number"));
                child.put("child_history_value2", ((hu.galneto.otpdirektru.communication.output.output_002.AccountHistory) transaction).getOthersideAccount());

            } else if (transaction instanceof CardHistory) {
                child.put("child_history_key1", GUIUtil.getValue("jsp.tranzakcio.dij", "Transaction fee"));
                child.put("child_history_value1", FormatUtil.formatAmount(((CardHistory) transaction).getFeeAmount(), true) + " " + transaction.getCurrency());
                child.put("child_history_key2", GUIUtil.getValue("mobilalkalmazas.tranzakcio.teljesosszeg", "Total transaction amount"));
                child.put("child_history_value2", FormatUtil.formatAmount(((CardHistory) transaction).getTotalAmount(), true) + " " + transaction.getTotalAmountCurrency());


            } else if (transaction instanceof DepositHistory) {

                child.put("child_history_key1", GUIUtil.getValue("jsp.ELLENOLDALINEV", "Opposit name"));
                child.put("child_history_value1", ((DepositHistory) transaction).getOthersideName());
                child.put("child_history_key2", GUIUtil.getValue("jsp.ELLENOLDALISZAMLASZAM", "Opposit account number"));
                child.put("child_history_value2", ((DepositHistory) transaction).getOthersideAccount());
                child.put("child_history_key3", GUIUtil.getValue("mobilalkalmazas.ui.jsp.KONYVELT_EGYENLEG", "Balance booked"));
                child.put("child_history_value3", FormatUtil.formatAmount(((DepositHistory) transaction).getBookedBalance(), true) + " " + transaction.getCurrency());

            }
            childDatas.add(child);

            // The child list is added before the group map, but both lists grow by one per
            // transaction, which keeps child list i paired with group i.
            historyChildData.add(childDatas);

            historyGroupData.add(m);
        }

        String[] groupHeaderNames = new String[]{
                GUIUtil.getValue("mobilalkalmazas.tranzakcio.kezdo-vegrehajtodatum", "Init/Exec date"),
                GUIUtil.getValue("mobilalkalmazas.tranzakcio.leiras", "Description"),
                GUIUtil.getValue("mobilalkalmazas.OSSZEG", "Amount")};


        queryHistoryList = new BaseSortableList(
                (Context) mContext,
                historyGroupData,
                R.layout.account_history_group,
                historyChildData,
                R.layout.account_history_child,
                groupHeaderNames,
                null,
                null,
                GUIUtil.getValue("jsp.infomessages.szamlatortenet.noresult", "No transactions were made in the time period you indicated on the selected account.")
        );

        queryHistoryList.pressSortDateButton();
    }

    /**
     * Tablet rows add type-specific columns to each row map. The header names and the layout are
     * fixed by the first transaction alone, so a mixed list uses the first entry's columns.
     */
    public void updateTransactionsTablet(List<History> transactions) {
        historyGroupData = new ArrayList<Map<String, Object>>();
        String[] groupHeaderNames = null;
        int groupLayoutId = 0;
        boolean isFirstRecord = true;

        Iterator<History> it = transactions.iterator();
        while (it.hasNext()) {
            History transaction = it.next();

            Map<String, Object> m;
            m = new LinkedHashMap<String, Object>();

            m.put("group_queryhistory_datum", DateUtil.inputDateDottedFormatEn(transaction.getInitDate()) + " / " + DateUtil.inputDateDottedFormatEn(transaction.getExecDate()));
            m.put("group_queryhistory_kozlemeny", transaction.getDescription());
            m.put("group_queryhistory_osszeg", FormatUtil.formatAmount(transaction.getAmount(), true) + " " + transaction.getCurrency());
            m.put("_group_queryhistory_osszeg", transaction.getAmount());
            m.put("_group_queryhistory_datum", transaction.getInitDate());


            if (transaction instanceof hu.galneto.otpdirektru.communication.output.output_002.AccountHistory) {

                m.put("group_queryhistory_ellenoldali_nev", ((hu.galneto.otpdirektru.communication.output.output_002.AccountHistory) transaction).getOthersideName());
                m.put("group_queryhistory_ellenoldali_szamla", ((hu.galneto.otpdirektru.communication.output.output_002.AccountHistory) transaction).getOthersideAccount());

                if (isFirstRecord) {
                    groupHeaderNames = new String[]{
                            GUIUtil.getValue("mobilalkalmazas.tranzakcio.kezdo-vegrehajtodatum", "Init/Exec date"),
                            GUIUtil.getValue("mobilalkalmazas.tranzakcio.leiras", "Description"),
                            GUIUtil.getValue("mobilalkalmazas.OSSZEG", "Amount"),
                            GUIUtil.getValue("jsp.ELLENOLDALINEV", "Opposit name"),
                            GUIUtil.getValue("jsp.ELLENOLDALISZAMLASZAM", "Opposit account number")
                    };
                    groupLayoutId = R.layout.account_query_historyaccount_group;
                }

            } else if (transaction instanceof CardHistory) {

                m.put("group_queryhistory_fee_amount", FormatUtil.formatAmount(((CardHistory) transaction).getFeeAmount(), true) + " " + transaction.getCurrency());
                // Raw fee and total values are stored beside their text, following the same
                // underscore convention as the amount and date keys.
                m.put("_group_queryhistory_fee_amount", ((CardHistory) transaction).getFeeAmount());
                m.put("group_queryhistory_total_amount", FormatUtil.formatAmount(((CardHistory) transaction).getTotalAmount(), true) + " " + transaction.getTotalAmountCurrency());
                m.put("_group_queryhistory_total_amount", ((CardHistory) transaction).getTotalAmount());


                if (isFirstRecord) {
                    groupHeaderNames = new String[]{
                            GUIUtil.getValue("mobilalkalmazas.tranzakcio.kezdo-vegrehajtodatum", "Init/Exec date"),
                            GUIUtil.getValue("mobilalkalmazas.tranzakcio.leiras", "Description"),
                            GUIUtil.getValue("mobilalkalmazas.OSSZEG", "Amount"),
                            GUIUtil.getValue("jsp.tranzakcio.dij", "Transaction fee"),
                            GUIUtil.getValue("mobilalkalmazas.tranzakcio.teljesosszeg", "Total transaction amount")
                    };
                    groupLayoutId = R.layout.account_query_historycard_group;
                }

            } else if (transaction instanceof DepositHistory) {

                m.put("group_queryhistory_ellenoldali_nev", ((DepositHistory) transaction).getOthersideName());
                m.put("group_queryhistory_ellenoldali_szamla", ((DepositHistory) transaction).getOthersideAccount());

                if (isFirstRecord) {
                    groupHeaderNames = new String[]{
                            GUIUtil.getValue("mobilalkalmazas.tranzakcio.kezdo-vegrehajtodatum", "Init/Exec date"),
                            GUIUtil.getValue("mobilalkalmazas.tranzakcio.leiras", "Description"),
                            GUIUtil.getValue("mobilalkalmazas.OSSZEG", "Amount"),
                            GUIUtil.getValue("jsp.ELLENOLDALINEV", "Opposit name"),
                            GUIUtil.getValue("jsp.ELLENOLDALISZAMLASZAM", "Opposit account number")
                    };
                    groupLayoutId = R.layout.account_query_historydeposit_group;
                }

            }
            // Cleared after the first record whatever its type. If that record is none of the
            // three subtypes, groupLayoutId stays 0 and groupHeaderNames stays null, as they do
            // for an empty list.
            isFirstRecord = false;

            historyGroupData.add(m);
        }

        queryHistoryList = new BaseSortableList(
                (Context) mContext,
                historyGroupData,
                groupLayoutId,
                null,
                -1,
                groupHeaderNames,
                null,
                null,
                GUIUtil.getValue("jsp.infomessages.szamlatortenet.noresult", "No transactions were made in the time period you indicated on the selected account.")
        );

        queryHistoryList.pressSortDateButton();
    }

    /**
     * Holds the records from the last output seen by onPostExecute, or null when that output was
     * null.
     */
    public List<BlockedAmountRecord> getBlockedAmountRecords() {
        return blockedAmountRecords;
    }

    public void setBlockedAmountRecords(List<BlockedAmountRecord> blockedAmountRecords) {
        this.blockedAmountRecords = blockedAmountRecords;
    }

    /**
     * Builds a popup listing every blocked record with its long-format date, its amount in the
     * given currency and its description. The OK button only dismisses the dialog.
     */
    private void createBlockedAmountTable(List<BlockedAmountRecord> blockedAmountRecords, String currency) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (BlockedAmountRecord blockedAmountRecord : blockedAmountRecords) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("blocked_amount_date", DateUtil.inputLongDateFormat(blockedAmountRecord.getDate()));
            item.put("blocked_amount_amount", FormatUtil.formatAmount(blockedAmountRecord.getAmount(), true) + " " + currency);
            item.put("blocked_amount_description", blockedAmountRecord.getDescription());
            items.add(item);
        }
        // The key array and the view-id array are matched by position, so their order must stay
        // aligned.
        SimpleAdapter adapter = new SimpleAdapter(
                mContext,
                items,
                R.layout.blocked_amount_item,
                new String[]{"blocked_amount_date", "blocked_amount_amount", "blocked_amount_description"},
                new int[]{R.id.blocked_amount_date, R.id.blocked_amount_amount, R.id.blocked_amount_description});
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blocked_amount_popup);
        TextView title = (TextView) dialog.findViewById(R.id.blocked_amount_title);
        title.setText(GUIUtil.getValue("mobilalkalmazas.ui.details.account.blockedAmount", "Blocked amount"));
        ListView listView = (ListView) dialog.findViewById(R.id.blocked_amount_list);
        listView.setAdapter(adapter);
        Button okButton = (Button) dialog.findViewById(R.id.blocked_amount_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
