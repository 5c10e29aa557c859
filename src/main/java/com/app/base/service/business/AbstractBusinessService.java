/*
 * Base for business services: subclasses call start, which forwards the request and result
 * listener to the injected TaskService with no aspect listener. setTaskService must run before
 * start.
 */
package com.app.base.service.business;

import com.java.common.http.Parameter;
import com.java.common.http.ResultListener;

/**
 * 业务服务基类: 请求交给设置的TaskService执行
 */
public abstract class AbstractBusinessService {

	private TaskService taskService;

	public void setTaskService(TaskService taskService) {
		this.taskService = taskService;
	}

	protected void start(Parameter parameter, ResultListener resultListener) {
		taskService.execute(parameter, resultListener, null);
	}
}
