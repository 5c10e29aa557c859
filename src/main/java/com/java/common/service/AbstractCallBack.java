/*
 * Gives every CallBack overload an empty body, so a subclass overrides only the arity it needs.
 */
package com.java.common.service;

public abstract class AbstractCallBack implements CallBack {

  @Override
  public void callBack(Object arg0) {

  }

  @Override
  public void callBack(Object arg0, Object arg1) {

  }

  @Override
  public void callBack(Object arg0, Object arg1, Object arg2) {

  }

}
