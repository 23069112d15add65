/*
 * Runs a three-step flow for choosing which card accounts send SMS to the control address. Step 1
 * queries the current settings, step 2 shows them read-only for confirmation, and step 3 shows the
 * server's result. The query runs in a background task that stores the returned records, then
 * builds the static accountGroupData list of per-account maps, from which checkboxes are inflated.
 * Checkbox changes write straight back into those maps. On submit, call_WebService splits the maps
 * into comma-separated add and delete lists. The current step and the checkbox states are kept in
 * the page bundle so the screen can be rebuilt after recreation.
 */
package hu.galneto.otpdirektru.main.settings;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELCONTROLHANDLING;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.otpugyfelcontrolhandling.Output_OTPUGYFELCONTROLHANDLING;
import hu.galneto.otpdirektru.communication.output.otpugyfelcontrolhandling.Record_OTPUGYFELCONTROLHANDLING;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.threestep.ThreeStepProperties;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kártyaszámlák kontrollcímre menő SMS szolgáltatásának módosítása.
 *
 */
public class ChangeSMSControl extends ThreeStepProperties {    
    Output_OTPUGYFELCONTROLHANDLING outputSaved;
    private Button settingsClearSMSControlButton;
    /**
     * Server-side control setting for each account value, refilled by fillSMSControlList alongside
     * accountGroupData.
     */
    private Map<String, Boolean> savedSMSControlAccounts = new HashMap<String, Boolean>();
    /**
     * Records of the last query, written by the background task in doInBackground and read on the
     * UI thread by fillSMSControlList; null until a query returns a result.
     */
    private List<Record_OTPUGYFELCONTROLHANDLING> controlRecords = null;
    private boolean fromMenu = false;

    private boolean rotated = false;
    private Bundle tempbundle;

    private static final String SMSCONTROL_CARD_LABEL_ID = "smscontrol_item_cardcontrol";
    private static final String BUNDLE_SMSACCOUNT_KEY = "smsControlAccount";

    /**
     * Static, so it outlives the instance. Each map holds one account's display strings, its
     * checkbox state under smscontrol_item_accountcontrol, and its enabled flag under the same key
     * with a trailing underscore. It is reset to null only when the page opens from the menu.
     */
    private static List<Map<String, Object>> accountGroupData = null;

    /**
     * SMS kontroll cím módosításának konstruktora.
     * @param _parent szülő tevékenység
     * @param _bp menüpont, amelyben ez a panel van
     */
    public ChangeSMSControl(Activity _parent, BasePage _bp, boolean fromMenu) {
        parentActivity = _parent;
        page = _bp;
        tempbundle = page.getActivity_bundle();

        this.fromMenu = fromMenu;
        showThirdPageWithoutSMSDialog = false;
        // Opening from the menu wipes the bundle and the cached list so a fresh query starts at
        // step 1. Otherwise the saved step, default 1, picks the layout through step().
        if (fromMenu) {
            tempbundle.clear();
            accountGroupData = null;
            resourceId = R.layout.settings_change_smscontrol1;
            actStep = 1;
        } else {
            actStep = tempbundle.getInt("actstep", 1);
            step();
        }
    }
  
	/**
	* A használt Layout-ok beállítása a Step függvényében.
	*/
	@Override
	protected void step() {
		// Values other than 1 to 3 leave resourceId unchanged.
		switch (actStep) {
			case 1:
				resourceId = R.layout.settings_change_smscontrol1;
				break;
			case 2:
				resourceId = R.layout.settings_change_smscontrol2;
				break;
			case 3:
				resourceId = R.layout.settings_change_smscontrol3;
				break;
			default:
                break;
        }
    }
    
    private void setCommonLanguageElements() {   
        GUIUtil.setLabelTextTo(parentActivity, R.id.change_smscontrol_label,"navmenu.kartyaszamlakontrolbeallitas");                
        GUIUtil.setLabelTextTo(parentActivity, R.id.change_smscontrol_step1_label,"mobilalkalmazas.ui.stepindicator.state.input");
        GUIUtil.setLabelTextTo(parentActivity, R.id.change_smscontrol_step2_label,"mobilalkalmazas.ui.stepindicator.state.confirm");
        GUIUtil.setLabelTextTo(parentActivity, R.id.change_smscontrol_step3_label,"mobilalkalmazas.ui.stepindicator.state.result");

	// Runs after the labels are set; each label is looked up in the current layout and skipped if
	// absent.
	setThreeStepButtonsTextSize();
    }
        
