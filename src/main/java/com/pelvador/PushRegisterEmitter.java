/*
 * Turns a webinar-info load into an RxJava emission. On success it copies the stream token, room
 * id, join id, webinar id and the whole info into the PushParam given at construction, then emits
 * that same object. On failure it ends the stream with onError.
 */
package com.pelvador;

import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.uilibs.PushParam;

import io.reactivex.ObservableEmitter;

public class PushRegisterEmitter implements WebinarInfoDataSource.LoadWebinarInfoCallback {
    private PushParam param;
    private ObservableEmitter<PushParam> emitter;

    public PushRegisterEmitter(PushParam param, ObservableEmitter<PushParam> emitter) {
        this.param = param;
        this.emitter = emitter;
    }

    @Override
    public void onWebinarInfoLoaded( String tag,WebinarInfo info) {
        param.vssToken = info.vss_token;
        param.vssRoomId = info.vss_room_id;
        param.join_id = info.join_id;
        param.webinar_id = info.webinar_id;
        param.webinarInfo = info;
        emitter.onNext(param);
    }

    @Override
    public void onError(int code, String message) {
        // For this code the Throwable message is the number itself as text, so a subscriber can
        // match on it; other codes carry the server message instead.
        if (code == 512511) {
            emitter.onError(new Throwable(code+""));
        }else {
            emitter.onError(new Throwable(message));
        }
    }
}
