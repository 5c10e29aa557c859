/*
 * Single-method contract that takes and returns an untyped object and may throw any exception.
 */
package com.java.common.service;

public interface Service {
    public Object service(Object object) throws Exception;
}
