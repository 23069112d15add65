/*
 * Remembers, per template name, the refresh type of inputs whose isJovahagyasNeeded is true. A
 * later input with the same name overwrites the entry, and an unknown name yields null, which
 * Session.forceRefresh ignores.
 */
package hu.galneto.otpdirektru.communication.webservice;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;

import java.util.HashMap;
import java.util.Map;

public class ActiveWorkflows {

	private static Map<String, InputAncestor.RefreshType> activeWorkflows = new HashMap<String, InputAncestor.RefreshType>();
	
	public static void addWorkflowName(InputAncestor input) {
		if(input.isJovahagyasNeeded()) {
			activeWorkflows.put(input.getTemplateName(), input.getRefreshType());
		}
	}
	
	public static InputAncestor.RefreshType getActiveWorkflowRefreshType(String workflow) {
		return activeWorkflows.get(workflow);
	}
}
