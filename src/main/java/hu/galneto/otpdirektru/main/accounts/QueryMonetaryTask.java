/*
 * Fetches the details of one account off the UI thread and shows them as a two-column label/value
 * table in the current activity. onPreExecute shows a progress bar and remembers the page on
 * screen. doInBackground either returns an account it was given or asks the server for exactly one
 * account, and stores a queried account into the shared MonetaryInformation. onPostExecute then
 * shows a failure alert or calls updateDetails. updateDetails builds layout parameters shared by
 * every row and hands off by class name to one of four methods, each adding seven rows through
 * addRow.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_000_Details;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.ActivityWithBasePages;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.GUIUtil;

/**
 * Takes loosely typed Object parameters, reports no progress and yields the Account to display, or
 * null when no account could be obtained.
 */
public class QueryMonetaryTask extends AsyncTask<Object, Void, Account> {

    /**
     * Must be an Activity that also implements ActivityWithBasePages, because onPreExecute,
     * onPostExecute and updateDetails cast it to both types.
     */
    private Context                         mContext;
    /**
     * Receives the account from setUsedAccount only when it came from a successful server query.
     * An account passed in as the first parameter is not stored here.
     */
    private MonetaryInformation             monetaryInfo;
    /**
     * Captured on the UI thread before the background work starts, and later compared by reference
     * with the activity's current page.
     */
    private BasePage                        basePageAtStart  = null;
    /**
     * These three parameter objects are rebuilt on every updateDetails call and then reused by
     * every row that call adds.
     */
    private LinearLayout.LayoutParams       rowLp;
    private LinearLayout.LayoutParams       column1Lp;
    private LinearLayout.LayoutParams       column2Lp;

    public QueryMonetaryTask() {
    }

    public QueryMonetaryTask( Context _context, MonetaryInformation _monetaryInfo ) {
        this.mContext = _context;
        this.monetaryInfo = _monetaryInfo;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the progress bar
        // shown in onPreExecute has to be hidden here as well.
        GUIUtil.hideProgressBar();
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressBar( this.mContext );
        // Recorded after the progress bar appears, so a page switch while the query runs can be
        // detected when the result arrives.
        this.basePageAtStart = ((ActivityWithBasePages)this.mContext).getBasePage();
    }

    @Override
    protected void onPostExecute( Account _result ) {
        // only touch the UI if the user is still on the page that started the query
        if( ((ActivityWithBasePages)this.mContext).getBasePage() == this.basePageAtStart ) {
            // Null covers every failure path of doInBackground: an exception, an unsuccessful
            // response, or a response with zero or several accounts.
            if( _result == null ) {
                GUIUtil.showAlertAndGoMenu( this.mContext, GUIUtil.getValue( "mobilalkalmazas.ui.android.accountDetailsQueryFailed", "Query of details failed. Please try again later." ));
            } else {
                updateDetails( _result );
            }
            // Runs after either branch, so the progress bar disappears once the alert or the
            // filled table is on screen.
            GUIUtil.hideProgressBar();
        }
    }

    /**
     * @param _params an already known account, or null followed by the three query arguments
     */
    @Override
    protected Account doInBackground( Object... _params ) {
        // A non-null first parameter skips the network entirely and is displayed as is. With null,
        // three more String parameters are required.
        Account result = (Account)_params[0];
        if( result == null ) {
            // Any exception, from the parameter casts, from building the input or from the server
            // call, is swallowed. The result then stays null and onPostExecute shows the failure
            // alert.
            try {
                // Parameters one to three are passed to the Input_000_Details constructor in the
                // same order.
                Input_000_Details _input = new Input_000_Details( (String)_params[1], (String)_params[2], (String)_params[3] );
                Output_000 output_000 = OTPCommunicationFactory.communicationInstance().call_AccountDetails( _input );
                // Only a successful response holding exactly one account is accepted. For example,
                // a list of two accounts leaves the result null, and the user gets the failure
                // alert.
                if( (output_000 != null) && output_000.isSuccess() && (output_000.getSzamlak() != null) && (output_000.getSzamlak().size() == 1) ) {
                    result = (Account)output_000.getSzamlak().get(0);
                    // Runs on the background thread, before onPostExecute renders the same
                    // account.
                    this.monetaryInfo.setUsedAccount( result );
                }
            } catch( Exception e ) { }
        }
        return( result );
    }

