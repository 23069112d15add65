/*
 * Loads the branch list from a bundled XML resource on a background thread. On the UI thread it
 * then stores the list in ResourceUtil and notifies the observer. The progress bar and orientation
 * lock cover the whole run. The task inputs are ignored.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import hu.galneto.otpdirektru.communication.input.Input_GETBRANCHBIK;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.output_029.Output_GETBRANCHBIK;
import hu.galneto.otpdirektru.communication.parser.Parser_BranchEntitites;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.ResourceUtil;

public class GetBranchesTask extends AsyncTask<Input_GETBRANCHBIK, Void, Output_GETBRANCHBIK>{

	boolean isValid;
	float commission;
	Activity activity;

	private BranchesObserver mObserver;

	public GetBranchesTask(Activity _act, BranchesObserver observer)
	{
		this.activity=_act;
		this.mObserver=observer;
	}

	@Override
	protected void onPreExecute() {
		// The progress bar and orientation lock set here are released in onPostExecute.
		GUIUtil.showProgressBar(activity);
		GUIUtil.lockOrientation(activity);
	}

	@Override
	protected void onPostExecute(Output_GETBRANCHBIK output) {
		GUIUtil.hideProgressBar();

		GUIUtil.unlockOrientation(activity);
		// INFO messages are only logged and do not stop the list from being stored.
		if (!output.getMessages().isEmpty()) {
			for (OutputMessage m: output.getMessages()) {
				if (m.getType().equals(OutputMessage.Severity.INFO)) {
					Log.i("INFO","INFO: "+m.getMessage());
					m.getMessage();
				}
			}				
		}

	
		// The list is stored before branchesReady is called, so the observer can read it from
		// ResourceUtil.
		ResourceUtil.setBranchList(output.getBranchList());
		mObserver.branchesReady();
	}

	@Override
	protected Output_GETBRANCHBIK doInBackground(Input_GETBRANCHBIK... params) {
		// params is not read; the data always comes from the XML resource.
		Parser_BranchEntitites parser = new Parser_BranchEntitites();

		// the bank list is read from the bundled XML resource
		Output_GETBRANCHBIK output = parser.parseData(ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/banksxml.xml")));

		return output;
	}

}
