/*
 * Common base for the dispatchers. It holds the request bean, the plugin used to start activities,
 * and the MediaController that is passed on to uploaders and used for JS messages. Each subclass
 * starts an activity in dispatchBusiness and handles the resulting Intent in getResult.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.OriginDispatcher;

public abstract class BaseDispatcher implements OriginDispatcher {
    protected final DispatcherDetailBean dispatcherDetailBean;
    protected final BasePlugin basePlugin;
    protected final MediaController mediaController;

    public BaseDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        this.dispatcherDetailBean = dispatcherDetailBean;
        this.basePlugin = basePlugin;
        this.mediaController = mediaController;
    }
}
