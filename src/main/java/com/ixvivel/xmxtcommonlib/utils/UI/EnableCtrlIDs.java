package com.ixvivel.xmxtcommonlib.utils.UI;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Views (by id resource name) that are enabled and disabled together.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableCtrlIDs {
    String[] name();
}
