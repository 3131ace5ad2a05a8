/*
 * Holds one process-wide fixed thread pool, sized at class load to twice the available processors
 * (e.g. 8 threads on 4 cores), shared through getFixedExecutorService.
 */
package com.zalrozo.app.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {

	private static ExecutorService executorService;
	static{ 
		int cpuNums = Runtime.getRuntime().availableProcessors(); 
		executorService = Executors.newFixedThreadPool(cpuNums*2); //根据CPU数目初始化线程池 
		} 

	
	public static ExecutorService getFixedExecutorService(){
		return executorService;	
	}
	
}
