package com.ixvivel.mobile_xmxt.util;

/**
 * The host screens' name for the login library's input checks.
 */
public class FormatValidation extends com.ixvivel.activity.utils.FormatValidation {
}
