package hu.galneto.otpdirektru.communication.input.validator;

import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class DateValidator extends ValidatorAncestor {

	/**
	 * Accepts today or any later day; the time of day is ignored. A null value (missing or
	 * unparseable date) and a past day put a message under fieldName.
	 */
	public static void validateIsFutureDateWithinToday(Map<String, String> map, String fieldName, Date value) {
		if (value == null) {
			map.put(fieldName, GUIUtil.getValue("mw.HIANYZIKDATUM", "\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u0434\u0430\u0442\u0443."));
		} else {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			if (value.before(today.getTime())) {
				map.put(fieldName, GUIUtil.getValue("mw.MULTBELIDATUM", "\u0414\u0430\u0442\u0430 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u0440\u0430\u043d\u044c\u0448\u0435 \u0441\u0435\u0433\u043e\u0434\u043d\u044f\u0448\u043d\u0435\u0433\u043e \u0434\u043d\u044f."));
			}
		}
	}
}
