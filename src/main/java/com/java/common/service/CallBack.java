/*
 * Listener contract with one-, two- and three-argument untyped callBack forms.
 */
package com.java.common.service;

/** 回调LISTENER方法 */
public interface CallBack {

  public abstract void callBack(Object t);

  public abstract void callBack(Object t1, Object t2);

  public abstract void callBack(Object t1, Object t2, Object t3);
}
