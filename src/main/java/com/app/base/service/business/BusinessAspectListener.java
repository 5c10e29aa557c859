package com.app.base.service.business;

/**
 * Handed to a TaskService with each task; the task services here take it without calling it.
 */
public interface BusinessAspectListener {
}
