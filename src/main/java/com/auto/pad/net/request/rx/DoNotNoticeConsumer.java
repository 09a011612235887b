/*
 * RxJava error consumer that prints the stack trace and then passes the throwable to the
 * subclass's logic, showing the user nothing.
 */
package com.auto.pad.net.request.rx;

import io.reactivex.functions.Consumer;

/**
 * <p>
 *     接口最终处理失败对象
 * </p>
 */
public abstract class DoNotNoticeConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        logic(throwable);
    }

    protected abstract void logic(Throwable e);
}
