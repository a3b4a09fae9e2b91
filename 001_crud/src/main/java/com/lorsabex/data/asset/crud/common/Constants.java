/*
 * Shared error message keys for parameter errors, empty results and unknown failures.
 */
package com.lorsabex.data.asset.crud.common;

import java.io.Serializable;

public interface Constants extends Serializable {

	String ERROR_MSG_PARAM_ERROR = "param_error";

	String ERROR_MSG_RESULT_EMPTY = "result_empty";

	String ERROR_MSG_UNKNOWN_ERROR = "unknown_error";

}