    /**
     * nyelvfüggő GUI elemek beállítása az 1. képernyőn
     */
    @Override
    public void initFillOutFormGUI() {                
		setCommonLanguageElements();
        GUIUtil.setLabelTextTo(parentActivity, R.id.change_smscontrol_description_label1,"mobilalkalmazas.ui.smscontrol.description1");                
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.nextbutton, "mobilalkalmazas.ui.common.button.next");
		// From the menu this issues the query. The flag is then cleared so a later rebuild of step
		// 1 uses the cached list instead of querying again.
		generateSMSControlList(fromMenu);
		if (fromMenu)
			fromMenu = false;
    }
    
    /**
     * nyelvfüggő GUI elemek beállítása a 3. képernyőn
     */
    @Override
    public void initFeedbackGUI() {                

        //összesítő előkészítése
	setCommonLanguageElements();

        // Answer of the confirmation call, held by the superclass.
        OutputAncestor answer = jovahagyasAnswerForStep3;
        
        TextView resultMessage = (TextView)parentActivity.findViewById(R.id.resultMessage);
        ImageView resultImage = (ImageView)parentActivity.findViewById(R.id.result_img);
        TextView transActionIdValue = (TextView)parentActivity.findViewById(R.id.transactionIdValue);
        TextView transActionIdLabel = (TextView)parentActivity.findViewById(R.id.transactionIdLabel);
        RelativeLayout resultField = (RelativeLayout)parentActivity.findViewById(R.id.resultField);
        
        GUIUtil.setLabelTextTo(parentActivity,R.id.transactionIdLabel,"mobilalkalmazas.ui.transfers.TRANZAKCIOAZONOSITO");
            
        // With no answer, the rejection text is shown with the failure image and the transaction id
        // row is hidden.
        if(answer!=null){
            // In both branches a non-empty server message takes precedence over the default
            // failure or success text.
            String errors = FormatUtil.concatenateErrors(answer.getMessages()); 
            if(answer.isError()){
                if (errors.length()>0)
                   resultMessage.setText(errors);
                else
                    resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.HIBA","Transaction failed."));
                resultImage.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.hiba);
                
                transActionIdValue.setVisibility(View.INVISIBLE);                
                transActionIdLabel.setVisibility(View.INVISIBLE);
                // Failure and success use different background tints for the result area.
                resultField.setBackgroundColor(0xFFFFF0F0);
            } else{
                if (errors.length()>0)
                   resultMessage.setText(errors);
                else
                    resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.SIKER","Success transaction."));
                resultImage.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.pipa);
                transActionIdValue.setText(answer.getTransactionId());
                transActionIdValue.setVisibility(View.VISIBLE);
                transActionIdLabel.setVisibility(View.VISIBLE);
                resultField.setBackgroundColor(0xFFFFF7CF);
            }
        } else{
            resultImage.setVisibility(View.VISIBLE);
            resultImage.setImageResource(R.drawable.hiba);
            resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva","Transaction error."));
            transActionIdValue.setVisibility(View.INVISIBLE);
            transActionIdLabel.setVisibility(View.INVISIBLE);
        }           
    }
    
    /**
     * nyelvfüggő GUI elemek beállítása a 2. képernyőn
     */
    @Override
    public void initConfirmationGUI() {                
		setCommonLanguageElements();
        GUIUtil.setLabelTextTo(parentActivity, R.id.change_smscontrol_description_label2,"mobilalkalmazas.ui.smscontrol.description2");

        // Step 2 reuses the cached list without querying; with actStep 2 every checkbox is built
        // disabled.
        generateSMSControlList(false);
                
        GUIUtil.setLabelTextFromMessage(parentActivity, R.id.modifybutton,"mobilalkalmazas.ui.common.button.modify");                
        GUIUtil.setLabelTextFromMessage(parentActivity, R.id.confirmbutton,"mobilalkalmazas.ui.common.button.confirm");                
                                
        GUIUtil.setLabelTextFromMessage(parentActivity, R.id.cancelbutton,"mobilalkalmazas.ui.common.button.cancel" );
    }
    
    @Override
    protected List<? extends TemplateAncestor>getTemplates(Templates t){
        return null;
    }
            
    @Override
    protected AdapterView.OnItemSelectedListener getFormSpinnerListener(List<? extends TemplateAncestor> transferTemplates){
        return null;
    }        
        
    @Override
    protected InputAncestorWithMobilToken fetchTransferData(){      
		// Saves the checkbox states first, then returns a placeholder input; the real request is
		// assembled in call_WebService from accountGroupData.
		saveToBundle(tempbundle);
        InputAncestorWithMobilToken result = null;

        result = new Input_OTPUGYFELCONTROLHANDLING(null, null, null);
        
        return result;
    } 
       
    @Override
    public OutputAncestor call_WebService(InputAncestorWithMobilToken input) {        
		String accountAddList = "";
		String accountDeleteList = "";

		// With no query data there is nothing to send, and null is returned.
		if (accountGroupData == null)
			return null;
		for(Map<String, Object> childMap : accountGroupData) {
  
			boolean isAccountControl = false;

			if (childMap.get("smscontrol_item_accountcontrol") != null)
				isAccountControl = (Boolean)childMap.get("smscontrol_item_accountcontrol");

			if (isAccountControl) {
				// Every account lands in exactly one list, so the request restates all settings.
				// Example: maps A checked, B unchecked, C checked give add "A,C" and delete "B"; a
				// missing or null flag counts as unchecked.
				accountAddList = accountAddList + ((("".equals(accountAddList)) ? "" : ",") + childMap.get("smscontrol_item_account"));
			} else {
				accountDeleteList  = accountDeleteList + ((("".equals(accountDeleteList)) ? "" : ",") + childMap.get("smscontrol_item_account"));
			}
		}
	
		 // The MODOSITAS command carries both lists in one call.
		 Input_OTPUGYFELCONTROLHANDLING inputData = new Input_OTPUGYFELCONTROLHANDLING("MODOSITAS", accountAddList, accountDeleteList);
        
        return OTPCommunicationFactory.communicationInstance().call_OTPUGYFELCONTROLHANDLING(inputData);
    }
    
    @Override
    public void hideErrorRows(){
    }
    
    @Override
    public void displayErrorRows(Map<String, String> errors){
		
    }
        
    @Override
    protected void setFilloutFormTexts(String... params) {
       
    }
      
    @Override
    public void onSaveState(Bundle bundle){
            saveToBundle(bundle);        
    }
    
    @Override
    public void onRestoreState(Bundle bundle){   
    }
    
    private void saveToBundle(Bundle bundle){
        // Saves only at steps 1 and 2 and only once data exists. Array position follows list
        // order, which matches controlRecords order because fillSMSControlList adds one map per
        // record in sequence. A missing or null flag is stored as false.
        if ((actStep == 1 || actStep == 2) && accountGroupData != null) {
			boolean[] accountList = new boolean[accountGroupData.size()];
			int i = 0;
			for (Map<String, Object> group : accountGroupData){
				accountList[i++] = Boolean.TRUE.equals(group.get("smscontrol_item_accountcontrol"));
			}
            bundle.putBooleanArray(BUNDLE_SMSACCOUNT_KEY, accountList);
		}
    }
    
    @Override
    protected boolean checkAccountPrivileges(Account acc){
        return false;
    }
    
    @Override
    protected String getMbeanValueString(){
        return null;
    }
        
    @Override
    public void onAccountChange(Account selectedAccount) {
  }
    
    
    @Override
    public boolean onKeyBackAfterFinish() {
        // On mobile the mobile menu is shown and the key is reported handled; otherwise false is
        // returned.
        boolean result = false;
        
        if (StartupActivity.isMobile){
            GUIUtil.showMobilMenu(getParentActivity());
            result = true;
        }
        
        return result;
    }

	/**
	 * The parameter shadows the field of the same name.
	 */
	private void generateSMSControlList(boolean fromMenu) {
		if (fromMenu) { //első fázisban megy a lekérdező hívás
				ChangeSMSControlTask changeSMSControlTask = new ChangeSMSControlTask();
				changeSMSControlTask.setCommand("LEKERDEZES");
				changeSMSControlTask.setActivity(getParentActivity());
				Input_OTPUGYFELCONTROLHANDLING i = new Input_OTPUGYFELCONTROLHANDLING("LEKERDEZES",null,null);				
				// The result is handled in onPostExecute on the UI thread, which fills and draws
				// the list.
				changeSMSControlTask.execute(new Input_OTPUGYFELCONTROLHANDLING[] {i});                                            
		} else 	{
			//a már lekérdezett adatokból épül fel a lista
			generateCheckboxList();
		}
	}	
	

   /**
    * Each map inflates one row, and each key that names a view id in that row fills that view.
    */
   private void generateCheckboxList() {
        LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout listLayout = (LinearLayout)parentActivity.findViewById(R.id.change_smscontrol_layout);
        // Clears first so repeated calls do not duplicate rows; with null data the list stays
        // empty.
        listLayout.removeAllViews();
        if (accountGroupData == null)
            return;

        int groupIndex = 0;

        for (final Map<String, Object> accountGroup : accountGroupData) {                
            LinearLayout linearLayoutGroup = (LinearLayout)inflater.inflate(R.layout.settings_smscontrol_child, null);
            
            for (final Map.Entry<String, Object> entry : accountGroup.entrySet()) {
			    // Keys with no id resource of that name give 0 and are skipped.
			    int id = parentActivity.getResources().getIdentifier(entry.getKey(), "id", parentActivity.getPackageName());
                 
                if (id != 0) {
                    View view = linearLayoutGroup.findViewById(id);
					if (view instanceof CheckBox) {
						Object checkObject = entry.getValue();						
						// The enabled flag lives under the key plus "_"; a missing or null value
						// means disabled.
						Object enableObject = accountGroup.get(entry.getKey() + "_");
						
						// Example: a value of true with an enabled flag of null gives a checked
						// but disabled box at step 1.
						boolean checkStatus = ((checkObject != null) && (Boolean)checkObject);
						boolean isEnabled = ((enableObject != null) && (Boolean)enableObject);
													
						((CheckBox)view).setChecked(checkStatus);
						((CheckBox)view).setEnabled((actStep == 2) ? false : isEnabled);

						((CheckBox)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// Writes the new state back into the group's map under the
									// checkbox's key, so saveToBundle and call_WebService see the
									// user's choice.
									accountGroup.put(entry.getKey(), isChecked);
								}
							} 							
						);
                    } else if (view instanceof TextView){
						((TextView)view).setText((String)entry.getValue());
					}
                }
            }
                            
			listLayout.addView(linearLayoutGroup);
            
            // Separators go between rows, not after the last; for example, 3 groups get separators
            // after indexes 0 and 1.
            if (accountGroupData.size()-1 != groupIndex) {
                View separator = new View(parentActivity);
                separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                separator.setBackgroundColor(0xFFBABAB9);
                listLayout.addView(separator);
            }
            groupIndex++;            
        }
   }
		
   /**
    * Builds one map per control record in server order, using the cached accounts only for the
    * displayed number and name.
    */
   private void fillSMSControlList() {
		savedSMSControlAccounts.clear();
	    accountGroupData = new ArrayList<Map<String,Object>>();
	    
		//Számlák kiszedése lokális gyorsítótárból
	    List<Account> accounts = Session.getSzamlakFromCache();	    

		// With no cached accounts the list is left empty rather than null.
		if (accounts != null) {
			boolean[] smsAccountSettings = tempbundle.getBooleanArray(ChangeSMSControl.BUNDLE_SMSACCOUNT_KEY);
			
			int i = 0;
			for (Record_OTPUGYFELCONTROLHANDLING record : controlRecords) {
				HashMap<String, Object> accountItem = new LinkedHashMap<String, Object>();
		
	            accountItem.put("smscontrol_item_account", record.getAccount());		
                String accountNumber = this.getAccountNumber(accounts, record.getAccount());
	            accountItem.put("smscontrol_item_accountnumber", accountNumber);								
				String accountName = this.getAccountNameFromNumber(accounts, record.getAccount());
            	accountItem.put("smscontrol_item_accountname", accountName);								
				// A saved bundle array takes precedence over the server value, so choices made
				// before recreation survive; index i ties the array to record order.
				accountItem.put("smscontrol_item_accountcontrol", (smsAccountSettings != null) ? smsAccountSettings[i] : record.isAccountControlSetting());	
				accountItem.put("smscontrol_item_accountcontrol_", record.isAccountControlReady());	
				accountGroupData.add(accountItem);  
				
				// Keeps the server's own setting per account value, independent of any restored
				// choice.
				savedSMSControlAccounts.put(record.getAccount(), record.isAccountControlSetting());		
				i++;
			}							
		}
        
    }    
    
    private void clearTextFields() {
    	for (Map<String, Object> data : accountGroupData) {
     	   data.put("smscontrol_item_accountcontrol", savedSMSControlAccounts.get(data.get("smscontrol_item_accountnumber")));
    	}
    }


    
    /**
     * Számlaszámból számlanév lekérdezése
     * @param accounts számlák listája
     * @param accountNumber számlaszám
     * @return számlanév
     */
    private String getAccountNameFromNumber(List<Account> accounts, String accountNumber) {
        // Returns an empty string when either input is null or no account matches.
        String result="";
        
        if(accounts!=null && accountNumber!=null){
                        
            for(Account act : accounts){
                if(accountNumber.equals(act.getAccountNumber())){
                    result = act.getName();
                    break;
                }
            }
        }
        
        return result;
        
    }

	/**
     * Számlaszámból számlaszám lekérdezése, kártyánál formázott kártyaszám
     * @param accounts számlák listája
     * @param accountNumber számlaszám vagy kártyaszám
     * @return számlaszám
     */
    private String getAccountNumber(List<Account> accounts, String accountNumber) {
        // Defaults to the input value, so an unmatched account shows as given. A match that is a
        // card is replaced by its formatted card number, and other accounts keep the input.
        String result =accountNumber;
        
        if(accounts!=null && accountNumber!=null){
                        
            for(Account act : accounts){
                if(accountNumber.equals(act.getAccountNumber())){
                    if(act instanceof CardItem){
                        result = FormatUtil.formatCardNumber(((CardItem)act).getCardNumber());
                    }
					break;
                }
            }
        }
        
        return result;
        
    }

	/**
	 * An inner, non-static class, so its background step can store results into the enclosing
	 * page's controlRecords.
	 */
	private class ChangeSMSControlTask extends AsyncTask<Input_OTPUGYFELCONTROLHANDLING,Void,Output_OTPUGYFELCONTROLHANDLING> {

		private Activity activity = null;
		/**
		 * Decides whether a successful result rebuilds the list or only shows an alert.
		 */
		private String command = null;

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

	    public void setCommand(String command) {
			this.command = command;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; the bar is hidden again in
			// onPostExecute.
			GUIUtil.showProgressBar(activity);
		}

		@Override
		protected void onPostExecute(Output_OTPUGYFELCONTROLHANDLING output) {

			GUIUtil.hideProgressBar();

			// A null output comes either from the call itself or from an exception caught in
			// doInBackground.
			if (output == null) {
				GUIUtil.showAlert(activity, GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Communication error! Please check internet connection!"));
		   } else {
			   if (output.isError()) {
					String error = FormatUtil.concatenateErrors(output.getMessages());
					if (error.length() ==0)
	
						error = GUIUtil.getValue("mobilalkalmazas.ui.android.productNameChange.failed", "Product name change failed!");
					GUIUtil.showAlert(activity, error);
			   } else {
			   	    // After a query, the data is built first and the view second, since
			   	    // generateCheckboxList reads accountGroupData.
			   	    if ("LEKERDEZES".equals(command)) {
						fillSMSControlList();
						generateCheckboxList();
					} else {
					     GUIUtil.showAlert(activity, GUIUtil.getValue("mobilalkalmazas.ui.android.productNameChange.success", "Product name changed successfully."));
					}
			   }		
		   }
		}

		@Override
		protected Output_OTPUGYFELCONTROLHANDLING doInBackground(Input_OTPUGYFELCONTROLHANDLING... params) {
			Output_OTPUGYFELCONTROLHANDLING result = null;
			try {
					// Only the first parameter is used.
					result = OTPCommunicationFactory.communicationInstance().call_OTPUGYFELCONTROLHANDLING(params[0]);				
					if (result != null && "LEKERDEZES".equals(command)) {
						// Set on the background thread before onPostExecute runs, so
						// fillSMSControlList sees the new records.
						controlRecords = result.getControlRecords();							
					}
		    } catch (Exception e) {
					// Exceptions are printed and swallowed; null is returned and reported as a
					// communication error.
					e.printStackTrace();
			} 
			return result;
		}
	}

	private void setThreeStepButtonsTextSize() {
		// Labels are 9 on mobile and 16 otherwise; the null checks cover layouts without these
		// labels.
		int textSize = StartupActivity.isMobile ? 9 : 16;

		TextView text = (TextView)getParentActivity().findViewById(R.id.change_smscontrol_step1_label);
		if (text!=null) text.setTextSize(textSize);

		text = (TextView)getParentActivity().findViewById(R.id.change_smscontrol_step2_label);
		if (text!=null) text.setTextSize(textSize);

		text = (TextView)getParentActivity().findViewById(R.id.change_smscontrol_step3_label);
		if (text!=null) text.setTextSize(textSize);
	}

}
