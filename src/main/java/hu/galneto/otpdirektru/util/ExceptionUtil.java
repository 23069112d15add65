package hu.galneto.otpdirektru.util;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;

public class ExceptionUtil {

	/**
	 * A null exception message becomes the text "null" through String.valueOf. The result is
	 * parsed like a server answer that holds a single message.
	 */
	public static OutputAncestor createOutputAncestorFromException(InputAncestor input, Exception e) {
		ParserTemplate parser = input.getParser();
		e.printStackTrace();
		// the message is escaped so it cannot break the XML structure
		String message = String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		// "&" is replaced before "<" and ">". Otherwise the "&" in "&lt;" and "&gt;" would be
		// escaped a second time.
		return parser.parseData("<answer><messagelist><message>" + message + "</message></messagelist></answer>");
    }
}
