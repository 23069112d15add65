/*
 * Runs a three-step service payment form: step 1 builds category and provider spinners plus up to
 * ten text inputs and ten choice spinners that the chosen provider's fields define, step 2 shows a
 * confirmation with a narration built from those values, and step 3 shows the result. Choosing a
 * category rebuilds the provider spinner, and choosing a provider rebuilds the input rows, so
 * selections cascade through Spinner listeners. Values pass between steps in the page Bundle under
 * EBPP-prefixed keys, and static arrays hold pending values until initProviderDependentLayout
 * creates the rows. Commission figures enter through setCommissionInfo and are added to the
 * request in call_WebService.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_EBPP_COMMISSION_INFO;
import hu.galneto.otpdirektru.communication.input.Input_EBPP_SUBMIT_PAYMENT;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.EBPPServiceTemplate;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.webservice.WSUtil;
import hu.galneto.otpdirektru.customGUI.AmountEditText;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.threestep.ServicePayment.EBPP_CommissionTask;
import hu.galneto.otpdirektru.threestep.ServicePayment.FieldEditText;
import hu.galneto.otpdirektru.threestep.ServicePayment.MaskWatcher2;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceField;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceFieldValue;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceGroup;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceGroupItem;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceListItem;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceProvider;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceProviderAdapter;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.DecimalDigitsInputFilter;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.LanguageProperties;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The class represents the properties and the methods of a step in EBPPservice
 * status
 */
