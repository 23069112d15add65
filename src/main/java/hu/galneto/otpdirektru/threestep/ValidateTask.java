/*
 * Runs the input's own validate method off the UI thread and routes the resulting field-to-message
 * map back to ThreeStepProperties. No errors lead on to the specific validation check; errors are
 * shown as error rows.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Map;

public class ValidateTask extends AsyncTask<InputAncestorWithMobilToken, Void, Map<String, String>> {

	Activity activity;
	ThreeStepProperties properties;

	public ValidateTask(Activity _activity, ThreeStepProperties _properties) {
		this.activity = _activity;
		this.properties = _properties;
	}

	@Override
	protected void onPreExecute() {
		GUIUtil.showProgressBar(this.activity);
		GUIUtil.lockOrientation(this.activity);
	}

	@Override
	protected void onPostExecute(Map<String, String> errors) {
		GUIUtil.unlockOrientation(this.activity);
		// A null map counts as no errors. On this path the progress bar stays visible; it is
		// hidden here only when errors are shown.
		if (errors == null || errors.size() == 0) {
			this.properties.hideErrorRows();
			this.properties.checkSpecificValidation();
		} else {
			GUIUtil.hideProgressBar();
			this.properties.displayErrorRows(errors);
		}
	}

	@Override
	protected Map<String, String> doInBackground(InputAncestorWithMobilToken... params) {
		Map<String, String> errors = params[0].validate();
		return errors;
	}

}
