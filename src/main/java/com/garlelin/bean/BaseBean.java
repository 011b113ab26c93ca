package com.garlelin.bean;

import java.io.Serializable;

/**
 * Base of the data holders; Serializable so that lists of beans can be deep-copied and passed as
 * intent extras.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
