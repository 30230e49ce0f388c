/*
 * Carries three String values naming a screen, a resource and a component, stored and returned
 * unchanged through plain getters and setters.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util.bean;

public class ComponentResourceBean {

    /**
     * 界面ID
     */
    private String UIID;

    /**
     * 资源ID
     */
    private String RESOURCES_ID;

    /**
     * 组件ID
     */
    private String COMPONENT_ID;

    public String getUIID() {
        return UIID;
    }

    public void setUIID(String uIID) {
        UIID = uIID;
    }

    public String getRESOURCES_ID() {
        return RESOURCES_ID;
    }

    public void setRESOURCES_ID(String rESOURCES_ID) {
        RESOURCES_ID = rESOURCES_ID;
    }

    public String getCOMPONENT_ID() {
        return COMPONENT_ID;
    }

    public void setCOMPONENT_ID(String cOMPONENT_ID) {
        COMPONENT_ID = cOMPONENT_ID;
    }

    @Override
    public String toString() {
        // UIID is left out of this text, so a logged bean shows only RESOURCES_ID and
        // COMPONENT_ID, even when UIID is set.
        return "ComponentResourceBean [RESOURCES_ID=" + RESOURCES_ID + ", COMPONENT_ID=" + COMPONENT_ID + "]";
    }

}
