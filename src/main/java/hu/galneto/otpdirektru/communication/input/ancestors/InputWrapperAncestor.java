/*
 * Wraps another request and forwards the approval flag, XML output, test XML, parser, active flag
 * and validation to it. Only the template name has a fallback when no input is set.
 */
package hu.galneto.otpdirektru.communication.input.ancestors;

import hu.galneto.otpdirektru.communication.parser.ParserTemplate;

import java.util.Map;

public class InputWrapperAncestor extends InputAncestorWithMobilToken {
	protected InputAncestor input = null;

	public InputAncestor getInput() {
		return input;
	}
	
	@Override
	public boolean isJovahagyasNeeded() {
		return input.isJovahagyasNeeded();
	}

	@Override
	public String writeXML(final boolean forLog) {
		return input.writeXML(forLog);
	}

	@Override
	public String generateTestXml() {
		return input.generateTestXml();
	}

	@Override
	public ParserTemplate getParser() {
		return input.getParser();
	}

	@Override
	public boolean isActive() {
		return input.isActive();
	}
	
	@Override
	public Map<String, String> validate() {
		return input.validate();
	}

	@Override
	public String getTemplateName() {
		// Uses the wrapped input's class, so the wrapper is sent under the inner request's
		// template name.
		return input == null ? super.getTemplateName() : InputAncestor.templateNameFromClass(input.getClass());
	}
}
