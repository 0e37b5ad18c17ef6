package com.selvador.user.business.myorder.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for the exam items that can be booked; it carries only the common fields.
 */
public class OrderItemsReq extends BaseReqData {
}
