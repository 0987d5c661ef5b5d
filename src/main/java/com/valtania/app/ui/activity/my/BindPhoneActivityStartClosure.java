/*
 * Carries the arguments of BindPhoneActivity.start into the AspectJ around advice. When the advice
 * proceeds, run takes the context, openid and join point from the constructor's state array, in
 * that order, and calls startImpl.
 */
package com.valtania.app.ui.activity.my;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BindPhoneActivityStartClosure extends AroundClosure {
    public BindPhoneActivityStartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state, the array given to the constructor, rather than the run parameter.
        Object[] args = this.state;
        BindPhoneActivity.startImpl((Context)args[0], (String)args[1], (JoinPoint)args[2]);
        return null;
    }
}
