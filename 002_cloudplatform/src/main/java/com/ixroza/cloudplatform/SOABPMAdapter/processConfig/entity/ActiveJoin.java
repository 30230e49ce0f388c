/*
 * Holds eleven String values for one record, including start and end id/name pairs, a
 * SYS_BRANCH_ID, and the creator and creation time, all set and read through plain accessors. No
 * value is parsed or checked, so CREATE_TIME stays whatever text the caller supplied.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveJoin {

    private String SYS_JOIN_ID;
    private String SYS_PROTEMP_ID;
    private String SYS_JOIN_NAME;
    private String SYS_JOIN_DESC;
    /**
     * SYS_START_ID and SYS_END_ID are independent fields; nothing here requires them to differ or
     * to be set together with their matching names.
     */
    private String SYS_START_ID;
    private String SYS_START_NAME;
    private String SYS_END_ID;
    private String SYS_END_NAME;
    private String SYS_BRANCH_ID;
    private String CREATOR;
    /**
     * A String, not a date type, so its format and time zone are whatever the caller used when
     * setting it.
     */
    private String CREATE_TIME;

    public String getSYS_JOIN_ID() {
        return SYS_JOIN_ID;
    }
    public String getSYS_PROTEMP_ID() {
        return SYS_PROTEMP_ID;
    }
    public String getSYS_JOIN_NAME() {
        return SYS_JOIN_NAME;
    }
    public String getSYS_JOIN_DESC() {
        return SYS_JOIN_DESC;
    }
    public String getSYS_START_ID() {
        return SYS_START_ID;
    }
    public String getSYS_START_NAME() {
        return SYS_START_NAME;
    }
    public String getSYS_END_ID() {
        return SYS_END_ID;
    }
    public String getSYS_END_NAME() {
        return SYS_END_NAME;
    }
    public String getSYS_BRANCH_ID() {
        return SYS_BRANCH_ID;
    }
    public String getCREATOR() {
        return CREATOR;
    }
    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    /**
     * Only the parameter's lower-case first letter keeps it distinct from the field. Renaming it
     * to SYS_JOIN_ID would turn this line into a self-assignment and leave the field null, and
     * every setter below works the same way.
     */
    public void setSYS_JOIN_ID(String sYS_JOIN_ID) {
        SYS_JOIN_ID = sYS_JOIN_ID;
    }
    public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
        SYS_PROTEMP_ID = sYS_PROTEMP_ID;
    }
    public void setSYS_JOIN_NAME(String sYS_JOIN_NAME) {
        SYS_JOIN_NAME = sYS_JOIN_NAME;
    }
    public void setSYS_JOIN_DESC(String sYS_JOIN_DESC) {
        SYS_JOIN_DESC = sYS_JOIN_DESC;
    }
    public void setSYS_START_ID(String sYS_START_ID) {
        SYS_START_ID = sYS_START_ID;
    }
    public void setSYS_START_NAME(String sYS_START_NAME) {
        SYS_START_NAME = sYS_START_NAME;
    }
    public void setSYS_END_ID(String sYS_END_ID) {
        SYS_END_ID = sYS_END_ID;
    }
    public void setSYS_END_NAME(String sYS_END_NAME) {
        SYS_END_NAME = sYS_END_NAME;
    }
    public void setSYS_BRANCH_ID(String sYS_BRANCH_ID) {
        SYS_BRANCH_ID = sYS_BRANCH_ID;
    }
    public void setCREATOR(String cREATOR) {
        CREATOR = cREATOR;
    }
    public void setCREATE_TIME(String cREATE_TIME) {
        CREATE_TIME = cREATE_TIME;
    }

    /**
     * Prints all eleven values in declaration order, e.g. ActiveJoin [SYS_JOIN_ID=null, ...,
     * CREATE_TIME=null] for a new object.
     */
    public String toString() {
        return "ActiveJoin [SYS_JOIN_ID=" + this.SYS_JOIN_ID + ", SYS_PROTEMP_ID=" + this.SYS_PROTEMP_ID + ", SYS_JOIN_NAME=" + this.SYS_JOIN_NAME + ", SYS_JOIN_DESC=" + this.SYS_JOIN_DESC + ", SYS_START_ID=" + this.SYS_START_ID
                       + ", SYS_START_NAME=" + this.SYS_START_NAME + ", SYS_END_ID=" + this.SYS_END_ID + ", SYS_END_NAME=" + this.SYS_END_NAME + ", SYS_BRANCH_ID=" + this.SYS_BRANCH_ID + ", CREATOR=" + this.CREATOR + ", CREATE_TIME="
                       + this.CREATE_TIME + "]";
    }

}
