/*
 * Process instance states as the string codes "1" to "6"; compare them with equals, not ==.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

public class ProcessInstanceStatus {
    public static final String ACTIVE = "1";

    public static final String COMPLETED = "2";

    public static final String SUSPENDED = "3";

    public static final String TERMINATED = "4";

    public static final String DELETED = "5";
    
    public static final String SUBPROCESS_ACTIVE = "6";

}
