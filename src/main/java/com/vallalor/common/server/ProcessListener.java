package com.vallalor.common.server;

import com.vallalor.common.bean.resp.BaseResp;

/**
 * Told once when a request ends; called on the worker thread that ran it.
 */
public interface ProcessListener {

    /**
     * @param resp the parsed reply, or a BaseResp with RESP_NET_ERROR / RESP_PARSER_ERROR
     * @return true when the reply was handled
     */
    boolean onDone(BaseResp resp);
}
