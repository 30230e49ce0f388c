/*
 * Holds one record of six String values in a mutable object with a no-argument constructor, plain
 * getters and setters, and a toString for logging. Nothing is checked or derived, and each field
 * stays null until its setter runs.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveFormtask {

    /**
     * Field names keep their upper-case style. Under java.beans naming rules, a name whose first
     * two letters are capitals is not decapitalized, so getSYS_MUTUAL_ID shows up to a bean tool
     * as property SYS_MUTUAL_ID.
     */
    private String SYS_MUTUAL_ID;
    private String SYS_TASK_ID;
    private String SYS_MUTUAL_OBJECT;
    private String SYS_MUTUAL_FIELD;
    private String SYS_SETTER_VALUE;
    private String SYS_TARGET_VALUE;

    public String getSYS_MUTUAL_ID() {
        return this.SYS_MUTUAL_ID;
    }
    public String getSYS_TASK_ID() {
        return this.SYS_TASK_ID;
    }
    public String getSYS_MUTUAL_OBJECT() {
        return this.SYS_MUTUAL_OBJECT;
    }
    public String getSYS_MUTUAL_FIELD() {
        return this.SYS_MUTUAL_FIELD;
    }
    public String getSYS_SETTER_VALUE() {
        return this.SYS_SETTER_VALUE;
    }
    public String getSYS_TARGET_VALUE() {
        return this.SYS_TARGET_VALUE;
    }

    public void setSYS_MUTUAL_ID(String sYS_MUTUAL_ID) {
        this.SYS_MUTUAL_ID = sYS_MUTUAL_ID;
    }
    public void setSYS_TASK_ID(String sYS_TASK_ID) {
        this.SYS_TASK_ID = sYS_TASK_ID;
    }
    public void setSYS_MUTUAL_OBJECT(String sYS_MUTUAL_OBJECT) {
        this.SYS_MUTUAL_OBJECT = sYS_MUTUAL_OBJECT;
    }
    public void setSYS_MUTUAL_FIELD(String sYS_MUTUAL_FIELD) {
        this.SYS_MUTUAL_FIELD = sYS_MUTUAL_FIELD;
    }
    public void setSYS_SETTER_VALUE(String sYS_SETTER_VALUE) {
        this.SYS_SETTER_VALUE = sYS_SETTER_VALUE;
    }
    public void setSYS_TARGET_VALUE(String sYS_TARGET_VALUE) {
      this.SYS_TARGET_VALUE = sYS_TARGET_VALUE;
    }

    /**
     * Uses string concatenation, so an unset field prints as null, e.g. ActiveFormtask
     * [SYS_MUTUAL_ID=null, ...].
     */
    public String toString() {
        return "ActiveFormtask [SYS_MUTUAL_ID=" + this.SYS_MUTUAL_ID + ", SYS_TASK_ID=" + this.SYS_TASK_ID + ", SYS_MUTUAL_OBJECT=" + this.SYS_MUTUAL_OBJECT + ", SYS_MUTUAL_FIELD=" + this.SYS_MUTUAL_FIELD
                       + ", SYS_SETTER_VALUE=" + this.SYS_SETTER_VALUE + "]";
    }

}