public class EBPPServiceProperties extends ThreeStepProperties implements
		FormFieldsWrapper {
	
	/**
	 * Amount input; its text is sent to the back end with '.' turned into ',' and shown on the
	 * form with ',' turned into '.'.
	 */
	AmountEditText amountEditText;

	/**
	 * Reassigned from the activity on every getImageIconForProvider call and used only there to
	 * open icon assets.
	 */
	AssetManager assetManager;
  
	/**
	 * Lists main groups, each followed by its subgroups; its listener sets chosenGroup and
	 * rebuilds providerSpinner.
	 */
	private Spinner categorySpinner;
	
	/**
	 * Lists the providers of chosenGroup plus one id -1 placeholder; its listener sets
	 * chosenProvider and rebuilds the input rows.
	 */
	private Spinner providerSpinner;
	
	/**
	 * Static, so the value from the last setCommissionInfo call is what call_WebService sends,
	 * whichever instance made that call; it is 0.0 until then.
	 */
	private static float fee;
	
	/**
	 * Static; written by setCommissionInfo together with fee, tax and commission.
	 */
	private static float gotAmount;
	
	/**
	 * Static like fee; sent as a string by call_WebService, so it reads "0.0" if setCommissionInfo
	 * never ran.
	 */
	private static float tax;
    
	/**
	 * Opens the provider search dialog; initProviderSpinner enables it only when the chosen
	 * category has providers.
	 */
	private Button searchButton;

	/**
	 * Keyed by 1-based text-input slot, not by field id, so one watcher serves every masked field
	 * that lands in that slot.
	 */
	private static HashMap<Integer, MaskWatcher2> maskwatchers;
	
	/**
	 * Index slot-1: true means inputEditTexts holds text to write into that text slot the next
	 * time the rows are built; the flag is cleared once the text has been applied.
	 */
	private static boolean [] inputEditsChosen = {false,false,false,false,false,false,false,false,false,false};
	
	/**
	 * Index slot-1: true means inputChosenIdTexts holds a value id to select in that spinner slot
	 * on the next rebuild; cleared after one attempt, whether or not a match is found.
	 */
	private static boolean [] inputSpinnerChosen = {false,false,false,false,false,false,false,false,false,false};
	
	/**
	 * Per text slot: pending text from a template or bundle, or the current text copied by
	 * saveToBundle.
	 */
	private static String [] inputEditTexts = {"","","","","","","","","",""};
	
	/**
	 * Per spinner slot: the value to preselect, compared with ServiceFieldValue.getFieldId when
	 * the rows are rebuilt.
	 */
	private static String [] inputChosenIdTexts = {"","","","","","","","","",""};
	
	/**
	 * True once a MaskWatcher2 is attached to that slot's edit field, so later masked fields
	 * reinitialize it instead of adding a second text listener.
	 */
	private static boolean [] maskwatchersUsed = {false,false,false,false,false,false,false,false,false,false};
	
	/**
	 * Group id to group, loaded from ResourceUtil by initFillOutFormGUI and again by
	 * initConfirmationGUI.
	 */
	private HashMap<Integer, ServiceGroup> groupList;
	
	/**
	 * Provider id to provider; group items refer to providers by these ids.
	 */
	private HashMap<Integer, ServiceProvider> providerList;
	
	/**
	 * Search dialog; kept so a second tap does not open another one and so serviceChosen and
	 * saveToBundle can close it.
	 */
	private Dialog searchServiceDialog;
	
	/**
	 * Static map from field id to the wrapper of that field's edit text; fetchTransferData,
	 * getFieldValues and saveToBundle read values through it.
	 */
	private static HashMap<Integer, FieldEditText> fieldedittexts;
	
	/**
	 * Provider to reselect after the provider spinner is rebuilt; only used while isProviderChosen
	 * is true.
	 */
	private Integer chosenproviderId=0;
	
	/**
	 * Set when a provider is to be reselected after a category change; the provider listener
	 * clears it once a real provider is picked, so later rebuilds do not force that id back.
	 */
	private boolean isProviderChosen=false;
	
	private boolean isCategoryChosen=false;

	
	/**
	 * Static map from field id to the spinner of an enum field; checked after fieldedittexts when
	 * reading field values.
	 */
	private static HashMap<Integer, Spinner> fieldspinners;
	
	/**
	 * Field id to spinner, used by InputFieldSelectedListener to look up the spinner whose
	 * selection changed.
	 */
	private HashMap<Integer, Spinner> inputSpinners;
	
	/**
	 * Selected enum values keyed by the value's own field id, filled by
	 * InputFieldSelectedListener.
	 */
	private HashMap<String,ServiceFieldValue> inputValues;
	
	private boolean areInputsFilled=false;
	
	/**
	 * Items shown by categorySpinner; the search dialog builds its own category list from it.
	 */
	private ArrayList<ServiceListItem> categories;
	
	/**
	 * Static list of groups the search dialog searches; its category spinner's listener refills it
	 * with one group or with all of them.
	 */
	private static ArrayList<ServiceGroup> filterGroup;

	/**
	 * Static; an id of -1 means no provider is chosen, otherwise its fields define the input rows,
	 * the confirmation rows and the request field ids.
	 */
	private static ServiceProvider chosenProvider;
	
	/**
	 * Static; id -1 means no category, and initProviderSpinner then lists no providers.
	 */
	private static ServiceGroup chosenGroup;
	
	/**
	 * Narration built by initConfirmationGUI and passed into the request by fetchTransferData.
	 */
	private String narrationText;
	
	/**
	 * The page's activity bundle; carries the step number, the EBPP-prefixed form values and the
	 * repeat_transaction flag.
	 */
	private Bundle tempbundle;

	/**
	 * Confirmation-step views, looked up and filled by initConfirmationGUI.
	 */
	TextView confirmAmountValue;

	TextView confirmCategoryValue;

	TextView confirmCommissionFeeValue;

	TextView[] confirmInputValues;

	TextView confirmNoteValue;

	TextView confirmProviderValue;

	TextView confirmSourceValue;
	/**
	 * Initialize the properties of the class by the specified parameters.
	 * 
	 * @param _parent
	 *            activity
	 */
	public EBPPServiceProperties(Activity _parent,BasePage _bp,boolean fromMenu) {
		// The parent activity and page must be stored before anything else, because the bundle
		// comes from the page and step() depends on actStep.
		parentActivity = _parent;
		page=_bp;
		tempbundle=page.getActivity_bundle();
		// Entry from the menu, or any mobile entry, always starts at step 1; otherwise the step
		// comes from the bundle ("actstep", default 1), and returning to step 1 that way sets
		// modify so the form is later restored from the bundle instead of starting empty.
		if (fromMenu || StartupActivity.isMobile) {
			resourceId=R.layout.ebpp_transfer1;
			actStep=1;
		}else{
			actStep=tempbundle.getInt("actstep",1);
			if (actStep==1) {
				modify=true;
			}
			step();
		}	
	}

	/**
	 * Turns the values, which a step needs to set up, to appropriate
	 * properties. These attributes are used to set up a savedInstance State
	 * such as eg. resourceId.
	 */
	protected void step() {
		// Maps actStep 1 to 3 onto a layout; any other value leaves resourceId unchanged.
		switch(actStep) {
			case 1:
				resourceId=R.layout.ebpp_transfer1;
				break;
			case 2:
				resourceId=R.layout.ebpp_transfer2;
				break;
			case 3:
				resourceId=R.layout.ebpp_transfer3;
				break;
			default:
				break;	
		}
	}
	
	

	/**
	 * Sets GUI elements up based on elements downloaded from the back-end. 
	 */
	public void initFillOutFormGUI() {
		 // wait until the EBPP file has been parsed
		 while(StartupActivity.isEBPPFileParsed==false) {
			 try {
				// Polls every 500 ms until the startup flag is set; an interrupt is ignored and
				// polling continues, so the method does not go on until the service data has been
				// parsed.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		 }
		 amountEditText=(AmountEditText)parentActivity.findViewById(R.id.amountEditText);
		 amountEditText.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(16,2)});
		 amountEditText.setMaxLengthAndNextEditText(16, null);
		groupList = ResourceUtil.getServiceGroupList();
		providerList = ResourceUtil.getServiceProviderList();
		// Both static selections are reset to the id -1 sentinel so the spinner code starts with
		// no provider and no category, even if an earlier instance left values behind.
		chosenProvider= new ServiceProvider();
		chosenProvider.setId(-1);
		chosenGroup=new ServiceGroup();
		chosenGroup.setId(-1);
		// The edit fields found now come from the freshly set layout, so the slot flags are
		// cleared and the first masked field in each slot gets a new MaskWatcher2 attached to the
		// current field.
		if (maskwatchers!=null) maskwatchers.clear();
		for (int i=0;i<maskwatchersUsed.length;i++) {
			maskwatchersUsed[i]=false;
		}
		
		
		// Copies each group item's group id onto its provider so serviceChosen can find the
		// provider's category. Every item id is expected to exist in providerList, and a provider
		// listed in several groups keeps the group id of the last item visited in HashMap order.
		for (ServiceGroup sg:groupList.values()) {
			for (ServiceGroupItem sgi:sg.getGroupItems().values()) {
				if (sgi!=null && sgi.getId()!=null) {
					Integer id=sgi.getId();
					ServiceProvider servprov=providerList.get(id);
					providerList.get(id).setGroupId(sgi.getGroupId());
					servprov.setGroupId(sgi.getGroupId());
					
				}
			}
		}
		
		

		// The template spinner is set up before initSpinners, which may itself fill the form from
		// a repeated transaction or from the bundle.
		this.initFormSpinner();
		
		initSpinners();
		
		searchButton= (Button)parentActivity.findViewById(R.id.providerSearchButton);
		searchButton.setOnClickListener(new View.OnClickListener()  {
        	// The dialog's adapter, filter field and category spinner are kept as listener fields
        	// so the nested text and spinner listeners can refill the same list.
        	private ServiceProviderAdapter sadapter;
			EditText searchtext;
			Spinner searchcategoryspinner;
            public void onClick(View v) {
            	// A new dialog is built only when none is showing, so repeated taps do not stack
            	// dialogs.
            	if (!(searchServiceDialog!=null && searchServiceDialog.isShowing())) {
            		// Before any filtering the list holds the first 30 providers in providerList's
            		// HashMap order, unsorted and regardless of category.
            		List<ServiceProvider> sublist= new ArrayList<ServiceProvider>();
            		sublist.addAll(providerList.values());
            		if (providerList.size()>30) {
            			sublist=sublist.subList(0, 30);
            		} 
            		// Copied into a separate ArrayList so the adapter's clear and add act on its
            		// own list rather than on a subList view of another list.
            		ArrayList<ServiceProvider> thelist=new ArrayList<ServiceProvider>(sublist.size());
            		for (ServiceProvider sp:sublist) {
            			thelist.add(sp);
            		}
            		thelist.trimToSize();
            		searchServiceDialog = new Dialog(parentActivity);
            		searchServiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            		searchServiceDialog.setContentView(R.layout.servicelistchoose);
        			sadapter = new ServiceProviderAdapter(parentActivity.getApplicationContext(),R.layout.service_listitem,thelist,EBPPServiceProperties.this);
    				ListView mListView = (ListView)searchServiceDialog.findViewById(R.id.providerist);
    				mListView.setAdapter(sadapter);
    				
    				
    				GUIUtil.setLabelTextTo(searchServiceDialog,R.id.categoryLabel,"jsp.ebpp.kategoria");
    				GUIUtil.setLabelTextTo(searchServiceDialog,R.id.searchserviceLabel,"jsp.ebpp.filter");
    				GUIUtil.setLabelTextTo(searchServiceDialog,R.id.resultsLabel,"jsp.ebpp.results");
    				searchtext=(EditText)searchServiceDialog.findViewById(R.id.providerFilterEditText);
    				searchtext.addTextChangedListener( new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
						@Override
						public void afterTextChanged(Editable s) {
							// search for providers and refresh the list
							sadapter.clear();
							// Each edit replaces the whole list with searchForProvider's result
							// for the current text within filterGroup.
							ArrayList<ServiceProvider> list=searchForProvider(s.toString());
							for(ServiceProvider sp:list) {
								sadapter.add(sp);
							}
							sadapter.notifyDataSetChanged();
						}
					});
    				
    				//SPINNER
    				searchcategoryspinner = (Spinner)searchServiceDialog.findViewById(R.id.categorySpinner);
    				
    				final ArrayList<ServiceListItem> categoriesplusAll = new ArrayList<ServiceListItem>(categories.size()+1);
    				
    				// filterGroup starts empty and is filled by the category spinner's listener
    				// when the spinner reports its selection, so a search before that finds
    				// nothing.
    				filterGroup=new ArrayList<ServiceGroup>();
    				if (categories!=null && categories.size()>0) {
    					// The "All" entry has id -1; picking it fills filterGroup with every
    					// group.
    					categoriesplusAll.add(new ServiceListItem(-1,null,GUIUtil.getValue("jsp.ebpp.all","All"),0));
    					ServiceListItem service=categories.get(0);
    					// The first form category is compared by its display text with the "choose
    					// category first" prompt; when it matches, that prompt is kept out of the
    					// dialog so the list reads All followed by the real categories.
    					if (GUIUtil.getValue("mw.EBPP_CHOOSE_CATEGORY_FIRST", "Please, choose category first!").equals(service.getName())) {
    						ArrayList<ServiceListItem> categoriesminuschoose=categories;
    						categoriesminuschoose.remove(service);
    						categoriesplusAll.addAll(categoriesminuschoose);
    					}else{
    						categoriesplusAll.addAll(categories);
    					}
    					  
        				//Spinner itemclick
        			      AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        			          public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        			        	  ServiceListItem listitem=((ServiceListItem )searchcategoryspinner.getAdapter().getItem(arg2));
        			        	  // Id -1 is the "All" entry added above; any other id selects
        			        	  // that single group.
        			        	  if(listitem.getId()==-1){
        			        		  filterGroup.clear();
        			        		  filterGroup.addAll(groupList.values());
        			        	  }else{
        			        		  filterGroup.clear();
        			        		  filterGroup.add(groupList.get(listitem.getId()));
        			        	  }
        			        	  // Rebuilds the main form's provider spinner from chosenGroup;
        			        	  // filterGroup affects only the dialog list.
        			        	  initProviderSpinner();
        			        	  sadapter.clear();
        						  // Reruns the search with the text already typed so the list
        						  // matches the newly chosen category.
        						  ArrayList<ServiceProvider> list=searchForProvider(searchtext.getText().toString());
        						  for(ServiceProvider sp:list) {
        						 		sadapter.add(sp);
        						 	}
        						  sadapter.notifyDataSetChanged();
        			          }
        			          
        			          public void onNothingSelected(AdapterView<?> arg0) {
        			          }
        			      };
        			      
        			      searchcategoryspinner.setOnItemSelectedListener(listener);
        			      searchcategoryspinner.setEnabled(true);
    				}else{
    					// With no categories the dialog's category spinner is disabled and carries
    					// no listener, so filterGroup stays empty.
    					categories.add(new ServiceListItem(-1,null,GUIUtil.getValue("mobilalkalmazas.ui.transfers.servicePayment.nocategory","No category"),0));
					 	searchcategoryspinner.setOnItemSelectedListener(null);
					 	searchcategoryspinner.setEnabled(false);
    				}
    				
    				ServiceListAdapter adapter = new ServiceListAdapter(parentActivity,
		                    R.layout.service_listitem, categoriesplusAll,EBPPServiceProperties.this);
		            adapter.setDropDownViewResource(R.layout.service_spinner);
		            searchcategoryspinner.setAdapter(adapter);
    				// Position 0 is "All" whenever categories exist.
    				searchcategoryspinner.setSelection(0);
    				
    				
        			//set language translations
					GUIUtil.setLabelTextTo(searchServiceDialog,R.id.searchserviceLabel,"mobilalkalmazas.ui.domesticTransfer.searchlabel");
    				
    				
    				// The searchserviceLabel text set earlier is replaced by the later call with
    				// another key, so the later key is what the dialog shows.
    				searchServiceDialog.show();
    				
            	}
            }
            
		       
        });
		// Step-1 labels are translated after the spinners and dialog wiring are in place.
		initFillOutFormLanguageElements();
		
	}
	
	
	/**
	 * Collects at most 30 providers of filterGroup whose lower-cased name contains the lower-cased
	 * search text; an empty search text matches every name. The first pass takes only providers
	 * whose name equals one of three fixed names, the second pass the rest, so those three get in
	 * even when more than 30 names match. Example: with 50 matches including the three, the result
	 * has the three plus the first 27 others met in group order. The final sort decides the order
	 * shown.
	 */
	private ArrayList<ServiceProvider> searchForProvider(String searchString) {
		ArrayList<ServiceProvider> searchresult=new ArrayList<ServiceProvider>(30);
		// Collator equality applies Russian collation rules to the three fixed names instead of
		// raw char comparison.
		Collator c=Collator.getInstance(new Locale("ru","RU"));
		for (ServiceGroup sg : filterGroup) {
			for (ServiceGroupItem sgi:sg.getAllGroupItem().values()) {
				Integer id=sgi.getId();
				if (id!=null) {
					ServiceProvider provider=providerList.get(id);
					if (provider.getName().toLowerCase().contains(searchString.toLowerCase()) && searchresult.size()<30) {
						if (c.equals(provider.getName(), "БиЛайн") || c.equals(provider.getName(), "МТС") || c.equals(provider.getName(), "МегаФон")) {
							searchresult.add(provider);
						} 
					}
				}
			}
		}
		// Same walk as above with the name test inverted; the shared size check keeps the total at
		// 30.
		for (ServiceGroup sg : filterGroup) {
			for (ServiceGroupItem sgi:sg.getAllGroupItem().values()) {
				Integer id=sgi.getId();
				if (id!=null) {
					ServiceProvider provider=providerList.get(id);
					if (provider.getName().toLowerCase().contains(searchString.toLowerCase()) && searchresult.size()<30) {
						if (!c.equals(provider.getName(), "БиЛайн") && !c.equals(provider.getName(), "МТС") && !c.equals(provider.getName(), "МегаФон")) {
							searchresult.add(provider);
						}
					}
				}
			}
		}
		// Sorted by ServiceProvider's natural order, so the priority of the first pass affects
		// which providers are included, not where they appear.
		Collections.sort(searchresult);
		return searchresult;
	}

	
	/**
	 * Handles a provider picked in the search dialog: closes the dialog, passes the provider's
	 * group id to GUIUtil.setSelectedAccountSpinner, then selects its category in categorySpinner.
	 */
	public void serviceChosen(ServiceProvider sp) {
		searchServiceDialog.cancel();
		if (sp.getGroupId()!=null) GUIUtil.setSelectedAccountSpinner(sp.getGroupId().toString(),parentActivity);
		// Labelled block so the loop stops at the first category with the provider's group id.
		choosers:
		{
			ArrayList<ServiceListItem> serviceitemarray=((ServiceListAdapter)categorySpinner.getAdapter()).getServiceItems();
			for (ServiceListItem sli:serviceitemarray) {
				if (sli.getId()!=null && sli.getId().equals(sp.getGroupId()))
				{
					categorySpinner.setSelection(serviceitemarray.indexOf(sli));
					break choosers;
				}
			}
		}
		// When the category changes, its listener rebuilds the provider spinner, and
		// initProviderSpinner reselects chosenproviderId because this flag is set.
		this.isProviderChosen=true;
		this.chosenproviderId=sp.getId();
		// If the provider's category is already the selected one, selecting it again does not fire
		// the category listener, so the provider is selected here directly.
		if (sp.getGroupId()!=null && sp.getGroupId().equals(((ServiceListItem) categorySpinner.getSelectedItem()).getId())) {
			ArrayList<ServiceListItem> serviceitemarray=((ServiceListAdapter)providerSpinner.getAdapter()).getServiceItems();
			for (ServiceListItem sli:serviceitemarray) {
				if (sli.getId()!=null && sli.getId().equals(chosenproviderId)) {
					providerSpinner.setSelection(serviceitemarray.indexOf(sli));
					break;
				}
			}
		}
		
	}
	
	/**
	 * Sets the step-1 captions from translation keys; each call writes the text for one view id.
	 */
	public void initFillOutFormLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.servicePayment");
		GUIUtil.setLabelTextTo(parentActivity, R.id.providerSearchButton, "jsp.alt.search");
        GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
        GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
        GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
        GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_description_label, "mobilalkalmazas.ui.transfers.description");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_data_label, "mobilalkalmazas.ui.transfers.transferdetails");
		GUIUtil.setLabelTextTo(parentActivity, R.id.textName, "jsp.ebpp.SABLONKIVALASZTAS");
		
		GUIUtil.setLabelTextTo(parentActivity, R.id.categoryTextView, "jsp.ebpp.kategoria");
		GUIUtil.setLabelTextTo(parentActivity, R.id.providerLabel, "jsp.ebpp.provider");
		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.ebpp.OSSZEG", true);
		
	}
	
	/**
	 * Builds the category tree: groups with a parent id of 0 or less are main groups at level 0,
	 * and every other group is attached to its parent and given its parent's level plus one.
	 */
	private void initSpinners() {
		categorySpinner = (Spinner) parentActivity.findViewById(R.id.categorySpinner);
		providerSpinner = (Spinner) parentActivity.findViewById(R.id.providerSpinner);
		ArrayList<ServiceGroup> maingroups=new ArrayList<ServiceGroup>();
		ArrayList<ServiceGroup> subgroups=new ArrayList<ServiceGroup>();
		int actsubgroupLevel=0;
		for (ServiceGroup sg:groupList.values()) {
			// Every parent id used here must exist in groupList, or the level lookups below fail.
			if (sg.getParentGroup()<=0) {
				maingroups.add(sg);
				sg.setSubgroupLevel(actsubgroupLevel);
			}else{
				subgroups.add(sg);
			}
		}
		for (ServiceGroup subgroup:subgroups) {
			ServiceGroup pg=groupList.get(subgroup.getParentGroup());
			pg.addSubGroup(subgroup);
			// A level below zero means the parent has none yet, so the subgroup is left for the
			// loop below.
			if (pg.getSubgroupLevel()>=0) {//else get it in next round!
				subgroup.setSubgroupLevel(pg.getSubgroupLevel()+1);
			}
		}
		// Each round removes subgroups that already have a level and gives the rest their parent's
		// level plus one, until none are left. Example: A (main, level 0), B under A gets 1 in the
		// pass above and is removed in the first round.
		boolean allHasLevel=false;
		while(!allHasLevel) {
			ArrayList<ServiceGroup> gotLevel=new ArrayList<ServiceGroup>();
			for (ServiceGroup subgroup:subgroups) {
				if (subgroup.getSubgroupLevel()>=0) {
					gotLevel.add(subgroup);
				}else{
					subgroup.setSubgroupLevel(groupList.get(subgroup.getParentGroup()).getSubgroupLevel()+1);
				}
			}
			subgroups.removeAll(gotLevel);
			allHasLevel=subgroups.isEmpty();
		}
		
		// The "choose category first" prompt (id -1) is added only for a fresh form; a form
		// reopened for modification starts directly on a real category.
		categories= new ArrayList<ServiceListItem>();
		ArrayList<ServiceGroup> orderedGroupList=new ArrayList<ServiceGroup>();
		if (maingroups!=null && maingroups.size()>0) {
			if (!modify) {
				categories.add(new ServiceListItem(-1,null,GUIUtil.getValue("mw.EBPP_CHOOSE_CATEGORY_FIRST", "Please, choose category first!"),0));
			}
			// Each main group is followed by the groups its getSubGroups returns, in the order
			// they were added above.
			for (ServiceGroup sg:maingroups) {
				orderedGroupList.add(sg);
				if (sg.getSubGroups()!=null) {
					orderedGroupList.addAll(sg.getSubGroups());
				}
			}
			for (ServiceGroup sg:orderedGroupList) {
				Integer i=sg.getId();
				// Titles may hold several languages; properLanguage picks the part for the current
				// language.
				String title=this.properLanguage(sg.getTitle(),LanguageProperties.instance().getLanguage(parentActivity));
				categories.add(new ServiceListItem(i,getImageIconForProvider(sg.getImageName()),title,sg.getSubgroupLevel()));
			}
			AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
		          public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        	  // Fired on user picks and on programmatic setSelection calls alike.
		        	  ServiceListItem listitem=((ServiceListItem )categorySpinner.getAdapter().getItem(arg2));
		        	  if(listitem.getId()!=-1){
		        		  // The first real pick makes the adapter drop the id -1 prompt, which
		        		  // moves every item down by one. Example: a pick at position 3 becomes
		        		  // position 2, so setSelection(2) keeps the same category; that selection
		        		  // fires this listener again, and that call rebuilds the provider
		        		  // spinner, so this one returns early.
		        		  if (((ServiceListAdapter)categorySpinner.getAdapter()).removeChooser()) {
		        			  int itemid=arg2-1;
		        			  listitem=((ServiceListItem )categorySpinner.getAdapter().getItem(itemid));
		        			  categorySpinner.setSelection(itemid);
		        			  chosenGroup=groupList.get(listitem.getId());
		        			  return;
		        		  }else{
		        			  chosenGroup=groupList.get(listitem.getId());
		        		  }
		        	  }else{
		        		  // Picking the prompt resets chosenGroup to the -1 sentinel, which
		        		  // empties the provider spinner.
		        		  chosenGroup=new ServiceGroup();
		        		  chosenGroup.setId(-1);
		        	  }
		        	  initProviderSpinner();
		          }
		          
		          public void onNothingSelected(AdapterView<?> arg0) {
		          }
		      };
		      
		      categorySpinner.setOnItemSelectedListener(listener);
		      categorySpinner.setEnabled(true);
			
		}else{
			// With no groups the category spinner is disabled without a listener, and the provider
			// spinner gets a single id -1 entry.
			categories.add(new ServiceListItem(-1,null,GUIUtil.getValue("mobilalkalmazas.ui.android.threeSteps.noForms", "No category"),0));
			categorySpinner.setOnItemSelectedListener(null);
			categorySpinner.setEnabled(false);
			//initialize empty provider spinner
			ArrayList<ServiceListItem> providercategories= new ArrayList<ServiceListItem>();
			providercategories.add(new ServiceListItem(-1,null,GUIUtil.getValue("jsp.ebpp.chooseprovider", "No provider"),0));
			ServiceListAdapter adapter = new ServiceListAdapter(parentActivity,
                    R.layout.service_listitem, providercategories,this);
            adapter.setDropDownViewResource(R.layout.service_spinner);
            providerSpinner.setAdapter(adapter);
		}
		// The adapter is attached after the listener, so the listener also hears the spinner's
		// first selection.
		ServiceListAdapter adapter = new ServiceListAdapter(parentActivity,R.layout.service_listitem, categories,this);
        adapter.setDropDownViewResource(R.layout.service_spinner);
        categorySpinner.setAdapter(adapter);
        updateSourceAccounts();
        
        // A repeated transaction fills the form from its own bundle keys through fromBundle; a
        // fresh form passes null, which leaves the fields empty; a modified form is restored from
        // the EBPP keys.
        if (tempbundle.getBoolean("repeat_transaction")) {
        	this.setFilloutFormTexts(this.fromBundle(tempbundle));
        }else{
        	if (!modify) {
        	 this.setFilloutFormTexts((String[]) null);
        	}else{
        		restoreFromBundle(tempbundle);
        	}
        }
        
        
        
	}
	/**
	 * Rebuilds the provider spinner from chosenGroup's items and reattaches its listener.
	 */
	private void initProviderSpinner() {
		HashSet<ServiceProvider> providers;
		// A HashSet keeps one entry per provider object, so a provider listed by several items of
		// the group appears once.
		providers=new HashSet<ServiceProvider>();
		
		ArrayList<ServiceListItem> providercategories= new ArrayList<ServiceListItem>();
		// Id -1 means no category, so the set stays empty and the spinner below is disabled.
		if (chosenGroup.getId()!=-1) {
			HashMap<Integer, ServiceGroupItem> items=chosenGroup.getAllGroupItem();
			ServiceProvider servprov;
			for (ServiceGroupItem sgi:items.values()) {
				Integer id=sgi.getId();
				if (id!=null) {
					servprov=providerList.get(id);
					providers.add(servprov);
				}
			} 
		}
		if (providers!=null && providers.size()>0) {
        	GUIUtil.showProgressBar(parentActivity);
            
			// The id -1 prompt is sorted together with the providers, so its place depends on
			// ServiceListItem's ordering.
			providercategories.add(new ServiceListItem(-1,null,GUIUtil.getValue("jsp.ebpp.chooseprovider", "Please, select provider!"),0));
            for (ServiceProvider spro:providers) {
		         if (spro!=null && spro.getName()!=null) {
		        		 String title=this.properLanguage(spro.getName(),LanguageProperties.instance().getLanguage(parentActivity));
		        		 providercategories.add(new ServiceListItem(spro.getId(),getImageIconForProvider(spro.getImageName()),title,0));
		         }
            }
            Collections.sort(providercategories);
        	AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
		                 public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        	  ServiceListItem listitem=((ServiceListItem )providerSpinner.getAdapter().getItem(arg2));
		        	  // A real pick clears isProviderChosen so that later rebuilds do not reselect
		        	  // an earlier pending provider; the prompt resets chosenProvider to the -1
		        	  // sentinel. Both paths rebuild the input rows.
		        	  if (listitem.getId()!=-1){
		        		  	chosenProvider=providerList.get(listitem.getId());
		        		  	isProviderChosen=false;
		        	  }else{
		        		  	chosenProvider=new ServiceProvider();
		        		  	chosenProvider.setId(-1);
		        	  }
		        	  initProviderDependentLayout();
		        	
		          }
		          
		          public void onNothingSelected(AdapterView<?> arg0) {
		          }
    		};
    		providerSpinner.setOnItemSelectedListener(listener);
			providerSpinner.setEnabled(true);
			searchButton.setEnabled(true);
			GUIUtil.hideProgressBar();
        }else{
        		// Both branches use the same translation key; only the fallback text differs
        		// between an empty category and no category at all.
        		if (chosenGroup.getId()!=-1)
        			providercategories.add(new ServiceListItem(-1,null,GUIUtil.getValue("jsp.ebpp.chooseprovider", "No provider"),0));
        		else
        			providercategories.add(new ServiceListItem(-1,null,GUIUtil.getValue("jsp.ebpp.chooseprovider", "Please, select provider!"),0));
        		initProviderDependentLayout();
        		chosenProvider=new ServiceProvider();
        		chosenProvider.setId(-1);
        		providerSpinner.setEnabled(false);
        		searchButton.setEnabled(false);
        }
        ServiceListAdapter adapter = new ServiceListAdapter(parentActivity,
                R.layout.service_listitem, providercategories,this);
        adapter.setDropDownViewResource(R.layout.service_spinner);
        providerSpinner.setAdapter(adapter);
		
        // Reselects the pending provider by id; the selection fires the provider listener, which
        // sets chosenProvider and rebuilds the inputs with any pending values.
        if (isProviderChosen) {
        	for (ServiceListItem sli:providercategories) {
				if (sli.getId().intValue()==chosenproviderId) {
					providerSpinner.setSelection(providercategories.indexOf(sli));
					break;
				}
			}
        }
	}
	
	
	/**
	 * Shows one row per field of chosenProvider and hides the rest. Non-mobile layouts use one
	 * LinearLayout per slot, mobile layouts separate TableRows for label, input and error.
	 */
	private void initProviderDependentLayout() {

		// No provider: all ten spinner slots and all ten text slots are hidden and the limit text
		// is cleared; mobile also hides the limit row.
		if (chosenProvider.getId()==-1) {
			for (int i=1;i<=10;i++) {
				TableRow tvrow;
				TableRow inputrow;
				if (!StartupActivity.isMobile) {
					LinearLayout tvrowLay=(LinearLayout)parentActivity.findViewById(getResourceIdForInput(i,"textspinnerrow"));
		    		tvrowLay.setVisibility(View.GONE);
				}else{
					tvrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"textspinnerrow"));
		    		inputrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"inputspinnerrow"));
		    		tvrow.setVisibility(View.GONE);
		    		inputrow.setVisibility(View.GONE);
				}
    		
			}
			for (int i=1;i<=10;i++) {
				TableRow tvrow;
				TableRow inputrow;
				TableRow errorrow;
				if (!StartupActivity.isMobile) {
					LinearLayout tvrowLay = (LinearLayout)parentActivity.findViewById(getResourceIdForInput(i,"textrow"));
					LinearLayout errorrowLay =(LinearLayout)parentActivity.findViewById(getResourceIdForInput(i,"errorrow"));
					tvrowLay.setVisibility(View.GONE);
					errorrowLay.setVisibility(View.GONE);
				}else{
					tvrow = (TableRow)parentActivity.findViewById(getResourceIdForInput(i,"textrow"));
					inputrow =(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"inputrow"));
					errorrow =(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"errorrow"));
					tvrow.setVisibility(View.GONE);
					inputrow.setVisibility(View.GONE);
					errorrow.setVisibility(View.GONE);
				}
			}
			TextView limitsTextView=(TextView)parentActivity.findViewById(R.id.amountLimitLabel);
			limitsTextView.setText("");
			if (StartupActivity.isMobile) {
				LinearLayout trow=(LinearLayout) parentActivity.findViewById(R.id.amountLimitRow);
				trow.setVisibility(View.GONE);
			}
		}else{
			// Enum fields take spinner slots and all other fields take text slots, each counted
			// from 1 in the fields map's iteration order. Example: fields text, enum, masked use
			// text slot 1, spinner slot 1 and text slot 2. The layout has ten slots of each kind.
			HashMap<Integer, ServiceField> fields=chosenProvider.getFields();
			
			TableLayout layout=(TableLayout)parentActivity.findViewById(R.id.servicepayments_transfer_table);
			
			if (StartupActivity.isMobile) {
				LinearLayout trow=(LinearLayout) parentActivity.findViewById(R.id.amountLimitRow);
				trow.setVisibility(View.VISIBLE);
			}
			TextView limitsTextView=(TextView)parentActivity.findViewById(R.id.amountLimitLabel);
			
			// Limit text is the provider's minimum and maximum joined with translated pieces; a
			// missing key adds an empty string.
			limitsTextView.setText(" "+GUIUtil.getValue("jsp.ebpp.minimum", "")+chosenProvider.getLimitMin()+GUIUtil.getValue("jsp.ebpp.maximum", "")+chosenProvider.getLimitMax()+GUIUtil.getValue("jsp.ebpp.aftermaximum", ""));
			int i;
			int width = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 300, parentActivity.getResources()
	                .getDisplayMetrics()
				);
			new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
			int inputFieldsNum=0;
			int inputSpinnersNum=0;
			for (ServiceField field:fields.values()) {
				TableRow tvrow=null;
				TableRow inputrow=null;
				LinearLayout tvrowLay=null;
				TextView tv;
				if ("enum".equals(field.getType())) {
					inputSpinnersNum++;
					tv=(TextView)parentActivity.findViewById(this.getResourceIdForInput(inputSpinnersNum, "textspinner"));
					if (!StartupActivity.isMobile) {
						tvrowLay=(LinearLayout)parentActivity.findViewById(getResourceIdForInput(inputSpinnersNum,"textspinnerrow"));
					}else{
						tvrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(inputSpinnersNum,"textspinnerrow"));
			    		inputrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(inputSpinnersNum,"inputspinnerrow"));
					}
					
					Spinner inputSpinner = (Spinner)parentActivity.findViewById(this.getResourceIdForInput(inputSpinnersNum, "spinner"));
					
					if (inputSpinners==null) inputSpinners=new HashMap<Integer, Spinner>();
					inputSpinners.put(field.getId(), inputSpinner);
					// Spinner items come from the field's enum map, one ServiceFieldValue per key,
					// in keySet order.
					List<ServiceFieldValue> ff = new ArrayList<ServiceFieldValue>();
					for(String key:field.getEnumFields().keySet()) {
						ff.add(new ServiceFieldValue(key,field.getEnumFields().get(key)));
					}
					HashMap<String, String> mapitems=field.getEnumFields();
					// An empty enum map gives one "No data" item with id "01" and a disabled
					// spinner without a listener.
					if (mapitems!=null && mapitems.size()>0) {
						inputSpinner.setOnItemSelectedListener(new InputFieldSelectedListener(field.getId()));
						inputSpinner.setEnabled(true);
					}else{
						ff.clear();
						ff.add(new ServiceFieldValue("01",GUIUtil.getValue("mobilalkalmazas.ui.android.threeSteps.noForms", "No data")));
						inputSpinner.setOnItemSelectedListener(null);
						inputSpinner.setEnabled(false);
					}
						
					ArrayAdapter<ServiceFieldValue> adapter = new ArrayAdapter<ServiceFieldValue>(parentActivity, 
				    		android.R.layout.simple_spinner_item, ff);
				
					adapter.setDropDownViewResource(R.layout.single_choice);
					
					inputSpinner.setAdapter(adapter);
					//look if we want to choose a previous spinner value
					if (inputSpinnerChosen[inputSpinnersNum-1]) {
						String id=inputChosenIdTexts[inputSpinnersNum-1];
						inputSpinnerChosen[inputSpinnersNum-1]=false;
						for (ServiceFieldValue sfv:ff) {
							if (sfv.getFieldId().compareTo(id)==0) {
								inputSpinner.setSelection(ff.indexOf(sfv));
								break;
							}
						}
					}
					if (fieldspinners==null) fieldspinners=new HashMap<Integer, Spinner>();
					fieldspinners.put(field.getId(), inputSpinner);
				}else{
					inputFieldsNum++;
					tv=(TextView)parentActivity.findViewById(this.getResourceIdForInput(inputFieldsNum, "text"));
					
					// Slot numbers here are text-slot numbers, counted separately from the spinner
					// slots.
					EditText editText = (EditText)parentActivity.findViewById(this.getResourceIdForInput(inputFieldsNum, "editfield"));
					
					if (!StartupActivity.isMobile) {
						tvrowLay=(LinearLayout)parentActivity.findViewById(getResourceIdForInput(inputFieldsNum,"textrow"));
						LinearLayout layout1 = (LinearLayout)parentActivity.findViewById(getResourceIdForInput(inputFieldsNum,"errorrow"));
					}else{
						tvrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(inputFieldsNum,"textrow"));
			    		inputrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(inputFieldsNum,"inputrow"));
			    		TableRow row = (TableRow)parentActivity.findViewById(getResourceIdForInput(inputFieldsNum,"errorrow"));
					}
					
					
					if (maskwatchers==null) maskwatchers=new HashMap<Integer, MaskWatcher2>();
					
					// Masked fields take numeric input; the first masked field in a slot attaches
					// a new MaskWatcher2, and later ones only pass their mask to that watcher.
					if ("masked".equals(field.getType())) {
						editText.setInputType(InputType.TYPE_CLASS_NUMBER);
						MaskWatcher2 mw;
						if (maskwatchersUsed[inputFieldsNum-1]) {
							maskwatchers.get(inputFieldsNum).reinitialize(field.getMask());
						}else{
							mw=new MaskWatcher2(field.getMask(), editText);
							maskwatchers.put(inputFieldsNum, mw);
							maskwatchersUsed[inputFieldsNum-1]=true;
							editText.addTextChangedListener(mw);
						}
						
					}else{
						// The watcher stays attached to the edit field, so a slot that had one
						// gets "none" passed to it when the field is not masked.
						if (maskwatchersUsed[inputFieldsNum-1]) {
							maskwatchers.get(inputFieldsNum).reinitialize("none");
						}
						// Only "integer" and "text" change the input type; any other type keeps
						// the type the field had.
						if ("integer".equals(field.getType())) {
							editText.setInputType(InputType.TYPE_CLASS_NUMBER);
						}
						if ("text".equals(field.getType())) {
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
						}
					}
					
					// Clearing the flag after applying the pending text keeps later rebuilds from
					// overwriting what the user typed since.
					if (inputEditsChosen[inputFieldsNum-1]) {
						//edits always at the beginning, then delete if necessary
						editText.setSelection(0);
						if (maskwatchersUsed[inputFieldsNum-1])
							maskwatchers.get(inputFieldsNum).selectionToNull();
						if (inputEditTexts[inputFieldsNum-1]!=null) {
							editText.setText(inputEditTexts[inputFieldsNum-1]);
						}
						inputEditsChosen[inputFieldsNum-1]=false;
					}
					if (fieldedittexts==null) fieldedittexts=new HashMap<Integer, FieldEditText>();
					// Masked fields are wrapped with their mask and '*', the character that marks
					// input positions in the mask, as maskString also uses.
					if ("masked".equals(field.getType())) {
						fieldedittexts.put(field.getId(), new FieldEditText(editText,field.getMask(),'*'));	
					}else{
						fieldedittexts.put(field.getId(), new FieldEditText(editText));
					}
					
					
				}
				// The label shows the field name, and the slot's rows are made visible.
				tv.setText(field.getName());			
				if (!StartupActivity.isMobile) {
					tvrowLay.setVisibility(View.VISIBLE);
				}else{
					tvrow.setVisibility(View.VISIBLE);
					inputrow.setVisibility(View.VISIBLE);
				}
				
			}
			//skip inputs not needed
			for (i=inputSpinnersNum+1;i<=10;i++) {
				// Slots after the last spinner used are hidden so rows from a previous provider do
				// not stay on screen.
				TableRow tvrow;
				TableRow inputrow;
				if (!StartupActivity.isMobile) {
					LinearLayout tvrowLay=(LinearLayout)parentActivity.findViewById(getResourceIdForInput(i,"textspinnerrow"));
		    		tvrowLay.setVisibility(View.GONE);
				}else{
					tvrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"textspinnerrow"));
		    		inputrow=(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"inputspinnerrow"));
		    		tvrow.setVisibility(View.GONE);
		    		inputrow.setVisibility(View.GONE);
				}	
			}
			// Same for text slots after the last one used, including their error rows.
			for (i=inputFieldsNum+1;i<=10;i++) {
				TableRow tvrow;
				TableRow inputrow;
				TableRow errorrow;
				if (!StartupActivity.isMobile) {
					LinearLayout tvrowLay = (LinearLayout)parentActivity.findViewById(getResourceIdForInput(i,"textrow"));
					LinearLayout errorrowLay =(LinearLayout)parentActivity.findViewById(getResourceIdForInput(i,"errorrow"));
					tvrowLay.setVisibility(View.GONE);
					errorrowLay.setVisibility(View.GONE);
				}else{
					tvrow = (TableRow)parentActivity.findViewById(getResourceIdForInput(i,"textrow"));
					inputrow =(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"inputrow"));
					errorrow =(TableRow)parentActivity.findViewById(getResourceIdForInput(i,"errorrow"));
					tvrow.setVisibility(View.GONE);
					inputrow.setVisibility(View.GONE);
					errorrow.setVisibility(View.GONE);
				}
			}
		}
		// modify is cleared before restoring, because the restore can call back into this method
		// through setFilloutFormTexts; with the flag still set that nested call would restore
		// again.
		if (modify) {
			modify=false;
			restoreFromBundle(tempbundle);
		}
	}
	
	/**
	 * Same parsing as the String overload below, matching the locale's language code.
	 */
	private String properLanguage(String text,Locale locale) {
		if (text!=null &&  text.length()>1 && text.charAt(0)=='@') {
			String[] parts=text.substring(1, text.length()-1).split("@@");
			if (parts.length!=1) {
				for (int i=0;i<parts.length;i++) {
					if (parts[i].length()>3 && parts[i].substring(0, 3).equalsIgnoreCase(locale.getLanguage()+" ")) {
						text=parts[i].substring(3, parts[i].length());
						return text;
					}
				}
			}
		}
		return text;
	}
	
	private String properLanguage(String text,String language) {
		if (text!=null && text.length()>1 && text.charAt(0)=='@') {
			String[] parts=text.substring(1, text.length()-1).split("@@");
			if (parts.length!=1) {
				for (int i=0;i<parts.length;i++) {
					if (parts[i].length()>3 && parts[i].substring(0, 3).equalsIgnoreCase(language+" ")) {
						text=parts[i].substring(3, parts[i].length());
						return text;
					}
				}
			}
		}
		return text;
	}

	
	/**
	 * Sets GUI elements up based on elements downloaded from the back-end.
	 */
	@Override
	public void initFeedbackGUI() {
		
		// The result text and image are set before the language captions.
		initFeedbackTexts();
		initFeedbackLanguageElements();
	
	}
	
	/**
	 * Sets up the parameters to GUI elements based on elements
	 * downloaded from the back-end.
	 */
	private void initFeedbackTexts() {
		
		// The step-3 answer is read from the inherited field; null is shown as a rejected
		// transaction with no transaction id.
		OutputAncestor answer=jovahagyasAnswerForStep3;
		
		TextView resultMessage = (TextView) parentActivity.findViewById(R.id.resultMessage);
		ImageView resultImage = (ImageView) parentActivity.findViewById(R.id.result_img);
		TextView transActionIdValue = (TextView) parentActivity.findViewById(R.id.transactionIdValue);
		TextView transActionIdLabel = (TextView) parentActivity.findViewById(R.id.transactionIdLabel);
		LinearLayout buttonsRow = (LinearLayout) parentActivity.findViewById(R.id.buttonsRow);
		LinearLayout errorButtonsRow = (LinearLayout) parentActivity.findViewById(R.id.errorButtonsRow);
		RelativeLayout resultField = (RelativeLayout) parentActivity.findViewById(R.id.resultField);	
		
		if(answer != null){
			boolean isNetworkError = false;
			// When the real server is used and no network is available, the answer's messages are
			// replaced by one no-connection error and the transaction id rows are hidden.
			if (!OTPCommunicationFactory.communicationInstance().isSimulateServer() && !(WSUtil.isNetworkAvailable(getParentActivity()))) {
				answer.getMessages().clear();
				// Draw warning message and clear the previous errors
				OutputMessage om = new OutputMessage(OutputMessage.Severity.ERROR, "mobilalkalmazas.ui.errors.noconnection");
				answer.addMessage(om);
				isNetworkError = true;
			} 
		
			// The message shown is the answer's concatenated messages; an empty string falls back
			// to a fixed failure or success text.
			String errors = FormatUtil.concatenateErrors(answer.getMessages());
			
			if(answer.isError()) {
				if(errors.length() > 0){
					resultMessage.setText(errors);
				}else{
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.HIBA", "A tranzakció NEM hajtódott végre."));
				}
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.hiba);
				
				if(isNetworkError){
					transActionIdValue.setVisibility(View.GONE);
					transActionIdLabel.setVisibility(View.GONE);		
				} else{
					transActionIdValue.setText(answer.getTransactionId());
					transActionIdValue.setVisibility(View.VISIBLE);
					transActionIdLabel.setVisibility(View.VISIBLE);
				}
				
				buttonsRow.setVisibility(View.GONE);
				errorButtonsRow.setVisibility(View.VISIBLE);
				resultField.setBackgroundColor(Color.rgb(0x99, 0x99, 0x99));
			} else {
				if(errors.length() > 0){
					// The exact code "PARKOLAS" is shown as the translated text for that key
					// instead of the raw code.
					if("PARKOLAS".equals(errors)){
						resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.PARKOLAS", "The transaction you requested cannot be carried out at present, so it has been stored for execution later."));
					}else{
						resultMessage.setText(errors);
					}
				}else{
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.SIKER", "A tranzakció sikeresen végrehajtva."));
				}
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.pipa);
				
				transActionIdValue.setText(answer.getTransactionId());
				transActionIdValue.setVisibility(View.VISIBLE);
				transActionIdLabel.setVisibility(View.VISIBLE);
				
				buttonsRow.setVisibility(View.VISIBLE);
				errorButtonsRow.setVisibility(View.GONE);
				// A successful result uses the normal button row and a light background; the error
				// branch shows the retry buttons on grey.
				resultField.setBackgroundColor(Color.rgb(0xFF, 0xF7, 0xCF));
			}
		}else{
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.hiba);
			resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "A tranzakció elutasításra került."));
			transActionIdValue.setVisibility(View.GONE);
			transActionIdLabel.setVisibility(View.GONE);
		}
	}
	
	private void initFeedbackLanguageElements() {
        GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.servicePayment");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label, "mobilalkalmazas.ui.transfers.approvaldatatext");
        GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		
		GUIUtil.setLabelTextTo(parentActivity, R.id.transactionIdLabel, "mobilalkalmazas.ui.transfers.TRANZAKCIOAZONOSITO");
		GUIUtil.setLabelTextTo(parentActivity, R.id.inlandtransfer3backbutton,"mobilalkalmazas.ui.transfers.tryagain");
		
	}

	/**
	 * Sets GUI elements up based on elements downloaded from the back-end.
	 */
	
	@Override
	public void initConfirmationGUI() {	
		// Lists are reloaded because this step may run on a new instance; chosenProvider, which is
		// static, must still hold the provider chosen in step 1.
		groupList = ResourceUtil.getServiceGroupList();
		providerList = ResourceUtil.getServiceProviderList();	
		
		
		confirmSourceValue = (TextView) parentActivity.findViewById(R.id.sourceAccountValue);
		confirmSourceValue.setText(StartupActivity.selectedAccount.getAccountNumber());
		
		confirmAmountValue=(TextView) parentActivity.findViewById(R.id.amountValue);
		// The saved amount uses ',' as separator; it is shown with '.' and " RUR".
		confirmAmountValue.setText(tempbundle.getString("EBPPamountEditText").replace(",",".")+" RUR");
		
		confirmCategoryValue=(TextView) parentActivity.findViewById(R.id.categoryValue);
		// Category and provider ids were saved as strings by saveToBundle; an id with no group or
		// provider, such as -1, leaves the lookup null and the title call fails.
		ServiceGroup tempgroup=groupList.get(Integer.parseInt(tempbundle.getString("EBPPcategorySpinner")));
		String title=this.properLanguage(tempgroup.getTitle(),LanguageProperties.instance().getLanguage(parentActivity));
		confirmCategoryValue.setText(title);
		
		confirmProviderValue=(TextView) parentActivity.findViewById(R.id.providerValue);
		ServiceProvider tempprovider=providerList.get(Integer.parseInt(tempbundle.getString("EBPPproviderSpinner")));
		String providername=this.properLanguage(tempprovider.getName(),LanguageProperties.instance().getLanguage(parentActivity));
		confirmProviderValue.setText(providername);
		confirmNoteValue=(TextView) parentActivity.findViewById(R.id.confirmNoteValue);
		
		confirmCommissionFeeValue=(TextView)parentActivity.findViewById(R.id.commissionValue);
		// commission is set by setCommissionInfo; Float.toString gives e.g. "12.5", so the text
		// reads "12.5 RUR".
		confirmCommissionFeeValue.setText(Float.toString(commission)+" RUR");
		
		HashMap<Integer, ServiceField> fields=chosenProvider.getFields();
		
		TableRow tr;
		TextView label;
		TextView value;
		String fieldsString="";
		int inputSpinnersNum=0;
		int inputFieldsNum=0;
		int counter=0;
		
		// Confirmation rows are numbered by one running counter over all fields (up to 20), while
		// values come from the bundle by separate spinner and text counters, the same numbering
		// initProviderDependentLayout and saveToBundle use, as long as the fields map iterates in
		// the same order.
		for (ServiceField field:fields.values()) {
			counter++;
			tr=(TableRow)parentActivity.findViewById(getResourceIdForInput(counter,"confirmrow"));
			label=(TextView)parentActivity.findViewById(getResourceIdForInput(counter,"confirmlabel"));
			value=(TextView)parentActivity.findViewById(getResourceIdForInput(counter,"confirmvalue"));
			label.setText(field.getName());
			fieldsString+=field.getName()+": ";
			tr.setVisibility(View.VISIBLE);
			// For enum fields the bundle holds the value saveToBundle took from getValue, and that
			// is what is shown.
			if ("enum".equals(field.getType())) {
				inputSpinnersNum++;
				String spinnerString=tempbundle.getString("EBPPspinnerInput"+inputSpinnersNum);
				value.setText(spinnerString);
				fieldsString+=spinnerString+", ";
			}else{
				inputFieldsNum++;
				String edittext=tempbundle.getString("EBPPtextInput"+inputFieldsNum);
				if ("masked".equals(field.getType())) {
					// Masked values are shown with the mask's literal characters restored around
					// the saved input.
					String enrichedtext=this.maskString(field.getMask(),edittext,'*');
					value.setText(enrichedtext);
					fieldsString+=enrichedtext+", ";
				}else{
					value.setText(edittext);
					fieldsString+=edittext+", ";
				}
			}
		}
		// Drops the trailing ", ". A provider with no fields leaves the string empty.
		if (fieldsString.length()>0) fieldsString=fieldsString.substring(0, fieldsString.length()-2);
		// The narration template's {0}, {2} and {3} receive provider name, amount with '.', and
		// the field list; a missing template gives an empty narration. Example: "Account: 123,
		// Type: A" replaces {3}.
		String s=GUIUtil.getValue("jsp.ebpp.narration","");
		s=s.replace("{0}", this.properLanguage(chosenProvider.getName(),LanguageProperties.instance().getLanguage(parentActivity)));
		s=s.replace("{2}", tempbundle.getString("EBPPamountEditText").replace(",","."));
		s=s.replace("{3}", fieldsString);
		
		confirmNoteValue.setText(s);
		// Kept for fetchTransferData and also set on the common input object, which is cast to the
		// submit-payment input type.
		narrationText=s;
		((Input_EBPP_SUBMIT_PAYMENT)getCommonInputAncestor()).setIsNarration(s);
		initConfirmationLanguageElements();
	}
	
	
	/**
	 * Walks the mask and takes the next input character at each charRep position, copying every
	 * other mask character. Example: mask "(***) ***-**" and input "12345678" give "(123) 456-78".
	 * The input needs at least as many characters as the mask has charRep; extra characters are
	 * ignored.
	 */
	private String maskString(String mask,String input, char charRep) {
		String returnString="";
		int inputCounter=0;
		for (int i=0;i<mask.length();i++) {
			if (mask.charAt(i)==charRep) {
				returnString+=input.charAt(inputCounter);
				inputCounter++;
			}else{
				returnString+=mask.charAt(i);
			}
		}
		return returnString;
	}
	
	private void initConfirmationLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.servicePayment");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label, "mobilalkalmazas.ui.transfers.approvaldatatext");
        GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		
		GUIUtil.setLabelTextTo(parentActivity, R.id.sourceAccountLabel, "jsp.ebpp.FORRAS_SZAMLASZAM");
		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.atutalas.OSSZEG");
		GUIUtil.setLabelTextTo(parentActivity, R.id.providerLabel, "jsp.ebpp.provider");
		
		
		GUIUtil.setLabelTextTo(parentActivity, R.id.categoryLabel,"jsp.ebpp.kategoria");
		GUIUtil.setLabelTextTo(parentActivity, R.id.confirmNoteLabel, "jsp.atutalas.KOZLEMENY");
		GUIUtil.setLabelTextTo(parentActivity, R.id.commissionLabel, "jsp.ebpp.commissionamount");
		
	}
	
	/**
	 * Picks the service-payment templates out of the shared Templates object for the template
	 * spinner.
	 */
	@Override
	protected List<? extends TemplateAncestor> getTemplates(Templates t) {
		return t.getEBPPServiceTemplates();
	}

	/**
	 * Position 0 of the template spinner is not a template, so position n maps to template n-1.
	 */
	@Override
	protected AdapterView.OnItemSelectedListener getFormSpinnerListener(final List<? extends TemplateAncestor> transferTemplates){
		
		return new AdapterView.OnItemSelectedListener(){
			 public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
					
					// the first item is not a template
					if(index > 0){
						EBPPServiceTemplate chosenTemplate = (EBPPServiceTemplate) transferTemplates.get(index - 1);
						String category = chosenTemplate.getCategory();
						String amount = chosenTemplate.getAmount();
						String provider = chosenTemplate.getProvider();
						String sourceAccount = chosenTemplate.getSourceAccount();
						
						// Arguments follow setFilloutFormTexts' layout: amount, source account,
						// category id, provider id, ten text inputs, ten spinner values.
						setFilloutFormTexts(amount,sourceAccount,category,provider,chosenTemplate.getInput1(),chosenTemplate.getInput2(),chosenTemplate.getInput3(),chosenTemplate.getInput4(),chosenTemplate.getInput5(),chosenTemplate.getInput6(),chosenTemplate.getInput7(),chosenTemplate.getInput8(),chosenTemplate.getInput9(),chosenTemplate.getInput10(),chosenTemplate.getSpinner1(),chosenTemplate.getSpinner2(),chosenTemplate.getSpinner3(),chosenTemplate.getSpinner4(),chosenTemplate.getSpinner5(),chosenTemplate.getSpinner6(),chosenTemplate.getSpinner7(),chosenTemplate.getSpinner8(),chosenTemplate.getSpinner9(),chosenTemplate.getSpinner10());

					}
			 }
			 public void onNothingSelected(AdapterView<?> arg0) {
			 }	
		};
							
	}
	
	/**
	 * Saves the form first so tempbundle has the category and provider ids read below; the other
	 * values are built in getFieldIds order.
	 */
	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {
		saveToBundle(tempbundle);
		String[] ids=this.getFieldIds();
		String types[]=new String[ids.length];
		int masklengths[]=new int[ids.length];
		Integer id;
		// Each field id is classed as "EditText" with its mask length or as "Spinner" with 0; an
		// id found in neither map leaves its type null and length 0.
		for (int i=0;i<ids.length;i++) {
			id=Integer.decode(ids[i]);
			if (this.fieldedittexts.get(id)!=null) {
				masklengths[i]=this.fieldedittexts.get(id).getMaskMax();
				types[i]="EditText";
			}else if (this.fieldspinners.get(id)!=null) {
				types[i]="Spinner";
				masklengths[i]=0;
			}
		}
		// The amount is sent with ',' as separator; field values come from getFieldValues in the
		// same order as ids.
		return new Input_EBPP_SUBMIT_PAYMENT(amountEditText.getText().toString().replace(".", ","), StartupActivity.selectedAccount.getAccountNumber(), tempbundle.getString("EBPPcategorySpinner"), tempbundle.getString("EBPPproviderSpinner"), chosenProvider.getLimitMin(), chosenProvider.getLimitMax(), ids, this.getFieldValues(ids), masklengths, types, narrationText);
	}
	
	
	/**
	 * Ids in the keySet order of chosenProvider's fields; every caller gets the same order while
	 * the map is unchanged, which keeps ids, values and types aligned by index.
	 */
	private String[] getFieldIds() {
		ArrayList<String> ss=new ArrayList<String>();
		// Integer.toString never gives a leading zero, so Integer.decode in the callers reads
		// these back as the same decimal values.
		for (Integer i:chosenProvider.getFields().keySet()) {
			ss.add(i.toString());
		}
		String fieldidstrings[]=new String[ss.size()];
		fieldidstrings=ss.toArray(fieldidstrings);
		return fieldidstrings;
	}
	
	/**
	 * Text fields give getContent; enum fields give the selected value's getFieldId, the id rather
	 * than the shown text. Each id must be in one of the two maps.
	 */
	private String[] getFieldValues(String ids[]) {
		String fieldvalues[]=new String[ids.length];
		Integer id;
		for (int i=0;i<ids.length;i++) {
			id=Integer.decode(ids[i]);
			FieldEditText fet=this.fieldedittexts.get(id);
			if (this.fieldedittexts.containsKey(id)) {
				fet.getMaskMax();
			}
			if (fet!=null) {
				fieldvalues[i]=fet.getContent();
			}else{
				Spinner sp=this.fieldspinners.get(id);
				// Uses the spinner's selected position; a spinner with items always has one
				// selected.
				ServiceFieldValue sfv=(ServiceFieldValue) sp.getAdapter().getItem(sp.getSelectedItemPosition());
				fieldvalues[i]=sfv.getFieldId();
			}
		}
		return fieldvalues;
	}
	
	/**
	 * Like getFieldValues, but takes getFullString for text fields and the shown value for
	 * spinners.
	 */
	private String[] getConfirmationFieldValues() {
		String[] ids=this.getFieldIds();
		String fieldvalues[]=new String[ids.length];
		Integer id;
		for (int i=0;i<ids.length;i++) {
			id=Integer.decode(ids[i]);
			FieldEditText fet=this.fieldedittexts.get(id);
			if (fet!=null) {
				fieldvalues[i]=fet.getFullString();
			}else{
				Spinner sp=this.fieldspinners.get(id);
				ServiceFieldValue sfv=(ServiceFieldValue) sp.getAdapter().getItem(sp.getSelectedItemPosition());
				fieldvalues[i]=sfv.getValue();
			}
		}
		return fieldvalues;
	}
	
	
	/**
	 * Fetches and sets the WebService call specific fields and calls the
	 * corresponding WebService.
	 */
	@Override
	public OutputAncestor call_WebService(InputAncestorWithMobilToken input) {
		// The input must be the submit-payment type built by fetchTransferData.
		Input_EBPP_SUBMIT_PAYMENT toSend=(Input_EBPP_SUBMIT_PAYMENT) input;
		// Commission, tax and fee are the static values from the last setCommissionInfo call,
		// turned into strings such as "12.5".
		toSend.setIsCommission(String.valueOf(commission));
		toSend.setIsTaxAmount(String.valueOf(tax));
		toSend.setIsFeeAmount(String.valueOf(fee));
		// The app language is mapped through Constants.LANGUAGE_TO_MW before it is set.
		toSend.setAllOther(Constants.LANGUAGE_TO_MW.get(LanguageProperties.instance().getLanguage(parentActivity)));
		return OTPCommunicationFactory.communicationInstance().call_EBPP_SUBMIT_PAYMENT(toSend);
	}
	
	/**
	 * Makes the same calls as displayErrorRows with a null map, for the amount, category, provider
	 * and ten text-slot rows.
	 */
	@Override
	public void hideErrorRows() {
		
		displayErrorInsideInputTable(null, "isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
		displayErrorInsideInputTable(null, "isCategory", R.id.categoryRow, R.id.categoryErrorRow, R.id.categoryError);
		displayErrorInsideInputTable(null, "isOperatorId", R.id.providerRow, R.id.providerErrorRow, R.id.providerError);
		
		// Keys "fs_h_1" to "fs_h_10" go to the rows of text slots 1 to 10; the loop bound 11 is
		// exclusive.
		for(int i =1; i < 11; ++i){
			displayErrorInsideInputTable(null, "fs_h_" + i, this.getResourceIdForInput(i,"textrow"), this.getResourceIdForInput(i,"errorrow"), this.getResourceIdForInput(i,"error"));
		}
	}

	/**
	 * Error keys for amount, category and provider map to their fixed rows; each "fs_h_i" key maps
	 * to text slot i.
	 */
	@Override
	public void displayErrorRows(Map<String, String> errors) {

		displayErrorInsideInputTable(errors, "isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
		displayErrorInsideInputTable(errors, "isCategory", R.id.categoryRow, R.id.categoryErrorRow, R.id.categoryError);
		displayErrorInsideInputTable(errors, "isOperatorId", R.id.providerRow, R.id.providerErrorRow, R.id.providerError);
		for(int i =1; i < 11; ++i){
			displayErrorInsideInputTable(errors, "fs_h_" + i, this.getResourceIdForInput(i,"textrow"), this.getResourceIdForInput(i,"errorrow"), this.getResourceIdForInput(i,"error"));
		}
		
	}

	/**
	 * Starts the async commission task with the amount (',' as separator) and the chosen
	 * provider's id, which is "-1" when no provider is chosen.
	 */
	@Override
	public void checkSpecificValidation() {
		EBPP_CommissionTask commissiontask=new EBPP_CommissionTask(parentActivity,this);
		commissiontask.execute(new Input_EBPP_COMMISSION_INFO[] {new Input_EBPP_COMMISSION_INFO(amountEditText.getText().toString().replace(".", ","),chosenProvider.getId().toString())});
	}
	
	/**
	 * Stores the commission figures in static fields so initConfirmationGUI and call_WebService
	 * read them even on another instance.
	 */
	public void setCommissionInfo(float commission,float fee,float amount,float tax) {
		EBPPServiceProperties.commission=commission;
		EBPPServiceProperties.fee=fee;
		gotAmount=amount;
		EBPPServiceProperties.tax=tax;
	}
	
	/**
	 * Fills out the form's fields with data on templates.
	 */
	@Override
	protected void setFilloutFormTexts(String... params) throws NullPointerException {
		// params follows fromBundle's layout of 24 strings: 0 amount, 1 source account, 2 category
		// id, 3 provider id, 4 to 13 text inputs, 14 to 23 spinner value ids. A null array returns
		// without changing anything.
		if (params==null) {
			String[] ss= new String[]{"",null,"","0","","","","","","","","","","","","","","","","","","","",""};
			return;
		}
		
		// Initialize the gui with template data.
		if (params[0]==null) {
			// A null amount becomes empty; a null source account leaves the account spinner as it
			// is.
			params[0]="";
		}
		if(params[1]!=null){
			GUIUtil.setSelectedAccountSpinner(params[1],parentActivity);
		}
		// The form shows '.' as separator, while saved and sent amounts use ','.
		amountEditText.setText(params[0].replace(",", "."));
		
		// Non-null values are marked pending for their slot; a null clears the slot's flag so no
		// stale value is applied.
		for (int i=4;i<14;i++) {
			inputEditTexts[i-4]=params[i];
			if (inputEditTexts[i-4]!=null) {
				inputEditsChosen[i-4]=true;
			}else{
				inputEditsChosen[i-4]=false;
			}
		}
		
		for (int i=14;i<24;i++) {
			inputChosenIdTexts[i-14]=params[i];
			if (inputChosenIdTexts[i-14]!=null) {
				inputSpinnerChosen[i-14]=true;
			}else{
				inputSpinnerChosen[i-14]=false;
			}
		}
		
		// params[3] and params[2] must hold decimal ids; Integer.decode throws on null.
		this.chosenproviderId=Integer.decode(params[3]);
		
		int selectedProviderId;
		
		ServiceListItem psli=(ServiceListItem) providerSpinner.getSelectedItem();
		if (psli==null) {
			selectedProviderId=-2;// nothing selected: never equal to a provider id
		}else{
			selectedProviderId=psli.getId();
		}
		
		// If the wanted provider is already selected, only the inputs are rebuilt so the pending
		// values reach the fields.
		if (selectedProviderId==chosenproviderId && selectedProviderId!=-1) {
			initProviderDependentLayout();
		}else{
			// Otherwise the spinners are driven so their listeners rebuild what follows. Example:
			// wanted category 5 and provider 12 while category 3 is shown: category 5 is selected,
			// its listener rebuilds the provider spinner, which reselects 12 because
			// isProviderChosen is set, and the provider listener then builds the inputs.
			ArrayList<ServiceListItem> serviceitemarray=((ServiceListAdapter)categorySpinner.getAdapter()).getServiceItems();
			
			
			int selectedCategoryId;
			ServiceListItem csli=(ServiceListItem) categorySpinner.getSelectedItem();
			if (csli==null) {
				selectedCategoryId=-1;
			}else{
				selectedCategoryId=csli.getId();
			}
			int categoryId=Integer.decode(params[2]);
			// Same category already shown: the provider is selected in the current provider
			// spinner and its listener rebuilds the inputs.
			if (selectedCategoryId==categoryId && providerSpinner.getAdapter()!=null) {
				serviceitemarray=((ServiceListAdapter)providerSpinner.getAdapter()).getServiceItems();
				for (ServiceListItem sli:serviceitemarray) {
					if (sli.getId().intValue()==chosenproviderId) {
						providerSpinner.setSelection(serviceitemarray.indexOf(sli));
						break;
					}
				}
			}else{
				// Set before the category changes so initProviderSpinner reselects
				// chosenproviderId; a category id not in the list leaves the selection as it is.
				isProviderChosen=true;
				serviceitemarray=((ServiceListAdapter)categorySpinner.getAdapter()).getServiceItems();
				for (ServiceListItem sli:serviceitemarray) {
					if (sli.getId().intValue()==Integer.decode(params[2])) {
						isCategoryChosen=true;
						categorySpinner.setSelection(serviceitemarray.indexOf(sli));
						break;
					}
				}	
			}
		}
	}
	
	/**
	 * Activity state is saved with the same keys that step changes use.
	 */
	@Override
	public void onSaveState(Bundle bundle) {
		saveToBundle(bundle);
	}
	
	/**
	 * Restores step-1 values with the same keys saveToBundle writes.
	 */
	@Override
	public void onRestoreState(Bundle bundle) {
		restoreFromBundle(bundle);
	}
	
	/**
	 * Writes the step-1 form into the bundle; other steps write nothing.
	 */
	private void saveToBundle(Bundle bundle) {
		try {
			if (actStep==1) {
				// The search dialog is closed before the state is written.
				if (searchServiceDialog!=null && searchServiceDialog.isShowing())
					searchServiceDialog.dismiss();	
				
				String ids[]=this.getFieldIds();
				FieldEditText fet;
				Spinner sp;
				String[] fieldvalues=new String[ids.length];
				ServiceFieldValue sfv;
				Integer id;
				int inputets=0;
				int inputsps=0;
				// Values are spread into text and spinner slots in getFieldIds order, the same
				// slot numbering the layout and initConfirmationGUI use. Slots beyond the fields
				// count keep whatever the static arrays held before.
				for (int i=0;i<ids.length;i++) {
					id=Integer.decode(ids[i]);
					fet=this.fieldedittexts.get(id);
					if (fet!=null) {
						fieldvalues[i]=fet.getContent();
						inputEditTexts[inputets]=fieldvalues[i];
						inputets++;
					}else{
						sp=this.fieldspinners.get(id);
						sfv=(ServiceFieldValue) sp.getAdapter().getItem(sp.getSelectedItemPosition());
						fieldvalues[i]=sfv.getValue();
						inputChosenIdTexts[inputsps]=fieldvalues[i];
						inputsps++;
					}
				}
				
				// The amount is passed through FormatUtil.formatTransferAmountToTwoDigits before
				// storing.
				bundle.putString("EBPPamountEditText", FormatUtil.formatTransferAmountToTwoDigits(amountEditText.getText().toString()));
				bundle.putString("EBPPSourceAccountNumber",StartupActivity.selectedAccount.getAccountNumber());
				// Category and provider spinners must have a selected item; their ids are stored
				// as strings, -1 for a prompt entry.
				bundle.putString("EBPPcategorySpinner",((ServiceListItem)this.categorySpinner.getSelectedItem()).getId().toString());
				bundle.putString("EBPPproviderSpinner",((ServiceListItem)this.providerSpinner.getSelectedItem()).getId().toString());
				
				
				bundle.putString("EBPPtextInput1", inputEditTexts[0]);
				bundle.putString("EBPPtextInput2", inputEditTexts[1]);
				bundle.putString("EBPPtextInput3", inputEditTexts[2]);
				bundle.putString("EBPPtextInput4", inputEditTexts[3]);
				bundle.putString("EBPPtextInput5", inputEditTexts[4]);
				bundle.putString("EBPPtextInput6", inputEditTexts[5]);
				bundle.putString("EBPPtextInput7", inputEditTexts[6]);
				bundle.putString("EBPPtextInput8", inputEditTexts[7]);
				bundle.putString("EBPPtextInput9", inputEditTexts[8]);
				bundle.putString("EBPPtextInput10", inputEditTexts[9]);
				
				bundle.putString("EBPPspinnerInput1", inputChosenIdTexts[0]);
				bundle.putString("EBPPspinnerInput2", inputChosenIdTexts[1]);
				bundle.putString("EBPPspinnerInput3", inputChosenIdTexts[2]);
				bundle.putString("EBPPspinnerInput4", inputChosenIdTexts[3]);
				bundle.putString("EBPPspinnerInput5", inputChosenIdTexts[4]);
				bundle.putString("EBPPspinnerInput6", inputChosenIdTexts[5]);
				bundle.putString("EBPPspinnerInput7", inputChosenIdTexts[6]);
				bundle.putString("EBPPspinnerInput8", inputChosenIdTexts[7]);
				bundle.putString("EBPPspinnerInput9", inputChosenIdTexts[8]);
				bundle.putString("EBPPspinnerInput10", inputChosenIdTexts[9]);
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	/**
	 * Replays the saved step-1 values through setFilloutFormTexts in its parameter order; other
	 * steps restore nothing.
	 */
	private void restoreFromBundle(Bundle bundle) {
		if (actStep==1) {
			this.setFilloutFormTexts(
					bundle.getString("EBPPamountEditText"),
					bundle.getString("EBPPSourceAccountNumber"),
					bundle.getString("EBPPcategorySpinner"),
					bundle.getString("EBPPproviderSpinner"),
					bundle.getString("EBPPtextInput1"),
					bundle.getString("EBPPtextInput2"),
					bundle.getString("EBPPtextInput3"),
					bundle.getString("EBPPtextInput4"),
					bundle.getString("EBPPtextInput5"),
					bundle.getString("EBPPtextInput6"),
					bundle.getString("EBPPtextInput7"),
					bundle.getString("EBPPtextInput8"),
					bundle.getString("EBPPtextInput9"),
					bundle.getString("EBPPtextInput10"),
					
					bundle.getString("EBPPspinnerInput1"),
					bundle.getString("EBPPspinnerInput2"),
					bundle.getString("EBPPspinnerInput3"),
					bundle.getString("EBPPspinnerInput4"),
					bundle.getString("EBPPspinnerInput5"),
					bundle.getString("EBPPspinnerInput6"),
					bundle.getString("EBPPspinnerInput7"),
					bundle.getString("EBPPspinnerInput8"),
					bundle.getString("EBPPspinnerInput9"),
					bundle.getString("EBPPspinnerInput10")
					
			);
		}
	}
	
	/**
	 * Returns true for a loan item, an account blocked for debit, a currency other than RUR, a
	 * construction code caught by mbeanCheck, or a null or negative balance; the loan check comes
	 * first, so those accounts never reach the other tests.
	 */
	@Override
	protected boolean checkAccountPrivileges(Account acc) {
		return (acc instanceof LoanItem|| acc.isBlockedForDebit() || !acc.getCurrency().equals("RUR")
				|| mbeanCheck(acc.getKonstrukciokodszla()) || acc.getBalance()==null || acc.getBalance()<0.0);
	}
		
	/**
	 * every class which extends ThreeStepProperties has to return with it's
	 * specific mbean's value.
	 */
	@Override
	protected String getMbeanValueString() {
		// Name handed to the inherited mbean handling for this payment type.
		return "disallowedEBPPSTARTwithConstruction";
	}
	
	public void onAccountChange(Account selectedAccount) {

	}
	
	/**
	 * Maps a slot number and a role name to a layout id. Slots 1 to 10 know every role, and an
	 * unknown role falls back to the slot's edit field; "spinnerror" and "errorspinnerrow" give
	 * the same id. Example: (3, "textrow") gives inputFieldNameRow3. Any other slot number returns
	 * 0.
	 */
	private int getResourceIdForInput(int inputnumber,String type) {
		int indexid = 0;
		switch (inputnumber) {
			case 1:
				if("error".equals(type)){
					indexid = R.id.input1Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner1Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName1;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName1;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField1;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner1;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow1;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow1;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow1;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow1;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner1Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField1Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow1;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel1;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue1;
				}else{
					indexid = R.id.inputField1;
				}
				break;
			case 2:
				if("error".equals(type)){
					indexid = R.id.input2Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner2Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName2;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName2;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField2;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner2;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow2;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow2;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow2;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow2;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner2Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField2Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow2;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel2;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue2;
				}else{
					indexid = R.id.inputField2;
				}
				break;
			case 3:
				if("error".equals(type)){
					indexid = R.id.input3Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner3Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName3;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName3;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField3;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner3;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow3;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow3;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow3;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow3;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner3Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField3Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow3;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel3;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue3;
				}else{
					indexid = R.id.inputField3;
				}
				break;
			case 4:
				if("error".equals(type)){
					indexid = R.id.input4Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner4Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName4;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName4;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField4;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner4;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow4;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow4;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow4;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow4;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner4Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField4Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow4;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel4;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue4;
				}else{
					indexid = R.id.inputField4;
				}
				break;
			case 5:
				if("error".equals(type)){
					indexid = R.id.input5Error;	
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner5Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName5;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName5;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField5;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner5;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow5;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow5;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow5;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow5;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner5Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField5Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow5;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel5;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue5;
				}else{
					indexid = R.id.inputField5;
				}
				break;
			case 6:
				if("error".equals(type)){
					indexid = R.id.input6Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner6Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName6;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName6;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField6;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner6;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow6;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow6;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow6;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow6;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner6Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField6Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow6;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel6;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue6;
				}else{
					indexid = R.id.inputField6;
				}
				break;
			case 7:
				if("error".equals(type)){
					indexid = R.id.input7Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner7Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName7;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName7;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField7;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner7;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow7;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow7;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow7;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow7;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner7Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField7Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow7;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel7;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue7;
				}else{
					indexid = R.id.inputField7;
				}
			break;
			case 8:
				if("error".equals(type)){
					indexid = R.id.input8Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner8Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName8;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName8;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField8;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner8;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow8;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow8;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow8;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow8;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner8Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField8Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow8;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel8;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue8;
				}else{
					indexid = R.id.inputField8;
				}
				break;
			case 9:
				if("error".equals(type)){
					indexid = R.id.input9Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner9Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName9;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName9;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField9;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner9;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow9;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow9;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow9;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow9;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner9Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField9Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow9;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel9;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue9;
				}else{
					indexid = R.id.inputField9;
				}
				break;
			case 10:
				if("error".equals(type)){
					indexid = R.id.input10Error;
				}else if("spinnerror".equals(type)){
					indexid = R.id.inputSpinner10Error;
				}else if("text".equals(type)){
					indexid = R.id.inputFieldName10;
				}else if("textspinner".equals(type)){
					indexid = R.id.inputSpinnerName10;
				}else if("editfield".equals(type)){
					indexid = R.id.inputField10;
				}else if("spinner".equals(type)){
					indexid = R.id.inputSpinner10;
				}else if("textspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerNameRow10;
				}else if("textrow".equals(type)){
					indexid = R.id.inputFieldNameRow10;
				}else if("inputspinnerrow".equals(type)){
					indexid = R.id.inputSpinnerRow10;
				}else if("inputrow".equals(type)){
					indexid = R.id.inputFieldRow10;
				}else if("errorspinnerrow".equals(type)){
					indexid = R.id.inputSpinner10Error;
				}else if("errorrow".equals(type)){
					indexid = R.id.inputField10Error;
				}else if("confirmrow".equals(type)){
					indexid = R.id.inputRow10;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel10;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue10;
				}else{
					indexid = R.id.inputField10;
				}
				break;
			// Slots 11 to 20 exist only as confirmation rows, because the confirmation lists text
			// and spinner fields in one sequence of up to 20.
			case 11:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow11;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel11;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue11;
				}
				break;
			case 12:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow12;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel12;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue12;
				}
				break;
			case 13:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow13;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel13;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue13;
				}
				break;
			case 14:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow14;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel14;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue14;
				}
				break;
			case 15:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow15;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel15;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue15;
				}
				break;
			case 16:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow16;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel16;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue16;
				}
				break;
			case 17:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow17;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel17;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue17;
				}
				break;
			case 18:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow18;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel18;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue18;
				}
				break;
			case 19:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow19;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel19;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue19;
				}
				break;
			case 20:
				if("confirmrow".equals(type)){
					indexid = R.id.inputRow20;
				}else if("confirmlabel".equals(type)){
					indexid = R.id.inputLabel20;
				}else if("confirmvalue".equals(type)){
					indexid = R.id.inputValue20;
				}
				break;
		}
		return indexid;
	}

	@Override
	public String getProcedure() {
		// Procedure name reported for this transfer type.
		return "EBPP_SUBMIT_PAYMENT";
	}
	
	/**
	 * Loads an icon from the "service-icons/" asset folder and scales it by the screen density
	 * without filtering. Example: a 24x24 bitmap at density 2.0 becomes 48x48.
	 */
	public Drawable getImageIconForProvider(String imageSource) {
		assetManager=parentActivity.getAssets();
		Drawable drawable = null;
		try {
			// An IOException, such as a missing file, is printed and the method returns null.
			drawable = Drawable.createFromStream(assetManager.open("service-icons/"+imageSource), "a");
			DisplayMetrics metrics = new DisplayMetrics();
			parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int w=((BitmapDrawable)drawable).getBitmap().getWidth();
			int h=((BitmapDrawable)drawable).getBitmap().getHeight();
			int width = (int)(w * metrics.density);
			int height = (int)(h * metrics.density);
			drawable = new BitmapDrawable(Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(), width, height, false));
		}catch (IOException ex) {
			ex.printStackTrace();
		}
		return drawable;
		
	}
	
	/**
	 * Records each enum spinner's selection in inputValues; one instance is attached per spinner
	 * that has values.
	 */
	private class InputFieldSelectedListener implements AdapterView.OnItemSelectedListener{
		/**
		 * Field id used to find this listener's spinner in inputSpinners.
		 */
		public final Integer id;
		public InputFieldSelectedListener(Integer id) {
			this.id=id;
		}
	
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The spinner is looked up again by field id rather than taken from the callback
			// argument.
			Spinner sp=inputSpinners.get(id);
			ServiceFieldValue sfv=(ServiceFieldValue) sp.getAdapter().getItem(arg2);
			if (inputValues==null) inputValues=new HashMap<String, ServiceFieldValue>();
			inputValues.put(sfv.getFieldId(), sfv);
			
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	}

	/**
	 * Turns a repeated transaction's bundle into the 24-slot array setFilloutFormTexts takes;
	 * absent keys stay null.
	 */
	@Override
	public String[] fromBundle(Bundle bundle) {
		String[] fields=new String[24];
		fields[0]=bundle.getString("TRANSFERAMOUNT");
		fields[1]=bundle.getString("SMS_INITIALACCOUNT");
		fields[2]=bundle.getString("kategoria");
		fields[3]=bundle.getString("szolgaltato");
		// Slot i takes key "fs_h_(i-3)", so slot 4 reads "fs_h_1"; the loop below maps slot 14 to
		// "fs_sel_1" the same way.
		for (int i=4;i<14;i++) {
			fields[i]=bundle.getString("fs_h_"+(i-3));
		}
		for (int i=14;i<24;i++) {
			fields[i]=bundle.getString("fs_sel_"+(i-13));
		}
		return fields;
	}
}
