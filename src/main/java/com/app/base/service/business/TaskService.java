/*
 * Runs a business request described by a Parameter. The three overloads add an optional result
 * listener and an optional progress listener beside the aspect listener.
 */
package com.app.base.service.business;

import com.java.common.http.Parameter;
import com.java.common.http.ProgressListener;
import com.java.common.http.ResultListener;

/**
 * 执行业务请求的服务
 */
public interface TaskService {

	void execute(Parameter parameter, BusinessAspectListener businessAspectListener);

	void execute(Parameter parameter, ResultListener resultListener,
			BusinessAspectListener businessAspectListener);

	void execute(Parameter parameter, ResultListener resultListener, ProgressListener progressListener,
			BusinessAspectListener businessAspectListener);
}
