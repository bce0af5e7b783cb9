package com.ixvivel.xmxtcommonlib.utils.UI;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a model field to a group of buttons (by id resource name); valType says how the field's
 * value maps to the checked buttons.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckBoxIDs {
    String[] name();

    int valType() default 0;
}
