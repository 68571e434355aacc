/*
 * Single-method callback; implementers supply the action run when doOther is invoked.
 */
package com.welrovo.qfamily.kit;

/**
 * Dialog 回调函数接口
 * 
 */

public interface DialogCallBack {

    public void doOther();
}