    /**
     * Runs on the UI thread from onPostExecute. It clears the table, prepares the margins and
     * weights used by all rows, and then selects the renderer from the account's class name.
     */
    protected void updateDetails( final Account _account ) {
        String accountType = _account.getClassName();
        LinearLayout _table = (LinearLayout) ((Activity) this.mContext).findViewById( R.id.account_monetary_info_table );
        // Clearing first keeps a repeated query from stacking a second set of rows under the old
        // ones.
        _table.removeAllViews();
        // A zero width with weights 6 and 4 splits the row's free width 60/40. For example, 400 px
        // left after margins gives the label 240 px and the value 160 px.
        this.column1Lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT );
        this.column1Lp.gravity = Gravity.CENTER_VERTICAL;
        this.column1Lp.bottomMargin = 10;
        this.column1Lp.topMargin = 10;
        this.column1Lp.leftMargin = 10;
        this.column1Lp.rightMargin = 0;
        this.column1Lp.weight = 6;
        this.column2Lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT );
        this.column2Lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.column2Lp.bottomMargin = 10;
        this.column2Lp.topMargin = 10;
        this.column2Lp.leftMargin = 0;
        this.column2Lp.rightMargin = 10;
        this.column2Lp.weight = 4;
        this.rowLp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        this.rowLp.bottomMargin = 2;
        this.rowLp.topMargin = 2;
        this.rowLp.leftMargin = 10;
        this.rowLp.rightMargin = 10;
        this.rowLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Matched against plain class-name strings. Any other name leaves the table empty, because
        // it was already cleared above.
        if( "AccountItem".equals( accountType ) ) {
            updateAccountDetails( _account, _table );
        } else if( "CardItem".equals( accountType ) ) {
            updateCardDetails( _account, _table );
        } else if( "LoanItem".equals( accountType ) ) {
            updateLoanDetails( _account, _table );
        } else if( "DepositItem".equals( accountType ) ) {
            updateDepositDetails( _account, _table );
        }
    }

    /**
     * Adds seven rows in a fixed order. Each label is a localized text with an English fallback
     * plus a colon, and each value is read after casting to AccountItem.
     */
    protected void updateAccountDetails( final Account _account, LinearLayout _table ) {
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.clientname", "Client name" ) + ":", ((AccountItem)_account).getClientName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryname", "Beneficiary name" ) + ":", ((AccountItem)_account).getBeneficiaryName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryINN", "Beneficiary INN" ) + ":", ((AccountItem)_account).getBeneficiaryINN(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryBIC", "Beneficiary BIC" ) + ":", ((AccountItem)_account).getBeneficiaryBIC(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryAcct", "Beneficiary account" ) + ":", ((AccountItem)_account).getBeneficiaryAcct(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.account", "Account" ) + ":", ((AccountItem)_account).getAccountNumber(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.narrative", "Narrative" ) + ":", ((AccountItem)_account).getNarrative(), this.rowLp, this.column1Lp, this.column2Lp );
    }

    /**
     * Same seven rows and order as updateAccountDetails, but the values are read after casting to
     * CardItem.
     */
    protected void updateCardDetails( final Account _account, LinearLayout _table ) {
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.clientname", "Client name" ) + ":", ((CardItem)_account).getClientName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryname", "Beneficiary name" ) + ":", ((CardItem)_account).getBeneficiaryName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryINN", "Beneficiary INN" ) + ":", ((CardItem)_account).getBeneficiaryINN(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryBIC", "Beneficiary BIC" ) + ":", ((CardItem)_account).getBeneficiaryBIC(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryAcct", "Beneficiary account" ) + ":", ((CardItem)_account).getBeneficiaryAcct(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.account", "Account" ) + ":", ((CardItem)_account).getAccountNumber(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.narrative", "Narrative" ) + ":", ((CardItem)_account).getNarrative(), this.rowLp, this.column1Lp, this.column2Lp );
    }

    /**
     * Same seven rows and order as updateAccountDetails, with the values read from a DepositItem.
     */
    protected void updateDepositDetails( final Account _account, LinearLayout _table ) {
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.clientname", "Client name" ) + ":", ((DepositItem)_account).getClientName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryname", "Beneficiary name" ) + ":", ((DepositItem)_account).getBeneficiaryName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryINN", "Beneficiary INN" ) + ":", ((DepositItem)_account).getBeneficiaryINN(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryBIC", "Beneficiary BIC" ) + ":", ((DepositItem)_account).getBeneficiaryBIC(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryAcct", "Beneficiary account" ) + ":", ((DepositItem)_account).getBeneficiaryAcct(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.account", "Account" ) + ":", ((DepositItem)_account).getAccountNumber(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.narrative", "Narrative" ) + ":", ((DepositItem)_account).getNarrative(), this.rowLp, this.column1Lp, this.column2Lp );
    }

    /**
     * Same seven rows and order as updateAccountDetails, with the values read from a LoanItem.
     */
    protected void updateLoanDetails( final Account _account, LinearLayout _table ) {
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.clientname", "Client name" ) + ":", ((LoanItem)_account).getClientName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryname", "Beneficiary name" ) + ":", ((LoanItem)_account).getBeneficiaryName(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryINN", "Beneficiary INN" ) + ":", ((LoanItem)_account).getBeneficiaryINN(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryBIC", "Beneficiary BIC" ) + ":", ((LoanItem)_account).getBeneficiaryBIC(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.bankbeneficiaryAcct", "Beneficiary account" ) + ":", ((LoanItem)_account).getBeneficiaryAcct(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.account", "Account" ) + ":", ((LoanItem)_account).getAccountNumber(), this.rowLp, this.column1Lp, this.column2Lp );
        addRow( _table, GUIUtil.getValue( "jsp.transferinfo.narrative", "Narrative" ) + ":", ((LoanItem)_account).getNarrative(), this.rowLp, this.column1Lp, this.column2Lp );
    }

    /**
     * Builds one horizontal row from a label view and a value view and appends it to the table.
     * The caller supplies the layout parameters, so every row shares the same margins and column
     * weights.
     */
    private void addRow( LinearLayout _table, String _column1Val, String _column2Val, LinearLayout.LayoutParams _rowLp, LinearLayout.LayoutParams _column1Lp, LinearLayout.LayoutParams _column2Lp ) {
        LinearLayout row = new LinearLayout(this.mContext);
        row.setLayoutParams(_rowLp);
        // Text is 14 dip when StartupActivity.isMobile is set. Otherwise it is 16 dip in portrait
        // and 18 dip in any other orientation, such as landscape.
        int _fontSize = 14;
        if( ! StartupActivity.isMobile ) {
            if( this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                _fontSize = 16;
            } else {
                _fontSize = 18;
            }
        }
        TextView _col1 = new TextView( this.mContext );
        _col1.setLayoutParams( _column1Lp );
        _col1.setTextSize( TypedValue.COMPLEX_UNIT_DIP, _fontSize );
        // Multi-line text lets a long value wrap inside its weighted column instead of being cut
        // off.
        _col1.setSingleLine( false );
        _col1.setText( _column1Val );
        _col1.setTextColor( 0xFF4B4B4B );
        _col1.setGravity( Gravity.LEFT );
        row.addView( _col1 );
        TextView _col2 = new TextView( this.mContext );
        _col2.setLayoutParams( _column2Lp );
        _col2.setTextSize( TypedValue.COMPLEX_UNIT_DIP, _fontSize );
        _col2.setSingleLine( false );
        _col2.setText( _column2Val );
        // Only the value is bold; the label keeps the default typeface. Both views use the same
        // opaque text color.
        _col2.setTypeface( Typeface.DEFAULT_BOLD );
        _col2.setTextColor( 0xFF4B4B4B );
        // The label is left-aligned and the value right-aligned, so the values line up along the
        // right edge of the row.
        _col2.setGravity( Gravity.RIGHT );
        row.addView( _col2 );
        _table.addView( row );
    }
}
