package com.ixvivel.commonlib.model;

import java.io.Serializable;

/**
 * Common base of the app's data models.
 */
public class ModelBase implements Serializable {
}
