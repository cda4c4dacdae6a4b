package com.pelrolio.personalaccounting.application.common;

import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.model.ApplicationVariable;

import unnamed.NumberParser;

/**
 * Stored name/value pairs, one row per variable id and domain ("param", "notif", "icon", ...).
 * Values are kept as text; a missing row reads as null.
 */
public class ApplicationVariablesHelper {

    /**
     * Inserts the row, or updates its value when the id already exists in the domain. A null
     * value is stored as the text "null".
     */
    public static void putApplicationVariableValue(String applicationVariableId, Object value, String domainId) {
        ApplicationVariable variable = ApplicationVariableDAO.selectByApplicationVariableID(applicationVariableId, domainId);
        if (variable == null) {
            ApplicationVariableDAO.insert(new ApplicationVariable(applicationVariableId, String.valueOf(value), domainId));
        } else {
            variable.setValue(String.valueOf(value));
            ApplicationVariableDAO.updateById(variable);
        }
    }

    public static Object getParameterValue(String applicationVariableId, String domainId) {
        ApplicationVariable variable = ApplicationVariableDAO.selectByApplicationVariableID(applicationVariableId, domainId);
        return variable == null ? null : variable.getValue();
    }

    public static String getStringParameterValue(String applicationVariableId, String domainId) {
        Object value = getParameterValue(applicationVariableId, domainId);
        return value == null ? null : value.toString();
    }

    /**
     * Null when the variable is missing.
     */
    public static Integer getIntParameterValue(String applicationVariableId, String domainId) {
        Object value = getParameterValue(applicationVariableId, domainId);
        return value == null ? null : NumberParser.parseInt(value.toString());
    }

    public static boolean deleteParameterValue(String applicationVariableId, String domainId) {
        return ApplicationVariableDAO.deleteByApplicationVariableId(applicationVariableId, domainId);
    }
}
