/*
 * Describes one callable target: the reflected Method, the object it runs on, its callName,
 * parameter descriptors, and the sync and threading flags that match UNBridgeMethod's attributes.
 * All fields are public and mutable, and nothing here checks that params matches the Method's
 * signature or that obj fits its declaring class.
 */
package com.bytedance.unbridge.model;

import java.lang.reflect.Method;
import java.util.List;

public class MethodInfo {
    /**
     * 被调用方法名
     */
    public String callName;

    /**
     * 被调用方法
     */
    public Method method;

    /**
     * 被调用方法所有对象
     */
    public Object obj; //当前方法的对象

    /**
     * 调用参数
     */
    public List<ParamInfo> params;

    /**
     * 是否为同步
     */
    public boolean isSync;

    /**
     * true:sdk提前切换线程，false:实现方法内切换线程
     */
    public boolean threading;


    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public List<ParamInfo> getParams() {
        return params;
    }

    public void setParams(List<ParamInfo> params) {
        this.params = params;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * isSync() reads the isSync field and setSync writes it, so bean-style access sees the
     * property as sync.
     */
    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isThreading() {
        return threading;
    }

    public void setThreading(boolean threading) {
        this.threading = threading;
    }
}
