/*
 * Empty abstract base that process engines extend to implement ProcessEngineInterface.
 */
package com.ixroza.cloudplatform;

public abstract class AbstractProcessEngine implements ProcessEngineInterface {

}
