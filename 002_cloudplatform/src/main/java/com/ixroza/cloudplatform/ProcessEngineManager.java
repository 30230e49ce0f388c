package com.ixroza.cloudplatform;

public class ProcessEngineManager {
	public static AbstractProcessEngine processEngine = null;
}
