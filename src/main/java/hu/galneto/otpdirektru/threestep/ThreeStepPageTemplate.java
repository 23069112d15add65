/*
 * Hosts a three-step form (fill out, confirm, feedback) on a page and hands almost all of the work
 * to a ThreeStepProperties subclass picked from the form type. setType has to run first, because
 * every other method uses properties. init then builds the screen for the current step, and the
 * back key, saved state, account changes and entry checks are passed on to that object. The
 * current step is also written to the activity bundle under "actstep", so the page can be rebuilt
 * at the same step.
 */
package hu.galneto.otpdirektru.threestep;

import android.os.Bundle;

import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.main.settings.ChangeProductName;
import hu.galneto.otpdirektru.main.settings.ChangeSMSControl;
import hu.galneto.otpdirektru.main.settings.SuspendAccess;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.List;

public class ThreeStepPageTemplate extends BasePage {

	threestepUtil.FormType type;

	ThreeStepProperties properties;

	@Override
	public void setType(boolean newForm) {

		// Each branch passes the activity, this page and newForm to the chosen subclass; a type
		// with no branch leaves properties unchanged.
		type = getFormType();

		switch (type) {

		case EXTERNAL_RUR:

			properties = new DomesticRURTransferProperties(getActivity(), this, newForm);

			break;
		case INTRACLIENT:

			properties = new IntraClientTransferProperties(getActivity(), this, newForm);

			break;
		case INTRABANK:

			properties = new IntraBankTransferProperties(getActivity(), this, newForm);

			break;
		case SERVICEPAYMENT:

			properties = new EBPPServiceProperties(getActivity(), this, newForm);

			break;
		case SUSPENDACCESS:

			properties = new SuspendAccess(getActivity(), this, newForm);

			break;
		case CHANGEPRODUCTNAME:

			properties = new ChangeProductName(getActivity(), this, newForm);

			break;
		case CHANGESMSCONTROL:

			properties = new ChangeSMSControl(getActivity(), this, newForm);

			break;
		case TRANSACTIONBYCARDNUMBER:

			properties = new TransactionByCardNumberProperties(getActivity(), this, newForm);

			break;

		default:

		}

	}

	@Override
	public void init() {

		// Steps 1 to 3 match STEP1 to STEP3; any other value, such as the initial 0, builds
		// nothing.
		switch (properties.getActStep()) {

		case 1:

			properties.initFillOutForm();

			break;

		case 2:

			properties.initConfirmation();

			break;

		case 3:

			properties.initFeedback();

			break;

		default:

		}

	}

	@Override
	protected void showSubScreen() {

		init();

	}

	@Override
	public boolean onKeyBack() {

		boolean processed_by_tab = true;

		// On mobile at step one, back opens a menu and counts as handled: the four transfer and
		// payment types open the operations menu, and every other type opens the main menu.
		if (StartupActivity.isMobile && properties.getActStep() == 1) {

			if (type == threestepUtil.FormType.EXTERNAL_RUR || type == threestepUtil.FormType.INTRACLIENT || type == threestepUtil.FormType.INTRABANK || type == threestepUtil.FormType.SERVICEPAYMENT) {

				GUIUtil.showMobilOperationsMenu(getActivity());
			} else {

				GUIUtil.showMobilMenu(getActivity());
			}

		} else if (properties.getActStep() == 2) {

			// Back from confirmation works like the modify button: the flag is set, the step and
			// the bundle return to one, and the view is rebuilt.
			properties.modify = true;
			properties.setActStep(1);
			getActivity_bundle().putInt("actstep", ThreeStepProperties.STEP1);
			properties.step();
			GUIUtil.setSubView(getActivity(), this);

		} else if (properties.getActStep() == 3) {

			// After feedback the next visit starts at step one, and the subclass decides whether
			// the key is consumed (by default it is not).
			getActivity_bundle().putInt("actstep", ThreeStepProperties.STEP1);
			processed_by_tab = properties.onKeyBackAfterFinish();

		} else {

			processed_by_tab = false;
		}

		return processed_by_tab;

	}

	@Override
	public int getResourceId() {

		return properties.getResourceId();

	}

	@Override
	public void onSaveState(Bundle saveState) {

		// The step is written to the activity bundle before the subclass saves its own fields into
		// saveState.
		getActivity_bundle().putInt("actstep", properties.getActStep());
		properties.onSaveState(saveState);

	}

	@Override
	public void onRestoreState(Bundle savedState) {

		properties.onRestoreState(savedState);

	}

	@Override
	public void onAccountChange(Account fromAccount) {

		properties.onAccountChange(fromAccount);

	}

	@Override
	public boolean isAllowedToEnter(List<Account> filteredlist) {

		return properties.isAllowedToEnter(filteredlist);

	}

	@Override
	public String getProcedure() {

		return properties.getProcedure();

	}

}
