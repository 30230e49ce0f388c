/*
 * Carries eleven String values for one record, which are read and written only through plain
 * accessors and printed by toString. The record holds its own id in SYS_FUNCTION_ID next to
 * SYS_ACTIVE_ID. The same SYS_FUNCTION_ID name appears in ActiveTask, but no link is resolved
 * here, and callers may fill the fields in any order.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveFunction {
    
    private String SYS_FUNCTION_ID;
    private String SYS_ACTIVE_ID;
    private String SYS_FUNCTION_TYPE;
    private String SYS_OP_NAME_EN;
    private String SYS_OP_NAME_ZH;
    private String SYS_SHOW_NAME;
    /**
     * Held as text, not a boolean, so whatever value the caller stores is kept as given. The
     * accessors are getIS_USE and setIS_USE rather than an isXxx form, which exposes it as a bean
     * property named IS_USE.
     */
    private String IS_USE;
    private String SYS_EXTERNAL_SER;
    private String SYS_ATTRIBUTE_TYPE;
    private String SYS_ATTRIBUTE_VALUE;
    /**
     * Stored as a String, so sorting directly on it compares characters and puts "10" before "9".
     */
    private String SYS_BUTTON_ORDER;
    
    /**
     * Getters return the stored reference directly; because String is immutable, callers cannot
     * change the field through it.
     */
    public String getSYS_FUNCTION_ID() {
        return this.SYS_FUNCTION_ID;
    }
    public String getSYS_ACTIVE_ID() {
        return this.SYS_ACTIVE_ID;
    }
    public String getSYS_FUNCTION_TYPE() {
        return this.SYS_FUNCTION_TYPE;
    }
    public String getSYS_OP_NAME_EN() {
        return this.SYS_OP_NAME_EN;
    }
    public String getSYS_OP_NAME_ZH() {
        return this.SYS_OP_NAME_ZH;
    }
    public String getSYS_SHOW_NAME() {
        return this.SYS_SHOW_NAME;
    }
    public String getIS_USE() {
        return this.IS_USE;
    }
    public String getSYS_EXTERNAL_SER() {
        return this.SYS_EXTERNAL_SER;
    }
    public String getSYS_ATTRIBUTE_TYPE() {
        return this.SYS_ATTRIBUTE_TYPE;
    }
    public String getSYS_ATTRIBUTE_VALUE() {
        return this.SYS_ATTRIBUTE_VALUE;
    }
    public String getSYS_BUTTON_ORDER() {
        return this.SYS_BUTTON_ORDER;
    }
    
    public void setSYS_FUNCTION_ID(String sYS_FUNCTION_ID) {
        this.SYS_FUNCTION_ID = sYS_FUNCTION_ID;
    }
    public void setSYS_ACTIVE_ID(String sYS_ACTIVE_ID) {
        this.SYS_ACTIVE_ID = sYS_ACTIVE_ID;
    }
    public void setSYS_FUNCTION_TYPE(String sYS_FUNCTION_TYPE) {
        this.SYS_FUNCTION_TYPE = sYS_FUNCTION_TYPE;
    }
    public void setSYS_OP_NAME_EN(String sYS_OP_NAME_EN) {
        this.SYS_OP_NAME_EN = sYS_OP_NAME_EN;
    }
    public void setSYS_OP_NAME_ZH(String sYS_OP_NAME_ZH) {
      this.SYS_OP_NAME_ZH = sYS_OP_NAME_ZH;
    }
    public void setSYS_SHOW_NAME(String sYS_SHOW_NAME) {
        this.SYS_SHOW_NAME = sYS_SHOW_NAME;
    }
    /**
     * Assigns with no check, so null or empty text is stored as is.
     */
    public void setIS_USE(String iS_USE) {
        this.IS_USE = iS_USE;
    }
    public void setSYS_EXTERNAL_SER(String sYS_EXTERNAL_SER) {
        this.SYS_EXTERNAL_SER = sYS_EXTERNAL_SER;
    }
    public void setSYS_ATTRIBUTE_TYPE(String sYS_ATTRIBUTE_TYPE) {
      this.SYS_ATTRIBUTE_TYPE = sYS_ATTRIBUTE_TYPE;
    }
    public void setSYS_ATTRIBUTE_VALUE(String sYS_ATTRIBUTE_VALUE) {
        this.SYS_ATTRIBUTE_VALUE = sYS_ATTRIBUTE_VALUE;
    }
    public void setSYS_BUTTON_ORDER(String sYS_BUTTON_ORDER) {
        this.SYS_BUTTON_ORDER = sYS_BUTTON_ORDER;
    }
    
    /**
     * Lists all eleven values in declaration order as NAME=value pairs inside brackets; unset
     * values print as null.
     */
    public String toString() {
        return "ActiveFunction [SYS_FUNCTION_ID=" + this.SYS_FUNCTION_ID + ", SYS_ACTIVE_ID=" + this.SYS_ACTIVE_ID + ", SYS_FUNCTION_TYPE=" + this.SYS_FUNCTION_TYPE + ", SYS_OP_NAME_EN=" + this.SYS_OP_NAME_EN + ", SYS_OP_NAME_ZH="
                       + this.SYS_OP_NAME_ZH + ", SYS_SHOW_NAME=" + this.SYS_SHOW_NAME + ", IS_USE=" + this.IS_USE + ", SYS_EXTERNAL_SER=" + this.SYS_EXTERNAL_SER + ", SYS_ATTRIBUTE_TYPE=" + this.SYS_ATTRIBUTE_TYPE + ", SYS_ATTRIBUTE_VALUE=" + this.SYS_ATTRIBUTE_VALUE + ", SYS_BUTTON_ORDER=" + this.SYS_BUTTON_ORDER + "]";
    }

}
