/*
 * Bridges a boolean callback to an RxJava stream, emitting each result with onNext and never
 * completing the stream.
 */
package com.pelvador.uilibs.watch;

import com.alritec.commonlib.BaseRxEmitter;

import io.reactivex.ObservableEmitter;

public class ActiveSwitchOptionEmitter extends BaseRxEmitter<Boolean> {
    public ActiveSwitchOptionEmitter(ObservableEmitter<Boolean> emitter) {
        super(emitter);
    }

    public void callback(boolean res) {
        emitter.onNext(res);
    }
}
